package com.galtator.utillibrary.base

import com.galtator.utillibrary.Log

/**
 * Holds the application's logger (LOGGER); init() is called once from BaseApplication.onCreate.
 */
object AppLogger {
    @JvmField
    var LOGGER: Logger = Logger()

    fun init() {
        LOGGER = Logger()
    }

    class Logger {
        fun debug(tag: String, msg: String) = Log.d(tag, msg)
        fun info(tag: String, msg: String) = Log.i(tag, msg)
        fun error(tag: String, msg: String) = Log.e(tag, msg)
    }
}
