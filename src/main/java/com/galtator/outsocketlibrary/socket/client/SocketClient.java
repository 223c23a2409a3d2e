/*
 * Singleton client that connects to a Unix-domain socket file in the app's data directory and
 * exchanges messages framed by length and action with the server. Connect requests and queued
 * sends are posted to the minor handler as what codes 400 and 401, and handleMessage runs them, so
 * most socket I/O happens on that handler's thread. After a connect writes the client id, a
 * ReadMsgThread is started on the socket, and listeners registered per action are exposed through
 * getListenerArr. A FileObserver on the data directory rebuilds the socket when the socket file is
 * created and, if a ReconnectMsg is stored, schedules a reconnect.
 */
package com.galtator.outsocketlibrary.socket.client;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.galtator.outsocketlibrary.socket.BinaryUtil;
import com.galtator.outsocketlibrary.socket.OnSocketDataReceivedListener;
import com.galtator.outsocketlibrary.socket.ReadMsgThread;
import com.galtator.outsocketlibrary.socket.SocketConstant;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SocketClient implements Handler.Callback {
    /**
     * Created and started in the constructor; it watches the parent directory of mSocketFile with
     * ALL_EVENTS.
     */
    MyFileOb myFileOb;

    /**
     * Delay in milliseconds before the reconnect that MyFileOb schedules once the socket file
     * appears again.
     */
    public static final int RECONNECT_DELAY_MILLS = 200;

    class MyFileOb extends FileObserver {

        public MyFileOb(String path, int mask) {
            super(path, mask);
            Log.e("sunloge", "FileObserver add " + path);
        }

        @Override
        public void onEvent(int event, String path) {
            Log.e("sunloge", "FileObserver recv " + event + " " + path);
            // Compared with ==, so only an event value that is exactly CREATE matches; path is
            // relative to the watched directory, which is why it is checked against getName().
            if (FileObserver.CREATE == event) {
                if (mSocketFile.getName().equals(path)) {
                    // Replaces both socket and address so the next 400 message starts from a
                    // fresh, unconnected socket.
                    mLocalSocket = new LocalSocket();
                    mLocalSocketAddress = new LocalSocketAddress(mSocketFile.getAbsolutePath(),
                            LocalSocketAddress.Namespace.FILESYSTEM);
                    // Reconnects only while a ReconnectMsg is stored, using the id from the last
                    // connect request so the server sees the same id.
                    if (reconnectMsg != null) {
                        connect(mClientId, RECONNECT_DELAY_MILLS);
                    }
                }
            }
        }
    }

    private static SocketClient instance;
    /**
     * Sent again after every successful connect. It is set by updateReconnectMsg, or by
     * sendMsgToServerImpl when the socket is not connected, and while it is non-null MyFileOb
     * reconnects.
     */
    private ReconnectMsg reconnectMsg;

    /**
     * Maps an action code to one listener; a later register for the same action replaces the
     * earlier one.
     */
    private final SparseArray<OnSocketDataReceivedListener> listenerArr = new SparseArray<>(8);
    private String TAG = "DEBUG_CXD_" + SocketClient.class.getSimpleName();
    private LocalSocket mLocalSocket;
    private File mSocketFile;
    private LocalSocketAddress mLocalSocketAddress;
    private Handler mH;
    private int mClientId;

    /**
     * Creates the single instance lazily under the class lock; the first call needs
     * BaseApplication ready, because the constructor reads its data directory and handler.
     */
    public static SocketClient get() {
        if (instance == null) {
            synchronized (SocketClient.class) {
                if (instance == null) {
                    instance = new SocketClient();
                }
            }
        }
        return instance;
    }

    private SocketClient() {
        // Must match the path that SocketServer binds.
        mSocketFile = new File(
                BaseApplication.getInstance().getApplicationInfo().dataDir,
                "VMOS_PRO_NEW_SOCKET_BY_CXD");

        myFileOb = new MyFileOb(mSocketFile.getParent(), FileObserver.ALL_EVENTS);
        myFileOb.startWatching();
        mLocalSocket = new LocalSocket();
        mLocalSocketAddress = new LocalSocketAddress(mSocketFile.getAbsolutePath(),
                LocalSocketAddress.Namespace.FILESYSTEM);
        mH = BaseApplication.getInstance().getWorkerHandler();
        // Registers this callback so that handleMessage handles the 400 and 401 messages posted to
        // mH.
        BaseApplication.getInstance().addCallback(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            /*
             * 先连接，再发信息，这两个消息不一样
             */
            // ref: connect(clientId)
            case 400:
                // Stored before connecting, so a reconnect triggered later by the file observer
                // reuses this id.
                mClientId = (int) msg.obj;
                // A connect request while already connected does nothing.
                if (!mLocalSocket.isConnected()) {
                    try {
                        mLocalSocket.connect(mLocalSocketAddress);
                        DataOutputStream dos = new DataOutputStream(mLocalSocket.getOutputStream());
                        // The first 4 bytes on a new connection are the client id, written
                        // big-endian by writeInt; the server reads them with readInt before
                        // anything else.
                        dos.writeInt(mClientId);
                        // 如果没有服务端，这里抛异常，收不到这个log
                        Log.d(TAG, "connect to server success,"
                                + " clientId " + mClientId);

                        ReadMsgThread readMsgThread =
                                new ReadMsgThread(mLocalSocket, mClientId + "",
                                        false);
                        readMsgThread.setReconnect(true);
                        readMsgThread.start();
                        // With the default isSendNow=false this resend is queued as a 401 message
                        // behind the current one.
                        if (reconnectMsg != null) {
                            sendMsgToServer(reconnectMsg.actionAfterConnectedWannaSend, reconnectMsg.objAfterConnectedWannaSend);
                        }
                    } catch (IOException e) {
                        // Only a socket that reports connected is closed and replaced; after a
                        // failed connect the same socket is kept for the next try.
                        if (mLocalSocket.isConnected()) {
                            try {
                                mLocalSocket.close();
                            } catch (IOException ex) {
                                Log.e(TAG, "run: " + e.getMessage(), e);
                            }
                            mLocalSocket = new LocalSocket();
                            mLocalSocketAddress = new LocalSocketAddress(mSocketFile.getAbsolutePath(),
                                    LocalSocketAddress.Namespace.FILESYSTEM);
                        }
                        Log.e(TAG, "run: " + e.getMessage(), e);
                    }
                }
                return true;

            case 401:
                // arg1 carries the action and obj carries the payload, already turned into a
                // string.
                sendMsgToServerImpl(msg.arg1, msg.obj.toString());
                return true;

            default:
                return false;
        }
    }

    /**
     * Passing null turns off both the resend after connect and MyFileOb's automatic reconnect.
     */
    public void updateReconnectMsg(ReconnectMsg reconnectMsg) {
        this.reconnectMsg = reconnectMsg;
    }

    public void connect(int clientId) {
        connect(clientId, 0);
    }

    /**
     * Only schedules a 400 message; the connect runs later on the handler thread and has not
     * happened when this returns.
     */
    public void connect(final int clientId, int delayMills) {
        mH.sendMessageDelayed(Message.obtain(mH,
                400,
                clientId), delayMills);
    }

    public void sendActionToServer(int action) {
        sendMsgToServer(action, null, false);
    }

    public void sendActionToServer(int action, boolean isSendNow) {
        sendMsgToServer(action, null, isSendNow);
    }

    public void sendMsgToServer(final int action, Object msg) {
        sendMsgToServer(action, msg, false);
    }

    /**
     * With isSendNow the frame is written on the caller's thread; otherwise it is queued as a 401
     * message and handled in order with other queued sends and connects. A null msg is sent as the
     * text "nothing".
     */
    public void sendMsgToServer(final int action, Object msg,
                                boolean isSendNow) {
        Log.v(TAG, "sendMsgToServer() called with:"
                + " action = [" + SocketConstant.actionToString(action) + "],"
                + " msg = [" + msg + "]");
        if (null == msg) {
            msg = "nothing";
        }
        if (isSendNow) {
            sendMsgToServerImpl(action, msg.toString());
        } else {
            mH.sendMessage(Message.obtain(mH,
                    401,
                    action, 0, msg.toString()));
        }
    }

    /**
     * Frame: 4-byte payload length, 4-byte action, then the UTF-8 payload, built as one array and
     * written in one call. The length counts UTF-8 bytes, not characters. For example, action 5
     * with "ok" gives 10 bytes: 2 in bytes 0-3, 5 in bytes 4-7, and the payload in bytes 8-9. A
     * failed write is only logged and the message is not kept.
     */
    public void sendMsgToServerImpl(final int action, String msg) {
        if (mLocalSocket.isConnected() && mLocalSocket.getFileDescriptor() != null) {
            try {
                //主发消息
                byte[] data = msg.getBytes(StandardCharsets.UTF_8);
                byte[] packet = new byte[data.length + 8];
                byte[] lengByte = BinaryUtil.intToByteArray(data.length);
                System.arraycopy(lengByte, 0, packet, 0, 4);
                byte[] actionByte = BinaryUtil.intToByteArray(action);
                System.arraycopy(actionByte, 0, packet, 4, 4);
                System.arraycopy(data, 0, packet, 8, data.length);
                mLocalSocket.getOutputStream().write(packet);
                mLocalSocket.getOutputStream().flush();
            } catch (IOException e) {
                Log.e(TAG, "sendMsgToServer: " + e.getMessage(), e);
            }
        } else {
            // Not connected yet, or closed (close drops the descriptor): stores the message as the
            // ReconnectMsg, replacing any earlier one, so it goes out after the next successful
            // connect.
            reconnectMsg = new ReconnectMsg(action, msg);
        }
        // Action 1018 closes the socket right after the write attempt, even when that write
        // failed.
        if (action == 1018) {
            close();
        }
    }

    public void registerActions(final OnSocketDataReceivedListener listener,
                                final int... actions) {
        for (int it : actions) {
            listenerArr.put(it, listener);
        }
    }

    public void unregisterActions(final int... actions) {
        for (int it : actions) {
            listenerArr.remove(it);
        }
    }

    /**
     * Closes only the socket; the field stays set, the handler callback stays registered and the
     * FileObserver keeps watching.
     */
    public void close() {
        if (mLocalSocket != null) {
            try {
                mLocalSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "close: 11");
    }

    /**
     * Returns the live map itself, so callers see and change later registrations.
     */
    public SparseArray<OnSocketDataReceivedListener> getListenerArr() {
        return listenerArr;
    }

}
