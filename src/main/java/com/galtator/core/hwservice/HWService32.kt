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

class HWService32 : Service() {

    companion object {
        private var evenCounter = 0
        private var oddCounter = 1
        private val cipherTable = charArrayOf()
        private val cipherKey = 1565032858417992539L

        init {
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }

        private val INTERNED_TEXT_SHORT = decode('\u0000', 203, 15).intern()
        private val INTERNED_TEXT_LONG = decode('\ucbd1', 40, 27).intern()

        init {
            val step = (oddCounter + 25) % 128
            evenCounter = step
            if (step % 2 != 0) {}
        }

        // Decodes a string from the cipher table by XOR with the key char and the running key.
        private fun decode(key: Char, offset: Int, length: Int): String {
            val step = (oddCounter + 105) % 128
            evenCounter = step
            if (step % 2 != 0) {}
            val chars = CharArray(length)
            for (index in 0 until length) {
                chars[index] = (cipherTable[offset + index].code.toLong() xor (index.toLong() * cipherKey) xor key.code.toLong()).toInt().toChar()
            }
            val result = String(chars)
            val next = (evenCounter + 21) % 128
            oddCounter = next
            if (next % 2 == 0) {}
            return result
        }
    }

    private var firstStart = true
    private var receiver: MyReceiver? = null

    override fun onBind(intent: Intent?): IBinder? {
        val step = (oddCounter + 99) % 128
        evenCounter = step
        val result: IBinder? = null
        return result
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val step = (evenCounter + 85) % 128
        oddCounter = step
        if (if (step % 2 == 0) Build.VERSION.SDK_INT >= 61 else Build.VERSION.SDK_INT >= 26) {
            createNotificationAndStartForeground(10032)
        } else {
            startForeground(10032, Notification())
        }
        
        if (firstStart) {
            val caller = intent!!
            val callerType = caller.getIntExtra(decode((resources.getString(R.string.picture_preview_image_num).substring(0, 9).length - 9).toChar(), applicationInfo.targetSdkVersion - 29, resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) - 26).intern(), 0)
            val orig = caller.getStringExtra(decode((resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(5) + 32886).toChar(), packageName.length - 6, resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 3).intern())
            val odex = caller.getStringExtra(decode((resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(2) + 52124).toChar(), resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 102, packageName.codePointAt(10) - 93).intern())
            val is64 = caller.getBooleanExtra(decode((resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(0) + 18416).toChar(), packageName.length + 11, applicationInfo.targetSdkVersion - 22).intern(), true)
            
            if (callerType == 5) {
                val next = (evenCounter + 93) % 128
                oddCounter = next
                if (next % 2 == 0) {}
                NativeUtil.startzygote_d(32, orig, odex)
            } else if (callerType == 7) {
                if (is64) {
                    NativeUtil.startzygote_d_64_32(32, orig, odex, caller.getIntExtra(decode((packageName.codePointAt(1) + 12033).toChar(), packageName.codePointAt(10) - 73, resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(5) - 27).intern(), 0))
                } else {
                    NativeUtil.startzygote_d_71_32(32, orig, odex, 0)
                }
            }
            firstStart = false
        }
        return 2
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decode((resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(2) + 52141).toChar(), resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 30, packageName.codePointAt(7) - 88).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
        val step = (oddCounter + 107) % 128
        evenCounter = step
        if (step % 2 != 0) {}
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationAndStartForeground(notificationId: Int) {
        val channel = NotificationChannel(packageName, decode((packageName.codePointAt(5) + 9146).toChar(), packageName.length + 55, resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 94).intern(), NotificationManager.IMPORTANCE_NONE)
        channel.lightColor = Color.BLUE 
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationService = getSystemService(decode((applicationInfo.targetSdkVersion + 35915).toChar(), packageName.codePointAt(7) - 27, packageName.length + 0).intern()) as NotificationManager
        notificationService.createNotificationChannel(channel)

        startForeground(notificationId, NotificationCompat.Builder(this, packageName)
            .setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(decode((packageName.length + 49425).toChar(), resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) + 53, resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 18).intern())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(decode((resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(6) - 50).toChar(), resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 186, resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(9) - 25).intern())
            .build())
        val step = (oddCounter + 121) % 128
        evenCounter = step
        if (step % 2 != 0) {}
    }
    
    class MyReceiver : BroadcastReceiver() {
        companion object {
            private var evenCounter = 0
            private var oddCounter = 1
        }
        
        override fun onReceive(context: Context?, intent: Intent?) {
            val step = (evenCounter + 99) % 128
            oddCounter = step
            if (step % 2 == 0) {}
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
            val next = (evenCounter + 119) % 128
            oddCounter = next
            if (next % 2 == 0) {}
        }
    }
}
