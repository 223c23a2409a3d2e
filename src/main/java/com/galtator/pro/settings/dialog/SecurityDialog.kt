/*
 * Settings dialog with two switches that turn password and fingerprint protection on or off for
 * the ROM id taken from SetDialogManagerUtils. setUp shows the stored state and only then attaches
 * the listener. Each user toggle is undone at once and applied only from the success callback of a
 * PasswdUtil or FingerPrintUtil dialog. That callback sets the switch with its listener detached,
 * so the change is not treated as a new user action. Fingerprint can only be turned on while the
 * password switch is on.
 */
package com.galtator.pro.settings.dialog

import android.widget.CompoundButton

import com.galtator.pro.R
import com.galtator.pro.databinding.DialogFmtSecurityBinding
import com.galtator.pro.settings.BaseSetDialogFragment
import com.galtator.pro.settings.SetDialogManagerUtils
import com.galtator.pro.utils.FingerPrintUtil
import com.galtator.pro.utils.PasswdUtil
import com.galtator.utillibrary.T

class SecurityDialog : BaseSetDialogFragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Filled by the showOnSetPasswd result callback and read in the success callback.
     */
    private var passwdString: String? = null
    private lateinit var rootView: DialogFmtSecurityBinding
    /**
     * Read once when the dialog object is created.
     */
    private var romId = SetDialogManagerUtils.getInstance().getRomId()

    override fun setUp() {
        rootView = DialogFmtSecurityBinding.bind(viewLayout)
        setTitleLayout({ dismiss() }, getString(R.string.vmos_set_security))
        // The password counts as on whenever the stored password is not empty.
        rootView.setSwitchPassword.isChecked = PasswdUtil.getPasswd(romId) != ""
        rootView.setSwitchFingerprint.isChecked = PasswdUtil.isOpenFingerPrint(romId)
        // Attached after the initial states are set, so those assignments trigger no dialogs.
        rootView.setSwitchPassword.setOnCheckedChangeListener(this)
        rootView.setSwitchFingerprint.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView == null) {
            return
        }
        when (buttonView.id) {
            rootView.setSwitchPassword.id -> {
                // The switch is reverted and only toggled once the dialog succeeds
                if (isChecked) {
                    // This revert happens inside the switch's own callback, so it is not reported
                    // again.
                    buttonView.isChecked = false
                    PasswdUtil(requireActivity(), romId, {
                        rootView.setSwitchPassword.setOnCheckedChangeListener(null)
                        buttonView.isChecked = true
                        PasswdUtil.setPasswdMode(romId, PasswdUtil.PasswdMode.Passwd)
                        PasswdUtil.setIsOpenFingerPrint(romId, false)
                        // Relies on the result callback having stored the password before this
                        // runs.
                        PasswdUtil.savePasswd(romId, passwdString!!)
                        rootView.setSwitchPassword.setOnCheckedChangeListener(this)
                    }).showOnSetPasswd({ result -> passwdString = result })
                } else {
                    buttonView.isChecked = true
                    PasswdUtil(requireActivity(), romId, {
                        rootView.setSwitchPassword.setOnCheckedChangeListener(null)
                        PasswdUtil.setPasswdMode(romId, PasswdUtil.PasswdMode.Default)
                        buttonView.isChecked = false
                        PasswdUtil.setIsOpenFingerPrint(romId, false)
                        PasswdUtil.savePasswd(romId, "")
                        // The fingerprint listener is still attached. It runs with false, sees the
                        // now-empty password and only clears the fingerprint flag.
                        rootView.setSwitchFingerprint.isChecked = false
                        rootView.setSwitchPassword.setOnCheckedChangeListener(this)
                    }).showOnClosePasswd()
                }
            }

            rootView.setSwitchFingerprint.id -> {
                if (isChecked) {
                    buttonView.isChecked = false
                    // Without a password the switch stays off and a toast explains why.
                    if (!rootView.setSwitchPassword.isChecked) {
                        T.show(getString(R.string.boot_check_fingerprint_set_password_toast))
                        return
                    }
                    FingerPrintUtil(requireActivity(), romId, {
                        rootView.setSwitchFingerprint.setOnCheckedChangeListener(null)
                        buttonView.isChecked = true
                        PasswdUtil.setPasswdMode(romId, PasswdUtil.PasswdMode.Fingerprint)
                        PasswdUtil.setIsOpenFingerPrint(romId, true)
                        rootView.setSwitchFingerprint.setOnCheckedChangeListener(this)
                    }, {}).fingerPrintManager(false)
                } else {
                    // Switching fingerprint off needs no confirmation. The mode falls back to
                    // Passwd only when a password is stored and is otherwise left unchanged.
                    if (PasswdUtil.getPasswd(romId) != "") {
                        PasswdUtil.setPasswdMode(romId, PasswdUtil.PasswdMode.Passwd)
                    }
                    PasswdUtil.setIsOpenFingerPrint(romId, false)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_fmt_security
    }
}
