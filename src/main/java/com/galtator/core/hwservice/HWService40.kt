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

class HWService40 : Service() {
    private var firstStart: Boolean = true
    private var receiver: MyReceiver? = null
    companion object {
        private lateinit var cipherChars: CharArray
        private var cipherSeed: Long = 0L
        private val decodedPrimary: String
        private val decodedSecondary: String
        init {
            initCipher()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            decodedPrimary = decodeString('\u3fba', 203, 15).intern()
            decodedSecondary = decodeString(0.toChar(), 40, 27).intern()
        }
        private fun initCipher() {
            cipherChars = charArrayOf()
            cipherSeed = -7947259030841217492L
        }
        // Decodes a slice of the cipher table, mixing each char with its index and the given marker.
        private fun decodeString(marker: Char, offset: Int, length: Int): String {
            val temp = CharArray(length)
            for (idx in 0 until length) {
                temp[idx] = (cipherChars[offset + idx].toLong() xor (idx.toLong() * cipherSeed) xor marker.toLong()).toInt().toChar()
            }
            return String(temp)
        }
    }
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel(10040)
        } else {
            startForeground(10040, Notification())
        }
        // The zygote is started only once per service instance, based on the extras of the first start.
        if (firstStart) {
            val mode = intent!!.getIntExtra(decodeString((resources.getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar(), resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(5) - 37, resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(2) - 26).intern(), 0)
            val ver = intent.getStringExtra(decodeString((resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(1) - 49).toChar(), packageName.length - 6, resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) - 30).intern())
            val tname = intent.getStringExtra(decodeString((packageName.length + 59366).toChar(), packageName.codePointAt(6) - 98, resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) - 22).intern())
            val s64 = intent.getBooleanExtra(decodeString((resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 5579).toChar(), applicationInfo.targetSdkVersion - 6, packageName.length - 5).intern(), true)
            if (mode == 5) {
                NativeUtil.startzygote_d(40, ver, tname)
            } else if (mode == 7) {
                if (s64) {
                    val s32 = intent.getIntExtra(decodeString((resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 7907).toChar(), applicationInfo.targetSdkVersion + 1, packageName.codePointAt(2) - 99).intern(), 0)
                    NativeUtil.startzygote_d_64_32(40, ver, tname, s32)
                } else {
                    NativeUtil.startzygote_d_71_32(40, ver, tname, 0)
                }
            }
            firstStart = false
        }
        return START_NOT_STICKY
    }
    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decodeString((packageName.codePointAt(4) - 118).toChar(), resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 31, applicationInfo.targetSdkVersion - 2).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
    }
    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundWithChannel(id: Int) {
        val name: CharSequence = decodeString((resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(0) + 21856).toChar(), resources.getString(R.string.backups_size_7).substring(0, 3).length + 64, applicationInfo.targetSdkVersion - 8).intern()
        val description: String = this.packageName
        val importance = NotificationManager.IMPORTANCE_NONE
        val mChannel = NotificationChannel(description, name, importance)
        mChannel.lightColor = Color.BLUE
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = getSystemService(decodeString((packageName.length - 12).toChar(), packageName.length + 76, applicationInfo.targetSdkVersion - 17).intern()) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, this.packageName)
            .setOngoing(true)
            .setSmallIcon(this.applicationInfo.icon)
            .setContentTitle(decodeString((resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 4011).toChar(), applicationInfo.targetSdkVersion + 139, resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(2) - 8).intern())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(decodeString((resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 10).toChar(), resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 187, packageName.length - 5).intern())
        val notification: Notification = builder.build()
        this.startForeground(id, notification)
    }
    class MyReceiver : BroadcastReceiver() {
        // Kills every process of this uid and exits.
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            exitProcess(0)
        }
    }
}
