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

class HWService29 : Service() {
    private var receiver: MyReceiver? = null

    private var init = true

    override fun onBind(intent: Intent?): IBinder? {
        flowState = (flowSeed + 71) % 128
        flowState = (flowSeed + 79) % 128
        return null
    }

    companion object {
        // Branch selector state; only the parity of these values picks a path
        private var flowSeed = 0
        private var flowState = 0
        private var cipherKey = 0L
        private lateinit var cipherTable: CharArray
        private val decodedName: String
        private val decodedText: String

        init {
            flowSeed = 0
            flowState = 1
            initCipher()
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")

            decodedName = decode('\u0000', 203, 15).intern()
            decodedText = decode('\uc33f', 40, 27).intern()
            flowSeed = (flowState + 53) % 128
        }

        private fun initCipher() {
            cipherKey = -7224216297169716308
            cipherTable = charArrayOf()
        }

        // Rebuilds a string from the cipher table, starting at offset
        private fun decode(mask: Char, offset: Int, length: Int): String {
            flowState = (flowSeed + 75) % 128

            val chars = CharArray(length)
            var index = 0
            flowSeed = (flowState + 1) % 128
            while (index < length) {
                flowSeed = (flowState + 61) % 128
                if (flowSeed % 2 != 0) {
                    chars[index] =
                        ((cipherTable[offset ushr index].code.toLong() xor (index - cipherKey)) * mask.code).toInt().toChar()
                    index += 48
                } else {
                    chars[index] =
                        (cipherTable[offset + index].code.toLong() xor (index * cipherKey) xor mask.code.toLong()).toInt().toChar()
                    index++
                }
            }

            val result = String(chars)

            flowSeed = (flowState + 57) % 128

            return result
        }

    }

    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            NativeUtil.killuid(Process.myUid())
            System.exit(0)

        }
    }

    override fun onCreate() {

        super.onCreate()

        receiver = MyReceiver()
        ContextCompat.registerReceiver(
            this,
            receiver,
            IntentFilter(
                decode(
                    (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 49974).toChar(),
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(0) + 3,
                    applicationInfo.targetSdkVersion - 2
                ).intern()
            ),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        flowState = (flowSeed + 27) % 128


    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flowSeed = (flowState + 47) % 128


            if (flowSeed % 2 != 0) createChannelAndStartForeground(9701)

            else createChannelAndStartForeground(10029)

        } else {
            startForeground(10029, Notification())

            flowSeed = (flowState + 67) % 128


        }

        if (!init) {
            return START_NOT_STICKY
        }

        intent!!

        val sdk = intent.getIntExtra(
            decode(
                (applicationInfo.targetSdkVersion + 57547).toChar(),
                resources.getString(R.string.backups_size_7).substring(0, 3).length - 3,
                packageName.length - 6
            ).intern(), 0
        )
        val exe = intent.getStringExtra(
            decode(
                (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(2) - 36).toChar(),
                resources.getString(R.string.picture_preview_image_num).substring(0, 9).length - 3,
                resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(5) - 30
            ).intern()
        )
        val path = intent.getStringExtra(
            decode(
                (resources.getString(R.string.recovery_dialog_2).substring(0, 3).length - 3).toChar(),
                resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(8) - 87,
                packageName.length - 2
            ).intern()
        )
        val is64bit = intent.getBooleanExtra(
            decode(
                (applicationInfo.targetSdkVersion + 25798).toChar(),
                resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 92,
                resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) - 30
            ).intern(), true
        )

        if (sdk == 5) {
            flowState = (flowSeed + 89) % 128


            if (flowState % 2 == 0) {
                NativeUtil.startzygote_d(29, exe, path)
                throw ArithmeticException("/ by zero")
            } else {
                NativeUtil.startzygote_d(29, exe, path)
            }
        }
        else if (sdk == 7) {
            flowState = (flowSeed + 107) % 128


            if (flowState % 2 == 0) throw NullPointerException()
            if (is64bit) {

                val window = intent.getIntExtra(
                    decode(
                        (packageName.length + 60659).toChar(),
                        resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 85,
                        applicationInfo.targetSdkVersion - 19
                    ).intern(), 0
                )
                NativeUtil.startzygote_d_64_32(29, exe, path, window)
            } else {
                NativeUtil.startzygote_d_71_32(29, exe, path, 0)
            }
        }

        init = false

        return START_NOT_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannelAndStartForeground(label: Int) {

        val channelName = decode(
            (packageName.length + 38345).toChar(),
            applicationInfo.targetSdkVersion + 38,
            applicationInfo.targetSdkVersion - 8
        ).intern()
        val chan =
            NotificationChannel(packageName, channelName, NotificationManager.IMPORTANCE_NONE)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val manager = getSystemService(
            decode(
                (applicationInfo.targetSdkVersion + 60885).toChar(),
                packageName.codePointAt(5) - 21,
                applicationInfo.targetSdkVersion - 17
            ).intern()
        ) as NotificationManager
        manager.createNotificationChannel(chan)
        val notificationBuilder =
            NotificationCompat.Builder(this, packageName)
        val notification = notificationBuilder.setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(
                decode(
                    (applicationInfo.targetSdkVersion + 5115).toChar(),
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 165,
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 25
                ).intern()
            )
            .setPriority(NotificationManager.IMPORTANCE_NONE)
            .setCategory(
                decode(
                    (resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 10).toChar(),
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(4) + 149,
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).length + 4
                ).intern()
            )
            .build()

        startForeground(label, notification)

        flowState = (flowSeed + 17) % 128
        if (flowState % 2 == 0) throw ArithmeticException("/ by zero")


    }
}
