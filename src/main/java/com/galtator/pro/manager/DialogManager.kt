/*
 * Decides whether to run a start action right away or first warn the user about low memory.
 * checkMemoryAndShowDialog checks, in order, a stored opt-out flag, the total RAM read from
 * /proc/meminfo, and the currently available memory from ActivityManager. Low total RAM shows a
 * cancel/start dialog that closes the activity either way. Low available memory shows a start-only
 * dialog. Otherwise the runnable runs directly. Both dialogs get a tick row that, once ticked,
 * stores the opt-out so later calls go straight to the runnable.
 */
package com.galtator.pro.manager

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galtator.commonuilibrary.CommonDialog
import com.galtator.pro.R
import com.galtator.utillibrary.PreferencesUtil
import com.galtator.utillibrary.ScreenUtil
import com.galtator.utillibrary.base.BaseApplication
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

// 管理弹框
object DialogManager {
    /**
     * runnable is the action to perform. cancelRunnable runs only from the cancel button of the
     * low-total-RAM dialog. act is finished only by that dialog.
     */
    fun checkMemoryAndShowDialog(
        runnable: Runnable,
        view: View,
        cancelRunnable: Runnable? = null,
        act: Activity,
    ) {
        val activityManager =
            BaseApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // The threshold 1024*1024*1024 is 1,073,741,824 bytes, or 1 GiB of total RAM.
        // getTotalMemory returns 0 when reading fails, and 0 also takes this branch.
        if (!PreferencesUtil.get()!!.getParam("NOT_MEMORY_CHECK_DIALOG", false) && getTotalMemory() <= 1024 * 1024 *1024 * 1L) {
            var tipsContentLimitRunning = view.resources.getString(R.string.vm_total_running_memory)
            showCheckMemoryDialog(runnable, view, cancelRunnable, tipsContentLimitRunning,act)
        } else if (!PreferencesUtil.get()!!.getParam("NOT_MEMORY_CHECK_DIALOG", false) && memoryInfo.availMem <= 1610612736L) {
            var tipsContentMinMemory = view.resources.getString(R.string.vm_total_memory_min_message)
            showTotalRunningDialog(runnable, view, cancelRunnable, tipsContentMinMemory)
        } else {
            runnable.run()
        }
    }

    /**
     * Reads the first line of /proc/meminfo, expected in the form "MemTotal: <n> kB", and returns
     * n × 1024 as bytes. Any exception leaves the result at 0.
     */
    private fun getTotalMemory(): Long {
        val file = File("/proc/meminfo")
        var memTotalText: String = ""
        var initial_memory: Long = 0
        try {
            var localBufferedReader = BufferedReader(InputStreamReader(FileInputStream(file)))
            memTotalText = localBufferedReader.use { it.readLine() }//读取meminfo第一行
            var start = memTotalText.indexOf(':')
            var end = memTotalText.indexOf('k')
            // Takes the text between ':' and the first 'k'. For example, "MemTotal:  2048000 kB"
            // gives "2048000", which becomes 2,097,152,000 bytes.
            memTotalText = memTotalText.substring(start+1,end).trim { it <= ' ' }

            initial_memory = memTotalText.toLong() * 1024
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return initial_memory
    }

    /**
     * Both buttons call finishAndRemoveTask after their action, so the calling screen closes
     * whether the user cancels or starts.
     */
    private fun showCheckMemoryDialog(
        runnable: Runnable,
        view: View,
        cancelRunnable: Runnable?,
        tipsContentLimitRunning: String,
        act: Activity,
    ) {
        val dialog = CommonDialog.make(view)
            .setTopLogo<CommonDialog>(R.mipmap.img_common_dialog_vm)
            .setContent<CommonDialog>(tipsContentLimitRunning, 14)
            .setCancelable<CommonDialog>(false)
            .setNegativeAndPositiveText<CommonDialog>(
                view.resources.getString(R.string.common_cancel),
                view.resources.getString(R.string.vm_memory_start),
                object : CommonDialog.OnNavigationBtnClickListener() {
                    override fun onNegativeBtnClick(dialog: CommonDialog) {
                        dialog.dismiss()
                        cancelRunnable?.run()
                        act.finishAndRemoveTask()
                    }

                    override fun onPositiveBtnClick(dialog: CommonDialog) {
                        dialog.dismiss()
                        runnable.run()
                        act.finishAndRemoveTask()
                    }
                })
        addCheckBoxLayout(view.context,dialog,"NOT_MEMORY_CHECK_DIALOG")
        dialog.show()
    }

    /**
     * This dialog has no cancel option. Its single button dismisses the dialog and runs the
     * action, and the activity stays open.
     */
    private fun showTotalRunningDialog(
        runnable: Runnable,
        view: View,
        cancelRunnable: Runnable?,
        tipsContentLimitRunning: String
    ) {
        val dialog = CommonDialog.make(view)
            .setTopLogo<CommonDialog>(R.mipmap.img_common_dialog_vm)
            .setContent<CommonDialog>(tipsContentLimitRunning, 14)
            .setCancelable<CommonDialog>(false)
            .setPositiveText<CommonDialog>(
                view.resources.getString(R.string.common_START),
                object : CommonDialog.OnPositiveBtnClickListener {
                    override fun onPositiveBtnClick(dialog: CommonDialog?) {
                        dialog!!.dismiss()
                        runnable.run()
                    }
                })
        addCheckBoxLayout(view.context,dialog,"NOT_MEMORY_CHECK_DIALOG")
        dialog.show()

    }

    /**
     * Builds a horizontal row of an icon and a label, inserts it into the dialog, and returns it.
     * The row's tag holds the ticked state; it starts null and is treated as unticked.
     */
    private fun addCheckBoxLayout(
        context: Context,
        dialog: CommonDialog,
        key: String
    ): View {
        val llCheckBox = LinearLayout(context)
        llCheckBox.orientation = LinearLayout.HORIZONTAL

        val uncheckedImageView = ImageView(context)
        uncheckedImageView.setImageResource(R.mipmap.ic_common_unselected_radio)
        llCheckBox.addView(uncheckedImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val textView = TextView(context)
        textView.text = BaseApplication.get().getString(R.string.back_vm_list_1)

        textView.setTextColor(ContextCompat.getColor(context,R.color.common_pro_gray))
        textView.textSize = 14f
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        llCheckBox.addView(textView, layoutParams)

        val dialogCLP = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Adds a 10dp bottom margin, converted to pixels for the current screen density.
        dialogCLP.setMargins(0, 0, 0, ScreenUtil.dip2px(context, 10f))
        llCheckBox.setOnClickListener {

            // Ticking writes both the fixed opt-out key and the passed key. Both callers pass that
            // same string, so each tick writes one preference twice.
            if (llCheckBox.tag == true) {
                llCheckBox.tag = false
                uncheckedImageView.setImageResource(R.mipmap.ic_common_unselected_radio)
                PreferencesUtil.get()!!.saveParam("NOT_MEMORY_CHECK_DIALOG", false)
                PreferencesUtil.get()!!.saveParam(key, false)
            } else {
                llCheckBox.tag = true
                uncheckedImageView.setImageResource(R.mipmap.ic_common_selected_radio)
                Log.d("vmos", "addCheckBoxLayout:222 ")
                PreferencesUtil.get()!!.saveParam("NOT_MEMORY_CHECK_DIALOG", true)
                PreferencesUtil.get()!!.saveParam(key, true)
            }
        }
        // Inserts the row at child position 2 at full width, using the margins set above.
        dialog.addView<CommonDialog>(llCheckBox, 2, dialogCLP)
        return llCheckBox
    }
}
