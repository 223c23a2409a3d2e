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

class HWService13 : Service() {
    companion object{
        // Control-flow counters; the parity of their sums selects the branches taken
        private var stepCounter = 0
        private var branchCounter = 1
        private var table : CharArray = CharArray(0)
        private var seed: Long = 0
        private val decodedShort: String
        private val decodedLong: String
        ;init{
            stepCounter = 0
            branchCounter = 1
            initTable()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            decodedShort = decodeString('\u71c2', 203, 15).intern()
            decodedLong = decodeString('\u0000', 40, 27).intern()
            branchCounter = (stepCounter + 55) % 128
        };// Rebuilds a string of the given length from the character table
        private fun decodeString(key: Char, start: Int, length: Int):String {
            val  stringBuilder = CharArray(length)
            var i=0
            while(i<length){
                val step = branchCounter + 65
                stepCounter = step % 128
                if(step % 2 != 0) {
                    stringBuilder[i] = (table[start.shl(i)].code.toLong()
                        .minus(i.plus(seed))
                        .minus(key.code.toLong())).toInt().toChar()
                    i+=78
                }else{
                    stringBuilder[i] = (table[start.plus(i)].code.toLong() xor i.times(seed)
                        .xor(key.code.toLong())).toInt().toChar()
                    i++
                }
            }
            val result = String(stringBuilder)
            val step = branchCounter + 107
            stepCounter = step % 128
            if (step % 2 != 0) throw NullPointerException()
            return result
        }
        @JvmStatic
        private fun initTable() {
            table= CharArray(0)
            seed=-3379656157786116716L
        }
    }
    private var firstStart = true
    ;private var receiver: MyReceiver? = null
    class MyReceiver :BroadcastReceiver(){
        companion object{
            private var receiveBranch = 1
            private var receiveCounter = 0
        };override fun onReceive(context: Context?, intent: Intent?) {
            receiveBranch = (receiveCounter + 123) % 128
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
        }
    };override fun onCreate() { super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver,IntentFilter(decodeString((resources.getString(R.string.picture_done_front_num).substring(0,10).codePointAt(6)-50).toChar(),11+applicationInfo.targetSdkVersion,17+resources.getString(R.string.picture_done_front_num).substring(0,10).length).intern()), ContextCompat.RECEIVER_NOT_EXPORTED)
        val step = branchCounter + 9
        stepCounter = step % 128
        if (step % 2 != 0) throw NullPointerException()
    };override fun onBind(intent: Intent?): IBinder? {
        stepCounter = (branchCounter + 37) % 128
        val step = stepCounter + 125
        branchCounter = step % 128
        if (step % 2 == 0) throw NullPointerException()
        return null
    };override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= 26) {
            val step = stepCounter + 77
            branchCounter = step % 128
            if(step % 2 == 0){
                startChannelForeground(18818)
            }else{
                startChannelForeground(10013)
            }
        } else {
            startForeground(10013, Notification())
        }
        if (firstStart) {
            val step = stepCounter + 121
            branchCounter = step % 128
            if (step % 2 == 0) throw NullPointerException()
            val flag = intent!!.getIntExtra(decodeString((60461+resources.getString(R.string.recovery_dialog_2).substring(0,3).codePointAt(2)).toChar(),resources.getString(R.string.recovery_dialog_2).substring(0, 3).length-3,resources.getString(R.string.recovery_dialog_2).substring(0, 3).length+3).intern(),0)
            val str1 = intent.getStringExtra(decodeString((resources.getString(R.string.backups_size_7).substring(0,3).length-3).toChar(),
                resources.getString(R.string.backups_size_7).substring(0,3).codePointAt(1)-109,resources.getString(R.string.recovery_dialog_2).substring(0,3).codePointAt(1)-108).intern())
            val string = intent.getStringExtra(decodeString((packageName.codePointAt(6)-111).toChar(),packageName.codePointAt(4)-105,packageName.codePointAt(10)-93).intern())
            val flag1 = intent.getBooleanExtra(decodeString((applicationInfo.targetSdkVersion-29).toChar(), 11+packageName.length,packageName.codePointAt(2)-102).intern(), true)
            val str2 = string
            val str = str1
            if (flag == 5) {
                NativeUtil.startzygote_d(13, str, str2)
            } else if (flag == 7) {
                if (flag1) {
                    stepCounter = (branchCounter + 33) % 128
                    val intExtra = intent.getIntExtra(decodeString((resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(0)-37).toChar(),resources.getString(R.string.recovery_dialog_2).substring(0, 3).length+27,resources.getString(R.string.backups_size_7).substring(0,3).codePointAt(2)-22).intern(), 0)
                    NativeUtil.startzygote_d_64_32(13, str, str2, intExtra)
                } else {
                    NativeUtil.startzygote_d_71_32(13, str, str2, 0)
                }
            }
            firstStart = false
        }
        return START_NOT_STICKY
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startChannelForeground(notificationId: Int) {
        val channelName=decodeString((resources.getString(R.string.picture_preview_image_num).substring(0,9).codePointAt(8)-100).toChar(),38+applicationInfo.targetSdkVersion,applicationInfo.targetSdkVersion-8).intern()
        val channelId=packageName
        val notificationChannel = NotificationChannel(channelId,channelName,
            NotificationManager.IMPORTANCE_NONE)
        notificationChannel.lightColor=Color.BLUE
        notificationChannel.lockscreenVisibility=Notification.VISIBILITY_PRIVATE
        val service=   getSystemService(decodeString(packageName.length.minus(12).toChar(),applicationInfo.targetSdkVersion+59,applicationInfo.targetSdkVersion-17).intern())
        val notificationManager= (service as NotificationManager).also {
            it.createNotificationChannel(notificationChannel)
        }
        val notification1 =NotificationCompat.Builder(this,packageName).
        setOngoing(true).
        setSmallIcon(applicationInfo.icon).
        setContentTitle(decodeString((resources.getString(R.string.picture_preview_image_num).substring(0,9).codePointAt(1)+21084).toChar(),158+resources.getString(R.string.picture_done_front_num).substring(0,10).length,16+packageName.length).intern()).
        setPriority(NotificationCompat.PRIORITY_DEFAULT).
        setCategory(decodeString((applicationInfo.targetSdkVersion+24123).toChar(),applicationInfo.targetSdkVersion+167,4+resources.getString(R.string.recovery_dialog_2).substring(0,3).length).intern()).
        build()
        startForeground(notificationId,notification1)
        val step = branchCounter + 17
        stepCounter = step % 128
        if (step % 2 != 0) throw NullPointerException()
    }
}
