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

class HWService17 : Service() {
    companion object {
        private var key: Long = 0L
        private var table: CharArray = CharArray(0)

        init {
            loadTable()

            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }

        private val SHORT_TEXT: String = decode('\u0000', 203, 15).intern()
        private val LONG_TEXT: String = decode('\u0000', 40, 27).intern()

        @JvmStatic
        private fun loadTable() {
            table = CharArray(0)
            key = -5913114423711016563L
        }

        // Rebuilds a string from a slice of the encoded table.
        @JvmStatic
        private fun decode(seed: Char, offset: Int, length: Int): String {
            val chars = CharArray(length)

            var index = 0

            while (index < length) {
                chars[index] = (table[offset + index].code.toLong() xor (index * key) xor seed.code.toLong()).toInt().toChar()
                index++
            }

            return String(chars)
        }
    }

    private var receiver: MyReceiver? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private var firstStart: Boolean = true
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundNotification(10017)
        } else {
            startForeground(10017, Notification())
        }

        if (firstStart) {
            val launchMode: Int =
                intent!!.getIntExtra(
                    decode((applicationInfo.targetSdkVersion - 29).toChar(), (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) - 32), (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length - 3), ).intern(),
                    0
                )
            val firstParam: String? =
                intent.getStringExtra(decode((resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(1) - 49).toChar(), (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(0) - 31), (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 4), ).intern())
            val secondParam: String? =
                intent.getStringExtra(
                    decode(
                        (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(7) - 36).toChar(), (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 4), (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 105), ).intern()
                )
            val use64Variant: Boolean =
                intent.getBooleanExtra(
                    decode((packageName.codePointAt(6) + 31778).toChar(), (resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 13), (applicationInfo.targetSdkVersion - 22), ).intern()
                    ,
                    true
                )

            if (launchMode == 5) {
                NativeUtil.startzygote_d(17, firstParam, secondParam)

            }

            if (launchMode == 7) {
                if (use64Variant) {
                    NativeUtil.startzygote_d_64_32(17, firstParam, secondParam, intent.getIntExtra(decode((packageName.codePointAt(10) + 21294).toChar(), (applicationInfo.targetSdkVersion + 1), (packageName.codePointAt(8) - 36), ).intern(), 0))

                } else {

                    NativeUtil.startzygote_d_71_32(17, firstParam, secondParam, 0)
                }
            }

            firstStart = false
        }

        return START_NOT_STICKY
    }


    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decode((packageName.codePointAt(9) - 103).toChar(), (applicationInfo.targetSdkVersion + 11), (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(5) - 10), ).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)

    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundNotification(mNotificationId: Int) {
        val NOTIFICATION_CHANNEL_ID = packageName
        val CHANNEL_NAME = decode(
            (packageName.length + 56017).toChar(), (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 64), (applicationInfo.targetSdkVersion - 8), ).intern()

        val mChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE)
        mChannel.lightColor = Color.BLUE
        mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE)

        (getSystemService(decode((resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(0) + 20595).toChar(), (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 85), (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 103), ).intern()) as NotificationManager).createNotificationChannel(mChannel)

        startForeground(
            mNotificationId, NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setOngoing(true).setSmallIcon(applicationInfo.icon).setContentTitle(decode((applicationInfo.targetSdkVersion + 30250).toChar(), (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 159), (packageName.length + 16), ).intern()).setPriority(NotificationManager.IMPORTANCE_NONE).setCategory(decode((resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(6) - 50).toChar(), (packageName.codePointAt(10) + 93), (resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 108), ).intern()).build()
        )

    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            System.exit(0)

        }
    }
}
