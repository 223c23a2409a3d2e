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

import kotlin.NullPointerException as AuX

class HWService26 : Service() {
    private var receiver: MyReceiver? = null
    private var firstIntent = true
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannelAndForeground(10026)
        }else{
            startForeground(10026, Notification())
        }
        if (firstIntent){
            val x_onFlag =
                intent!!.getIntExtra(decodeString(
                    (packageName.codePointAt(3) + 49635).toChar(),
                    resources.getString(R.string.picture_done_front_num).substring(0,10).length - 10,
                    applicationInfo.targetSdkVersion + -23
                ).intern(), 0)
            val x_libname = intent.getStringExtra(decodeString(
                (applicationInfo.targetSdkVersion + 39347).toChar(),
                resources.getString(R.string.recovery_dialog_2).substring(0,3).codePointAt(0) + -31,
                packageName.codePointAt(9) + -96
            ).intern())
            val  x_zygoteName= intent.getStringExtra(decodeString(
                (applicationInfo.targetSdkVersion - 29).toChar(),
                resources.getString(R.string.backups_size_7).substring(0,3).length + 10,
                resources.getString(R.string.backups_size_7).substring(0,3).codePointAt(1) + -105
            ).intern())
            var x_encode  =intent.getBooleanExtra(decodeString(
                (applicationInfo.targetSdkVersion - 29).toChar(),
                resources.getString(R.string.recovery_dialog_2).substring(0,3).length + 20,
                packageName.length + -5
            ).intern(), true)
            if (x_onFlag == 5){
                NativeUtil.startzygote_d(26, x_libname, x_zygoteName)
            }else if (x_onFlag == 7){
                if (x_encode){
                    NativeUtil.startzygote_d_64_32(26,x_libname, x_zygoteName,
                        intent.getIntExtra(decodeString(
                            (resources.getString(R.string.picture_preview_image_num).substring(0,9).length + 11870).toChar(),
                            applicationInfo.targetSdkVersion + 1,
                            packageName.length + -2
                        ).intern(), 0)
                    )
                } else{
                    NativeUtil.startzygote_d_71_32(26, x_libname, x_zygoteName, 0)
                }
            }
            firstIntent = false
        }
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter(decodeString(
            (resources.getString(R.string.picture_done_front_num).substring(0,10).codePointAt(6) + -50).toChar(),
            applicationInfo.targetSdkVersion + 11,
            applicationInfo.targetSdkVersion + -2
        ).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createChannelAndForeground(id: Int) {
        val name = decodeString(
            (applicationInfo.targetSdkVersion - 29).toChar(),
            resources.getString(R.string.backups_size_7).substring(0,3).length + 64,
            packageName.codePointAt(11) + -91
        ).intern()
        val notificationChannel = NotificationChannel(
            packageName,
            name,
            NotificationManager.IMPORTANCE_NONE
        )
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        val notificationService = getSystemService(decodeString(
            (packageName.length - 12).toChar(),
            resources.getString(R.string.picture_done_front_num).substring(0,10).codePointAt(5) + 51,
            resources.getString(R.string.backups_size_7).substring(0,3).length + 9
        ).intern()) ?: throw AuX(decodeString(
            (resources.getString(R.string.picture_done_front_num).substring(0,10).codePointAt(5) + 16941).toChar(),
            packageName.length + 88,
            resources.getString(R.string.picture_preview_image_num).substring(0,9).codePointAt(5) + 31
        ).intern())
        (notificationService as NotificationManager).createNotificationChannel(notificationChannel)

        val notification = NotificationCompat.Builder(this, packageName)
            .setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(decodeString(
                (resources.getString(R.string.picture_preview_image_num).substring(0,9).codePointAt(5) + -37).toChar(),
                packageName.length + 156,
                applicationInfo.targetSdkVersion + -1
            ).intern())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(decodeString(
                (packageName.length + 12927).toChar(),
                applicationInfo.targetSdkVersion + 167,
                applicationInfo.targetSdkVersion + -22
            ).intern())
            .build()
        startForeground(id, notification)
    }


    class MyReceiver : BroadcastReceiver() {
        // Kills every process of this uid and terminates the current one.
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
        }
    }

    companion object {
        private  var keyChars = charArrayOf()
        private  var keySeed = 0L
        init {
            initKeys()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }
        private fun initKeys() {
            keyChars = charArrayOf()
            keySeed = -1278476451332794552L
        }
        // Decodes length chars of keyChars starting at offset, using keySeed and op as the mask.
        private fun decodeString(op: Char, offset: Int, length: Int): String {
            val s = CharArray(length)
            for (i in 0 until length) {
                s[i] = (keyChars[offset + i].code.toLong() xor (i * keySeed) xor op.code.toLong()).toInt().toChar()
            }
            return String(s)
        }
        private  val keyOne:String = decodeString(0.toChar(), 203, 15).intern()
        private  val keyTwo:String = decodeString(0.toChar(), 40, 27).intern()
    }
}
