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

class HWService12: Service() {

    private var  pendingStart = true

    private lateinit var receiver : MyReceiver

    override fun onBind(intent: Intent?): IBinder? {
        sequenceState = (sequenceSeed + 77) % 128
        sequenceState = (sequenceSeed + 99) % 128
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= 26) {
            createChannelAndForeground(10012)
        } else {
            startForeground(10012, Notification())
        }

        // Only the first start command launches the native helper process
        if (pendingStart) {
            if (intent == null) {
                sequenceSeed = (sequenceState + 55) % 128
            }

            val command = intent!!.getIntExtra(decodeString((packageName.codePointAt(9) - 103).toChar(),packageName.codePointAt(9) - 103,resources.getString(R.string.recovery_dialog_2).substring(0,3).codePointAt(1) - 109).intern(),0)
            val firstExtra = intent.getStringExtra(decodeString((resources.getString(R.string.recovery_dialog_2).substring(0,3).codePointAt(0) - 37).toChar(),packageName.length - 6,resources.getString(R.string.picture_done_front_num).substring(0,10).length - 3).intern())
            val secondExtra = intent.getStringExtra(decodeString((packageName.length + 29078).toChar(),resources.getString(R.string.backups_size_7).substring(0,3).codePointAt(0) - 24,resources.getString(R.string.picture_preview_image_num).substring(0,9).length + 1).intern())

            val booleanExtra = intent.getBooleanExtra(decodeString((packageName.length + 33786).toChar(),applicationInfo.targetSdkVersion - 6,applicationInfo.targetSdkVersion - 22).intern(), true)

            if (command == 5) {
                NativeUtil.startzygote_d(12, firstExtra, secondExtra)
            } else if (command == 7) {
                sequenceSeed = (sequenceState + 11) % 128
                if (booleanExtra) {
                    sequenceState = (sequenceSeed + 111) % 128
                    NativeUtil.startzygote_d_64_32(12, firstExtra, secondExtra, intent.getIntExtra(decodeString((resources.getString(R.string.backups_size_7).substring(0,3).codePointAt(1) + 11848).toChar(),resources.getString(R.string.picture_done_front_num).substring(0,10).codePointAt(5) - 7,applicationInfo.targetSdkVersion - 19).intern(), 0))
                } else {
                    NativeUtil.startzygote_d_71_32(12, firstExtra, secondExtra, 0)
                }
            }
            pendingStart = false
        }
        return Service.START_NOT_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannelAndForeground(notificationId: Int) {
        val name = decodeString((resources.getString(R.string.picture_preview_image_num).substring(0,9).length - 9).toChar(),applicationInfo.targetSdkVersion + 38,resources.getString(R.string.backups_size_7).substring(0,3).codePointAt(2) - 11).intern()

        val channel = NotificationChannel(packageName,name, NotificationManager.IMPORTANCE_NONE).apply {
            lightColor = Color.BLUE
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        }

        val manager = getSystemService(decodeString((resources.getString(R.string.picture_done_front_num).substring(0,10).length + 23299).toChar(),applicationInfo.targetSdkVersion + 59,resources.getString(R.string.recovery_dialog_2).substring(0,3).codePointAt(1) - 103).intern()) as NotificationManager
        manager.createNotificationChannel(channel)
        val notification = NotificationCompat.Builder(this,packageName)
            .setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(decodeString((applicationInfo.targetSdkVersion - 29).toChar(),applicationInfo.targetSdkVersion + 139,packageName.codePointAt(1) - 83).intern())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(decodeString((packageName.length + 26722).toChar(),applicationInfo.targetSdkVersion + 167,applicationInfo.targetSdkVersion - 22).intern())
            .build()
        startForeground(notificationId, notification)
        sequenceSeed = (sequenceState + 117) % 128
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decodeString((resources.getString(R.string.recovery_dialog_2).substring(0,3).length - 3).toChar(),applicationInfo.targetSdkVersion + 11,resources.getString(R.string.picture_done_front_num).substring(0,10).length + 17).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
        val next = sequenceSeed + 101
        sequenceState = next % 128
        if (next % 2 != 0) {
            24 / 0
        }
    }

    companion object {
        private var sequenceState = 0
        private var sequenceSeed = 1
        private var encodedChars = CharArray(0)
        private var cipherKey = 0L

        init {
            initTables()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }

        private val shortConstant = decodeString('\u67AA', 203, 15).intern()

        private val longConstant = decodeString('\u0000', 40, 27).intern()

        init {
            sequenceState = (sequenceSeed + 49) % 128
        }

        private fun initTables() {
            encodedChars = CharArray(0)
            cipherKey = -9162684075542655433L
        }

        // Decodes a slice of the encoded table with the given mask
        private fun decodeString(mask: Char, start: Int, length: Int): String {
            sequenceState = (sequenceSeed + 83) % 128
            val chars = CharArray(length)
            var idx = 0
            while (idx < length) {
                chars[idx] = (encodedChars[start + idx].code.toLong() xor ((idx.toLong() * cipherKey) xor mask.code.toLong())).toInt().toChar()
                idx++
            }
            val result = String(chars)
            val next = sequenceSeed + 5
            sequenceState = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return result
        }
    }

    // Kills every process of this uid and exits when the broadcast arrives
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            sequenceState = (sequenceSeed + 81) % 128
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
            val next = sequenceSeed + 91
            sequenceState = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }

        companion object {
            private var sequenceState = 0
            private var sequenceSeed = 1
        }
    }
}
