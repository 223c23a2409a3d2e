/*
 * Shows a non-cancelable notice at most once per app version. show() reads the installed
 * versionName and opens the dialog only if no flag is stored for that version. The confirm button
 * dismisses the dialog and stores the flag, so the same version skips it from then on. A link
 * opens an email client, or shows a toast if nothing can handle the intent.
 */
package com.galtator.pro.activities.main

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.galtator.ggp.R
import com.galtator.utillibrary.ConfigStore

class UpdateDialog(context: Context) : Dialog(context) {
    private lateinit var packageInfo: PackageInfo

    /**
     * Stored keys are this prefix plus versionName. For example, version 2.1 gives
     * IS_SHOWN_VERION2.1, so every new version starts without a flag.
     */
    private val shownVersionKey = "IS_SHOWN_VERION"
    private var versionTag: String = "0"
    /**
     * Read once in onCreate, so setContent must be called before the first show for the text to
     * appear.
     */
    private var content = "Nothing~~~"
    val versionKey: String
        get() = shownVersionKey

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_version_hint, null)
        val mTvContent: TextView = inflate.findViewById(R.id.tv_dialog_version_content)
        mTvContent.text = content

        val btn: TextView = inflate.findViewById(R.id.tv_dialog_version_btn)
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                val configStore = ConfigStore.getInstance()
                // packageInfo is already set here, because show() assigns it before super.show()
                // triggers onCreate.
                configStore?.setBoolean(versionKey + packageInfo.versionName, true)
            }
        })

        val email: TextView = inflate.findViewById(R.id.tv_dialog_hint_email)
        email.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val emailIntent = Intent()
                emailIntent.setAction(Intent.ACTION_SENDTO)
                emailIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                emailIntent.setData(Uri.parse("mailto:support@company.example"))
                try {
                    context.startActivity(emailIntent)
                } catch (e: Exception) {
                    Toast.makeText(context, "Can't find app to send email", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Back presses and outside taps do not close the dialog. Only the button does, and it also
        // records the flag.
        setCancelable(false)
        setContentView(inflate)
    }

    override fun show() {
        var packageManager = context.packageManager
        packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        val configStore = ConfigStore.getInstance()
        val isShown: Boolean? = configStore?.getBoolean(versionKey + packageInfo.versionName, false)
        if (!isShown!!) {
            val window = window
            // The transparent background is set before the window appears, so only the inflated
            // layout is visible.
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            super.show()
        }
    }

    fun setContent(content: String) {
        this.content = content
    }
}
