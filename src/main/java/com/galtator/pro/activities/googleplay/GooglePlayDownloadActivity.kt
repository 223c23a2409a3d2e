/*
 * Ties a GooglePlayDownloader to the activity lifecycle. onCreate creates and starts it with a
 * listener that only logs. onStart connects it and onStop disconnects it. onDestroy flags it for a
 * storage check. Progress and state changes reach Logcat and nothing else.
 */
package com.galtator.pro.activities.googleplay

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.galtator.gpdownloader.GooglePlayDownloader
import com.galtator.pro.modules.BaseActivity

@Deprecated(message = "示例，不使用")
class GooglePlayDownloadActivity : BaseActivity() {
    /**
     * Assigned in onCreate; onStart, onStop and onDestroy all expect it to be set already.
     */
    private lateinit var mDownloader: GooglePlayDownloader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDownloader = GooglePlayDownloader()
        mDownloader.setDownloadListener(DownloadLogListener())
        mDownloader.start(this as Activity)
    }

    override fun onStart() {
        // Connect runs before super.onStart, and disconnect runs before super.onStop.
        mDownloader.connect()
        super.onStart()
    }

    override fun onStop() {
        mDownloader.disconnect()
        super.onStop()
    }

    override fun onDestroy() {
        mDownloader.setStorageCheckRequired()
        super.onDestroy()
    }

    internal class DownloadLogListener : GooglePlayDownloader.OnGoogleDownloadListener {
        /**
         * 下载中
         */
        override fun onDownloadProgress(
            current: Long,
            total: Long,
            timeRemaining: Long,
            speed: Float
        ) {
            // The raw values are logged as received, with no formatting or unit conversion.
            Log.d(
                "GooglePlayDownloader",
                "current: $current, total: $total, timeRemaining: $timeRemaining,speed: $speed"
            )
        }

        override fun onDownloadStateChanged(state: Int) {
            // The state is logged by the name that getStateName returns, not by its number.
            Log.d("GooglePlayDownloader", "State: " + GooglePlayDownloader.getStateName(state))
            when (state) {
                else -> {
                }
            }
        }
    }

}
