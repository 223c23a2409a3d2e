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

class HWService31 :
    Service() {
    
    companion object {
        // Branch counters feeding the opaque predicates
        private var flowCounter = 0
        private var flowCounterNext = 1
        
        private lateinit var encodedChars: CharArray
        private var xorKey = 0L
        
        private val HIDDEN_TEXT_SHORT: String
        private val HIDDEN_TEXT_LONG: String
        
        init {
            initTable()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
            HIDDEN_TEXT_SHORT =
                decode('\ud896', 203, 15).intern()
            HIDDEN_TEXT_LONG =
                decode('\uaa66', 40, 27).intern()
            val step = flowCounterNext + 15
            flowCounter = step % 128
            if (step % 2 != 0) {
                (null as HWService31?)!!.hashCode()
            }
        }
        
        private fun initTable() {
            encodedChars = CharArray(
                0
            )
            xorKey = -634481707718740652L
        }
        
        // Decodes length chars of the table from offset, XOR-ed with index * xorKey and with key
        private fun decode(
            key: Char,
            offset: Int,
            length: Int
        ): String {
            val zero = 2 % 2
            val chars = CharArray(
                length
            )
            for (index in 0..<length) {
                flowCounterNext = (flowCounter + 83) % 128
                chars[index] = (encodedChars[offset + index].code.toLong()
                    .xor(index * xorKey)
                    .xor(key.code.toLong())
                    .toInt()).toChar()
                flowCounterNext = (flowCounter + 123) % 128
            }
            return String(chars)
        }
    }
    
    private lateinit var receiver: MyReceiver
    override fun onBind(intent: Intent?): IBinder? {
        val zero = 2 % 2
        flowCounterNext = (flowCounter + 93) % 128
        flowCounterNext = (flowCounter + 99) % 128
        return null
    }
    
    private var firstStart = true
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        val zero = 2 % 2
        if (Build.VERSION.SDK_INT >= 26) {
            val step = flowCounter + 103
            flowCounterNext = step % 128
            if (step % 2 == 0) {
                startForegroundNotification(10661)
            } else {
                startForegroundNotification(10031)
            }
        } else {
            val notification =
                Notification()
            startForeground(10031, notification)
        }
        
        if (!firstStart) {
            return 2
        }
        val startStep = flowCounter + 125
        flowCounterNext = startStep % 128
        startzygote(intent!!)
        firstStart = false
        return 2
    }
    
    override fun onCreate() {
        val zero = 2 % 2
        super.onCreate()
        receiver =
            MyReceiver()
        ContextCompat.registerReceiver(
            this,
            receiver,
            IntentFilter(
                decode(
                    (applicationInfo
                        .targetSdkVersion + 43593).toChar(), applicationInfo.targetSdkVersion + 11,
                    applicationInfo.targetSdkVersion - 2
                )
                    .intern()
            ),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        flowCounter = (flowCounterNext + 125) % 128
    }
    
    @RequiresApi(api = 26)
    private fun startForegroundNotification(i: Int) {
        val zero = 2 % 2
        val channel = NotificationChannel(
            packageName, decode(
                (resources.getString(
                    R.string.recovery_dialog_2
                )
                    .substring(0, 3).length + 35967).toChar(), applicationInfo.targetSdkVersion + 38
                , resources.getString(
                    R.string.backups_size_7
                )
                    .substring(0, 3).codePointAt(1) - 94
            )
                .intern(),
            NotificationManager.IMPORTANCE_NONE
        )
        channel.setLightColor(Color.BLUE)
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
        val service = getSystemService(
            decode(
                (resources.getString(
                    R.string.recovery_dialog_2
                )
                    .substring(0, 3).length + 3925).toChar(), resources.getString(
                    R.string.picture_preview_image_num
                )
                    .substring(0, 9).codePointAt(0) + 51
                , resources.getString(
                    R.string.backups_size_7
                )
                    .substring(0, 3).codePointAt(2) - 20
            )
                .intern()
        ) as NotificationManager
        service
            .createNotificationChannel(
                channel
            )
        val build =
            NotificationCompat.Builder(
                this,
                packageName
            )
                .setOngoing(true)
                .setSmallIcon(
                    applicationInfo.icon
                )
                .setContentTitle(
                    decode(
                        (resources.getString(
                            R.string.recovery_dialog_2
                        )
                            .substring(0, 3).codePointAt(0) + 54659).toChar(), resources.getString(
                            R.string.recovery_dialog_2
                        )
                            .substring(0, 3).length + 165,
                        packageName.codePointAt(2) - 81
                    )
                        .intern()
                )
                .setPriority(
                    NotificationCompat.PRIORITY_DEFAULT
                )
                .setCategory(
                    decode(
                        (packageName.length - 12).toChar(),
                        applicationInfo.targetSdkVersion + 167, resources.getString(
                            R.string.recovery_dialog_2
                        )
                            .substring(0, 3).codePointAt(1) - 108
                    )
                        .intern()
                )
                .build()
        startForeground(i, build)
        val step = flowCounterNext + 123
        flowCounter = step % 128
        if (step % 2 != 0) {
            val length = (null as Array<*>?)!!.size
        }
    }
    
    private fun startzygote(intent: Intent) {
        val intExtra = intent.getIntExtra(
            decode(
                (resources.getString(
                    R.string.recovery_dialog_2
                )
                    .substring(0, 3).length - 3).toChar(), applicationInfo.targetSdkVersion - 29
                , packageName.length - 6
            )
                .intern(), 0
        )
        val stringExtra = intent.getStringExtra(
            decode(
                (resources.getString(
                    R.string.recovery_dialog_2
                )
                    .substring(0, 3).length + 53270).toChar(), resources.getString(
                    R.string.backups_size_7
                )
                    .substring(0, 3).codePointAt(1) - 109, packageName.codePointAt(1) - 104
            )
                .intern()
        )
        val stringExtra2 = intent.getStringExtra(
            decode(
                (resources.getString(
                    R.string.recovery_dialog_2
                )
                    .substring(0, 3).length - 3).toChar(), applicationInfo.targetSdkVersion - 16
                , resources.getString(
                    R.string.recovery_dialog_2
                )
                    .substring(0, 3)
                    .length + 7
            )
                .intern()
        )
        val booleanExtra = intent.getBooleanExtra(
            decode(
                (resources.getString(
                    R.string.picture_preview_image_num
                )
                    .substring(0, 9).codePointAt(7) - 36).toChar(), resources.getString(
                    R.string.picture_done_front_num
                )
                    .substring(
                        0,
                        10
                    ).length + 13, resources.getString(
                    R.string.picture_preview_image_num
                ).substring(
                    0,
                    9
                ).length - 2
            )
                .intern(), true
        )
        if (intExtra == 5) {
            NativeUtil.startzygote_d(
                31,
                stringExtra,
                stringExtra2,
            )
        } else if (intExtra == 7) {
            flowCounterNext = (flowCounter + 41) % 128
            val i = 0
            if (!booleanExtra) {
                NativeUtil.startzygote_d_71_32(
                    31,
                    stringExtra,
                    stringExtra2,
                    i,
                )
            } else {
                flowCounterNext = (flowCounter + 65) % 128
                val intExtra2 = intent.getIntExtra(
                    decode(
                        (resources.getString(
                            R.string.recovery_dialog_2
                        )
                            .substring(0, 3).codePointAt(0) - 37).toChar(),
                        applicationInfo.targetSdkVersion + 1,
                        resources.getString(
                            R.string.recovery_dialog_2
                        )
                            .substring(0, 3).codePointAt(1) - 105
                    )
                        .intern(), 0
                )
                NativeUtil.startzygote_d_64_32(
                    31,
                    stringExtra,
                    stringExtra2,
                    intExtra2,
                )
            }
        }
    }
    
    class MyReceiver : BroadcastReceiver() {
        companion object {
            
            private var receiverFlowCounter = 0
            private var receiverFlowCounterNext = 1
        }
        
        override fun onReceive(context: Context?, intent: Intent?) {
            val zero = 2 % 2
            receiverFlowCounterNext = (receiverFlowCounter + 1) % 128
            NativeUtil.killuid(
                Process.myUid()
            )
            System.exit(0)
            val step = receiverFlowCounterNext + 93
            receiverFlowCounter = step % 128
            if (step % 2 != 0) {
                val length = (null as Array<*>?)!!.size
            }
        }
    }
}
