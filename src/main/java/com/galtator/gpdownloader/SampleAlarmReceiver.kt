/*
 * When its broadcast arrives, it asks the downloader library to start SampleDownloaderService if a
 * download is still needed, passing along the received intent. A NameNotFoundException is only
 * printed.
 */
package com.galtator.gpdownloader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller

class SampleAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(
                context, intent,
                SampleDownloaderService::class.java
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
}
