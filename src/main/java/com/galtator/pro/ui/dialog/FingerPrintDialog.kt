/*
 * Fingerprint prompt dialog that passes the user's choices to a FingerPrintDialogCallback and lets
 * its host update the hint texts during authentication. Android calls onCreate, onCreateDialog and
 * onCreateView in that order. The binding is only set in onCreateView, so setHelpMsg, setErrorMsg
 * and hideBlueButton work only after the view exists. Every cancel path reports callBack.onCancel
 * once: the cancel button, the back icon, and a cancel by outside touch or back key. This holds
 * because dismiss() does not go through onCancel.
 */
package com.galtator.pro.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.hardware.fingerprint.FingerprintManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.galtator.pro.R
import com.galtator.pro.databinding.DialogPasswdFingerprintBinding
import com.galtator.pro.settings.SetDialogManagerUtils
import com.galtator.pro.utils.VmStateUtil

class FingerPrintDialog(private val callBack: FingerPrintDialogCallback) : DialogFragment() {


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialog_Animation)
        }
        dialog.setCanceledOnTouchOutside(true)

        // When float permission is granted and either VmStateUtil lookup returns a VM id other
        // than -1, the window switches to an overlay type so it can appear above other apps. Below
        // API level O the older system alert type is used instead.
        if (SetDialogManagerUtils.getInstance().isFloatPermission && (VmStateUtil.getVmIdFromWindowFull() != -1 || VmStateUtil.getVmIdFromWindowIsShow() != -1)) {//是否是悬浮窗模式
            val TYPE =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            dialog.window!!.setType(TYPE)
        }
        return dialog
    }

    interface FingerPrintDialogCallback {
        fun onUsePassword(dialog: DialogFragment)
        fun onCancel()
        fun onIconClick()
    }

    private lateinit var rootView: DialogPasswdFingerprintBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.SetAppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = DialogPasswdFingerprintBinding.bind(LayoutInflater.from(getContext()).inflate(R.layout.dialog_passwd_fingerprint, container, false))
        initView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above this asks for dark status bar icons.
            dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        return rootView.root
    }

    fun initView() {
        // The password button hands this dialog to the callback without dismissing it, so
        // dismissing is left to the caller.
        rootView.btnBoot.setOnClickListener { view: View? -> callBack.onUsePassword(this) }

        //取消
        rootView.btnCancel.setOnClickListener { v ->
            callBack.onCancel()
            dismiss()
        }

        rootView.ivBack.setOnClickListener {
            callBack.onCancel()
            dismiss()
        }
        rootView.ivFingerPrint.setOnClickListener({
        })
    }

    fun setHelpMsg(helpMsg: String) {
        rootView.tvHintBig.text = helpMsg
    }

    fun setErrorMsg(errorMsg: String, errorCode: Int) {
        // Only a lockout changes the large hint and the icon. The small hint always shows the
        // given message.
        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            rootView.tvHintBig.text = getString(R.string.boot_check_fingerprint_plz_try_later)
            rootView.ivFingerPrint.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.icon_fingerprint_error))
        }
        rootView.tvHintSmall.text = errorMsg
    }

    override fun onCancel(dialog: DialogInterface) {
        callBack.onCancel()
        super.onCancel(dialog)
    }

    /**
     * Hides the password button, which otherwise leads to onUsePassword.
     */
    fun hideBlueButton() {
        rootView.btnBoot.visibility = View.GONE
    }
}
