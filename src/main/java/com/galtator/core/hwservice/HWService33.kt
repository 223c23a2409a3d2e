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
import android.os.Process.myUid

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.galtator.core.utils.NativeUtil
import com.galtator.ggp.R

import kotlin.system.exitProcess

class HWService33: Service() {
    private var receiver: MyReceiver? = null; private var mark = true
    override fun onBind(intent: Intent?): IBinder? { return null }
    override fun onCreate() {
        super.onCreate(); receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decode(
            (resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 10).toChar(),
            resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(7) + 4,
            resources.getString(R.string.backups_size_7).substring(0, 3).length + 24).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel(10033)
        } else {
            startForeground(10033, Notification())
        }

        if (mark) {
            val mode = intent!!.getIntExtra(decode(
                (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(3) - 100).toChar(),
                applicationInfo.targetSdkVersion - 29,
                resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 4).intern(), 0)
            val selectedModelCode = intent.getStringExtra(decode(
                (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(9) - 32).toChar(),
                resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(2) - 30,
                resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(5) - 30).intern())
            val _64BindingPath = intent.getStringExtra(decode(
                (resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 115).toChar(),
                applicationInfo.targetSdkVersion - 16,
                applicationInfo.targetSdkVersion - 19).intern())
            val sharePackage = intent.getBooleanExtra(decode(
                (resources.getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar(),
                packageName.codePointAt(10) - 80,
                resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 3).intern(), true)
            if (mode == 5) {
                NativeUtil.startzygote_d(33, selectedModelCode, _64BindingPath)
            } else if (mode == 7) {
                if (!sharePackage) {
                    NativeUtil.startzygote_d_71_32(33, selectedModelCode, _64BindingPath, 0)
                } else {
                    val share_pkg_list = intent.getIntExtra(decode(
                        (resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 10).toChar(),
                        packageName.length + 18,
                        resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(0) - 27).intern(), 0)
                    NativeUtil.startzygote_d_64_32(33, selectedModelCode, _64BindingPath, share_pkg_list)
                }
            }
            mark = false
        }
        return START_NOT_STICKY
    }
    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundWithChannel(notificationId: Int) {
        val notificationChannel = NotificationChannel(packageName, decode(
            (resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 10).toChar(),
            applicationInfo.targetSdkVersion + 38,
            resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 94).intern(),
            NotificationManager.IMPORTANCE_NONE).apply {
            lightColor = Color.BLUE  // 设置通知灯颜色
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE  // 设置锁屏可见性
        }
        val manager = getSystemService(decode((packageName.codePointAt(2) - 109).toChar(),
            applicationInfo.targetSdkVersion + 59, packageName.length + 0).intern()) as NotificationManager; manager.createNotificationChannel(notificationChannel)
        startForeground(notificationId, NotificationCompat.Builder(this, packageName)
            .setOngoing(true).setSmallIcon(applicationInfo.icon).setContentTitle(decode(
                (resources.getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar(),
                packageName.length + 156, packageName.length + 16).intern()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setCategory(
                decode((packageName.codePointAt(9) - 103).toChar(), packageName.length + 184,
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(2) - 29).intern()
            ).build()
        )
    }
    class MyReceiver: BroadcastReceiver() {
        // Kills all processes of this uid and exits
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(myUid()); exitProcess(0)
        }
    }
    companion object {
        private var encodedChars = charArrayOf()
        private var xorKey = 6024555233770290544L

        private fun initTables() { encodedChars = charArrayOf(); xorKey = 6024555233770290544L }
        // Decodes an obfuscated string from the encoded table
        private fun decode(secondary: Char, seed: Int, len: Int): String =
            CharArray(len) { classID ->
                ((encodedChars[seed + classID].code.toLong() xor (classID * xorKey)) xor secondary.code.toLong()).toInt().toChar()
            }.concatToString()
        init { initTables(); System.loadLibrary("native-lib"); System.loadLibrary("native-activity") }
        private val decodedStringOne = decode('\u0000', 203, 15).intern()
        private val decodedStringTwo = decode('\u0000', 40, 27).intern()
    }
}
