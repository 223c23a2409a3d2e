package com.galtator.core.hwservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.Process
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.galtator.core.utils.NativeUtil
import com.galtator.ggp.R

class HWService27 : Service() {
    private var receiver: MyReceiver? = null
    private var firstStart = true

    override fun onBind(intent: Intent?): IBinder? {
        roundCounter = (stepCounter + 31) % 128
        roundCounter = (stepCounter + 109) % 128
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundWithChannel(10027)
        } else {
            startForeground(10027, Notification())
        }
        if (firstStart) {
            val i1 = stepCounter + 113
            roundCounter = i1 % 128
            if (i1 % 2 != 0) {
                throw NullPointerException()
            }
            val intExtra = intent!!.getIntExtra(
                decodeString(
                    (packageName.codePointAt(8) - 46).toChar(),
                    applicationInfo.targetSdkVersion - 29,
                    packageName.codePointAt(3) - 40
                ).intern(), 0
            )
            val value = intent.getStringExtra(
                decodeString(
                    (resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 115).toChar(),
                    resources.getString(R.string.picture_preview_image_num).substring(0, 9).length - 3,
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 3
                ).intern()
            )
            val value2 = intent.getStringExtra(
                decodeString(
                    (packageName.codePointAt(7) - 115).toChar(),
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 10,
                    resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) - 27
                ).intern()
            )
            val booleanExtra = intent.getBooleanExtra(
                decodeString(
                    (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) + 51151).toChar(),
                    applicationInfo.targetSdkVersion - 6,
                    resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 108
                ).intern(), true
            )
            if (intExtra == 5) {
                val i2 = stepCounter + 27
                roundCounter = i2 % 128
                NativeUtil.startzygote_d(27, value, value2)
                stepCounter = (roundCounter + 93) % 128
            } else if (intExtra == 7) {
                if (!booleanExtra) {
                    NativeUtil.startzygote_d_71_32(27, value, value2, 0)
                } else {
                    roundCounter = (stepCounter + 75) % 128
                    NativeUtil.startzygote_d_64_32(
                        27,
                        value,
                        value2,
                        intent.getIntExtra(
                            decodeString(
                                (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(5) + 36327).toChar(),
                                resources.getString(R.string.backups_size_7).substring(0, 3).length + 27,
                                packageName.length - 2
                            ).intern(), 0
                        )
                    )
                }
            }
            firstStart = false
        }
        return 2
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
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 30,
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 88
                ).intern()
            ),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        val i = stepCounter + 53
        roundCounter = i % 128
        if (i % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    @RequiresApi(26)
    private fun startForegroundWithChannel(notificationId: Int) {
        val str = decodeString(
            (packageName.length + 53162).toChar(),
            packageName.length + 55,
            applicationInfo.targetSdkVersion - 8
        ).intern()
        val channel =
            NotificationChannel(packageName, str, NotificationManager.IMPORTANCE_NONE)
        channel.lightColor = -16776961
        channel.lockscreenVisibility = 0
        val `object` = getSystemService(
            decodeString(
                (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(4) - 47).toChar(),
                resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) + 51,
                applicationInfo.targetSdkVersion - 17
            ).intern()
        )
        (`object` as NotificationManager).createNotificationChannel(channel)
        startForeground(
            notificationId, NotificationCompat.Builder(
                this,
                packageName
            )
                .setOngoing(true)
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(
                    decodeString(
                        (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 4353).toChar(),
                        applicationInfo.targetSdkVersion + 139,
                        packageName.codePointAt(7) - 87
                    ).intern()
                )
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(
                    decodeString(
                        (packageName.length - 12).toChar(),
                        resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 187,
                        resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(6) - 43
                    ).intern()
                )
                .build()
        )
        stepCounter = (roundCounter + 73) % 128
    }

    class MyReceiver : BroadcastReceiver() {
        // Kills the processes of this uid and exits
        override fun onReceive(context: Context?, intent: Intent?) {
            val m1 = roundCounter + 65
            stepCounter = m1 % 128
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
            val m2 = stepCounter + 7
            roundCounter = m2 % 128
            if (m2 % 2 != 0) {
                throw NullPointerException()
            }
        }

        companion object {
            private var roundCounter = 0
            private var stepCounter = 1
        }
    }

    companion object {
        // roundCounter stays even and stepCounter odd, so the branches they guard never run
        private var roundCounter = 0
        private var stepCounter = 1
        private lateinit var cipherTable: CharArray
        private var cipherKey = 0L
        private val storedText: String
        private val storedLabel: String

        private fun initTable() {
            cipherTable = charArrayOf()
            cipherKey = -3778423898790077949L
        }

        // Rebuilds a string from the character table and the key
        private fun decodeString(c: Char, offset: Int, length: Int): String {
            val m = roundCounter + 43
            stepCounter = m % 128
            val arrayOfChar = CharArray(length)
            var index = 0
            while (index < length) {
                val m1 = stepCounter + 111
                roundCounter = m1 % 128
                if (m1 % 2 != 0) {
                    arrayOfChar[index] =
                        (cipherTable[offset shr index].code.toLong() / (index.toLong() % cipherKey) % c.code.toLong()).toInt().toChar()
                    index += 90
                } else {
                    arrayOfChar[index] =
                        (cipherTable[offset + index].code.toLong() xor (index.toLong() * cipherKey) xor c.code.toLong()).toInt().toChar()
                    index++
                }
                stepCounter = (roundCounter + 93) % 128
            }
            return String(arrayOfChar)
        }

        init {
            initTable()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            storedText = decodeString('\u0000', 203, 15).intern()
            storedLabel = decodeString('\u0000', 40, 27).intern()
            val m1 = roundCounter + 49
            stepCounter = m1 % 128
            if (m1 % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }
}
