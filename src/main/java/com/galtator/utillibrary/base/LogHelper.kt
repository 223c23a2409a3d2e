package com.galtator.utillibrary.base

import com.galtator.utillibrary.Log

/** Log lines of long-running work (downloads), reached through LogHelper.instance. */
class LogHelper private constructor() {

    fun log(tag: String, msg: String) = Log.i(tag, msg)

    companion object {
        @JvmField
        val instance = LogHelper()
    }
}
