/*
 * Shows a non-cancelable message dialog at most once per installed app version. show() reads the
 * package's versionName and displays the dialog only if no preference flag exists for that
 * version. Pressing the button dismisses the dialog and stores the flag, so later show() calls for
 * the same version do nothing. setContent must be called before the dialog is first created,
 * because onCreate copies dialogContent into the view only once. The email link opens a mail
 * composer and shows a toast if no app can handle it.
 */
package com.galtator.pro.activities.main

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.galtator.pro.R
import com.galtator.utillibrary.PreferencesUtil

class VersionHintDialog(context: Context) : Dialog(context) {
    private var dialogContent: String = "Nothing~~~"
    private var VERSION_TAG: String = "0";
    /**
     * Prefix of the preference key. The current versionName is appended, so each version gets its
     * own flag, e.g. versionName "1.0" gives "IS_SHOWN_VERION1.0".
     */
    val IS_SHOWN_VERION: String = "IS_SHOWN_VERION"
    /**
     * Set in show(). The button listener reads it, so show() must run before that listener can
     * fire.
     */
    private lateinit var packageInfo: PackageInfo;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_version_hint, null)
        view.findViewById<TextView>(R.id.tv_dialog_version_content).text = dialogContent
        view.findViewById<TextView>(R.id.tv_dialog_version_btn).setOnClickListener {
            dismiss()
            // Storing the flag makes later show() calls for this version skip the dialog.
            PreferencesUtil.get()?.saveParam(IS_SHOWN_VERION + packageInfo.versionName, true)
        }
        val emailView = view.findViewById<TextView>(R.id.tv_dialog_hint_email)
        emailView.setOnClickListener {
            val data = Intent()
            // ACTION_SENDTO with a mailto URI limits the possible targets to email apps.
            data.action = Intent.ACTION_SENDTO
            data.addCategory(Intent.CATEGORY_BROWSABLE)
            var uri = Uri.parse("mailto:support@company.example")
            data.data = uri
            try {
                context.startActivity(data)
            } catch (e: Exception) {
                Toast.makeText(context, "Can't find app to send email", Toast.LENGTH_SHORT).show()
            }
        }
        // Back and outside taps cannot close the dialog, so the button is the only way out.
        setCancelable(false)
        setContentView(view)
    }

    override fun show() {
        val pm = context.packageManager;
        //获取包信息
        packageInfo = pm.getPackageInfo(context.packageName, 0);
        var isShown =
            PreferencesUtil.get()?.getParam(IS_SHOWN_VERION + packageInfo.versionName, false)
        // The dialog is displayed only when no flag is stored for the current version. The
        // transparent window background lets the inflated layout supply its own background.
        if (!isShown!!) {
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            super.show()
        }

    }

    fun setContent(content: String) {
        this.dialogContent = content
    }
}
