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
import android.os.Process
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.galtator.core.utils.NativeUtil
import kotlin.system.exitProcess


class HWService10 :  Service() {

    companion object {
        private lateinit var decodeTable: CharArray
        private var decodeSeed: Long = 0L
        private var counter = 0
        private var state = 1

        private fun initDecodeTable() {
            decodeTable = CharArray(0)
            decodeSeed = -5810254953729633263L
        }

        // Each char is the table entry XORed with (index * seed) and the key char
        private fun decodeString(code: Char, offset: Int, length: Int): String {
            val result = CharArray(length)
            for (i in 0 until length) {
                val decodedChar = (decodeTable[offset + i].code.toLong() xor (i * decodeSeed) xor code.code.toLong()).toInt().toChar()
                result[i] = decodedChar
            }
            return String(result)
        }

        init {
            initDecodeTable()
        }

        init {
            System.loadLibrary("native-lib")
        }

        init {
            System.loadLibrary("native-activity")
        }
        private val decodedKey1: String
        private val decodedKey2: String
        init {
            decodedKey1 = decodeString('\u4d17', 203, 15)
            decodedKey2 = decodeString('\u9248', 40, 27)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private var firstRun = true // 標記是否是第一次啟動

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundNotification(10010)
        } else {
            @Suppress("DEPRECATION") startForeground(10010, Notification())
        }
        if (!firstRun) {
            return START_NOT_STICKY
        }

        val startzygote = intent!!.getIntExtra(decodeString((resources.getString(com.galtator.ggp.R.string.recovery_dialog_2).substring(0, 3).length - 3).toChar(), packageName.codePointAt(7) - 115, packageName.length - 6), 0)
        val path = intent.getStringExtra(decodeString((resources.getString(com.galtator.ggp.R.string.backups_size_7).substring(0, 3).codePointAt(1) + 64514).toChar(), applicationInfo.targetSdkVersion - 23, resources.getString(com.galtator.ggp.R.string.picture_preview_image_num).substring(0, 9).codePointAt(2) - 29))
        val path_out = intent.getStringExtra(decodeString((packageName.codePointAt(3) - 46).toChar(), applicationInfo.targetSdkVersion - 16, resources.getString(com.galtator.ggp.R.string.backups_size_7).substring(0, 3).codePointAt(0) - 27))
        val is64bit = intent.getBooleanExtra(decodeString((resources.getString(com.galtator.ggp.R.string.backups_size_7).substring(0, 3).length + 63978).toChar(), packageName.codePointAt(9) - 80, applicationInfo.targetSdkVersion - 22), true)

        if (startzygote == 5) {
            NativeUtil.startzygote_d(10, path, path_out)
        } else if (startzygote == 7) {
            if (is64bit) {
                // 64-bit version with more args
                val targetSdkVersion = intent.getIntExtra(decodeString((resources.getString(com.galtator.ggp.R.string.picture_done_front_num).substring(0, 10).length - 10).toChar(), resources.getString(com.galtator.ggp.R.string.picture_done_front_num).substring(0, 10).codePointAt(2) - 6, resources.getString(com.galtator.ggp.R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 105), 0)

                val spoofedSdkVersion = 10

                val spoofApiVersion = targetSdkVersion

                NativeUtil.startzygote_d_64_32(spoofedSdkVersion, path, path_out, spoofApiVersion)
            } else {
                val spoofedSdkVersion = 10
                val spoofApiVersion = 0

                NativeUtil.startzygote_d_71_32(spoofedSdkVersion, path, path_out, spoofApiVersion)
            }
        }

        firstRun = false

        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        // 監聽以下廣播
        val intentFilter = IntentFilter(decodeString((resources.getString(com.galtator.ggp.R.string.backups_size_7).substring(0, 3).length + 37445).toChar(), resources.getString(com.galtator.ggp.R.string.recovery_dialog_2).substring(0, 3).length + 37, applicationInfo.targetSdkVersion - 2))
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)


        (counter + 91).rem(128).also { state = it }
    }

    private var receiver: MyReceiver? = null

    class MyReceiver : BroadcastReceiver() {
        companion object {
            private var counter = 0
            private var state = 1
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            val next = (counter + 3).also { state = it.rem(128) }

            // 收到 廣播 就殺掉自己
            NativeUtil.killuid(Process.myUid())
            exitProcess(if (next.rem(2) == 0) 1 else 0)
        }
    }

    @RequiresApi(26)
    private fun startForegroundNotification(notify_id: Int) {
        val CHANNEL_ID = packageName
        val channelName = decodeString((packageName.length - 12).toChar(), packageName.codePointAt(1) - 44, applicationInfo.targetSdkVersion - 8)
        val chan = NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val manager = getSystemService(decodeString((resources.getString(com.galtator.ggp.R.string.recovery_dialog_2).substring(0, 3).codePointAt(0) + 13229).toChar(), resources.getString(com.galtator.ggp.R.string.backups_size_7).substring(0, 3).codePointAt(2) + 56, resources.getString(com.galtator.ggp.R.string.picture_done_front_num).substring(0, 10).length + 2)) as NotificationManager
        manager.createNotificationChannel(chan)
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
        val notification = notificationBuilder.setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(decodeString((packageName.length + 872).toChar(), applicationInfo.targetSdkVersion + 139, resources.getString(com.galtator.ggp.R.string.picture_done_front_num).substring(0, 10).length + 18))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(decodeString((applicationInfo.targetSdkVersion + 39956).toChar(), packageName.codePointAt(5) + 87, resources.getString(com.galtator.ggp.R.string.backups_size_7).substring(0, 3).length + 4))
            .build()
        startForeground(notify_id, notification)
    }
}
