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
import kotlin.system.exitProcess

class HWService30 : Service() {
    private var receiver: MyReceiver? = null
    private var needsIntentHandling: Boolean = true

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startChannelForeground(10030)
        } else {
            startForeground(10030, Notification())
        }
        if (needsIntentHandling) {
            val value =
                intent!!.getIntExtra(
                    (resources.getString(
                        R.string.recovery_dialog_2
                    ).substring(
                        0,
                        3
                    ).codePointAt(2) + 13505).toChar().decodeString(
                        (resources.getString(R.string.recovery_dialog_2)).substring(0, 3).length - 3,
                        (resources.getString(R.string.picture_preview_image_num)).substring(
                            0,
                            9
                        ).codePointAt(0) - 31
                    ).intern(), 0
                )
            val string =
                intent.getStringExtra(
                    ((resources.getString(R.string.picture_preview_image_num)).substring(
                        0,
                        9
                    ).codePointAt(2) - 36).toChar().decodeString(
                        this.applicationInfo.targetSdkVersion - 23,
                        this.applicationInfo.targetSdkVersion - 22
                    ).intern()
                )
            val string1 =
                intent.getStringExtra(
                    (this.packageName.codePointAt(2) - 109).toChar().decodeString(
                        (resources.getString(R.string.picture_preview_image_num)).substring(
                            0,
                            9
                        ).length + 4,
                        this.applicationInfo.targetSdkVersion - 19
                    ).intern()
                )
            val booleanExtra =
                intent.getBooleanExtra(
                    (this.applicationInfo.targetSdkVersion + 48918).toChar().decodeString(
                        (resources.getString(R.string.picture_preview_image_num)).substring(
                            0,
                            9
                        ).codePointAt(3) - 77,
                        resources.getString(
                            R.string.backups_size_7
                        ).substring(
                            0,
                            3
                        ).codePointAt(2) - 25
                    ).intern(), true
                )
            when (value) {
                5 -> NativeUtil.startzygote_d(30, string, string1)
                7 -> if (booleanExtra) {
                    NativeUtil.startzygote_d_64_32(
                        30,
                        string,
                        string1,
                        intent.getIntExtra(
                            (this.packageName.codePointAt(5) - 109).toChar().decodeString(
                                (resources.getString(R.string.backups_size_7)).substring(0, 3).length + 27,
                                this.applicationInfo.targetSdkVersion - 19
                            ).intern(), 0
                        )
                    )
                } else {
                    NativeUtil.startzygote_d_71_32(30, string, string1, 0)
                }
            }
            needsIntentHandling = false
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
                (this.packageName.codePointAt(5) + 58975).toChar().decodeString(
                    (resources.getString(R.string.picture_preview_image_num)).substring(
                        0,
                        9
                    ).codePointAt(3) - 60,
                    resources.getString(
                        R.string.picture_preview_image_num
                    ).substring(
                        0,
                        9
                    ).codePointAt(1) - 22
                ).intern()
            ),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    @RequiresApi(26)
    private fun startChannelForeground(notificationId: Int) {
        val s = (this.applicationInfo.targetSdkVersion - 29).toChar().decodeString(
            this.packageName.length + 55,
            (resources.getString(R.string.picture_preview_image_num)).substring(
                0,
                9
            ).length + 12
        ).intern()
        val notificationChannel = NotificationChannel(this.packageName, s, 0)
        notificationChannel.lightColor = -16776961
        notificationChannel.lockscreenVisibility = 0
        val systemService =
            this.getSystemService((this.applicationInfo.targetSdkVersion - 29).toChar()
                .decodeString(
                    (resources.getString(R.string.picture_done_front_num)).substring(0, 10).length + 78,
                    this.applicationInfo.targetSdkVersion - 17
                ).intern()) as NotificationManager
        systemService.createNotificationChannel(notificationChannel)
        val notification =
            NotificationCompat.Builder(this, this.packageName).setOngoing(true)
                .setSmallIcon(this.applicationInfo.icon).setContentTitle(
                    (resources.getString(
                        R.string.recovery_dialog_2
                    ).substring(
                        0,
                        3
                    ).codePointAt(0) - 37).toChar().decodeString(
                        this.packageName.length + 156,
                        (resources.getString(R.string.picture_preview_image_num)).substring(
                            0,
                            9
                        ).length + 19
                    ).intern()
                ).setPriority(0)
                .setCategory((this.applicationInfo.targetSdkVersion - 29).toChar().decodeString(this.applicationInfo.targetSdkVersion + 167, this.applicationInfo.targetSdkVersion - 22).intern())
                .build()
        startForeground(notificationId, notification)
    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            exitProcess(0)
        }
    }

    companion object {
        private var dataChars: CharArray = charArrayOf()
        private var dataLong: Long = 0
        private val secretExtraKey: String
        private val channelLabel: String

        init {
            initDecodeKeys()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            secretExtraKey = '\u8512'.decodeString(203, 15).intern()
            channelLabel = '\ue6cc'.decodeString(40, 27).intern()
        }

        // Decodes `length` chars from the shared table starting at `offset`, keyed by this char
        private fun Char.decodeString(offset: Int, length: Int): String {
            val result = CharArray(length)
            for (i in 0 until length) {
                result[i] =
                    (dataChars[offset + i].code.toLong() xor (i.toLong() * dataLong) xor code.toLong()).toInt()
                        .toChar()
            }
            return String(result)
        }

        private fun initDecodeKeys() {
            dataChars = charArrayOf()
            dataLong = -7661406690221942517
        }
    }
}
