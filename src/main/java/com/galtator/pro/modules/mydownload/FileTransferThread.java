/*
 * Copies one file into a virtual machine's transfer folder and reports each stage to a
 * StateListener, driven by an exchange of engine messages. The constructor registers the thread as
 * a message listener for task.taskId. run sends a code-23 request, and onResult handles the
 * replies for that id. A code-23 reply with status 4 ends listening; any other code-23 reply
 * starts transfer, which copies the file into the VM's data directory and then sends a code-3
 * message with the path as seen inside the VM. handleFailure maps a code-7 reply about the saved
 * file to a final state. Set the listener before replies arrive, because every report is skipped
 * while it is null.
 */
package com.galtator.pro.modules.mydownload;

import android.content.Context;
import android.text.TextUtils;

import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.utillibrary.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileTransferThread extends Thread implements EngineClient.EngineMessageListener {
    public static class TransferTask {
        //romid
        public int taskId;
        public String fileName;
        public String filePath;
    }

    TransferTask task;
    String sourcePath;
    Context context;

    public FileTransferThread(Context context, TransferTask task, String sourcePath) {
        this.task = task;
        this.sourcePath = sourcePath;
        this.context = context;
        // Registration happens before start, so a reply to the request sent in run has a listener
        // waiting. onResult or handleFailure removes it once a final state is reached.
        EngineController.getInstance().addOnEngineMessageListener(task.taskId, this); //添加监听
    }

    StateListener listener;

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Thread.run does nothing here because no Runnable was given. The thread's only work is
        // sending the request; the later steps run on whichever thread delivers the engine
        // callbacks.
        super.run();
        sendTransferRequest();
    }


    //发送传送请求
    public void sendTransferRequest() {
        // Sends sourcePath with code 23 and media type 100; onResult starts a transfer only for
        // replies carrying that same code and media type.
        EngineController.getInstance().sendErrorCode(task.taskId, sourcePath, 100);
    }

    /**
     * Name of the file written by copyToSdcard. handleFailure matches failure replies against it,
     * and it stays null until transfer has run.
     */
    String savedName;

    //开始传送
    public void transfer() {
        // Reports state 1 before the copy. If the copy returned no name it reports 100; otherwise
        // it reports 2 and then calls finishTransfer.
        if (listener != null) {
            listener.onStateChanged(task.taskId, 1);
        }
        savedName = copyToSdcard(context, task.filePath, task.fileName, task.taskId);
        if (TextUtils.isEmpty(savedName)) {
            if (listener != null) {
                listener.onStateChanged(task.taskId, 100);
            }
            EngineController.getInstance().removeOnEngineMessageListener(task.taskId, this);
            return;
        } else {
            if (listener != null) {
                listener.onStateChanged(task.taskId, 2);
            }
            finishTransfer(task.taskId, savedName);
        }
    }

    public static void finishTransfer(int vmIndex, String name) {
        // The in-VM view of the folder that ApkUtils.getDownloadDir builds on the host side; for
        // the name a.apk the message carries /sdcard/VMOSfiletransferstation/a.apk.
        String romApkPath = "/sdcard/VMOSfiletransferstation/" + name;
        log("end  romApkPath:" + romApkPath);
        EngineController.getInstance().sendCustomData(vmIndex, romApkPath);
    }


    //将文件缓存到虚拟机
    public String copyToSdcard(Context context, String sourcePath, String fileName, int vmIndex) {
        File savedFile = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Removes all whitespace and both kinds of slash so the name cannot add directory
            // levels; for example " my app/v1.apk " becomes myappv1.apk.
            fileName = fileName
                    .trim()
                    .replaceAll("\\s*", "")
                    .replaceAll("\\\\", "")
                    .replaceAll("\\/", "");
            //根据当前路径创建文件
            String vmApkPath = ApkUtils.getDownloadDir(context, vmIndex) + fileName;
            File vmFile = new File(vmApkPath);
            // On a name clash, splits at the last dot and lets uniqueFile pick the first free
            // numbered name; for app.apk it tries app1.apk, then app2.apk, and so on.
            if (vmFile.exists()) {
                int index = fileName.lastIndexOf(".");
                if (index < 0) index = fileName.length();
                vmFile = ApkUtils.uniqueFile(context, vmIndex, 1, fileName.substring(0, index), fileName.substring(index));
            }
            savedFile = vmFile;
            vmFile.getParentFile().mkdirs();
            outputStream = new FileOutputStream(vmFile);
            File downloadFile = new File(sourcePath);
            inputStream = new FileInputStream(downloadFile);
            byte[] buffer = new byte[1024];
            int c;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((c = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, c);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
            log("end  :");
        } catch (Exception e) {
            // Any failure, including a missing source file, clears savedFile, so the method
            // returns an empty string and transfer reports state 100.
            savedFile = null;
            e.printStackTrace();
            log("e  :" + e);
        } finally {
            // These closes cover the exception path; on success the streams were already closed
            // above, and closing them again is harmless.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Returns only the file name, not the full path, because finishTransfer builds the in-VM
        // path from it.
        return savedFile == null ? "" : savedFile.getName();
    }

    public static String TAG = FileTransferThread.class.getSimpleName();

    public static void log(String msg) {
        Logger.debugWithTag(TAG, msg);
    }

    @Override
    public void onMessage(int msgType, int romId, int apiIndex, List data) {

    }

    //接收消息
    @Override
    public void onResult(ResultParcel parcel) {
        log("" + parcel);
        int vmIndex = parcel.romId;
        // Results for any other romId are ignored.
        if (vmIndex != task.taskId) return;
        // A code-23 reply with media type 100 either ends the exchange (status 4 is reported as
        // state 5 and the listener is removed) or starts the copy for any other status.
        if (23 == parcel.response && parcel.mediaType == 100) {
            //收息状态
            if (parcel.status == 4) {
                if (listener != null) {
                    listener.onStateChanged(task.taskId, 5);
                }
                //关闭监听
                EngineController.getInstance().removeOnEngineMessageListener(vmIndex, this);
            } else {
                transfer();
            }
        } else if (7 == parcel.response) {
            handleFailure(parcel);
        }
    }


    public void handleFailure(ResultParcel parcel) {
        int vmIndex = parcel.romId;
        // Skips failure replies whose mApkFile is empty or does not contain the saved name, so
        // replies about other files leave this task's state unchanged.
        if (TextUtils.isEmpty(savedName) || TextUtils.isEmpty(parcel.mApkFile) || !parcel.mApkFile.contains(savedName)) {
            return;
        }
        // Status -1000 reports state 3 and keeps listening. Statuses other than 1 and -25 report
        // 101, while 1 and -25 report 4. In both of those cases the listener is removed.
        if (parcel.status == -1000) {
            if (listener != null) {
                listener.onStateChanged(task.taskId, 3);
            }
        } else if (parcel.status != 1 && parcel.status != -25) {
            if (listener != null) {
                listener.onStateChanged(task.taskId, 101);
            }
            EngineController.getInstance().removeOnEngineMessageListener(vmIndex, this);
        } else {
            if (listener != null) {
                listener.onStateChanged(task.taskId, 4);
            }
            EngineController.getInstance().removeOnEngineMessageListener(vmIndex, this);
        }
    }


    /**
     * Receives (taskId, state) pairs. transfer sends 1, 2 and 100; onResult and handleFailure send
     * 5, 3, 101 and 4.
     */
    public interface StateListener {
        public void onStateChanged(int vmIndex, int state);
    }


}
