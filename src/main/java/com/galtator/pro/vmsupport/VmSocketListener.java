/*
 * Receives event messages from a running VM over a local socket and turns them into error reports.
 * startListening binds a server socket named after the VM's local id on a background thread and
 * starts one reader thread per accepted connection. Readers cut the byte stream into messages by a
 * short pause, decode them as UTF-8 and post them to the application's worker handler. There,
 * crash, ANR and native-crash markers are parsed and sent to EventReporter with codes 101, 102 and
 * 103. stopListening shares the volatile server socket and the reader list with the accept thread,
 * closing both.
 */
package com.galtator.pro.vmsupport;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.network.EventReporter;
import com.galtator.utillibrary.FileIoUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VmSocketListener {
    private VmInfo vmInfo;
    /**
     * The field is volatile so the accept thread sees the null written by stopListening.
     */
    private volatile LocalServerSocket serverSocket;
    private static VmSocketListener instance;
    private SocketReaderThread socketThread;
    /**
     * The list is copy-on-write so stopListening can iterate it while the accept thread adds
     * readers.
     */
    private final List<SocketReaderThread> socketThreads = new CopyOnWriteArrayList<>();

    /**
     * Appends relativePath to baseDir as text, then compares canonical paths, which resolves ".."
     * and symbolic links. For example, with base .../ot01, "/data/anr/t.txt" gives
     * .../ot01/data/anr/t.txt and is accepted, while "/../ot02/x" canonicalizes to .../ot02/x and
     * returns null. Any IOException also returns null.
     */
    private static File resolveInside(String baseDir, String relativePath) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File file = new File(baseDir + relativePath).getCanonicalFile();
            // Appending the separator rejects the base directory itself and keeps a sibling such
            // as ot01x from passing the prefix test.
            if (file.getPath().startsWith(base.getPath() + File.separator)) {
                return file;
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls receive the same
     * object.
     */
    public synchronized static VmSocketListener getInstance() {
        if (instance == null) {
            instance = new VmSocketListener();
        }
        return instance;
    }

    public void startListening(VmInfo vmInfo) {
        this.vmInfo = vmInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id is written as two lowercase hex digits, so id 10 gives
                    // vmos0a:LOONG_SOCKET_NAME. LocalServerSocket's String constructor binds this
                    // name in the Linux abstract namespace.
                    String socketName = "vmos" + String.format("%02x", vmInfo.getLocalId()) + ":LOONG_SOCKET_NAME";
                    serverSocket = new LocalServerSocket(socketName);
                } catch (IOException ignored) {
                }
                // If binding failed, serverSocket stays null and the loop exits at once. After
                // stopListening closes the socket it clears serverSocket, so the loop exits once
                // accept throws.
                while (true) {
                    try {
                        if (serverSocket != null) {
                            // Blocks until a client connects. While the socket is still open, an
                            // IOException here is ignored and the loop accepts again.
                            LocalSocket socket = serverSocket.accept();
                            // Every reader is kept here, so stopListening shuts down all of
                            // them.
                            socketThread = new SocketReaderThread(socket, VmSocketListener.this.vmInfo);
                            socketThreads.add(socketThread);
                            socketThread.start();
                        } else {
                            break;
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        }).start();
    }

    public void stopListening() {
        // Closing the server socket makes the pending accept throw; clearing the field afterwards
        // lets the accept loop stop.
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
        // Each shutdown closes that reader's socket and stream, which unblocks its pending read.
        for (SocketReaderThread thread : socketThreads) {
            thread.shutdown();
        }
        socketThreads.clear();
    }

    private static class SocketReaderThread extends Thread {

        private final String tag = "SocketForError";
        LocalSocket socket;
        InputStream inputStream;
        boolean running = true;
        VmInfo vmInfo;

        public SocketReaderThread(LocalSocket socket, VmInfo vmInfo) {
            this.socket = socket;
            this.vmInfo = vmInfo;
            try {
                inputStream = socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        public void shutdown() {
            // Clearing running stops the loop at its next check. Closing the socket and stream
            // makes a blocked read throw, which lands in run's catch and calls shutdown again;
            // close errors are ignored either way.
            running = false;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }


        @Override
        public void run() {
            try {
                while (true) {
                    if (!running) {
                        break;
                    }
                    // Blocks for the first byte of the next message; -1 means the peer closed the
                    // connection.
                    int result = inputStream.read();
                    if (result < 0) {
                        socket.close();
                        break;
                    }
                    try {
                        // Messages carry no length or delimiter. The thread waits 50 ms after the
                        // first byte and treats whatever has arrived by then as the rest of the
                        // message, so bursts closer together merge into one message.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int available = inputStream.available();
                    // The buffer holds the first byte plus the available count. For example, 1
                    // byte read and 29 available gives a 30-byte array filled from index 1; with
                    // nothing available, the message is that single byte.
                    byte[] bytes = new byte[available + 1];
                    bytes[0] = (byte) result;
                    int readLength = inputStream.read(bytes, 1, available);
                    if (readLength < 0) {
                        socket.close();
                        break;
                    }
                    String s = new String(bytes, StandardCharsets.UTF_8);
                    dispatchMessage(s);
                }
            } catch (Exception e) {
                // Any failure here, including a read that throws after shutdown, closes this
                // reader.
                shutdown();
            }
        }

        private void dispatchMessage(String message) {
            // Parsing, file reads and reporting run on the application's worker handler, so the
            // reader returns straight to reading.
            BaseApplication.getInstance().getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Expected layout is VMOS_APP_CRASH##tag##log. For example,
                    // "VMOS_APP_CRASH##main##stack" reports code 101 with tag main and log stack;
                    // without a second ## nothing is reported.
                    if (message.contains("VMOS_APP_CRASH")) {
                        int i1 = message.indexOf("##");
                        int i2 = message.indexOf("##", i1 + 2);
                        if (i2 != -1) {
                            String tag = message.substring(i1 + 2, i2);
                            String log = message.substring(i2 + 2);
                            EventReporter.getInstance().reportError("101", log, tag, vmInfo);
                        }
                    } else if (message.contains("VMOS_APP_ANR")) {
                        // Expected layout is VMOS_APP_ANR##package##traceFile##reason, reported as
                        // code 102 with the package as its tag. Both later ## markers must be
                        // present.
                        int i1 = message.indexOf("##");
                        int i2 = message.indexOf("##", i1 + 2);
                        int i3 = message.indexOf("##", i2 + 2);
                        if (i2 != -1 && i3 != -1) {
                            String reason = message.substring(i3 + 2);
                            String packageName = message.substring(i1 + 2, i2);
                            String traceFile = message.substring(i2 + 2, i3);
                            // Only an absolute trace path is looked up, and only inside this VM's
                            // own directory under the app data dir. That directory's suffix is the
                            // id in two hex digits, as in the socket name.
                            if (traceFile.startsWith("/")) {
                                String baseDir = BaseApplication.getInstance().getApplicationInfo().dataDir + "/osimg/r/ot" + String.format("%02x", vmInfo.getLocalId());
                                File file = resolveInside(baseDir, traceFile);
                                // Missing files, files of 1 MiB (1,048,576 bytes) or more, and
                                // paths outside the base are skipped, and the ANR is then reported
                                // with its reason alone.
                                if (file != null && file.exists() && file.length() < 1024 * 1024) {
                                    String content = FileIoUtils.readFile(file);
                                    reason += "\n------------------------------------anr trace content------------------------------------\n";
                                    reason += content;
                                }
                            }
                            EventReporter.getInstance().reportError("102", reason, packageName, vmInfo);
                        }
                    } else if (message.contains("VMOS_APP_NATIVE_CRASH")) {
                        // Expected layout is VMOS_APP_NATIVE_CRASH##traceFile, where the path is
                        // everything after the first ##.
                        int i1 = message.indexOf("##");
                        if (i1 != -1) {
                            String traceFile = message.substring(i1 + 2);
                            if (traceFile.startsWith("/")) {
                                String baseDir = BaseApplication.getInstance().getApplicationInfo().dataDir + "/osimg/r/ot" + String.format("%02x", vmInfo.getLocalId());
                                File file = resolveInside(baseDir, traceFile);
                                if (file != null && file.exists() && file.length() < 1024 * 1024) {
                                    String content = FileIoUtils.readFile(file);
                                    // Captures the process name after ">>> " up to a colon or
                                    // whitespace. For example, ">>> com.example.app <<<" gives
                                    // com.example.app, which becomes the report tag.
                                    Pattern pattern = Pattern.compile(">>> ([\\.a-zA-Z0-9_]+)[:\\s]");
                                    if (content != null) {
                                        Matcher matcher = pattern.matcher(content);
                                        // A tombstone without such a line, or a file that could
                                        // not be read, produces no 103 report.
                                        if (matcher.find()) {
                                            content = "------------------------------------tombstone content------------------------------------\n" + content;
                                            EventReporter.getInstance().reportError("103", content, matcher.group(1), vmInfo);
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
