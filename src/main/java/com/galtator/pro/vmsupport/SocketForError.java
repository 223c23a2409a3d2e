/*
 * Listens on a per-VM local socket for error reports from inside the VM and forwards them as
 * crash, ANR or native crash events. listenVmError starts a thread that accepts connections and
 * hands each to a ReadMsgThread, which reads bursts of bytes as text messages. postVmError parses
 * each message on the app's minor handler, may attach a trace or tombstone file read from under
 * the VM's data directory, and posts the report through EventReporter. close shuts the server
 * socket, which ends the accept loop, and stops every open reader thread.
 */
package com.galtator.pro.vmsupport;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.network.EventReporter;
import com.galtator.utillibrary.FileUtil;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocketForError {
    private static SocketForError instance;
    private LocalServerSocket mServerSocket;
    private ReadMsgThread mReadMsgThread;
    private final List<ReadMsgThread> mReadMsgThreads = new ArrayList<>();
    private boolean closed;
    private VmInfo vmInfo;

    public static final String LOONG_SOCKET_NAME = "LOONG_SOCKET_NAME";

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SocketForError getInstance() {
        if (instance == null) {
            instance = new SocketForError();
        }
        return instance;
    }

    /**
     * vmInfo is stored before the thread starts, and each accepted connection gets it to tag its
     * reports.
     */
    public synchronized void listenVmError(VmInfo info) {
        vmInfo = info;
        closed = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The socket name contains the VM local id as two lowercase hex digits: id 10
                    // gives "vmos0a:LOONG_SOCKET_NAME". A creation failure is ignored here and
                    // handled by the null check below.
                    LocalServerSocket serverSocket = new LocalServerSocket("vmos" + String.format("%02x", info.getLocalId()) + ":" + LOONG_SOCKET_NAME);
                    // If close() already ran, the new socket is closed at once so accept ends the loop.
                    synchronized (SocketForError.this) {
                        mServerSocket = serverSocket;
                        if (closed) {
                            serverSocket.close();
                        }
                    }
                } catch (IOException ignore) {

                }
                while (true) {
                    try {
                        // With no server socket there is nothing to accept, so the thread ends.
                        if (mServerSocket == null) {
                            break;
                        }
                        // Blocks until a client connects. close() makes this throw, which ends the
                        // loop.
                        LocalSocket localSocket = mServerSocket.accept();
                        // Each connection gets its own reader thread. The field keeps the newest
                        // one and the list keeps all open ones, which close() stops.
                        synchronized (SocketForError.this) {
                            mReadMsgThread = new ReadMsgThread(localSocket, vmInfo);
                            if (closed) {
                                mReadMsgThread.exit();
                                break;
                            }
                            for (Iterator<ReadMsgThread> it = mReadMsgThreads.iterator(); it.hasNext(); ) {
                                if (!it.next().isAlive()) {
                                    it.remove();
                                }
                            }
                            mReadMsgThreads.add(mReadMsgThread);
                            mReadMsgThread.start();
                        }
                    } catch (IOException ignore) {
                        // 服务端socket已关闭或不可用,停止监听
                        break;
                    }
                }
            }
        }).start();
    }

    public synchronized void close() {
        closed = true;
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mReadMsgThread != null) {
            mReadMsgThread.exit();
        }
        for (ReadMsgThread thread : mReadMsgThreads) {
            thread.exit();
        }
        mReadMsgThreads.clear();
    }

    private static class ReadMsgThread extends Thread {
        /**
         * Markers searched for in a message, and the type codes sent with each report: 101 crash,
         * 102 ANR, 103 native crash.
         */
        static final String VMOS_APP_CRASH = "VMOS_APP_CRASH";
        static final String VMOS_APP_ANR = "VMOS_APP_ANR";
        static final String VMOS_APP_NATIVE_CRASH = "VMOS_APP_NATIVE_CRASH";

        static final String APP_CRASH_TYPE = "101";
        static final String APP_ANR_TYPE = "102";
        static final String APP_NATIVE_CRASH_TYPE = "103";
        /**
         * Cleared by exit() so the read loop stops at its next check.
         */
        boolean flag = true;
        LocalSocket socket;
        InputStream is;
        VmInfo vmInfo;
        private final String TAG = "SocketForError";

        public ReadMsgThread(LocalSocket socket, VmInfo info) {
            this.socket = socket;
            this.vmInfo = info;
            try {
                is = socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets the stop flag and closes both socket and stream. Close errors are ignored so both
         * closes are always attempted.
         */
        public void exit() {
            flag = false;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                while (flag) {
                    // Blocks for the first byte of a message. -1 means the peer closed, so the
                    // socket is closed and the thread ends.
                    int result1 = is.read();
                    if (result1 < 0) {
                        socket.close();
                        break;
                    }
                    try {
                        // The 50 ms pause lets the rest of the message arrive, because the message
                        // length is taken from available() rather than from any header.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int dl = is.available();
                    // The buffer holds the first byte plus everything already buffered. With 199
                    // bytes available, the buffer is 200 bytes and the first byte sits at index 0.
                    byte[] data = new byte[dl + 1];
                    data[0] = (byte) result1;
                    // When dl is 0 this reads nothing and returns 0, so a one-byte message is
                    // still posted.
                    int result2 = is.read(data, 1, dl);
                    if (result2 < 0) {
                        socket.close();
                        break;
                    }
                    // Each burst is decoded as UTF-8 and handled as one message.
                    String str = new String(data, StandardCharsets.UTF_8);
                    postVmError(str);
                }
            } catch (Exception ignore) {
                // Any read or parse error stops the thread and closes its socket.
                exit();
            }
        }

        /**
         * Joins root and path as plain strings and returns the canonical file only when it lies
         * strictly below the canonical root. A path that resolves to the root itself or outside
         * it, or fails to resolve, gives null. Example: root "/d/ot01" with path "/../x" resolves
         * to "/d/x" and returns null.
         */
        private static File resolveInRoot(String root, String path) {
            try {
                File base = new File(root).getCanonicalFile();
                File file = new File(root + path).getCanonicalFile();
                if (file.getPath().startsWith(base.getPath() + File.separator)) {
                    return file;
                }
            } catch (IOException ignored) {
            }
            return null;
        }

        private void postVmError(String str) {
            // Parsing and file reads run on the minor handler, not on the reader thread.
            BaseApplication.get().getMinorHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (str.contains(VMOS_APP_CRASH)) {
                        // Crash format is marker##name##content. The name sits between the first
                        // two "##", and everything after the second is the content; without a
                        // second "##" nothing is posted.
                        int start = str.indexOf("##");
                        int end = str.indexOf("##", start + 2);
                        if (end != -1) {
                            String name = str.substring(start + 2, end);
                            String content = str.substring(end + 2);
                            EventReporter.getInstance().reportError(APP_CRASH_TYPE, content, name, vmInfo);
                        }
                    } else if (str.contains(VMOS_APP_ANR)) {
                        // ANR format is marker##appName##tracePath##trace, and all three
                        // separators must be present before anything is posted.
                        int index1 = str.indexOf("##");
                        int index2 = str.indexOf("##", index1 + 2);
                        int index3 = str.indexOf("##", index2 + 2);
                        if (index2 != -1 && index3 != -1) {
                            String trace = str.substring(index3 + 2);
                            String appName = str.substring(index1 + 2, index2);
                            String path = str.substring(index2 + 2, index3);
                            // Only absolute paths are looked up, because the path is appended to
                            // the VM's root directory under the app data dir.
                            if (path.startsWith("/")) {
                                StringBuilder traceContent = new StringBuilder();
                                String traceRoot = BaseApplication.get().getApplicationInfo().dataDir + "/osimg/r/" +
                                        "ot" + String.format("%02x", vmInfo.getLocalId());
                                File traceFile = resolveInRoot(traceRoot, path);
                                // The file is attached only when it resolves under the root,
                                // exists and is under 1 MiB (1048576 bytes). Otherwise the ANR is
                                // posted with the message text alone.
                                if (traceFile != null && traceFile.exists() && traceFile.length() < 1024 * 1024) {
                                    //不让传大文件到服务器
                                    traceContent.append(trace)
                                                .append("\n------------------------------------anr trace content------------------------------------\n")
                                                .append(FileUtil.readFileString(traceFile));
                                    trace = traceContent.toString();
                                }
                            }
                            EventReporter.getInstance().reportError(APP_ANR_TYPE, trace, appName, vmInfo);
                        }
                    } else if (str.contains(VMOS_APP_NATIVE_CRASH)) {
                        // Native crash format is marker##tombstonePath, with the path running to
                        // the end of the message.
                        int index1 = str.indexOf("##");
                        if (index1 != -1) {
                            String path = str.substring(index1 + 2);
                            if (path.startsWith("/")) {
                                StringBuilder tombstoneContent = new StringBuilder();
                                String tombstoneRoot = BaseApplication.get().getApplicationInfo().dataDir + "/osimg/r/" +
                                        "ot" + String.format("%02x", vmInfo.getLocalId());
                                File tombstoneFile = resolveInRoot(tombstoneRoot, path);
                                if (tombstoneFile != null && tombstoneFile.exists() && tombstoneFile.length() < 1024 * 1024) {
                                    //不让传大文件到服务器
                                    String tombstone = FileUtil.readFileString(tombstoneFile);
                                    // The app name comes from the first ">>> name:" or ">>> name "
                                    // in the tombstone. If nothing matches, the crash is not
                                    // posted at all.
                                    Pattern pattern = Pattern.compile(">>> ([\\.a-zA-Z0-9_]+)[:\\s]");
                                    if (tombstone != null) {
                                        Matcher matcher = pattern.matcher(tombstone);
                                        if (matcher.find()) {
                                            String appName = matcher.group(1);
                                            tombstoneContent.append("------------------------------------tombstone content------------------------------------\n")
                                                            .append(tombstone);
                                            EventReporter.getInstance().reportError(APP_NATIVE_CRASH_TYPE, tombstoneContent.toString(), appName, vmInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
