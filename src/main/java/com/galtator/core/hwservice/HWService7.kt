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

class HWService7 : Service() {

    companion object {
        private val decodedName: String
        private val decodedTag: String

        init {
            initKeys()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            decodedName = decodeString(0x39E4.toChar(), 203, 15).intern()
            decodedTag = decodeString(0xFD6B.toChar(), 0x28, 27).intern()
        }

        private var keySeed: Long = -514258752492301L
        private var keyChars: CharArray = charArrayOf()

        private fun initKeys() {
            keySeed = -514258752492301L
            keyChars = charArrayOf()
        }

        // Each output char is the key char at seed + i, XORed with i * keySeed and the salt
        private fun decodeString(salt: Char, seed: Int, length: Int): String {
            val sb = CharArray(length)
            var i = 0
            while (i < length) {
                val charVal = keyChars[seed + i].code.toLong()
                val decrypted = charVal xor (i * keySeed) xor salt.code.toLong()
                sb[i] = decrypted.toInt().toChar()
                i++
            }
            return String(sb)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    private var firstStart = true

    // Receiver registered in onCreate
    private lateinit var receiver: MyReceiver

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification(10007)
        } else {
            val notification = Notification()
            startForeground(10007, notification)
        }

        if (firstStart) {
            var tag = intent!!.getIntExtra(decodeString((packageName.length + 47983).toChar(), applicationInfo.targetSdkVersion - 29, packageName.length - 6).intern(), 0)
            var firstArg = intent.getStringExtra(decodeString((applicationInfo.targetSdkVersion + 64605).toChar(), (packageName.codePointAt(6) - 72) - 33, (resources.getString(R.string.backups_size_7).substring(0, 3).length + 22) - 18).intern())
            var secondArg = intent.getStringExtra(decodeString((applicationInfo.targetSdkVersion + 43035).toChar(), (applicationInfo.targetSdkVersion - 21) + 5, packageName.codePointAt(2) - 99).intern())
            var is32type = intent.getBooleanExtra(decodeString((applicationInfo.targetSdkVersion - 29).toChar(), applicationInfo.targetSdkVersion - 6, resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 4).intern(), true)


            if (tag == 5) {
                NativeUtil.startzygote_d(7, firstArg, secondArg)
            }else if (tag == 7) {
                if (is32type) {
                    NativeUtil.startzygote_d_64_32(7, firstArg, secondArg,  intent.getIntExtra(decodeString((resources.getString(R.string.backups_size_7).substring(0,3).length - 3).toChar(), applicationInfo.targetSdkVersion + 1, resources.getString(R.string.recovery_dialog_2).substring(0,3).codePointAt(0) - 27).intern(),0))
                } else {
                    NativeUtil.startzygote_d_71_32( 7, firstArg, secondArg,0)
                }
            }
            firstStart = false
        }

        return START_NOT_STICKY
    }


    override fun onCreate() {
        super.onCreate()
        // Create and register the BroadcastReceiver
        receiver = MyReceiver()
        val filter = IntentFilter(
            decodeString((resources.getString(R.string.backups_size_7).substring(0,3).length + 64872).toChar(),
            resources.getString(R.string.picture_done_front_num).substring(0,10).codePointAt(1) - 9,
            applicationInfo.targetSdkVersion - 2)
            .intern())
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundNotification(notificationId: Int) {
        val channelName =
            decodeString((resources.getString(R.string.picture_preview_image_num).substring(0,9).length - 9).toChar(),resources.getString(R.string.picture_preview_image_num).substring(0,9).codePointAt(4) + 20,resources.getString(R.string.picture_done_front_num).substring(0,10).codePointAt(8) - 79).intern()
        val channel = NotificationChannel(packageName,channelName , NotificationManager.IMPORTANCE_NONE)

        channel.lightColor = Color.BLUE

        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(
            decodeString(
                (resources.getString(R.string.picture_preview_image_num).substring(0,9).length + 35782).toChar(),
                resources.getString(R.string.picture_preview_image_num).substring(0,9).length + 79,
                resources.getString(R.string.picture_preview_image_num).substring(0,9).codePointAt(6) - 38).intern()
        )
        val notificationManager = service as NotificationManager
        notificationManager.createNotificationChannel(channel)
        val notificationBuilder = NotificationCompat.Builder(this,packageName)
        val notification = notificationBuilder.setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(
                decodeString(
                    (resources.getString(R.string.picture_preview_image_num).substring(0,9).length + 48709).toChar(),
                    resources.getString(R.string.picture_preview_image_num).substring(0,9).length + 159,
                    packageName.length + 16).intern()
            )
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setCategory(
                decodeString(
                    (applicationInfo.targetSdkVersion - 41 + 12).toChar(),
                    applicationInfo.targetSdkVersion + 167,
                    applicationInfo.targetSdkVersion - 22).intern()
            ).build()
        startForeground(notificationId, notification)
    }

    // Kills every process of this uid and exits when the broadcast arrives
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
        }
    }



}
