/*
 * Builds a settings screen where the user picks one of two floating-ball menu styles and resets
 * the stored menu configuration. setUp stores the application context and wires the views. The
 * style stored under "WINDOW_MENU_STYLE" sets which preview is selected, and that selection picks
 * which of two MenuStyleAdapter instances fills the list. Clicking a preview saves the new style,
 * flips both selection flags and swaps the list adapter.
 */
package com.galtator.pro.settings.dialog.floating_ball

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galtator.commonuilibrary.CommonDialog
import com.galtator.core.utils.ScreenUtil
import com.galtator.pro.R
import com.galtator.pro.settings.BaseSetDialogFragment
import com.galtator.pro.settings.adapter.MenuStyleAdapter
import com.galtator.pro.ui.view.WindowMenuPreviewView
import com.galtator.utillibrary.FileUtil
import com.galtator.utillibrary.PreferencesUtil
import com.galtator.utillibrary.base.BaseApplication
import java.io.File

class VmosFloatingBallMenuDialog : BaseSetDialogFragment() {
    lateinit var mCtx: Context
    private lateinit var rcMenuList: RecyclerView
    private lateinit var windowMenuPreviewViewLeft: WindowMenuPreviewView
    private lateinit var windowMenuPreviewViewRight: WindowMenuPreviewView
    /**
     * Both adapters are built once in initRecycleView and are then only swapped on the list, never
     * rebuilt; true marks the left style, false the right.
     */
    private lateinit var adapterLeft: MenuStyleAdapter
    private lateinit var adapterRight: MenuStyleAdapter

    public override fun setUp() {
        // The application context, not the dialog's, backs every string lookup, the adapters and
        // the data directory used by the reset.
        mCtx = BaseApplication.get()
        initViews()
    }

    fun initViews() {
        rcMenuList = findViewById<View>(R.id.rc_menu_list) as RecyclerView
        rcMenuList.isNestedScrollingEnabled = false
        windowMenuPreviewViewLeft = findViewById<View>(R.id.window_menu_center) as WindowMenuPreviewView
        windowMenuPreviewViewRight = findViewById<View>(R.id.window_menu_tiny) as WindowMenuPreviewView

        val ivSettingsBack = viewLayout.findViewById<ImageView>(R.id.iv_settings_back)
        val tvSettingsTitle = viewLayout.findViewById<TextView>(R.id.tv_settings_title)
        val tvSettingsRest = viewLayout.findViewById<TextView>(R.id.tv_settings_reset)
        val clp = ivSettingsBack.layoutParams as ConstraintLayout.LayoutParams
        // The back button's top margin is set to the status bar height, pushing the header down by
        // exactly that amount.
        clp.setMargins(0, ScreenUtil.getStatusBarHeight(getContext()), 0, 0)
        ivSettingsBack.setOnClickListener { dismiss() }
        tvSettingsTitle.text = getString(R.string.set_vmos_floating)
        tvSettingsRest.text = getString(R.string.set_vmos_reset)

        // The previews must be set up first, because initRecycleView reads
        // windowMenuPreviewViewLeft.isSelect() to pick the starting adapter.
        initWindowMenuPreview()
        initRecycleView()
    }

    private fun initResetConfigDialog() {
        val tvSettingsRest = findViewById<View>(R.id.tv_settings_reset)
        tvSettingsRest.setOnClickListener {
            // The confirmation dialog is made again on each click of the reset text.
            val dialog: CommonDialog = CommonDialog.make(rcMenuList)
            dialog.setContent<CommonDialog>(mCtx.getString(R.string.floating_ball_reset_dialog_content_menu), 14)
                .setTopLogo<CommonDialog>(R.mipmap.img_common_dialog_vm)
                .setNegativeAndPositiveText<CommonDialog>(
                    mCtx.getString(R.string.floating_ball_reset_dialog_cancel),
                    mCtx.getString(R.string.floating_ball_reset_dialog_confirm), object : CommonDialog.OnNavigationBtnClickListener() {
                        override fun onNegativeBtnClick(dialog: CommonDialog) {
                            dialog.dismiss()
                        }

                        // Closes both dialogs and removes the stored menu configuration files
                        override fun onPositiveBtnClick(dialog: CommonDialog) {
                            dialog.dismiss()
                            dismiss()
                            // A child path with a leading slash still resolves under dataDir, so
                            // all four deletions target files in dataDir/conf.
                            FileUtil.delete(File(mCtx.applicationInfo.dataDir, "/conf/menu.json"))
                            FileUtil.delete(File(mCtx.applicationInfo.dataDir, "/conf/system_tool.json"))
                            FileUtil.delete(File(mCtx.applicationInfo.dataDir, "/conf/menu_def.json"))
                            FileUtil.delete(File(mCtx.applicationInfo.dataDir, "/conf/def_system_tool.json"))
                        }

                    })
            dialog.show()
        }
    }

    private fun initRecycleView() {
        initResetConfigDialog()
        rcMenuList.layoutManager = LinearLayoutManager(mCtx)
        adapterLeft = MenuStyleAdapter(mCtx, true)
        adapterRight = MenuStyleAdapter(mCtx, false)
        // Any state other than left selected falls through to adapterRight, including a stored
        // style that is neither 1 nor 2.
        rcMenuList.adapter = if (windowMenuPreviewViewLeft.isSelect()) adapterLeft else adapterRight
    }

    private fun initWindowMenuPreview() {
        val preferencesUtil = PreferencesUtil.get()!!
        val menuWindowDef =
            (preferencesUtil.getParam("WINDOW_MENU_STYLE", 1)!! as Number).toInt()

        // A stored value of 3, for example, leaves both previews unselected until the user clicks
        // one.
        windowMenuPreviewViewLeft.setSelect(menuWindowDef == 1)
        windowMenuPreviewViewRight.setSelect(menuWindowDef == 2)
        // The preference is saved before the UI changes, so the chosen style is kept even if the
        // dialog is closed right away.
        windowMenuPreviewViewLeft.setOnClickListener {
            PreferencesUtil.get()!!.saveParam("WINDOW_MENU_STYLE", 1)
            windowMenuPreviewViewLeft.setSelect(true)
            windowMenuPreviewViewRight.setSelect(false)
            rcMenuList.adapter = adapterLeft
        }
        windowMenuPreviewViewRight.setOnClickListener {
            PreferencesUtil.get()!!.saveParam("WINDOW_MENU_STYLE", 2)
            windowMenuPreviewViewRight.setSelect(true)
            windowMenuPreviewViewLeft.setSelect(false)
            rcMenuList.adapter = adapterRight

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_settings_float_ball_menu
    }

}
