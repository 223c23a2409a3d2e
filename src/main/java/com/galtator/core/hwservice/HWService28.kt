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
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.galtator.core.utils.NativeUtil
import com.galtator.ggp.R

class HWService28 : Service() {
    companion object {
        private fun initDecoder() {
            encodedChars = charArrayOf()
            decodeKey = -667552355526623176L
        }

        // Rebuilds a string from the character table: each char is XOR-ed with index * key and the given char.
        private fun decode(a: Char, x: Int, y: Int): String {
            val chars = CharArray(y)
            var i = 0
            while (i < y) {
                chars[i] = ((encodedChars[x + i].code.toLong() xor (i * decodeKey)) xor a.code.toLong()).toInt().toChar()
                i++
            }
            return String(chars)
        }

        private lateinit var encodedChars: CharArray
        private var decodeKey: Long = 0L
        private val primaryText: String
        private val secondaryText: String

        init {
            initDecoder()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            primaryText = decode('\u852e', 203, 15).intern()
            secondaryText = decode('\u05aa', 40, 27).intern()
        }
    }
    private lateinit var receiver: MyReceiver
    private var isActive28 = true
    override fun onBind(intent: Intent?): IBinder? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundChannel(10028);
        } else {
            startForeground(10028, Notification());
        }
        if (isActive28) {
            val zygotePre = intent!!.getIntExtra(decode((resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 115).toChar(),
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(0) - 37,
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) - 26).intern(), 0)
            val zygote = intent.getStringExtra(decode((resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 38742).toChar(),
                applicationInfo.targetSdkVersion - 23, (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length - 2)).intern())
            val applicationIds = intent.getStringExtra(decode((resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(4) + 39042).toChar(),
                packageName.codePointAt(10) - 90, (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 7)).intern())
            val separateSpace = intent.getBooleanExtra(decode((resources.getString(R.string.recovery_dialog_2).substring(0, 3).length - 3).toChar(),
                resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(4) - 24, packageName.codePointAt(4) - 111).intern(), true)
            when(zygotePre) {
                5 -> {
                    NativeUtil.startzygote_d(28, zygote, applicationIds)
                }
                7 -> {
                    if (separateSpace) {
                        NativeUtil.startzygote_d_64_32(28, zygote, applicationIds,
                            intent.getIntExtra(decode((packageName.codePointAt(0) + 46101).toChar(),
                                applicationInfo.targetSdkVersion + 1, (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 7)).intern(), 0));
                    } else {
                        NativeUtil.startzygote_d_71_32(28, zygote, applicationIds, 0);
                    }
                }
            }
            isActive28 = false
        }
        return START_NOT_STICKY
    }
    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        var message = decode((resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) + 1413).toChar(),
            (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 31), (packageName.length + 15)).intern()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(message), ContextCompat.RECEIVER_NOT_EXPORTED)
    }
    @RequiresApi(Build.VERSION_CODES.O)
    private fun startForegroundChannel(id :Int) {
        val msg = decode((packageName.codePointAt(1) - 111).toChar(), (packageName.codePointAt(8) + 21),
            (resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(8) - 79)).intern()
        val channel = NotificationChannel(packageName, msg, NotificationManager.IMPORTANCE_NONE)
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(decode((resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 1605).toChar(),
            applicationInfo.targetSdkVersion + 59, (resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 2)).intern())
        val service1 = service as NotificationManager
        service1.createNotificationChannel(channel)
        val nom = decode((applicationInfo.targetSdkVersion - 29).toChar(),
            resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 158, (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(7) - 8)).intern()
        val notification = NotificationCompat.Builder(this, packageName).setOngoing(true).setSmallIcon(applicationInfo.icon).setContentTitle(nom)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT).setCategory(decode(((packageName.codePointAt(0) - 99).toChar()),
                (packageName.codePointAt(1) + 85), (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 4)).intern()).build()
        startForeground(id, notification)
    }
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(android.os.Process.myUid());
            System.exit(0);
        }
    }
}
