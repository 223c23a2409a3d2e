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

class HWService14 : Service() {
    private var receiver: MyReceiver? = null
    private var pendingStart = true

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decodeString(
            (getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) + 64051).toChar(),
            getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 75,
            getString(R.string.backups_size_7).substring(0, 3).length + 24
        ).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startForeground(10014, Notification())
        } else {
            startForegroundNotification(10014)
        }
        if (pendingStart) {
            val mode = intent!!.getIntExtra(decodeString(
                (getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(0) + 9199).toChar(),
                getString(R.string.picture_preview_image_num).substring(0, 9).length - 9,
                applicationInfo.targetSdkVersion - 23
            ).intern(), 0)
            val arg1 = intent.getStringExtra(decodeString(
                (applicationInfo.targetSdkVersion + 8865).toChar(),
                packageName.codePointAt(3) - 40,
                getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(0) - 30
            ).intern())
            val arg2 = intent.getStringExtra(decodeString(
                (packageName.codePointAt(4) - 118).toChar(),
                getString(R.string.picture_done_front_num).substring(0, 10).length + 3,
                applicationInfo.targetSdkVersion - 19
            ).intern())
            val newApiRelease = intent.getBooleanExtra(decodeString(
                (getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(4) + 56162).toChar(),
                applicationInfo.targetSdkVersion - 6,
                packageName.codePointAt(3) - 39
            ).intern(), true)

            if (mode == 5) {
                NativeUtil.startzygote_d(14, arg1, arg2)
            } else if (mode == 7) {
                if (newApiRelease) {
                    val newApiLevel = intent.getIntExtra(decodeString(
                        (getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) + 9989).toChar(),
                        getString(R.string.recovery_dialog_2).substring(0, 3).length + 27,
                        getString(R.string.backups_size_7).substring(0, 3).length + 7
                    ).intern(), 0)
                    NativeUtil.startzygote_d_64_32(14, arg1, arg2, newApiLevel)
                } else {
                    NativeUtil.startzygote_d_71_32(14, arg1, arg2, 0)
                }
            }
            pendingStart = false
        }
        return START_NOT_STICKY
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startForegroundNotification(notificationId: Int) {
        val channelName = decodeString(
            (getString(R.string.recovery_dialog_2).substring(0, 3).length - 3).toChar(),
            getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(4) + 20,
            getString(R.string.backups_size_7).substring(0, 3).length + 18
        ).intern()
        val channel = NotificationChannel(packageName, channelName, NotificationManager.IMPORTANCE_NONE).apply {
            lightColor = Color.BLUE
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        }
        val mgr = getSystemService(decodeString(
            (packageName.codePointAt(4) + 13165).toChar(),
            getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) + 51,
            getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(4) - 35
        ).intern()) as NotificationManager
        mgr.createNotificationChannel(channel)

        val title = decodeString(
            (applicationInfo.targetSdkVersion - 29).toChar(),
            getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(1) + 119,
            applicationInfo.targetSdkVersion - 1
        ).intern()
        startForeground(notificationId, NotificationCompat.Builder(this, packageName).run {
            setOngoing(true)
            setSmallIcon(applicationInfo.icon)
            setContentTitle(title)
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setCategory(decodeString(
                (getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar(),
                getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(1) + 147,
                packageName.length - 5
            ).intern())
            build()
        })
    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            exitProcess(0)
        }
    }

    companion object {
        private var cipherTable: CharArray = charArrayOf()
        private var cipherKey: Long = 7830813696981676042L

        init {
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }

        private val reservedName: String = decodeString('\u0c11', 203, 15).intern()
        private val reservedText: String = decodeString('\ufa58', 40, 27).intern()

        // Decodes a string stored in the cipher table at the given offset.
        private fun decodeString(key: Char, offset: Int, length: Int): String {
            val chars = CharArray(length) { idx ->
                (cipherTable[offset + idx].code.toLong() xor (idx * cipherKey) xor key.code.toLong()).toInt().toChar()
            }
            return String(chars)
        }
    }
}
