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

/**
 * 长时间后台保活服务
 */
class HWService22 : Service() {

    private var myReceiver: MyReceiver? = null
    private var serviceRunning = false

    init {
        serviceRunning = true
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel(10022)
        } else {
            startForeground(10022, Notification())
        }

        if (serviceRunning) {
            val type = intent!!.getIntExtra(decryptString((packageName.codePointAt(11) + 25738).toChar(),
                applicationInfo.targetSdkVersion - 29,
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(0) - 31).intern(), 0)
            val packageId = intent.getStringExtra(decryptString(
                (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 25713).toChar(),
                packageName.codePointAt(2) - 103,
                resources.getString(R.string.backups_size_7).substring(0, 3).length + 4).intern())
            val arg = intent.getStringExtra(decryptString((packageName.length + 53667).toChar(),
                packageName.length + 1, applicationInfo.targetSdkVersion - 19).intern())
            val scaleX = intent.getBooleanExtra(decryptString((applicationInfo.targetSdkVersion + 30509).toChar(),
                resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) - 14,
                packageName.codePointAt(4) - 111).intern(), true)

            when (type) {
                5 -> {
                    NativeUtil.startzygote_d(22, packageId, arg)
                    serviceRunning = false
                    return START_NOT_STICKY
                }
                7 -> {
                } else -> {
                    serviceRunning = false
                    return START_NOT_STICKY
                }
            }

            if (scaleX) {
                val virId = intent.getIntExtra(decryptString(
                    (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(5) - 37).toChar(),
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) - 2,
                    resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(2) - 22).intern(), 0)
                NativeUtil.startzygote_d_64_32(22, packageId, arg, virId)
                serviceRunning = false
                return START_NOT_STICKY
            } else {
                NativeUtil.startzygote_d_71_32(22, packageId, arg, 0)
                serviceRunning = false
                return START_NOT_STICKY
            }
        }
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        myReceiver = MyReceiver()
        val filter = IntentFilter(decryptString(
            (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 36575).toChar(),
            resources.getString(R.string.backups_size_7).substring(0, 3).length + 37,
            applicationInfo.targetSdkVersion - 2).intern())
        ContextCompat.registerReceiver(this, myReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundWithChannel(notificationId: Int) {
        val channelName = decryptString((packageName.codePointAt(4) - 118).toChar(),
            resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 57,
            packageName.codePointAt(3) - 25).intern()
        val notificationChannel = NotificationChannel(packageName, channelName, NotificationManager.IMPORTANCE_NONE)
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = getSystemService(decryptString(
            (resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 10).toChar(),
            resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(1) + 39,
            resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(3) - 88).intern())
            as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)

        val notification = androidx.core.app.NotificationCompat.Builder(this, packageName)
            .setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(decryptString(
                (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 62452).toChar(),
                resources.getString(R.string.backups_size_7).substring(0, 3).length + 165,
                applicationInfo.targetSdkVersion - 1).intern())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(decryptString((applicationInfo.targetSdkVersion + 37959).toChar(),
                applicationInfo.targetSdkVersion + 167,
                resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(4) - 40).intern())
            .build()

        startForeground(notificationId, notification)
    }

    companion object {
        private var decodeKey: Long = 0L
        private lateinit var encodedChars: CharArray

        init {
            initTable()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }

        private val PRELOADED_TEXT_SHORT = decryptString('\u6f5f', 203, 15).intern()
        private val PRELOADED_TEXT_LONG = decryptString('\u8ee2', 40, 27).intern()

        /**
         * 从字符表中按偏移和长度解码字符串
         */
        private fun decryptString(key: Char, offset: Int, length: Int): String {
            val chars = CharArray(length)
            var index = 0
            while (index < length) {
                chars[index] = (encodedChars[offset + index].code.toLong() xor (index * decodeKey) xor key.code.toLong())
                    .toInt().toChar()
                index++
            }
            return String(chars)
        }

        @JvmStatic
        fun initTable() {
            encodedChars = charArrayOf()
            decodeKey = -2116394269898577782L
        }
    }

    /**
     * 广播接收者：收到广播后结束当前 uid 的进程并退出
     */
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
        }
    }
}
