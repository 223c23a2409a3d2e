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
import com.galtator.ggp.R

class HWService16 : Service() {
    private var receiver: MyReceiver? = null
    private var initialized = true
    override fun onBind(intent: Intent?): IBinder? {
        stateNext = (stateIndex + 49) % 128
        stateNext = (stateIndex + 63) % 128
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val counter = stateNext + 101
            stateIndex = counter % 128
            val n = if (counter % 2 == 0) 32164 else 10016
            startForegroundNotification(n)
            stateNext = (stateIndex + 59) % 128
        } else {
            startForeground(10016, Notification())
        }
        if (initialized) {
            stateIndex = (stateNext + 67) % 128
            if (intent == null) {
                stateIndex = (stateNext + 25) % 128
            }
            val type = intent!!.getIntExtra(
                decodeString(
                    (resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 10).toChar(),
                    packageName.length - 12,
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(8) - 94
                )
                    .intern(),
                0
            )
            val cmd = intent.getStringExtra(
                decodeString(
                    (resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 115).toChar(),
                    applicationInfo.targetSdkVersion - 23,
                    applicationInfo.targetSdkVersion - 22
                )
                    .intern()
            )
            val targetPackage = intent.getStringExtra(
                decodeString(
                    (packageName.codePointAt(2) - 109).toChar(),
                    applicationInfo.targetSdkVersion - 16,
                    packageName.codePointAt(9) - 93
                )
                    .intern()
            )
            val use64 = intent.getBooleanExtra(
                decodeString(
                    (packageName.length - 12).toChar(),
                    packageName.codePointAt(10) - 80,
                    packageName.codePointAt(8) - 39
                )
                    .intern(), true
            )
            if (type == 5) {
                NativeUtil.startzygote_d(16, cmd, targetPackage)
            } else if (type == 7) {
                stateNext = (stateIndex + 105) % 128
                if (use64) {
                    stateNext = (stateIndex + 19) % 128
                    NativeUtil.startzygote_d_64_32(
                        16,
                        cmd,
                        targetPackage,
                        intent.getIntExtra(
                            decodeString(
                                (packageName.length - 12).toChar(),
                                applicationInfo.targetSdkVersion + 1,
                                applicationInfo.targetSdkVersion - 19
                            )
                                .intern(), 0
                        )
                    )
                } else {
                    NativeUtil.startzygote_d_71_32(16, cmd, targetPackage, 0)
                }
            }
            initialized = false
        }
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(
            this,
            receiver,
            IntentFilter(
                decodeString(
                    (packageName.length - 12).toChar(),
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 37,
                    resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(3) - 73
                ).intern()
            ),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        stateIndex = (stateNext + 17) % 128
    }

    @RequiresApi(api = 26)
    private fun startForegroundNotification(id: Int) {
        val NOTIFICATION_CHANNEL_NAME = decodeString(
            (this@HWService16.getApplicationInfo().targetSdkVersion - 29).toChar(),
            this@HWService16.getApplicationInfo().targetSdkVersion + 38,
            resources.getString(R.string.backups_size_7).substring(0, 3).length + 18
        ).intern()
        val notificationChannel = NotificationChannel(
            packageName,
            NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_NONE
        )
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = getSystemService(
            decodeString(
                (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length - 9).toChar(),
                applicationInfo.targetSdkVersion + 59,
                packageName.codePointAt(10) - 91
            )
                .intern()
        ) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
        val notification =
            NotificationCompat.Builder(this, packageName).setOngoing(true).setSmallIcon(
                applicationInfo.icon
            ).setContentTitle(
                decodeString(
                    (resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(4) + 29791).toChar(),
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) + 53,
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 18
                ).intern()
            ).setPriority(
                NotificationCompat.PRIORITY_DEFAULT
            ).setCategory(
                decodeString(
                    (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(0) + 56519).toChar(),
                    (this@HWService16.getApplicationInfo().targetSdkVersion) + 167,
                    this@HWService16.getApplicationInfo().targetSdkVersion - 22
                ).intern()
            ).build()
        startForeground(id, notification)
        stateIndex = (stateNext + 49) % 128
    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            counterNext = (counter + 125) % 128
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
            counterNext = (counter + 35) % 128
        }

        companion object {
            private var counter = 1

            private var counterNext = 0
        }
    }

    companion object {
        private var xorSeed = 0L
        private var encodedChars = charArrayOf()

        // State counters updated along the control flow
        private var stateIndex = 1
        private var stateNext = 0

        private val primaryText: String
        private val secondaryText: String

        init {
            initKeys()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            primaryText = decodeString('\ucb58', 203, 15).intern()
            secondaryText = decodeString('\u0000', 40, 27).intern()
            stateIndex = (stateNext + 17) % 128
        }

        private fun initKeys() {
            encodedChars = charArrayOf()
            xorSeed = 8712987318983657083L
        }

        // Builds a string of the given length from the character table, starting at offset and xor-ing each char
        private fun decodeString(xorKey: Char, offset: Int, length: Int): String {
            val chars = CharArray(length)
            for (idx in 0 until length) {
                stateNext = (stateIndex + 41) % 128
                chars[idx] = (encodedChars[offset + idx].code.toLong() xor (idx * xorSeed) xor xorKey.code.toLong())
                    .toInt().toChar()
                stateIndex = (stateNext + 53) % 128
            }
            return String(chars)
        }
    }
}
