/*
 * Client side of a filesystem-namespace local socket whose file sits in the app's data directory.
 * Connecting and queued writes are posted as messages 400 and 401 to the application's worker
 * handler, and handleMessage, registered with the application through addCallback, carries them
 * out. Each frame is a length, an action and a UTF-8 payload. While the socket cannot be written,
 * the latest frame is kept as pendingMessage and re-sent after the next successful connect. A
 * FileObserver on the data directory reconnects 200 ms after the socket file is created, if a
 * message is pending.
 */
package unnamed;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtator.outsocketlibrary.socket.SocketBytes;
import com.galtator.outsocketlibrary.socket.SocketConstant;
import com.galtator.outsocketlibrary.socket.SocketMessageHandler;
import com.galtator.outsocketlibrary.socket.SocketReader;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SocketClient implements Handler.Callback {

    /**
     * Handlers keyed by action code; registering an action again replaces its earlier handler.
     */
    private final SparseArray<SocketMessageHandler> handlers = new SparseArray<>(8);

    private static SocketClient instance;

    /**
     * Built lazily on first call; later calls return the same client.
     */
    public static SocketClient getInstance() {
        if (instance == null) {
            synchronized (SocketClient.class) {
                if (instance == null) {
                    instance = new SocketClient();
                }
                return instance;
            }
        }
        return instance;
    }

    private String            tag        = "DEBUG_QRT_" + SocketClient.class.getSimpleName();
    /**
     * The observer, the address and every reconnect derive from this path.
     */
    private File              socketFile = new File(BaseApplication.getInstance().getApplicationInfo().dataDir, "VMOS_PRO_NEW_SOCKET_BY_QRT");
    private LocalSocket       socket;
    private Handler           handler;
    private LocalSocketAddress address;


    /**
     * Field initializers run in textual order, so socketFile is already set when this line reads
     * its parent directory.
     */
    SocketFileObserver observer = new SocketFileObserver(socketFile.getParent(), FileObserver.ALL_EVENTS);

    /**
     * One saved message, replaced by writeMessage whenever it cannot write and by
     * setPendingMessage; sending it does not clear it.
     */
    private PendingMessage pendingMessage;

    /**
     * Id from the last connect message, reused when the observer reconnects.
     */
    private int clientId;

    class SocketFileObserver extends FileObserver {

        public SocketFileObserver(String path, int mask) {
            super(path, mask);
            LogUtils.error("devloge", "FileObserver add " + path);
        }

        @Override
        public void onEvent(int event, @Nullable String path) {
            LogUtils.error("devloge", "FileObserver recv " + event + " " + path);
            // FileObserver reports paths relative to the watched directory, so the bare file name
            // is compared; other files and events are ignored.
            if (event == FileObserver.CREATE && socketFile.getName().equals(path)) {
                socket = new LocalSocket();
                address = new LocalSocketAddress(socketFile.getAbsolutePath(), LocalSocketAddress.Namespace.FILESYSTEM);
                if (pendingMessage != null) {
                    connectDelayed(clientId, 200);
                }
            }
        }
    }

    /**
     * Watching starts before any connect, so a socket file created later can trigger a reconnect.
     */
    private SocketClient() {
        observer.startWatching();
        socket = new LocalSocket();

        address = new LocalSocketAddress(socketFile.getAbsolutePath(), LocalSocketAddress.Namespace.FILESYSTEM);

        handler = BaseApplication.getInstance().getWorkerHandler();
        BaseApplication.getInstance().addCallback(this);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 400:
                // connectDelayed boxed the id as an Integer in obj.
                clientId = (int) msg.obj;
                // A closed socket still reports connected but has no descriptor, and a LocalSocket
                // cannot connect again after close, so a fresh one takes its place.
                if (socket.isConnected() && socket.getFileDescriptor() == null) {
                    socket = new LocalSocket();
                }
                // When already connected, this message only updates clientId.
                if (socket.isConnected()) return true;

                try {
                    socket.connect(address);

                    // The first bytes after connecting are the client id as a 4-byte big-endian
                    // int from DataOutputStream.
                    new DataOutputStream(socket.getOutputStream()).writeInt(clientId);

                    LogUtils.debug(tag, "connect to server success, clientId " + clientId);

                    SocketReader reader = new SocketReader(socket, clientId + "", false);
                    reader.setRunning(true);
                    reader.start();
                    if (pendingMessage != null) {
                        // This posts a 401 message, so the pending frame is written after this
                        // handler returns, on the same handler.
                        sendActionWithPayload(pendingMessage.action, pendingMessage.payload);
                    }


                } catch (IOException e) {
                    // Only a connected socket is closed and replaced; a failed connect leaves the
                    // same socket, and no retry is scheduled here.
                    if (socket.isConnected()) {
                        try {
                            socket.close();
                        } catch (IOException e1) {
                            LogUtils.errorWithThrowable(tag, "run: " + e.getMessage(), e);
                        }
                        socket = new LocalSocket();
                        address = new LocalSocketAddress(socketFile.getAbsolutePath(), LocalSocketAddress.Namespace.FILESYSTEM);
                    }

                    LogUtils.errorWithThrowable(tag, "run: " + e.getMessage(), e);
                }
                return true;
            case 401:
                // arg1 holds the action and obj the payload string put there by dispatch.
                writeMessage(msg.arg1, msg.obj.toString());
                return true;
        }
        return false;
    }

    /**
     * The message is sent only after the next successful connect, not at once.
     */
    public void setPendingMessage(PendingMessage pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    public void connect(int clientId) {
        connectDelayed(clientId, 0);
    }

    public void connectDelayed(int clientId, int delayMS) {

        // Delay is in milliseconds; zero posts the connect at once.
        handler.sendMessageDelayed(Message.obtain(handler, 400, clientId), delayMS);
    }

    public void sendAction(int action) {
        dispatch(action, null, false);
    }

    public void sendActionSync(int action, boolean sync) {
        dispatch(action, null, sync);
    }

    public void sendActionWithPayload(int action, Object msg) {
        dispatch(action, msg, false);
    }

    /**
     * A null msg becomes the text "nothing". With sync the frame is written on the calling thread;
     * otherwise dispatch(5, null, false) posts 401 with arg1 5 and obj "nothing".
     */
    public void dispatch(int action, Object msg, boolean sync) {
        LogUtils.verbose(tag, "sendMsgToServer() called with: action = [" + SocketConstant.getActionName(action) + "], msg = [" + msg + "]");
        String payload = msg == null ? "nothing" : msg.toString();
        if (sync) writeMessage(action, payload);
        else handler.sendMessage(Message.obtain(handler, 401, action, 0, payload));
    }

    public void writeMessage(int action, String payload) {
        if (socket.isConnected() && socket.getFileDescriptor() != null) {
            try {
                // For payload "hi" msgBytes has 2 bytes, so data is 10 bytes: length at 0 to 3,
                // action at 4 to 7, payload at 8 to 9.
                byte[] msgBytes = payload.getBytes(StandardCharsets.UTF_8);
                // frame: 4-byte length, 4-byte action, then the payload
                byte[] data = new byte[8 + msgBytes.length];
                System.arraycopy(SocketBytes.intToBytes(msgBytes.length), 0, data, 0, 4);
                System.arraycopy(SocketBytes.intToBytes(action), 0, data, 4, 4);
                System.arraycopy(msgBytes, 0, data, 8, msgBytes.length);
                socket.getOutputStream().write(data);
                socket.getOutputStream().flush();
            } catch (IOException e) {
                LogUtils.errorWithThrowable(tag, "sendMsgToServer: " + e.getMessage(), e);
            }
        } else {
            // Reached when the socket is not connected yet or was closed (close drops its
            // descriptor), and then only the latest message is kept, replacing any earlier one.
            pendingMessage = new PendingMessage(action, payload);
        }

        // Action 1018 closes the socket after it is written or saved as pending.
        if (action == 1018) {

            close();
        }
    }

    /**
     * One handler is stored for every listed action; with no actions nothing changes.
     */
    public void registerHandler(SocketMessageHandler handler, int... actions) {
        for (int action : actions) {
            handlers.put(action, handler);
        }
    }

    /**
     * The socket field is left set after close; later writes go to pendingMessage, since the
     * closed socket has no descriptor.
     */
    public void close() {
        if (socket != null)
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        LogUtils.info(tag, "close: 11");
    }

    /**
     * Returns the live array, so changes through it affect this client.
     */
    public SparseArray<SocketMessageHandler> getHandlers() {
        return handlers;
    }
}
