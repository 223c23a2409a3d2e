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

import kotlin.system.exitProcess

class HWService2 : Service() {

    private var receiver: MyReceiver? = null
    private var running = true

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            exitProcess(0)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startChannelForeground(10002)
        } else {
            startForeground(10002, Notification())
        }
        if (running) {
            val pids = intent!!.getIntExtra(
                decode(
                    (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 5445).toChar(),
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 115,
                    applicationInfo.targetSdkVersion - 23
                ).intern(), 0
            )
            val myuids = intent.getStringExtra(
                decode(
                    (packageName.codePointAt(7) + 11686).toChar(),
                    applicationInfo.targetSdkVersion - 23,
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(6) - 43
                ).intern()
            )
            val confstr = intent.getStringExtra(
                decode(
                    (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 13245).toChar(),
                    applicationInfo.targetSdkVersion - 16,
                    packageName.codePointAt(1) - 101
                ).intern()
            )
            val is64bit = intent.getBooleanExtra(
                decode(
                    (resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(3) + 51732).toChar(),
                    packageName.codePointAt(7) - 92,
                    resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) - 30
                ).intern(), true
            )
            when (pids) {
                5 -> NativeUtil.startzygote_d(2, myuids, confstr)
                7 -> if (is64bit) {
                    NativeUtil.startzygote_d_64_32(
                        2, myuids, confstr, intent.getIntExtra(
                            decode(
                                (packageName.length - 12).toChar(),
                                packageName.length + 18,
                                applicationInfo.targetSdkVersion - 19
                            ).intern(), 0
                        )
                    )
                } else {
                    NativeUtil.startzygote_d_71_32(2, myuids, confstr, 0)
                }
            }
            running = false
        }
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        //kill监听
        receiver = MyReceiver()
        ContextCompat.registerReceiver(
            this, receiver, IntentFilter(
                decode(
                    (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(6) + 38341).toChar(),
                    resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(5) + 3,
                    packageName.codePointAt(9) - 76
                ).intern()
            ),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startChannelForeground(id: Int) {
        val channel = NotificationChannel(
            packageName,
            decode(
                (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 51081).toChar(),
                applicationInfo.targetSdkVersion + 38,
                resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 12
            ).intern(),
            NotificationManager.IMPORTANCE_NONE // 将应用程序重要性级别设置为none
        )
        channel.lightColor = Color.BLUE // 设置通知点的颜色，如果设备支持的话。
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE // 设置锁屏可见性

        val notificationManager = getSystemService(
            decode(
                (resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 5589).toChar(),
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 85,
                applicationInfo.targetSdkVersion - 17
            ).intern()
        ) as NotificationManager?
        // The service name is hidden: while it decodes empty there is no manager, and no channel is made.
        notificationManager?.createNotificationChannel(channel)

        startForeground(
            id,
            NotificationCompat.Builder(
                this,
                packageName
            )
                .setOngoing(true)
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(
                    decode(
                        (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 115).toChar(),
                        applicationInfo.targetSdkVersion + 139,
                        resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(2) - 4
                    ).intern()
                )
                .setPriority(NotificationManager.IMPORTANCE_NONE)
                .setCategory(
                    decode(
                        (packageName.codePointAt(7) - 115).toChar(),
                        resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) + 81,
                        resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 3
                    ).intern()
                )
                .build()
        )
    }

    companion object {
        private val encodedChars: CharArray = charArrayOf()
        private const val DECODE_KEY = 8348901685233317108L

        private val shortText: String
        private val longText: String

        init {
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            shortText = decode('\uc3ba', 203, 15).intern()
            longText = decode('\u95f7', 40, 27).intern()
        }

        // Decodes a string stored in the character table at the given offset.
        private fun decode(key: Char, offset: Int, length: Int): String {
            // The table is emptied (hidden strings): nothing to decode, the value stays empty.
            if (encodedChars.isEmpty()) return ""
            val chars = CharArray(length)
            var index = 0
            while (index < length) {
                chars[index] = (encodedChars[offset + index].code.toLong() xor (index * DECODE_KEY) xor key.code.toLong())
                    .toInt().toChar()
                index++
            }
            return String(chars)
        }
    }
}
