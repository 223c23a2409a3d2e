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

class HWService39 : Service() {
    private var needsStart = true
    private var receiver: MyReceiver? = null


    class MyReceiver : BroadcastReceiver() {

        companion object {
            private var receiverTickIndex = 0
            private var receiverTickCount = 1
        }

        // Kills every process of this uid and exits.
        override fun onReceive(context: Context?, intent: Intent?) {
            val i = 2 % 2
            val i2 = receiverTickIndex + 121
            receiverTickCount = i2 % 128
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
            val i3 = receiverTickIndex + 125
            val i4 = i3 % 128
            receiverTickCount = i4
            if (i3 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        val i = 2 % 2
        val i2 = tickCount + 105
        tickIndex = i2 % 128
        val i3 = tickIndex + 9
        tickCount = i3 % 128
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val i3 = 2 % 2
        val i4 = tickCount + 61
        tickIndex = i4 % 128
        if (i4 % 2 != 0 && Build.VERSION.SDK_INT >= 16) {
            startChannelForeground(10039)
        } else if (i4 % 2 == 0 && Build.VERSION.SDK_INT >= 26) {
            startChannelForeground(10039)
        } else {
            startForeground(10039, Notification())
        }
        if (this.needsStart) {
            val intExtra = intent!!.getIntExtra(decode((this.resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(0) - 37).toChar(), this.resources.getString(R.string.backups_size_7).substring(0, 3).length - 3, applicationInfo.targetSdkVersion - 23).intern(), 0)
            val stringExtra = intent.getStringExtra(decode((applicationInfo.targetSdkVersion + 25190).toChar(), this.resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(7) - 30, packageName.length - 5).intern())
            val stringExtra2 = intent.getStringExtra(decode((this.resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 41287).toChar(), applicationInfo.targetSdkVersion - 16, applicationInfo.targetSdkVersion - 19).intern())
            val booleanExtra = intent.getBooleanExtra(decode((this.resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 31573).toChar(), this.resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(5) - 14, this.resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) - 25).intern(), true)
            if (intExtra == 5) {
                NativeUtil.startzygote_d(39, stringExtra, stringExtra2)
            } else if (intExtra == 7) {
                if (booleanExtra) {
                    val i5 = tickIndex + 67
                    tickCount = i5 % 128
                    NativeUtil.startzygote_d_64_32(39, stringExtra, stringExtra2, intent.getIntExtra(decode((this.resources.getString(R.string.recovery_dialog_2).substring(0, 3).length - 3).toChar(), applicationInfo.targetSdkVersion + 1, this.resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 105).intern(), 0))
                } else {
                    NativeUtil.startzygote_d_71_32(39, stringExtra, stringExtra2, 0)
                }
            }
            this.needsStart = false
            val i6 = tickCount + 87
            tickIndex = i6 % 128
        }
        return 2
    }

    override fun onCreate() {
        super.onCreate()
        val myReceiver = MyReceiver()
        this.receiver = myReceiver
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decode((this.resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) + 44536).toChar(), this.resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) + 8, this.resources.getString(R.string.backups_size_7).substring(0, 3).length + 24).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
        val i1 = tickCount + 25
        tickIndex = i1 % 128
        if (i1 % 2 != 0) {
            throw NullPointerException()
        }
    }

    @RequiresApi(api = 26)
    private fun startChannelForeground(i: Int) {
        val i2 = 2 % 2
        val channelName = decode((this.resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 64222).toChar(), this.resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 57, this.resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 11).intern()
        val notificationChannel = NotificationChannel(packageName, channelName, 0)
        notificationChannel.lightColor = -16776961
        notificationChannel.lockscreenVisibility = 0
        val manager = getSystemService(decode((this.resources.getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar(), applicationInfo.targetSdkVersion + 59, this.packageName.codePointAt(9) - 91).intern()) as NotificationManager
        manager.createNotificationChannel(notificationChannel)
        startForeground(i, NotificationCompat.Builder(this, packageName)
            .setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(decode((this.resources.getString(R.string.backups_size_7).substring(0, 3).length + 29614).toChar(), this.resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(2) + 132, this.resources.getString(R.string.backups_size_7).substring(0, 3).length + 25).intern())
            .setPriority(0)
            .setCategory(decode((this.resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) - 32).toChar(), this.resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 193, this.resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 4).intern())
            .build())
        val i3 = tickCount + 5
        tickIndex = i3 % 128
        if (i3 % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    companion object {
        private lateinit var cipherData: CharArray
        private var cipherKey = 0L
        private var tickIndex = 0
        private var tickCount = 1
        private val cachedTextShort: String
        private val cachedTextLong: String

        init {
            initCipher()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            cachedTextShort = decode('\ub4a4', 203, 15).intern()
            cachedTextLong = decode('\uae6b', 40, 27).intern()
            val i = tickIndex + 83
            tickCount = i % 128
        }

        // XOR-decodes `length` chars of the cipher table starting at `offset`.
        private fun decode(key: Char, offset: Int, length: Int): String {
            val i3 = tickIndex + 103
            tickCount = i3 % 128
            val chars = CharArray(length)
            // On an even counter the first char is left unset.
            var index = if (i3 % 2 == 0) 1 else 0
            val i5 = tickIndex + 119
            tickCount = i5 % 128
            while (index < length) {
                chars[index] = (cipherData[offset + index].code.toLong() xor (index * cipherKey) xor key.code.toLong()).toInt().toChar()
                index++
            }
            return String(chars)
        }

        @JvmStatic
        internal fun initCipher() {
            cipherData = charArrayOf()
            cipherKey = -3460323037045810540L
        }
    }

}
