/*
 * Puts an action behind a fingerprint check shown inside a FingerPrintDialog. showFingerPrint
 * opens the dialog, then uses the system BiometricPrompt on Android 10 (Q) and later, or
 * FingerprintManagerCompat through fingerPrintManager on older versions. Each path has its own
 * lazily created cancellation signal. The dialog's cancel and use-password buttons cancel both
 * signals, then hand control to onCancel or to a password check in PasswdUtil. On the compat path,
 * results show up in the dialog as help or error text, and a success dismisses the dialog and runs
 * onSuccess on the main dispatcher.
 */
package com.galtator.pro.utils

import android.app.Activity
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import androidx.fragment.app.DialogFragment
import com.galtator.pro.R
import com.galtator.pro.ui.dialog.FingerPrintDialog
import com.galtator.utillibrary.Log
import com.galtator.utillibrary.T
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FingerPrintUtil(private val activity: Activity, private var romId: Int, val onSuccess: () -> Unit, val onCancel: () -> Unit) {
    /**
     * Created on first access. Its callback refers to the lazy signals, so cancelling here creates
     * any signal that was never used before cancelling it.
     */
    private val dialog: FingerPrintDialog by lazy {
        FingerPrintDialog(object : FingerPrintDialog.FingerPrintDialogCallback {
            override fun onCancel() {
                // Both signals are cancelled because the callback does not track which path was
                // started.
                androidMCancellationSignal.cancel()
                androidPCancellationSignal.cancel()
                this@FingerPrintUtil.onCancel()
            }

            override fun onIconClick() {}
            override fun onUsePassword(dialog: DialogFragment) {
                androidMCancellationSignal.cancel()
                androidPCancellationSignal.cancel()
                dialog.dismiss()
                // Inside this object, the bare onCancel() resolves to the callback's own onCancel.
                // Backing out of the password prompt therefore cancels both signals again and then
                // calls the outer onCancel.
                PasswdUtil(activity, romId, onSuccess).showWhenBoot { onCancel() }
            }
        })
    }


    /**
     * Platform signal for the BiometricPrompt path. There is one instance per FingerPrintUtil,
     * shared by every call.
     */
    private val androidPCancellationSignal: android.os.CancellationSignal by lazy { android.os.CancellationSignal() }
    /**
     * Compat signal for the FingerprintManagerCompat path. It is also cancelled when no usable
     * sensor is found.
     */
    private val androidMCancellationSignal: CancellationSignal by lazy {
        CancellationSignal()
    }


    fun showFingerPrint() {
        // The activity must be an AppCompatActivity, or the cast throws. The visibility check
        // keeps a second show from adding the same dialog again.
        if (!dialog!!.isVisible) dialog?.show((activity as AppCompatActivity).supportFragmentManager, javaClass.simpleName)

        // For example, API 29 takes the BiometricPrompt branch and API 28 takes
        // fingerPrintManager(true). Passing true keeps the default help text and the blue button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            showOriginFingerPrint(activity.mainExecutor)

        } else {

            fingerPrintManager(true)

        }
    }

    @Deprecated("无法自定义UI")
    @RequiresApi(Build.VERSION_CODES.Q)
    fun showOriginFingerPrint(executor: Executor) {

        // Requires confirmation after a match. The negative button only shows a toast, so the
        // custom dialog stays up for another attempt.
        val biometricPrompt = BiometricPrompt.Builder(activity).also {
            it.setTitle("验证指纹")
            it.setConfirmationRequired(true)
            it.setDescription("请将手指轻触指纹感应器")
            it.setNegativeButton(
                "取消", executor
            ) { dialog, which -> T.show("点击图标可再验证指纹") }
        }.build()

        // Callbacks run on the given executor, which is the main executor when called from
        // showFingerPrint. Results are logged, and a success dismisses the custom dialog and runs
        // onSuccess.
        biometricPrompt.authenticate(androidPCancellationSignal, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                    super.onAuthenticationError(errorCode, errString)
                    Log.d("FingerPrint", "onAuthenticationError  errorCode = $errorCode  errString = $errString")
                }

                override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
                    super.onAuthenticationHelp(helpCode, helpString)
                    Log.d("FingerPrint", "onAuthenticationHelp  helpCode = $helpCode  helpString = $helpString")

                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    Log.d("FingerPrint", "onAuthenticationSucceeded  result = $result")
                    dialog.dismiss()
                    onSuccess()

                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    Log.d("FingerPrint", "onAuthenticationFailed")
                }
            })
    }

    /**
     * When isBoot is false, a fixed hint replaces the help text and the blue button is hidden.
     * showNow commits the dialog immediately, before these changes are applied.
     */
    fun fingerPrintManager(isBoot: Boolean) {
        val fm = FingerprintManagerCompat.from(activity)
        (activity as AppCompatActivity).supportFragmentManager.executePendingTransactions()
        if (!dialog.isAdded) dialog?.showNow((activity as AppCompatActivity).supportFragmentManager, "")
        if (!isBoot) {
            dialog.setHelpMsg(activity.getString(R.string.boot_check_no_fingerprint_check_hint))
            dialog.hideBlueButton()
        }
        // A check needs both a sensor and at least one enrolled fingerprint. Otherwise the signal
        // is cancelled and a toast is shown, and the dialog stays open for cancel or password. No
        // crypto object is used and the flags are 0.
        if (fm.isHardwareDetected && fm.hasEnrolledFingerprints()) {
            fm.authenticate(null, 0, androidMCancellationSignal, fmCallback(), null)
        } else {
            androidMCancellationSignal.cancel()
            T.show(activity.getString(R.string.boot_check_no_fingerprint_device))
        }
    }

    /**
     * A fresh callback is built for each authenticate call. Errors and failed matches vibrate and
     * show an error. A failed match always passes code 0, while a system error passes its own
     * message id.
     */
    private fun fmCallback() = object : FingerprintManagerCompat.AuthenticationCallback() {
        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
            super.onAuthenticationError(errMsgId, errString)
            Log.d("FingerprintManagerCompat", "onAuthenticationError  errMsgId = $errMsgId   errString = $errString")
            VibrateUtil(activity).sendSingVibrate()
            dialog.setErrorMsg("$errString", errMsgId)
        }

        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
            super.onAuthenticationHelp(helpMsgId, helpString)
            Log.d("FingerprintManagerCompat", "onAuthenticationHelp  helpMsgId = $helpMsgId   helpString = $helpString")
            dialog.setHelpMsg("$helpString")
        }

        override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            Log.d("FingerprintManagerCompat", "onAuthenticationSucceeded result = $result")
            VibrateUtil(activity).sendSingVibrate()
            dialog.dismiss()
            // A new main-dispatcher scope dispatches onSuccess, so it runs after the vibration and
            // dismissal and after this callback returns.
            CoroutineScope(Dispatchers.Main).launch {
                onSuccess()
            }

        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            Log.d("FingerprintManagerCompat", "onAuthenticationFailed")
            VibrateUtil(activity).sendSingVibrate()
            dialog.setErrorMsg(activity.getString(R.string.boot_check_fingerprint_error), 0)
        }
    }

    interface FingerPrintCallback {
        fun onSuccess()
    }
}
