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

class HWService15 : Service() {

    private var receiver: MyReceiver? = null
    private var firstStart = true

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decodeString((packageName.length + 44749).toChar(),
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 37,
                resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(2) - 9).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.startForeground(10015, Notification())
        } else {
            startForegroundChannel(10015)
        }
        if (firstStart) {
            val flags = intent!!.getIntExtra(decodeString((packageName.codePointAt(8) - 46).toChar(),
                    resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(1) - 49,
                    applicationInfo.targetSdkVersion - 23).intern(), 0)
            val inputFD = intent.getStringExtra(decodeString((packageName.codePointAt(9) + 14402).toChar(),
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(1) - 43,
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) - 25).intern())
            val inputCmd = intent.getStringExtra(decodeString(
                    (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) + 34057).toChar(),
                    resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 4,
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).length).intern())
            val native64 = intent.getBooleanExtra(decodeString(
                    (resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 59946).toChar(),
                    packageName.length + 11, packageName.length - 5).intern(), true)
            if (flags == 5) {
                NativeUtil.startzygote_d(15, inputFD, inputCmd)
            } else if (flags == 7) {
                if (native64) {
                    val debug = intent.getIntExtra(decodeString(
                            (resources.getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar(),
                            packageName.codePointAt(6) - 81, packageName.length - 2).intern(), 0)
                    NativeUtil.startzygote_d_64_32(15, inputFD, inputCmd, debug)
                } else {
                    NativeUtil.startzygote_d_71_32(15, inputFD, inputCmd, 0)
                }
            }
            firstStart = false
        }
        return Service.START_NOT_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundChannel(id: Int) {
        val channelID = packageName
        val channelName = decodeString((packageName.length - 12).toChar(),
                resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 57,
                packageName.codePointAt(4) - 97).intern()
        val channel = NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_NONE)
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(decodeString((applicationInfo.targetSdkVersion + 12918).toChar(),
                applicationInfo.targetSdkVersion + 59, packageName.codePointAt(1) - 99).intern()) as NotificationManager

        service.createNotificationChannel(channel)
        val notification = NotificationCompat.Builder(this, channelID)
                .setOngoing(true)
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(decodeString(
                        (resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(8) - 100).toChar(),
                        resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) + 53,
                        packageName.codePointAt(11) - 84).intern())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(decodeString(
                        (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 115).toChar(),
                        applicationInfo.targetSdkVersion + 167, applicationInfo.targetSdkVersion - 22).intern()).build()
        startForeground(id, notification)
    }

    companion object {
        private val stringTable = charArrayOf()
        private const val STRING_KEY = -1156294084145137506L

        init {
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }

        private val receiverAction = decodeString('\ub98a', 203, 15).intern()
        private val secondaryLabel = decodeString('\uaed9', 40, 27).intern()

        // Decodes an obfuscated string from the shared character table.
        private fun decodeString(key: Char, offset: Int, length: Int): String {
            val chars = CharArray(length)
            for (i in 0 until length) {
                chars[i] = (stringTable[offset + i].code.toLong() xor (i * STRING_KEY) xor key.code.toLong()).toInt().toChar()
            }
            return String(chars)
        }
    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            exitProcess(0)
        }
    }

}
