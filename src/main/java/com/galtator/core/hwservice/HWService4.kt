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

class HWService4 : Service() {
    
    private var firstRun = true
    private lateinit var receiver: MyReceiver
    
    companion object {
        private var xorKey = 0L
        private var keyChars = charArrayOf()
        
        private val extraName: String
        private val actionName: String
        
        init {
            // 初始化解码器
            initDecodeTables()
            
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            
            extraName = decodeString('\ueaf2', 203, 15).intern()
            actionName = decodeString('\u0000', 40, 27).intern()
        }
        
        private fun initDecodeTables() {
            keyChars = charArrayOf() // 加密字符表
            xorKey = 4837436725219712519L // XOR密钥
        }
        
        // 从字符表中按位异或还原字符串
        private fun decodeString(charCode: Char, keyStart: Int, length: Int): String {
            // The table is emptied (hidden strings): nothing to decode, the value stays empty.
            if (keyChars.isEmpty()) return ""
            val result = CharArray(length)
            val key = xorKey
            val chars = keyChars
            
            for (i in 0 until length) {
                val decodedChar = charCode.code.toLong() xor (i * key) xor chars[keyStart + i].code.toLong()
                result[i] = decodedChar.toInt().toChar()
            }
            
            return String(result)
        }
    }
    
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification(0x2714)
        } else {
            startForeground(0x2714, Notification())
        }
        
        if (firstRun) {
            // 获取Intent中的参数
            val param1 = intent!!.getIntExtra(
                decodeString(
                    (this.packageName.length - 12).toChar(),
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) - 32,
                    this.packageName.length - 6
                ).intern(),
                0
            )
            val param2 = intent.getStringExtra(
                decodeString(
                    (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 115).toChar(),
                    resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(0) - 31,
                    this.packageName.length - 5
                ).intern()
            )
            val param3 = intent.getStringExtra(
                decodeString(
                    (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 115).toChar(),
                    applicationInfo.targetSdkVersion - 16,
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(3) - 90
                ).intern()
            )
            val param4 = intent.getBooleanExtra(
                decodeString(
                    (this.packageName.codePointAt(1) + 1013).toChar(),
                    this.packageName.length + 11,
                    applicationInfo.targetSdkVersion - 22
                ).intern(),
                true
            )
            
            // 根据参数执行不同操作
            when (param1) {
                5 -> {
                    NativeUtil.startzygote_d(4, param2, param3)
                }
                7 -> {
                    if (param4) {
                        val param5 = intent.getIntExtra(
                            decodeString(
                                (resources.getString(R.string.picture_preview_image_num).substring(0, 9)
                                    .codePointAt(7) - 36).toChar(),
                                this.packageName.length + 18,
                                resources.getString(R.string.picture_preview_image_num).substring(0, 9)
                                    .codePointAt(5) - 27
                            ).intern(),
                            0
                        )
                        NativeUtil.startzygote_d_64_32(4, param2, param3, param5)
                    } else {
                        NativeUtil.startzygote_d_71_32(4, param2, param3, 0)
                    }
                }
            }
            
            firstRun = false
        }
        
        return START_NOT_STICKY
    }
    
    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(
            decodeString(
                (this.packageName.length - 12).toChar(),
                this.packageName.length + 28,
                applicationInfo.targetSdkVersion - 2
            ).intern()
        ), ContextCompat.RECEIVER_NOT_EXPORTED)
    }
    
    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundNotification(notificationId: Int) {
        val channelId = this.packageName
        val channelName = decodeString(
            (resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 57532).toChar(),
            resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 57,
            this.packageName.codePointAt(3) - 25
        ).intern()
        
        val notificationChannel = NotificationChannel(channelId, channelName, 0)
        notificationChannel.setLightColor(Color.BLUE)
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
        
        val notificationManager = getSystemService(
            decodeString(
                (this.packageName.codePointAt(2) - 109).toChar(),
                resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(8) - 12,
                resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 2
            ).intern()
        ) as NotificationManager?
        
        // The service name is hidden: while it decodes empty there is no manager, and no channel is made.
        notificationManager?.createNotificationChannel(notificationChannel)
        
        val notification = NotificationCompat.Builder(this, channelId)
            .setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(
                decodeString(
                    (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 59608).toChar(),
                    resources.getString(R.string.backups_size_7).substring(0, 3).length + 165,
                    applicationInfo.targetSdkVersion - 1
                ).intern()
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(
                decodeString(
                    (applicationInfo.targetSdkVersion - 29).toChar(),
                    applicationInfo.targetSdkVersion + 167,
                    applicationInfo.targetSdkVersion - 22
                ).intern()
            )
            .build()
        
        startForeground(notificationId, notification)
    }
    
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // 结束当前 uid 的所有进程并退出
            NativeUtil.killuid(Process.myUid())
            exitProcess(0)
        }
    }
}
