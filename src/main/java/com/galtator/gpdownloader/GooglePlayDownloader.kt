/*
 * Checks for, downloads and mounts the app's Play Store expansion (OBB) files for one activity,
 * and passes the downloader library's callbacks on to app listeners. start() stores the activity
 * and checks every entry of expansionFiles by name and size. If all are present, it mounts them on
 * a background task. Otherwise it asks the library to start SampleDownloaderService and creates a
 * client stub when a download is needed. The host then calls connect() and disconnect() to bind
 * the stub. Once the service connects, state and progress callbacks arrive here and most are
 * forwarded to the download listener. A completed download triggers mounting, and mounted OBB
 * directories go to the unzip listener.
 */
package com.galtator.gpdownloader

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Messenger
import android.os.storage.OnObbStateChangeListener
import android.os.storage.StorageManager
import android.util.Log
import androidx.annotation.RequiresApi
import com.google.android.vending.expansion.downloader.DownloadProgressInfo
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller
import com.google.android.vending.expansion.downloader.Helpers
import com.google.android.vending.expansion.downloader.IDownloaderClient
import com.google.android.vending.expansion.downloader.IDownloaderService
import com.google.android.vending.expansion.downloader.IStub
import java.io.File
import java.io.IOException

class GooglePlayDownloader : IDownloaderClient {

    /**
     * Receives the service's progress values and state codes as forwarded by onDownloadProgress
     * and onDownloadStateChanged; STATE_COMPLETED is never passed on.
     */
    interface OnGoogleDownloadListener {

        fun onDownloadProgress(
            overallTotal: Long,
            overallProgress: Long,
            timeRemaining: Long,
            currentSpeed: Float
        )

        fun onDownloadStateChanged(newState: Int)
    }

    /**
     * May be called on the AsyncTask worker thread when a file was already mounted, so receivers
     * should not assume the main thread.
     */
    interface OnObbUnzipListener {
        fun onObbMounted(obb: File)
    }

    /**
     * Counts STATE_COMPLETED events since the last FETCHING_URL or CONNECTING state; only the
     * first of them mounts the files.
     */
    private var retryCount = 0
    private var currentState = 0
    /**
     * Stays null when no download was required; connect, disconnect and onServiceConnected all
     * depend on it.
     */
    private var stub: IStub? = null
    /**
     * Set only by start(), which must run before anything that reads it, or the lateinit access
     * throws.
     */
    private lateinit var activity: Activity
    private var downloadListener: OnGoogleDownloadListener? = null
    private var storageCheckRequired = false
    private var downloaderService: IDownloaderService? = null
    private val progressThreshold = .005f
    private var obbUnzipListener: OnObbUnzipListener? = null
    /**
     * Keeps a reference to every mount listener created, for as long as this object lives; nothing
     * removes them.
     */
    private val obbListeners = mutableListOf<OnObbStateChangeListener>()
    /**
     * Each entry's version and size name and validate one file; fileInfo reads index 0, so the
     * array must not be empty.
     */
    private val expansionFiles: Array<XAPKFile> =
        arrayOf(XAPKFile(true, 10100, 375423020L))
    private val encodedKey =
        "YOUR_BASE64_PUBLIC_KEY"
    private val salt = byteArrayOf(
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
        16, 17, 18, 19, 20
    )
    private val logTag = "GooglePlayDownloader"

    /**
     * The stub receives the service's messages and routes them to this object's IDownloaderClient
     * callbacks.
     */
    private fun createStub() {
        stub = DownloaderClientMarshaller.CreateStub(
            this,
            SampleDownloaderService::class.java
        )
    }

    fun setDownloadListener(l: OnGoogleDownloadListener) {
        downloadListener = l
    }

    fun setObbUnzipListener(l: OnObbUnzipListener) {
        obbUnzipListener = l
    }

    private fun startDownloadIfRequired() {
        try {
            val launchIntent = activity.intent
            if (!activity.obbDir.exists()) {
                activity.obbDir.mkdirs()
            }
            // Build PendingIntent used to open this activity when user taps the notification
            val intentToLaunchThisActivityFromNotification =
                Intent(activity, activity.javaClass)
            // CLEAR_TOP brings an existing instance of the activity forward instead of stacking a
            // new one, and NEW_TASK allows the launch from outside an activity.
            intentToLaunchThisActivityFromNotification.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Copying the launch action and categories, e.g. MAIN with LAUNCHER, makes the
            // notification reopen the activity the way it was first started.
            intentToLaunchThisActivityFromNotification.action = launchIntent.action
            // Intent.getCategories returns null when the intent has none, hence the check.
            if (launchIntent.categories != null) {
                for (category in launchIntent.categories) {
                    intentToLaunchThisActivityFromNotification.addCategory(category)
                }
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and refreshes
            // its extras on each call.
            val pendingIntent = PendingIntent.getActivity(
                activity, 0,
                intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Request to start the download
            val startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                activity,
                pendingIntent, SampleDownloaderService::class.java
            )
            // With NO_DOWNLOAD_REQUIRED, no stub is made, so connect and disconnect stay no-ops.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                createStub()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Formats the first file's version and its size in megabytes using integer division, e.g.
     * version 7 and 2,500,000 bytes give "V7(Size:2M)".
     */
    val fileInfo: String
        get() {
            val first = expansionFiles[0]
            return "V" + first.fileVersion + "(Size:" + (first.fileSize / 1000) / 1000 + "M)"
        }

    /**
     * Mounts the files when every expected file is already on disk with the right size, otherwise
     * starts the download path.
     */
    fun start(context: Activity) {
        this.activity = context
        if (!expansionFilesExist()) {
            startDownloadIfRequired()
        } else {
            mountExpansionFiles()
        }
    }

    /**
     * StorageManager calls run on an AsyncTask worker thread, and each mounted file is reported to
     * obbUnzipListener separately.
     */
    private fun mountExpansionFiles() {
        val sm = activity.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val task = object : AsyncTask<Any, DownloadProgressInfo, Boolean>() {

            override fun doInBackground(vararg params: Any): Boolean {
                Thread.sleep(1500L)
                for (i in expansionFiles) {
                    try {
                        val mainFilename =
                            Helpers.getExpansionAPKFileName(
                                activity, i.isMain,
                                i.fileVersion
                            )

                        // Resolves the same path in the app's OBB directory that
                        // expansionFilesExist checked.
                        val mainFile = File(Helpers.generateSaveFileName(activity, mainFilename))
                        // A file that is already mounted is reported at once, without a second
                        // mount request.
                        if (sm.isObbMounted(mainFile.absolutePath)) {
                            val obbPath = File(sm.getMountedObbPath(mainFile.absolutePath))
                            obbUnzipListener?.onObbMounted(obbPath)
                        } else {
                            val obbListener = object : OnObbStateChangeListener() {
                                @RequiresApi(Build.VERSION_CODES.N)
                                override fun onObbStateChange(path: String, state: Int) {
                                    // getStateName yields only the decimal state code.
                                    Log.d(logTag, "$path--->${getStateName(state)}--" + sm.getMountedObbPath(path))
                                    // Only the MOUNTED state reaches the listener; every other
                                    // state is only logged.
                                    if (OnObbStateChangeListener.MOUNTED == state) {
                                        val obbPath = File(sm.getMountedObbPath(path))
                                        obbUnzipListener?.onObbMounted(obbPath)
                                    }
                                }
                            }
                            obbListeners.add(obbListener)
                            // mountObb is asynchronous: the returned flag only says whether the
                            // request was queued, and the outcome arrives through obbListener.
                            val result = sm.mountObb(mainFile.absolutePath, null, obbListener)
                            Log.d("TTT", "mountObb：" + result)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        return false
                    }
                }
                return true
            }

            override fun onProgressUpdate(vararg values: DownloadProgressInfo) {
                super.onProgressUpdate(*values)
            }

            override fun onPostExecute(result: Boolean?) {
                super.onPostExecute(result)
            }
        }
        task.execute(Any())
    }

    /**
     * Returns false at the first file that is missing or has the wrong size, and true when all
     * match or the array is empty; passing false keeps mismatched files on disk.
     */
    private fun expansionFilesExist(): Boolean {
        for (fileInfo in expansionFiles) {
            val fileName =
                Helpers.getExpansionAPKFileName(
                    activity, fileInfo.isMain,
                    fileInfo.fileVersion
                )
            if (!Helpers.doesFileExist(activity, fileName, fileInfo.fileSize, false)) {
                return false
            }
        }
        return true
    }

    private fun setState(newState: Int) {
        if (currentState != newState) {
            currentState = newState
        }
    }

    /**
     * Acts only after startDownloadIfRequired has created a stub; before that, the call does
     * nothing.
     */
    fun connect() {
        if (stub != null) {
            stub?.ॱ(activity)
        }
    }

    /**
     * Has the same stub requirement as connect.
     */
    fun disconnect() {
        if (stub != null) {
            stub?.ˋ(activity)
        }
    }

    fun setStorageCheckRequired() {
        storageCheckRequired = true
    }

    /**
     * Fetching or connecting resets the counter, so a later completion mounts again. On
     * STATE_COMPLETED, the first event moves 0 to 1 and mounts; a second one without a reset moves
     * 1 to 2 and returns. Neither is forwarded, while every other state reaches downloadListener.
     */
    override fun onDownloadStateChanged(newState: Int) {
        setState(newState)
        when (newState) {
            IDownloaderClient.STATE_FETCHING_URL, IDownloaderClient.STATE_CONNECTING -> {
                retryCount = 0
            }
            IDownloaderClient.STATE_COMPLETED -> {
                retryCount++
                if (retryCount >= 2) {
                    return
                }
                mountExpansionFiles()
                return
            }
        }
        downloadListener?.onDownloadStateChanged(newState)
    }

    override fun onDownloadProgress(progress: DownloadProgressInfo) {
        // Forwards the four progress values in the order the listener declares its parameters.
        downloadListener?.onDownloadProgress(progress.ˏ, progress.ॱ, progress.ˋ, progress.mCurrentSpeed)
    }

    /**
     * Wraps the service messenger in a proxy and hands it the stub's messenger so the service can
     * send callbacks back; a null stub or messenger makes the !! throw.
     */
    override fun onServiceConnected(m: Messenger?) {
        downloaderService = DownloaderServiceMarshaller.CreateProxy(m)
        downloaderService!!.onClientUpdated(stub!!.messenger)
    }

    companion object {

        /**
         * Both helpers return only the decimal form of the code.
         */
        fun codeToString(code: Int): String {
            return code.toString()
        }

        fun getStateName(newState: Int): String {
            return newState.toString()
        }

    }
}
