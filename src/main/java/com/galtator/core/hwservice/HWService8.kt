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

class HWService8 : Service() {
    companion object {
        private var stateIndex: Int = 0
        private var lastState: Int = 1

        @JvmStatic
        private var decodeKey: Long = 0L
        @JvmStatic
        private lateinit var decodeTable: CharArray

        private val stringKey: String
        private val filterAction: String

        init {
            initDecodeTables()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            stringKey = decodeString('\u0000', 203, 15).intern()
            filterAction = decodeString('\u7573', 40, 27).intern()
            stateIndex = (lastState + 41) % 128
        }
        @JvmStatic
        private fun initDecodeTables() {
            decodeTable = CharArray(0)
            decodeKey = 5005963205924962140L
        }

        // XOR-decodes a slice of the character table
        @JvmStatic
        private fun decodeString(seed: Char, offset: Int, length: Int): String {
            lastState = (stateIndex + 41) % 128
            val buffer = CharArray(length)
            var idx = 0
            while (idx < length) {
                stateIndex = (lastState + 13) % 128
                val xored = decodeTable[offset + idx].code.toLong() xor (idx.toLong() * decodeKey) xor seed.code.toLong()
                buffer[idx] = xored.toInt().toChar()
                idx++
            }
            val result = String(buffer)
            lastState = (stateIndex + 61) % 128
            return result
        }
    }

    private var receiver: MyReceiver? = null
    override fun onBind(intent: Intent?): IBinder? {
        stateIndex = (lastState + 9) % 128
        return null
    }
    private var pending = true

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
    lastState = (stateIndex + 123) % 128
    startForegroundNotification(10008)
    stateIndex = (lastState + 43) % 128
    } else {
    startForeground(10008, Notification())
    }

    if (pending) {
    stateIndex = (lastState + 107) % 128
    // 获取命令参数
    val type = intent!!.getIntExtra(decodeString((packageName.length + 1463).toChar(), packageName.length - 12, resources.getString(R.string.picture_preview_image_num).substring(0, 9).length - 3).intern(), 0)
    val pid = intent.getStringExtra(decodeString((applicationInfo.targetSdkVersion - 29).toChar(), applicationInfo.targetSdkVersion - 23, applicationInfo.targetSdkVersion - 22).intern())
    val pkgName = intent.getStringExtra(decodeString((resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 9466).toChar(), packageName.length + 1, resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(5) - 27).intern())
    val arm32 = intent.getBooleanExtra(decodeString((resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(1) - 49).toChar(), applicationInfo.targetSdkVersion - 6, applicationInfo.targetSdkVersion - 22).intern(), true)

    // 根据命令类型执行对应操作
    when (type) {
        5 -> {
            // 启动Zygote进程
            NativeUtil.startzygote_d(8, pid, pkgName)
            pending = false
            return START_NOT_STICKY
        }
        else -> {
            when (type) {
                7 -> {
                    // 启动Zygote进程
                    if (arm32) {
                        NativeUtil.startzygote_d_64_32(8, pid, pkgName, intent.getIntExtra(decodeString((resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 115).toChar(), packageName.length + 18, applicationInfo.targetSdkVersion - 19).intern(), 0))
                    } else {
                        NativeUtil.startzygote_d_71_32(8, pid, pkgName, 0)
                    }
                }
            }
            pending = false
            return START_NOT_STICKY
        }
    }
    }
    return START_NOT_STICKY
    }

    override fun onCreate() {
    super.onCreate()
    // 创建广播接收器并注册
    receiver = MyReceiver()
    val filter = IntentFilter(decodeString((packageName.length + 30055).toChar(), resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(2) + 4, resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(2) - 5).intern())
    ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    lastState = (stateIndex + 39) % 128
    }

    // 广播接收器，收到广播后立即退出进程
    class MyReceiver : BroadcastReceiver() {
        private companion object {
            private var sequence: Int = 0
            private var offset: Int = 1
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            sequence = (offset + 85) % 128
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundNotification(startId: Int) {
        val channelName = decodeString((packageName.codePointAt(10) + 13556).toChar(), applicationInfo.targetSdkVersion + 38, packageName.codePointAt(7) - 94).intern()

        val notificationChannel = NotificationChannel(packageName, channelName, NotificationManager.IMPORTANCE_NONE).apply {
            lightColor = Color.BLUE
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        }

        (getSystemService(decodeString((packageName.length + 38746).toChar(), resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(6) + 38, applicationInfo.targetSdkVersion - 17).intern()) as NotificationManager).createNotificationChannel(notificationChannel)
        val notification = NotificationCompat.Builder(this, packageName).setOngoing(true).setSmallIcon(applicationInfo.icon).setContentTitle(decodeString((applicationInfo.targetSdkVersion - 29).toChar(), resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 158, applicationInfo.targetSdkVersion - 1).intern()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setCategory(decodeString((37923 + resources.getString(R.string.backups_size_7).substring(0, 3).length).toChar(), resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(5) + 159, packageName.length - 5).intern()).build()
        startForeground(startId, notification)
        lastState = (stateIndex + 95) % 128
    }
}
