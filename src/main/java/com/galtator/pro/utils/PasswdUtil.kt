/*
 * Shows password dialogs for one romId: checking the stored password at boot (with a fingerprint
 * fallback), setting a password by entering it twice, and checking it before protection is turned
 * off. Each check compares the input with the value the companion reads from preferences. On
 * success it dismisses the dialog and runs onSuccess in a new coroutine on the main dispatcher.
 * The companion builds each preference key by appending romId to a fixed prefix, so every romId
 * has its own settings. Dialogs are set up only after showNow, which adds the fragment
 * synchronously.
 */
package com.galtator.pro.utils

import android.app.Activity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.galtator.pro.R
import com.galtator.pro.ui.dialog.PasswordDialog
import com.galtator.utillibrary.PreferencesUtil
import com.galtator.utillibrary.T
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
Describe： 关于判断各种密码验证的工具类
 */
class PasswdUtil(val activity: Activity, val romId: Int, val onSuccess: () -> Unit) {

    /**
     * 开机时的密码验证操作
     */
    fun showWhenBoot() {
        // Uses a no-op cancel callback.
        showWhenBoot {
        }
    }

    fun showWhenBoot(onCancel: () -> Unit) {
        // Every submission vibrates first. A wrong password keeps the dialog open and shows a
        // toast, so the user can retry.
        val dialog = PasswordDialog { dialogFragment, password ->
            VibrateUtil(activity).sendSingVibrate()
            if (getPasswd(romId) == password) {
                dialogFragment.dismiss()
                //这里独立地开启一个协程
                CoroutineScope(Dispatchers.Main).launch {
                    onSuccess()
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.boot_check_password_error), Toast.LENGTH_SHORT).show()
            }
        }
        // The cast throws ClassCastException unless activity is an AppCompatActivity.
        dialog.showNow((activity as AppCompatActivity).supportFragmentManager, javaClass.simpleName)
        dialog.setHint(activity.getString(R.string.boot_check_password_hint))
        // The fingerprint button works only when the fingerprint flag is on for this romId. It
        // then closes the password dialog and passes onSuccess and onCancel to FingerPrintUtil.
        dialog.setBlueButtonFunction(activity.getString(R.string.boot_check_password_use_fingerprint)) {
            if (isOpenFingerPrint(romId)) {
                dialog.dismiss()
                FingerPrintUtil(activity, romId, { onSuccess() }, { onCancel() }).fingerPrintManager(true)
            } else {
                T.show(activity.getString(R.string.boot_check_password_not_enable_fingerprint))
            }
        }
        dialog.setDialogCallback(object : PasswordDialog.PasswordDialogCallBack {
            // Forwards to the caller's onCancel parameter.
            override fun onCancel() {
                onCancel.invoke()
            }
        })
    }

    /**
     * 增加密码，或者修改密码验证
     */
    fun showOnSetPasswd(result: (String) -> Unit) {
        // A null value means the first entry is still awaited. For example, typing 1234 stores it,
        // changes the hint and clears the input. Typing 1234 again matches the password branch;
        // typing 5678 shows a toast and keeps 1234 for the next try.
        var firstInputValue: String? = null
        val dialog = PasswordDialog { dialogFragment, password ->
            when (firstInputValue) {
                null -> {
                    (dialogFragment as PasswordDialog).setHint(activity.getString(R.string.boot_check_password_input_again))
                    firstInputValue = password
                    dialogFragment.resetPasswdInput()
                }
                // This branch is taken when the second entry equals the first.
                password -> {
                    //两次密码一致，回调结果并退出
                    result(password)
                    //这里独立地开启一个协程
                    CoroutineScope(Dispatchers.Main).launch {
                        // Runs in a later dispatch on the main thread, after result has already
                        // received the password.
                        onSuccess()
                    }
                    dialogFragment.dismiss()
                }
                else -> {
                    //两次密码不一致
                    Toast.makeText(activity, activity.getString(R.string.boot_check_password_not_same_on_second), Toast.LENGTH_SHORT).show()
                }
            }
        }
        dialog.showNow((activity as AppCompatActivity).supportFragmentManager, javaClass.simpleName)
        dialog.setHint(activity.getString(R.string.boot_check_password_hint))
        dialog.showAddPasswdHint()
        // Hiding the blue button removes the fingerprint option while a password is being set.
        dialog.setBlueButtonHide()
    }

    /**
     * 关闭密码验证
     */
    fun showOnClosePasswd() {
        // Same check as at boot, but without vibration or fingerprint.
        val dialog = PasswordDialog { dialogFragment, password ->
            if (getPasswd(romId) == password) {
                dialogFragment.dismiss()
                //这里独立地开启一个协程
                CoroutineScope(Dispatchers.Main).launch {
                    onSuccess()
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.boot_check_password_error), Toast.LENGTH_SHORT).show()
            }
        }
        dialog.showNow((activity as AppCompatActivity).supportFragmentManager, javaClass.simpleName)
        dialog.setHint(activity.getString(R.string.boot_check_password_hint))
        dialog.setBlueButtonHide()
    }

    /**
     * The companion stores ordinal, not modeID, so Default is saved as 0, Passwd as 1 and
     * Fingerprint as 2.
     */
    enum class PasswdMode(modeID: Int) {
        Default(1), //默认
        Passwd(2),  //密码
        Fingerprint(3); //指纹密码
    }

    companion object {
        private const val PASSWD_UTIL_MODE = "PASSWD_UTIL_MODE"
        private const val PASSWD_UTIL_IS_OPEN_FINGERPRINT = "PASSWD_UTIL_IS_OPEN_FINGERPRINT"
        private const val PASSWD_UTIL_CONTENT = "PASSWD_UTIL_CONTENT"

        fun getPasswd(romId: Int): String {
            // For romId 5 the key is PASSWD_UTIL_CONTENT5. A missing entry returns the empty
            // default.
            return PreferencesUtil.get().getParam("$PASSWD_UTIL_CONTENT$romId", "")
        }

        fun savePasswd(romId: Int, passwd: String) {
            PreferencesUtil.get().saveParam("$PASSWD_UTIL_CONTENT$romId", passwd)
        }

        fun isOpenFingerPrint(romId: Int): Boolean {
            return PreferencesUtil.get().getParam("$PASSWD_UTIL_IS_OPEN_FINGERPRINT$romId", false)
        }

        fun setIsOpenFingerPrint(romId: Int, isOpenFingerPrint: Boolean) {
            PreferencesUtil.get().saveParam("$PASSWD_UTIL_IS_OPEN_FINGERPRINT$romId", isOpenFingerPrint)
        }

        fun getPasswdMode(romId: Int): Int {
            // Returns the stored ordinal. When nothing is stored, it returns Default's ordinal,
            // which is 0.
            return PreferencesUtil.get().getParam("$PASSWD_UTIL_MODE$romId", PasswdMode.Default.ordinal)
        }

        fun setPasswdMode(romId: Int, mode: PasswdMode) {
            PreferencesUtil.get().saveParam("$PASSWD_UTIL_MODE$romId", mode.ordinal)
        }
    }

}
