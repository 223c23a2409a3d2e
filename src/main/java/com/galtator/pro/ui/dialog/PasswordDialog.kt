/*
 * Shows a bottom-animated dialog that collects a four-character passcode and hands it to the
 * constructor lambda. Window type and style are set in onCreateDialog, and views and listeners are
 * set up in onCreateView and initView. The setters below all use the binding, so they only work
 * after the view exists. The shared timer field lets at most one delayed keyboard-show task be
 * pending. Every cancel path reports to the optional passwordCallback.
 */
package com.galtator.pro.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import com.galtator.pro.R
import com.galtator.pro.databinding.DialogPasswdBinding
import com.galtator.pro.settings.SetDialogManagerUtils
import com.galtator.pro.utils.VmStateUtil
import com.galtator.utillibrary.Log
import java.util.Timer
import java.util.TimerTask

/**
 * inputResult receives this fragment along with the text, so the caller can dismiss the dialog or
 * call resetPasswdInput on a wrong entry. The system rebuilds a showing dialog through the no-arg
 * constructor, without its caller's inputResult, so that copy closes itself in onCreate.
 */
class PasswordDialog(val inputResult: (DialogFragment, String) -> Unit = { _, _ -> }) : DialogFragment() {
    lateinit var rootView: DialogPasswdBinding
    /**
     * Non-null only while a keyboard-show task is pending, because each task sets it back to null
     * when it runs, so the null checks stop a second task from being scheduled.
     */
    var timer: Timer? = null

    /**
     * When null, cancelling only dismisses the dialog and nobody is notified.
     */
    private var passwordCallback: PasswordDialogCallBack? = null

    fun interface PasswordDialogCallBack {
        fun onCancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Log.d("PasswordDialog", "onCreateDialog")
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setWindowAnimations(R.style.BottomDialog_Animation)
        dialog.setCanceledOnTouchOutside(true)
        val isNeedFloatPermission: Boolean = SetDialogManagerUtils
            .getInstance().isFloatPermission
        if (isNeedFloatPermission) {
            // An id other than -1 means a VM window is full-screen or showing, and only then, with
            // the float permission flag set, is the dialog raised to an overlay window so it can
            // appear above that window.
            if (VmStateUtil.getVmIdFromWindowFull() != -1 || VmStateUtil.getVmIdFromWindowIsShow() != -1) {
                val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }
                dialog.window!!.setType(type)
            }
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("PasswordDialog", "onCreate")
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateDialog, so this style is already in place when the dialog
        // is built.
        setStyle(STYLE_NO_TITLE, R.style.SetAppTheme)
        if (savedInstanceState != null) {
            dismiss()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d("PasswordDialog", "onCreateView")
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        // The lateinit binding is assigned here, and calling any setter earlier throws
        // UninitializedPropertyAccessException.
        rootView = DialogPasswdBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.dialog_passwd, container, false)
        )
        initView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        return rootView.root
    }


    fun initView() {
        rootView.btnCancel.setOnClickListener {
            dismiss()
            passwordCallback?.onCancel()
        }

        rootView.ivBack.setOnClickListener {
            dismiss()
            passwordCallback?.onCancel()
        }

        rootView.sePasswd.setTextIsSelectable(false)
        rootView.sePasswd.selectAll()
        rootView.sePasswd.isFocusable = true
        rootView.sePasswd.isFocusableInTouchMode = true
        // Show the soft keyboard once the dialog has had time to appear
        if (timer == null) {
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    timer?.cancel()
                    timer = null
                    val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
                    inputManager.showSoftInput(rootView.sePasswd, 0)
                }
            }, 500)
        }
        // Returning true consumes the touch, so the view does nothing else except schedule the
        // keyboard 200 ms later.
        rootView.vCloud.setOnTouchListener { _: View?, _: MotionEvent? ->
            if (timer == null) {
                timer = Timer()
                timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        timer?.cancel()
                        timer = null
                        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
                        inputManager.showSoftInput(rootView.sePasswd, 0)
                    }
                }, 200)
            }
            true
        }
        rootView.sePasswd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // This fires each time the length becomes exactly 4. For example, typing "1234"
                // invokes once, a fifth character does not, and deleting back to four characters
                // invokes again.
                if (s.toString().length == 4) {
                    inputResult.invoke(this@PasswordDialog, s.toString())
                }
                Log.d("PasswordDialog", "afterTextChanged Editable = $s")
            }
        })
    }


    fun setHint(hint: String) {
        Log.d("PasswordDialog", "SetHint")
        rootView.tvTopHint.text = hint
    }

    /**
     * Replaces any earlier click listener on btnBoot, so only the last blueFunc passed in runs.
     */
    fun setBlueButtonFunction(btnText: String, blueFunc: () -> Unit) {
        rootView.btnBoot.text = btnText
        rootView.btnBoot.setOnClickListener { blueFunc.invoke() }
    }

    fun setBlueButtonHide() {
        rootView.btnBoot.visibility = View.GONE
    }

    fun showAddPasswdHint() {
        rootView.tvAddPasswdHint.visibility = View.VISIBLE

    }

    fun resetPasswdInput() {
        // Clearing leaves the length at 0, so the watcher does not report a result, and the
        // keyboard is then requested again.
        rootView.sePasswd.setText(null)
        if (timer == null) {
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    timer?.cancel()
                    timer = null
                    val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
                    inputManager.showSoftInput(rootView.sePasswd, 0)
                }
            }, 200)
        }
    }

    fun setDialogCallback(callBack: PasswordDialogCallBack) {
        this.passwordCallback = callBack
    }

    /**
     * This runs for back presses and outside touches. The cancel and back buttons call dismiss
     * instead, so they notify passwordCallback themselves.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Log.d("PasswordDialog", "onCancel")
        passwordCallback?.onCancel()
    }
}
