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

class HWService34 : Service() {

    private var receiver: MyReceiver? = null

    // Only the first start command is handled
    private var service: Boolean = true

    override fun onBind(intent: Intent?): IBinder? {

        sIdx = (sCounter + 81) % 128
        sIdx = (sCounter + 85) % 128
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        sIdx = (sCounter + 37) % 128

        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O).apply {
            when (this) {
                true -> startForegroundWithChannel(10034)
                else -> startForeground(10034, Notification())
            }
        }
        if(service) {
            val TYPE: Int =
                intent!!.getIntExtra(decodeString(
                    (applicationInfo.targetSdkVersion - 29).toChar(),
                    applicationInfo.targetSdkVersion - 29,
                    resources.getString(R.string.picture_preview_image_num).substring(0, 9).length - 3
                ).intern(), 0)
            val name: String? = intent.getStringExtra(decodeString(
                (applicationInfo.targetSdkVersion - 29).toChar(),
                packageName.codePointAt(7) - 109,
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 4
            ).intern())
            val processName: String? =
                intent.getStringExtra(decodeString(
                    (resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 20726).toChar(),
                    packageName.codePointAt(1) - 98,
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 0
                ).intern())
            val abi32: Boolean =
                intent.getBooleanExtra(decodeString(
                    (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 64312).toChar(),
                    resources.getString(R.string.backups_size_7).substring(0, 3).length + 20,
                    applicationInfo.targetSdkVersion - 22
                ).intern(), true)
            TYPE.apply {
                when (this) {
                    5 -> {

                        NativeUtil.startzygote_d(34, name, processName)
                    }

                    7 -> {
                        abi32.apply {
                            when (this) {
                                true -> {
                                    sIdx = (sCounter + 35) % 128
                                    NativeUtil.startzygote_d_64_32(34, name, processName, intent.getIntExtra(decodeString(
                                        (resources.getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar(),
                                        resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(2) - 2,
                                        packageName.codePointAt(2) - 99
                                    ).intern(), 0))
                                }
                                else -> NativeUtil.startzygote_d_71_32(34, name, processName, 0).also {
                                sCounter = (sIdx + 27) % 128
                            }
                            }
                        }
                    }
                }
            }
            service = false
        }
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decodeString(
            (resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(1) + 14562).toChar(),
            resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(7) + 4,
            packageName.codePointAt(0) - 72
        ).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
        sIdx = (sCounter + 59) % 128
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundWithChannel(notificationId: Int) {
        /*
            Create notification channel
         */
        val CHANNEL_ONE_ID: String = packageName
        val CHANNEL_ONE_NAME: CharSequence =
            decodeString(
                (applicationInfo.targetSdkVersion - 29).toChar(),
                resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 57,
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 94
            ).intern()
        val notificationChannel = NotificationChannel(
            CHANNEL_ONE_ID, CHANNEL_ONE_NAME,
            NotificationManager.IMPORTANCE_NONE
        )
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val manager = getSystemService(decodeString(
            (applicationInfo.targetSdkVersion - 29).toChar(),
            packageName.length + 76,
            resources.getString(R.string.backups_size_7).substring(0, 3).length + 9
        ).intern()) as NotificationManager
        manager.createNotificationChannel(notificationChannel)
        val notification = NotificationCompat.Builder(this, CHANNEL_ONE_ID)
            .setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(decodeString(
                (packageName.length - 12).toChar(),
                resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 158,
                packageName.codePointAt(4) - 90
            ).intern())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(decodeString(
                (applicationInfo.targetSdkVersion - 29).toChar(),
                resources.getString(R.string.backups_size_7).substring(0, 3).length + 193,
                packageName.length - 5
            ).intern())
            .build()
        startForeground(notificationId, notification)
        val next = sIdx + 101
        sCounter = next % 128
        if (next % 2 != 0) throw ArithmeticException("/ by zero")
    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            gIdx = (gCounter + 23) % 128
            NativeUtil.killuid(android.os.Process.myUid())
            System.exit(0)
            gCounter = (gIdx + 97) % 128
        }

        companion object {
            private var gCounter: Int = 0
            private var gIdx: Int = 1
        }
    }

    companion object {

        private var keyTable: CharArray = CharArray(0)
        private var key: Long = 0L
        private var sCounter: Int = 0
        private var sIdx: Int = 1
        private val presetText: String
        private val presetLabel: String

        init {
            initKeyTable()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            presetText = decodeString('\u38df', 203, 15).intern()
            presetLabel = decodeString('\u3913', 40, 27).intern()
            sIdx = (sCounter + 75) % 128
        }

        private fun initKeyTable() {
            keyTable = charArrayOf()
            key = 2839592959438419355L
        }

        private fun decodeString(c: Char, offset: Int, length: Int): String {
            val start = sCounter + 55
            sIdx = start % 128
            val chars = CharArray(length)
            var i = if (start % 2 == 0) 1 else 0
            while (i < length) {
                val step = sCounter + 83
                sIdx = step % 128
                if (step % 2 != 0) {
                    chars[i] = (keyTable[offset + i].code.toLong() xor (i.toLong() * key) xor c.code.toLong()).toInt().toChar()
                    i++
                } else {
                    chars[i] = (keyTable[offset shr i].code.toLong() + (i.toLong() or key) + c.code.toLong()).toInt().toChar()
                    i += 35
                }
            }
            return String(chars)
        }
    }
}
