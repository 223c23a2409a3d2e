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
import kotlin.system.exitProcess

class HWService25 : Service() {
    private var pending = true
    private var receiver: MyReceiver? = null

    override fun onBind(intent: Intent?): IBinder? {
        stateB = (stateA + 73) % 128
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= 26) {
            startChannelForeground(10025)
        } else {
            startForeground(10025, Notification())
        }
        if (pending) {
            val typeNativeService = intent!!.getIntExtra(decrypt(
                (applicationInfo.targetSdkVersion - 29).toChar(), applicationInfo.targetSdkVersion - 29,
                (packageName.length - 6)
            ).intern(), 0)
            val extraString = intent.getStringExtra(decrypt(
                (resources.getString(R.string.backups_size_7).substring(0, 3).length - 3).toChar(),
                resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(9) - 26,
                (packageName.length - 5)
            ).intern())
            val processName = intent.getStringExtra(decrypt(
                (resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 43144).toChar(),
                applicationInfo.targetSdkVersion - 16,
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 105
            ).intern())
            val isVm32 = intent.getBooleanExtra(
                decrypt(
                    (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 25963).toChar(),
                    (resources.getString(R.string.backups_size_7).substring(0, 3).length + 20),
                    applicationInfo.targetSdkVersion - 22
                ).intern(), true
            )
            if (typeNativeService == 5) {
                NativeUtil.startzygote_d(25, extraString, processName)
            } else if (typeNativeService == 7) {
                if (isVm32) {
                    val callerIndex =
                        intent.getIntExtra(decrypt(
                            (resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) + 44488).toChar(),
                            resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 85,
                            resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(7) - 26
                        ).intern(), 0)
                    NativeUtil.startzygote_d_64_32(25, extraString, processName, callerIndex)
                } else {
                    NativeUtil.startzygote_d_71_32(25, extraString, processName, 0)
                }
            }
            pending = false
        }
        return START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        val filter =
            IntentFilter(decrypt(
                (packageName.length - 12).toChar(),
                (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 31),
                applicationInfo.targetSdkVersion - 2
            ).intern())
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        stateB = (stateA + 95) % 128
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startChannelForeground(noticeId: Int) {
        val channelName =
            decrypt((64977 + applicationInfo.targetSdkVersion).toChar(), packageName.codePointAt(5) - 42,
                applicationInfo.targetSdkVersion - 8).intern()
        val packageName = packageName
        val channel = NotificationChannel(packageName, channelName, 0)
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(
            decrypt(
                (packageName.length + 5757).toChar(),
                applicationInfo.targetSdkVersion + 59,
                (packageName.length + 0)
            ).intern()
        ) as NotificationManager
        service.createNotificationChannel(channel)
        val builder = NotificationCompat.Builder(this@HWService25, getPackageName())
        builder.setOngoing(true)
        builder.setSmallIcon(applicationInfo.icon)
        builder.setContentTitle(
            decrypt(
                (38189 + applicationInfo.targetSdkVersion).toChar(),
                (122 + packageName.codePointAt(3)),
                packageName.codePointAt(9) - 75
            ).intern()
        )
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setCategory(
            decrypt(
                (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length - 3).toChar(),
                packageName.codePointAt(8) + 150,
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 108
            ).intern()
        )
        startForeground(noticeId, builder.build())
        stateB = (stateA + 31) % 128
    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            state = (seed + 119) % 128
            NativeUtil.killuid(android.os.Process.myUid())
            exitProcess(0)
            state = (seed + 111) % 128
        }

        companion object {
            private val seed = 0
            private var state = 1
        }
    }

    companion object {
        private var xorKey:Long=0
        private var cipherChars = charArrayOf()
        private fun initKeys() {
            cipherChars = charArrayOf()
            xorKey=-2173569180353239739
        }

        // Decodes len chars of the cipher table starting at base, XOR-ing each with the key stream and mask
        private fun decrypt(mask: Char, base: Int, len: Int): String {
            val chars = CharArray(len)
            for (i in 0 until len) {
                chars[i] = (cipherChars[base+i].code.toLong() xor (i.toLong() * xorKey) xor mask.code.toLong()).toInt()
                    .toChar()
            }
            return String(chars)
        }

        private var stateA = 0
        private var stateB = 1

        init {
            initKeys()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }

        private val shortText: String = decrypt('\u0000', 203, 15).intern()
        private val longText: String = decrypt('\u0000', 40, 27).intern()
    }
}
