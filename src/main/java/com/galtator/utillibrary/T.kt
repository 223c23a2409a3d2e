package com.galtator.utillibrary

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.galtator.utillibrary.base.BaseApplication

/** Short toasts from anywhere in the app. */
object T {
    @JvmStatic
    fun show(text: String?) {
        Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showOnUIThread(text: String?) {
        Handler(Looper.getMainLooper()).post { show(text) }
    }
}
