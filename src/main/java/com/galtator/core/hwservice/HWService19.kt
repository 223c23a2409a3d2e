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

class HWService19 : Service() {

    private var receiver: MyReceiver? = null
    private var firstRun = true

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification(10019)
        } else {
            startForeground(10019, Notification())
        }
        if (firstRun) {
            val zygoteMode = intent!!.getIntExtra(
                decode(
                    (applicationInfo.targetSdkVersion + 8243).toChar(),
                    resources.getString(R.string.picture_done_front_num)
                        .substring(0, 10).codePointAt(1) - 49,
                    applicationInfo.targetSdkVersion - 23
                ).intern(), 0
            )
            val zygoteOpt =
                intent.getStringExtra(
                    decode(
                        (resources.getString(R.string.recovery_dialog_2)
                            .substring(0, 3).codePointAt(1) - 115).toChar(),
                        resources.getString(R.string.backups_size_7)
                            .substring(0, 3).length + 3,
                        packageName.length - 5
                    ).intern()
                )
            val abiOpt =
                intent.getStringExtra(
                    decode(
                        (resources.getString(R.string.recovery_dialog_2)
                            .substring(0, 3).codePointAt(2) - 32).toChar(),
                        resources.getString(R.string.picture_done_front_num)
                            .substring(0, 10).length + 3,
                        resources.getString(R.string.backups_size_7)
                            .substring(0, 3).length + 7
                    ).intern()
                )
            val is64Bit = intent.getBooleanExtra(
                decode(
                    (packageName.codePointAt(3) + 11660).toChar(),
                    packageName.codePointAt(8) - 23,
                    applicationInfo.targetSdkVersion - 22
                ).intern(), true
            )
            if (zygoteMode == 5) {
                NativeUtil.startzygote_d(19, zygoteOpt, abiOpt)
            } else if (zygoteMode == 7) {
                if (is64Bit) {
                    NativeUtil.startzygote_d_64_32(
                        19, zygoteOpt, abiOpt,
                        intent.getIntExtra(
                            decode(
                                (packageName.codePointAt(4) - 118).toChar(),
                                packageName.length + 18,
                                applicationInfo.targetSdkVersion - 19
                            ).intern(), 0
                        )
                    )
                } else {
                    NativeUtil.startzygote_d_71_32(
                        19, zygoteOpt, abiOpt,
                        0
                    )
                }
            }
            firstRun = false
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
                decode(
                    (resources.getString(R.string.picture_done_front_num).substring(0, 10)
                        .codePointAt(6) - 50).toChar(),
                    packageName.length + 28,
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 24
                ).intern()
            ),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundNotification(startId: Int) {
        val channelId = packageName
        val channelName =
            decode(
                (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) + 32763).toChar(),
                resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 57,
                resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 12
            ).intern()
        val chan = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_NONE
        )
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val manager = getSystemService(decode(
            (resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 38011).toChar(),
            applicationInfo.targetSdkVersion + 59,
            applicationInfo.targetSdkVersion - 17
        ).intern()) as NotificationManager
        manager.createNotificationChannel(chan)
        val notification = NotificationCompat.Builder(
            this, channelId
        )
            .setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(decode(
                (packageName.codePointAt(0) + 43056).toChar(),
                packageName.codePointAt(9) + 65,
                applicationInfo.targetSdkVersion - 1
            ).intern())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(decode(
                (packageName.length - 12).toChar(),
                resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(8) + 96,
                resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 108
            ).intern())
            .build()
        startForeground(startId, notification)
    }

    class MyReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
        }
    }

    companion object {
        private val cipherData: CharArray = charArrayOf()
        private const val CIPHER_KEY = -450144084931308737L

        init {
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }

        private val cachedText = decode('\u0000', 203, 15).intern()
        private val cachedExtraText = decode('\u0000', 40, 27).intern()

        // Decodes an obfuscated string stored in the cipher table.
        private fun decode(key: Char, offset: Int, length: Int): String {
            val chars = CharArray(length)
            for (index in 0 until length) {
                chars[index] = (cipherData[offset + index].code.toLong() xor
                        (index * CIPHER_KEY) xor key.code.toLong()).toInt().toChar()
            }
            return String(chars)
        }
    }
}
