package com.galtator.utillibrary

import android.content.Context

/** Sets up the library's stores for the application context; called from BaseApplication.onCreate. */
object AppInitializer {
    fun init(context: Context) {
        VMOSMMKV.init(context)
    }
}
