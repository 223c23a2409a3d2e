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

class HWService11 : Service() {
    private var firstRun: Boolean = true
    private var receiver: MyReceiver? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification(10011)
        } else {
            startForeground(10011, Notification())
        }
        if (firstRun) {
            val key: Int = intent!!.getIntExtra(decodeString((resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(0) + 43044).toChar(), applicationInfo.targetSdkVersion - 29, resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 'm'.code).intern(), 0)
            val slot: String? = intent.getStringExtra(decodeString((applicationInfo.targetSdkVersion - 29).toChar(), resources.getString(R.string.picture_preview_image_num).substring(0, 9).length - 3, applicationInfo.targetSdkVersion - 22).intern())
            val kptr: String? = intent.getStringExtra(decodeString((packageName.length + 12962 + 25).toChar(), resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(8) - 'W'.code, packageName.length - 2).intern())
            val ksct: Boolean = intent.getBooleanExtra(decodeString((packageName.length - 12).toChar(), resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(2) - 9, applicationInfo.targetSdkVersion - 22).intern(), true)
            if (key == 5) {
                NativeUtil.startzygote_d(11, slot, kptr)
            } else if (key == 7) {
                if (!ksct) {
                    NativeUtil.startzygote_d_71_32(11, slot, kptr, 0)
                } else {
                    NativeUtil.startzygote_d_64_32(11, slot, kptr, intent.getIntExtra(decodeString((packageName.length - 12).toChar(), packageName.codePointAt(8) - 16, packageName.length - 2).intern(), 0))
                }
            }
            firstRun = false
        }
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
    ContextCompat.registerReceiver(this, receiver, IntentFilter(decodeString((resources.getString(R.string.recovery_dialog_2).substring(0, 3).length - 3).toChar(), packageName.codePointAt(11) - 72, packageName.codePointAt(10) - 'L'.code).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startForegroundNotification(id: Int) {
    val channelId = packageName
    val channelName: String = decodeString((resources.getString(R.string.backups_size_7).substring(0, 3).length + 26458).toChar(), packageName.length + '8'.code - 1, resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 11 + 1).intern()
        val chan = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
    val manager = getSystemService(decodeString((resources.getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar(), resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) + 51, packageName.length + 1 - 1).intern()) as NotificationManager
        manager.createNotificationChannel(chan)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        val notification = notificationBuilder
            .setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(decodeString((applicationInfo.targetSdkVersion - 29).toChar(), applicationInfo.targetSdkVersion + '\u008b'.code, resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 18 + 1).intern())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(decodeString((packageName.length + 33209 + 73).toChar(), applicationInfo.targetSdkVersion + '§'.code, applicationInfo.targetSdkVersion - 22).intern())
            .build()
        startForeground(id, notification)
    }
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(android.os.Process.myUid())
            System.exit(0)
        }
    }
    companion object {
    private var decodeTable = CharArray(0)
    private var decodeKey: Long = 0
    init {
    initDecodeTables()
    }
    init {
    System.loadLibrary("native-lib")
    System.loadLibrary("native-activity")
    }
private val  decodedNameA = decodeString(0.toChar(),203, 15).intern()
private val decodedNameB = decodeString(0.toChar(),40, 27).intern()
    // Decodes a string from the obfuscated character table.
    private fun decodeString(keyChar: Char, startIndex: Int, length: Int): String {
val chars = CharArray(length)
         for (i in 0 until length) {
            chars[i]=((decodeTable[startIndex+i].code.toLong() xor (i*decodeKey) xor keyChar.code.toLong()).toInt().toChar())
        }
        return String(chars)
    }

private fun initDecodeTables() {
            decodeTable = CharArray(0)
            decodeKey = 5292633408599513320
            }
    }
}
