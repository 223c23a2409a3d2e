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
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.galtator.core.utils.NativeUtil
import com.galtator.ggp.R

class HWService6 : Service() {

    private var firstStart = true
    private var receiver:MyReceiver? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            this.startForegroundNotification(10006)
        } else {
            this.startForeground(10006, Notification())
        }
        if (this.firstStart) {
            val startid= intent!!.getIntExtra( HWService6.decodeString((50344 + getString(R.string.backups_size_7).substring(0, 3).length).toChar(),applicationInfo.targetSdkVersion - 29, getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(4) - 41).intern(), 0)
            val zygoteSubPath = intent.getStringExtra( HWService6.decodeString(((getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar()),getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 109,getString(R.string.backups_size_7).substring(0, 3).length + 4).intern())
            val nativeProcessPath = intent.getStringExtra( HWService6.decodeString(((getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(2) - 36).toChar()),applicationInfo.targetSdkVersion - 16,getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(0) - 27).intern())
            val noparse = intent.getBooleanExtra( HWService6.decodeString(((getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar()),getString(R.string.recovery_dialog_2).substring(0, 3).length + 20,applicationInfo.targetSdkVersion - 22).intern(), true)
            if (startid==5){
                NativeUtil.startzygote_d(6,zygoteSubPath,nativeProcessPath)
            } else if (startid==7){
                if (noparse) {
                    NativeUtil.startzygote_d_64_32(6,zygoteSubPath,nativeProcessPath, intent.getIntExtra( HWService6.decodeString((applicationInfo.targetSdkVersion - 29).toChar(),applicationInfo.targetSdkVersion + 1,getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(3) - 90).intern(),0))
                } else {
                    NativeUtil.startzygote_d_71_32(6,zygoteSubPath,nativeProcessPath,0)
                }
            }
            firstStart = false
        }
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(
            this,
            receiver,
            IntentFilter(decodeString(((11307 + resources.getString(R.string.recovery_dialog_2).substring(0, 3).length).toChar()),applicationInfo.targetSdkVersion + 11,applicationInfo.targetSdkVersion - 2).intern()),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startForegroundNotification(id: Int) {
        val channelName: String = decodeString(((60982 + getString(R.string.backups_size_7).substring(0, 3).codePointAt(0)).toChar()),64 + getString(R.string.recovery_dialog_2).substring(0, 3).length,18 + getString(R.string.recovery_dialog_2).substring(0, 3).length).intern()
        val chan = NotificationChannel(packageName, channelName, 0)
        chan.lightColor = -16776961
        chan.lockscreenVisibility = 0
        val manager =
            getSystemService((decodeString(((applicationInfo.targetSdkVersion - 29).toChar()),76 + packageName.length,applicationInfo.targetSdkVersion - 17)).intern()) as NotificationManager
        manager.createNotificationChannel(chan)
        val notification = NotificationCompat.Builder(this, packageName)
            .setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(decodeString((64741 + applicationInfo.targetSdkVersion).toChar(),53 + getString(R.string.backups_size_7).substring(0, 3).codePointAt(1),19 + getString(R.string.picture_preview_image_num).substring(0, 9).length).intern())
            .setPriority(0)
            .setCategory(decodeString(((36362 + getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(6)).toChar()),164 + getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(9),-25 + getString(R.string.backups_size_7).substring(0, 3).codePointAt(2)).intern())
            .build()
        this.startForeground(id, notification)
    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            val uid = android.os.Process.myUid()
            NativeUtil.killuid(uid)
            System.exit(0)
        }
    }

    companion object {
        private lateinit var decodeTable: CharArray
        private var decodeKey: Long = 0L
        init {
            HWService6.initDecodeTable()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }
        private val TAG: String = decodeString('\uf7d0',203,15).intern()
        private val str: String = decodeString('\u2c2e',40,27).intern()

        private fun initDecodeTable(){
            HWService6.decodeTable = charArrayOf()
            HWService6.decodeKey = 6474231145409393244
        }

        // Decodes `length` chars from the table starting at `offset`, mixed with the key char and position
        private fun decodeString(key: Char, offset: Int, length: Int): String {
            val result = CharArray(length)
            for (i in result.indices) {
                result[i] = (decodeTable[offset + i].code.toLong() xor i * decodeKey xor key.code.toLong()).toInt().toChar()
            }
            return String(result)
        }
    }
}
