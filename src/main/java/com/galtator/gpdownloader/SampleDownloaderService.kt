/*
 * Supplies the downloader library's service with the licensing public key, the salt for its
 * license policy, and SampleAlarmReceiver as its alarm receiver class. The library's
 * DownloaderService provides all the download behaviour.
 */
package com.galtator.gpdownloader

import com.google.android.vending.expansion.downloader.impl.DownloaderService

class SampleDownloaderService : DownloaderService() {
    private val encodedKey : String = "YOUR_BASE64_PUBLIC_KEY"
    private val salt : ByteArray = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
        13, 14, 15, 16, 17, 18, 19, 20)
    private val logTag : String = "SampleDownloaderService"

    override fun getPublicKey(): String {
        return  encodedKey
    }

    override fun getSALT(): ByteArray {
        return salt
    }

    override fun getAlarmReceiverClassName(): String {
        return SampleAlarmReceiver::class.java.getName()
    }


}
