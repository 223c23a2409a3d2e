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

class HWService38 : Service() {
    /**
     * Whether the next start command is the first one
     */
    private var firstStart = true

    private var receiver: MyReceiver? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val tick = counter + 51
            state = tick % 128
            startForegroundWithChannel(10038)
        } else {
            startForeground(10038, Notification())
        }

        if (firstStart) {
            val startModel = intent!!.getIntExtra(decodeString((resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(3) + 50769).toChar(), resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(5) - 37, resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(3) - 94).intern(), 0)
            val processName = intent.getStringExtra(decodeString((resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 58729).toChar(), applicationInfo.targetSdkVersion - 23, packageName.codePointAt(3) - 39).intern())
            val appDataDir = intent.getStringExtra(decodeString((resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(2) - 36).toChar(), applicationInfo.targetSdkVersion - 16, resources.getString(R.string.backups_size_7).substring(0, 3).length + 7).intern())
            val is64bit = intent.getBooleanExtra(decodeString((applicationInfo.targetSdkVersion - 29).toChar(), applicationInfo.targetSdkVersion - 6, packageName.codePointAt(8) - 39).intern(), true)
            if (startModel == 5) {
                NativeUtil.startzygote_d(38, processName, appDataDir)
            } else {
                if (startModel == 7) {
                    if (is64bit) {
                        NativeUtil.startzygote_d_64_32(38, processName, appDataDir, intent.getIntExtra(decodeString((packageName.codePointAt(1) - 111).toChar(), resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 21, resources.getString(R.string.backups_size_7).substring(0, 3).length + 7).intern(), 0))
                    } else {
                        NativeUtil.startzygote_d_71_32(38, processName, appDataDir, 0)
                    }
                }
            }
            firstStart = false
        }
        val tick = counter + 89
        state = tick % 128
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decodeString((applicationInfo.targetSdkVersion - 29).toChar(), packageName.length + 28, packageName.codePointAt(8) - 19).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
        val tick = counter + 7
        state = tick % 128
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Counter checks: an odd value aborts with a NullPointerException
        val first = state + 95
        counter = first % 128
        if (first % 2 != 0) {
            throw NullPointerException()
        }
        val second = state + 29
        counter = second % 128
        if (second % 2 != 0) {
            throw NullPointerException()
        }
        return null
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startForegroundWithChannel(notificationID: Int) {
        val channelID: String = packageName
        val channelName = decodeString((applicationInfo.targetSdkVersion + 46366).toChar(), packageName.codePointAt(7) - 48, applicationInfo.targetSdkVersion - 8).intern()
        val channel = NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_NONE)
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = getSystemService(decodeString((packageName.length + 47406).toChar(), packageName.codePointAt(5) - 21, packageName.codePointAt(10) - 91).intern()) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        val builder = NotificationCompat.Builder(this, channelID)
        val notification = builder.setOngoing(true).setSmallIcon(applicationInfo.icon).setContentTitle(decodeString((applicationInfo.targetSdkVersion + 30667).toChar(), resources.getString(R.string.backups_size_7).substring(0, 3).length + 165, resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) - 4).intern()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setCategory(decodeString((applicationInfo.targetSdkVersion - 29).toChar(), resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(2) + 160, resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 4).intern()).build()
        startForeground(notificationID, notification)
        // Counter check: an even value aborts with a NullPointerException
        val tick = counter + 101
        state = tick % 128
        if (tick % 2 == 0) {
            throw NullPointerException()
        }
    }

    class MyReceiver : BroadcastReceiver() {
        companion object {
            private var counter = 0
            private var state = 1
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            val first = counter + 15
            state = first % 128
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
            val second = counter + 43
            state = second % 128
        }
    }

    companion object {
        private var keyChars: CharArray = CharArray(0)
        private var seed: Long =
                -1354829179966625461L
        private var counter = 0
        private var state = 1
        private val shortText: String
        private val longText: String

        init {
            state = 1
            initKeys()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            shortText = decodeString('\uc98e', 203, 15).intern()
            longText = decodeString('\u0000', 40, 27).intern()
            // Counter check: an even value aborts with a NullPointerException
            val tick = counter + 83
            state = tick % 128
            if (tick % 2 == 0) {
                throw NullPointerException()
            }
        }

        private fun initKeys() {
            keyChars = CharArray(0)
            seed = -1354829179966625461L
        }

        private fun decodeString(seedChar: Char,
                                 start: Int,
                                 length: Int): String {
            val entry = state + 63
            counter = entry % 128
            val chars = CharArray(length)
            var i = 0
            while (i < length) {
                val step = state + 103
                counter = step % 128
                val keyChar = keyChars[start + i].code.toLong()
                val keyMix = (keyChar xor (i * seed) xor seedChar.code.toLong()).toInt().toChar()
                chars[i] = keyMix
                i++
            }
            return String(chars)
        }
    }
}
