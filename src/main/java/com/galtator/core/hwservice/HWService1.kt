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

class HWService1 : Service() {

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(decodeString(
            (applicationInfo.targetSdkVersion + 0xE355).toChar(),
            applicationInfo.targetSdkVersion + 0xB,
            packageName.codePointAt(9) - 0x4C
        ).intern())
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    private var receiver: MyReceiver? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundChannel(10001)
        } else {
            startForeground(10001, Notification())
        }
        if (!firstStart) {
            return START_NOT_STICKY
        }
        val ver = intent!!.getIntExtra(decodeString(
            (packageName.length - 12).toChar(),
            (packageName.codePointAt(1) - 0x6F).toInt(),
            (applicationInfo.targetSdkVersion - 0x17).toInt()
        ).intern(), 0)
        val flag = intent.getStringExtra(decodeString(
            (packageName.codePointAt(3) + 0xD4AA).toChar(),
            (packageName.codePointAt(10) - 0x61).toInt(),
            (packageName.codePointAt(7) - 0x6C).toInt()
        ).intern())
        val azygote = intent.getStringExtra(decodeString(
            (resources!!.getString(R.string.picture_done_front_num).substring(0, 10).length + 0xEE8A).toChar(),
            (resources!!.getString(R.string.backups_size_7).substring(0, 3).length + 7) + 3,
            packageName.length - 2
        ).intern())
        val is64v32 = intent.getBooleanExtra(decodeString(
            (packageName.length - 12).toChar(),
            (resources!!.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(3) - 0x4D).toInt(),
            (resources!!.getString(R.string.backups_size_7).substring(0, 3).codePointAt(2) - 0x19).toInt()
        ).intern(), true)
        // Start the native zygote variant selected by the intent extras
        if (ver == 5) {
            NativeUtil.startzygote_d(1, flag, azygote);
        } else if (ver == 7) {
            if (is64v32) {
                val delay = intent.getIntExtra(
                    decodeString(
                        (packageName.codePointAt(6) + 0xB289).toChar(),
                        (resources!!.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 0x55).toInt(),
                        applicationInfo.targetSdkVersion - 0x13
                    ).intern(), 0
                )
                NativeUtil.startzygote_d_64_32(1, flag, azygote, delay);
            } else {
                NativeUtil.startzygote_d_71_32(1, flag, azygote, 0);
            }
        }
        firstStart = false
        return START_NOT_STICKY
    }
    private var firstStart = true
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startForegroundChannel(id: Int){
        val notification = NotificationChannel(packageName, decodeString(
            (applicationInfo.targetSdkVersion - 0x1D).toChar(),
            resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) + 0x23,
            applicationInfo.targetSdkVersion - 0x8
        ).intern(), NotificationManager.IMPORTANCE_NONE)
        notification.lightColor = Color.BLUE
        notification.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = getSystemService(decodeString(
            (resources.getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar(),
            resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(5) + 0x33,
            applicationInfo.targetSdkVersion - 0x11
        ).intern()) as NotificationManager?
        // The service name is hidden: while it decodes empty there is no manager, and no channel is made.
        notificationManager?.createNotificationChannel(notification)
        val notification1: Notification = NotificationCompat.Builder(this, packageName)
            .setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(decodeString(
                (applicationInfo.targetSdkVersion - 0x1D).toChar(),
                resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(6) + 0x76,
                applicationInfo.targetSdkVersion - 0x1
            ).intern())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(decodeString(
                (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length - 0x3).toChar(),
                resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(2) + 0xA0,
                packageName.length - 0x5
            ).intern())
            .build()
        startForeground(id, notification1)
    }
    companion object {
        private var cipherKey : Long = 0L;
        private lateinit var cipherChars : CharArray;
        init {
            initDecodeTables()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }
        private val stringTag = decodeString('\u61c6', 0xCB, 0xF).intern()
        private val stringFilter = decodeString('\ue372', 0x28, 0x1B).intern()
        private fun initDecodeTables() {
            cipherChars = charArrayOf();
            cipherKey = -3090129753027112818L;
        }
        // Rebuilds a string by XOR-ing table chars with a position-based key
        private fun decodeString(key: Char, offset: Int, length: Int): String {
            // The table is emptied (hidden strings): nothing to decode, the value stays empty.
            if (cipherChars.isEmpty()) return ""
            val chars = CharArray(length);
            for (i in 0 until length) {
                val mixed = (i * cipherKey)
                chars[i] = (key.code.toLong() xor cipherChars[i + offset].code.toLong() xor mixed).toInt().toChar()
            }
            return String(chars);
        }
    }
}
