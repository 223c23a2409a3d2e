package com.galtator.core.hwservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.galtator.core.utils.NativeUtil
import com.galtator.ggp.R

class HWService9 : Service() {

    private lateinit var receiver: MyReceiver
    private var running = true

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel(10009)
        } else {
            startForeground(10009, Notification())
        }
        if (running) {
            val action = intent!!.getIntExtra(decodeString((packageName.length - 3 - 9).toChar(), resources.getString(R.string.backups_size_7).substring(0,3).codePointAt(0) - 37, resources.getString(R.string.picture_done_front_num).substring(0,10).codePointAt(7) - 30), 0)
            val serverV64 = intent.getStringExtra(decodeString((resources.getString(R.string.recovery_dialog_2).substring(0,3).length + 32334).toChar(), resources.getString(R.string.picture_preview_image_num).substring(0,9).codePointAt(8) - 94, resources.getString(R.string.backups_size_7).substring(0,3).codePointAt(2) - 25))
            val serverV32 = intent.getStringExtra(decodeString((packageName.codePointAt(1) - 111).toChar(), applicationInfo.targetSdkVersion - 1 - 15, applicationInfo.targetSdkVersion - 19))
            val useV64 = intent.getBooleanExtra(decodeString((resources.getString(R.string.recovery_dialog_2).substring(0,3).codePointAt(2) + 8323).toChar(), applicationInfo.targetSdkVersion - 6, applicationInfo.targetSdkVersion - 22), true)
            if (action == 5) {
                NativeUtil.startzygote_d(9, serverV64, serverV32)
            } else if (action == 7) {
                if (useV64) {
                    val vmIndex = intent.getIntExtra(decodeString((resources.getString(R.string.picture_done_front_num).substring(0,10).codePointAt(7) - 36).toChar(), resources.getString(R.string.picture_preview_image_num).substring(0,9).codePointAt(7) - 6, resources.getString(R.string.backups_size_7).substring(0,3).codePointAt(1) - 105), 0)
                    NativeUtil.startzygote_d_64_32(9, serverV64, serverV32, vmIndex)
                } else {
                    NativeUtil.startzygote_d_71_32(9, serverV64, serverV32, 0)
                }
            }
            running = false
        }
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decodeString((resources.getString(R.string.picture_done_front_num).substring(0,10).length + 54075).toChar(), packageName.codePointAt(1) - 71, resources.getString(R.string.picture_preview_image_num).substring(0,9).length + 18)), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startForegroundWithChannel(notificationId: Int) {
        val serviceName = decodeString((resources.getString(R.string.picture_preview_image_num).substring(0,9).length + 56407).toChar(), resources.getString(R.string.recovery_dialog_2).substring(0,3).length + 64, applicationInfo.targetSdkVersion - 19 + 11)
        val channelName = decodeString((applicationInfo.targetSdkVersion + 3816 + 21).toChar(), getPackageName().length + 61 + 15, applicationInfo.targetSdkVersion - 17)
        val importance = NotificationManager.IMPORTANCE_NONE
        val channel = NotificationChannel(getPackageName(), serviceName, importance)
        channel.setLightColor(Color.BLUE)
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
        val service = getSystemService(channelName)
        if (service == null) {
            throw TypeCastException(decodeString((resources.getString(R.string.backups_size_7).substring(0,3).length + 4141 + 32).toChar(), resources.getString(R.string.recovery_dialog_2).substring(0,3).codePointAt(1) - 15, resources.getString(R.string.recovery_dialog_2).substring(0,3).codePointAt(0) + 31))
        }
        (service as NotificationManager).createNotificationChannel(channel)
        val notification = NotificationCompat.Builder(this, getPackageName())
                .setOngoing(true)
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(decodeString((resources.getString(R.string.recovery_dialog_2).substring(0,3).codePointAt(2) - 32).toChar(), getPackageName().codePointAt(1) + 57, resources.getString(R.string.picture_preview_image_num).substring(0,9).codePointAt(0) - 9))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(decodeString((resources.getString(R.string.recovery_dialog_2).substring(0,3).length + 48057 + 3).toChar(), getPackageName().codePointAt(8) + 150, applicationInfo.targetSdkVersion - 1 - 21))
                .build()
        startForeground(notificationId, notification)
    }

    class MyReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val uid = android.os.Process.myUid()
            NativeUtil.killuid(uid)
            System.exit(0)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        private var keyMask: Long = 0
        private var keyChars: CharArray = CharArray(0)

        init {
            initKeys()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }
        private val serviceName: String = decodeString('\u0000', 203, 15)
        private val channelName: String = decodeString('\ud345', 40, 27)

        // Rebuilds an obfuscated string from the key table, the index-scaled mask and the given char mask.
        private fun decodeString(mask: Char, charsOffset: Int, stringLength: Int): String {
            val decodedChars = CharArray(stringLength)
            for (i in 0 until stringLength) {
                decodedChars[i] = (((keyChars[charsOffset + i].code.toLong() xor (i * keyMask)) xor mask.code.toLong()).toInt() and 0xFFFF).toChar()
            }
            return String(decodedChars)
        }

        private fun initKeys() {
            keyChars = charArrayOf()
            keyMask = -8508747693517332455L
        }
    }
}
