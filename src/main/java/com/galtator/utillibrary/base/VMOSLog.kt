package com.galtator.utillibrary.base

import com.galtator.utillibrary.Log

/** The app's log object for the network layer's lines. */
object VMOSLog {
    fun i(tag: String, msg: String) = Log.i(tag, msg)
    fun d(tag: String, msg: String) = Log.d(tag, msg)
    fun e(tag: String, msg: String) = Log.e(tag, msg)
}
