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

class HWService37 : Service() {
    private var receiver: MyReceiver? = null
    private var pendingStart = true

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundChannel(10037)
        } else {
            startForeground(10037, Notification())
        }
        if (pendingStart) {
            val mode = intent!!.getIntExtra(
                decodeString(
                    (applicationInfo.targetSdkVersion + 40168).toChar(),
                    resources.getString(R.string.backups_size_7).substring(0, 3).length - 3,
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 109
                ).intern(),
                0
            )
            val path = intent.getStringExtra(
                decodeString(
                    (applicationInfo.targetSdkVersion + 25369).toChar(),
                    resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(2) - 26,
                    applicationInfo.targetSdkVersion - 22
                ).intern()
            )
            val id = intent.getStringExtra(
                decodeString(
                    (packageName.codePointAt(8) - 46).toChar(),
                    applicationInfo.targetSdkVersion - 16,
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).length
                ).intern()
            )
            val boolean = intent.getBooleanExtra(
                decodeString(
                    (packageName.length + 63978).toChar(),
                    resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 14,
                    resources.getString(R.string.picture_done_front_num).substring(0, 10).length - 3
                ).intern(),
                true
            )
            if (mode == 5) {
                NativeUtil.startzygote_d(0x25, path, id)
            } else if (mode == 7) {
                if (!boolean) {
                    NativeUtil.startzygote_d_71_32(0x25, path, id, 0)
                } else {
                    NativeUtil.startzygote_d_64_32(
                        0x25,
                        path,
                        id,
                        intent.getIntExtra(
                            decodeString(
                                (applicationInfo.targetSdkVersion + 28731).toChar(),
                                resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 85,
                                packageName.codePointAt(4) - 108
                            ).intern(),
                            0
                        )
                    )
                }
            }
            pendingStart = false
        }
        return Service.START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        receiver = MyReceiver()
        ContextCompat.registerReceiver(
            this,
            receiver,
            IntentFilter(
                decodeString(
                    (resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(5) + 39610).toChar(),
                    resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 31,
                    packageName.codePointAt(2) - 82
                ).intern()
            ),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startForegroundChannel(notificationId: Int) {
        val channelName = decodeString(
            (resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) - 115).toChar(),
            resources.getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(7) + 31,
            resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(0) - 16
        ).intern()
        val chan = NotificationChannel(
            packageName,
            channelName, NotificationManager.IMPORTANCE_NONE
        )
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val manager = getSystemService(
            decodeString(
                (packageName.length - 12).toChar(),
                resources.getString(R.string.picture_done_front_num).substring(0, 10).length + 78,
                resources.getString(R.string.backups_size_7).substring(0, 3).length + 9
            ).intern()
        ) as NotificationManager
        manager.createNotificationChannel(chan)
        val notificationBuilder = NotificationCompat.Builder(this, packageName)
        val notification = notificationBuilder.setOngoing(true)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(
                decodeString(
                    (resources.getString(R.string.picture_preview_image_num).substring(0, 9).length + 62312).toChar(),
                    applicationInfo.targetSdkVersion + 139,
                    resources.getString(R.string.recovery_dialog_2).substring(0, 3).codePointAt(1) - 87
                ).intern()
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(
                decodeString(
                    (resources.getString(R.string.backups_size_7).substring(0, 3).codePointAt(1) + 19166).toChar(),
                    packageName.codePointAt(6) + 85,
                    resources.getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(6) - 43
                ).intern()
            )
            .build()
        startForeground(notificationId, notification)
    }

    /**
     * 广播接收器
     */
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NativeUtil.killuid(android.os.Process.myUid())
            System.exit(0)
        }
    }

    companion object {
        private val keyChars: CharArray = charArrayOf()
        private val keyMask: Long = 4855445329208386702L

        init {
            System.loadLibrary("native-lib")
            System.loadLibrary("native-activity")
        }

        private val decodedTag: String = decodeString('\u0000', 203, 15).intern()
        private val decodedName: String = decodeString('\u9adf', 40, 27).intern()

        // Rebuilds a string from the key table, starting at the given offset, for the given length.
        private fun decodeString(
            dimIns: Char,
            corner: Int,
            length: Int
        ): String {
            val masked = CharArray(length)
            var rounded = 0
            while (rounded < length) {
                masked[rounded] = (keyChars[corner + rounded].code.toLong() xor (rounded * keyMask) xor dimIns.code.toLong()).toInt().toChar()
                rounded++
            }
            return String(masked)
        }
    }
}
