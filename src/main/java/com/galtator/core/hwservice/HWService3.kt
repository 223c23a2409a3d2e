package com.galtator.core.hwservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.Process
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.galtator.core.utils.NativeUtil
import com.galtator.ggp.R

class HWService3 : Service() {
    private var receiver: MyReceiver? = null
    private var active = true

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(Process.myUid())
            System.exit(0)
        }
    }

    companion object {
        private lateinit var table: CharArray
        private var key: Long = 0L
        private val initText: String
        private val initLabel: String

        init {
            initTable()

            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")

            initText = decode('\u0000', 203, 15).intern()
            initLabel = decode('\u1586', 40, 27).intern()
        }

        private fun initTable() {
            table = charArrayOf()
            key = -5691208868780612333L
        }

        // Decodes `length` characters of the table starting at `offset`, mixed with the key and the seed.
        private fun decode(seed: Char, offset: Int, length: Int): String = if (table.isEmpty()) "" /* the table is emptied (hidden strings): the value stays empty */ else CharArray(length).also { charArray ->
            for (index in 0 until length) {
                charArray[index] = (table[offset + index].code.toLong() xor (index * key) xor seed.code.toLong()).toInt().toChar()
            }
        }.concatToString()
    }

    override fun onBind(intent: Intent?): IBinder? { return null }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            startForegroundWithChannel(10003)
        } else {
            startForeground(10003, Notification())
        }
        if(!active){
            return Service.START_NOT_STICKY
        }
        var type = intent!!.getIntExtra(decode((resources.getString(R.string.recovery_dialog_2).substring(0, 3).length - 3).toChar(),
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 115,
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 3).intern() , 0);
        var str1 = intent.getStringExtra( decode((applicationInfo.targetSdkVersion + 53133).toChar(),
                packageName.length - 6,
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 4).intern() );
        var str2 = intent.getStringExtra( decode((resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(2) - 32).toChar(),
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(0) - 24,
                packageName.codePointAt(1) - 101).intern()  );
        var isArm64 = intent.getBooleanExtra(decode((packageName.length - 12).toChar(),
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 20,
                resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(8) - 93).intern(), true);
        if(type == 5){
            NativeUtil.startzygote_d(3, str1, str2)
        }else if(type == 7){
            if(isArm64){
                NativeUtil.startzygote_d_64_32(3, str1, str2, intent.getIntExtra(decode(
                        (resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(7) + 52721).toChar(),
                        applicationInfo.targetSdkVersion + 1,
                        resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) - 27).intern(), 0)) //64位
            }else{
                NativeUtil.startzygote_d_71_32(3, str1, str2, 0) //32位
            }
        }
        active = false
        return Service.START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(this, receiver, IntentFilter( decode((resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(2) + 5478).toChar(),
                resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(3) - 60,
                resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 17).intern()  ), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startForegroundWithChannel(ID: Int) {
        val channelId = packageName
        val channelName = decode((resources.getString(R.string.recovery_dialog_2).substring(0, 3).length - 3).toChar(),
                resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 48,
                packageName.codePointAt(10) - 82).intern()
        val importance = 0

        val channel = NotificationChannel( channelId , channelName, importance).apply {
            lightColor = -16776961
            lockscreenVisibility = 0
        }
        (getSystemService( decode((packageName.codePointAt(10) - 103).toChar(),
                applicationInfo.targetSdkVersion + 59,
                applicationInfo.targetSdkVersion - 17).intern() ) as NotificationManager?)?.createNotificationChannel(channel) // the service name is hidden: while it decodes empty there is no manager, and no channel is made
        startForeground(ID, NotificationCompat.Builder(this@HWService3, channelId)
                .setOngoing(true)
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(decode((resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) + 16091).toChar(),
                        resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 158,
                        resources.getString(R.string.backups_size_7).substring(0, 3).length + 25).intern() )
                .setPriority(0)
                .setCategory(decode((resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 60652).toChar(),
                        resources.getString(R.string.backups_size_7).substring(0, 3).length + 193,
                        resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 108).intern()).build())
    }
}
