/*
 * Singleton server that binds the Unix-domain socket file in the app's data directory, accepts
 * clients on a background thread and sends them messages framed by length and action. Each
 * accepted client first sends its id as an int; the server starts a ReadMsgThread for that client
 * and keeps the thread in clientArr under its id. During startup a delayed 300 message is
 * rescheduled around every accept. Once no client arrives for 250 ms, handleMessage reports every
 * connected id to the OnClientStatusChangedListener, and it does this only once. Sends are posted
 * to the minor handler, and action listeners, single or in lists, are kept in listenerArr.
 */
package com.galtator.outsocketlibrary.socket.server;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.galtator.outsocketlibrary.socket.BinaryUtil;
import com.galtator.outsocketlibrary.socket.OnSocketDataReceivedListener;
import com.galtator.outsocketlibrary.socket.ReadMsgThread;
import com.galtator.outsocketlibrary.socket.SocketConstant;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class SocketServer implements Handler.Callback {

    private static volatile SocketServer instance;

    private String TAG = "DEBUG_CXD_" + SocketServer.class.getSimpleName();
    /**
     * Built in listen from the descriptor of the bound LocalSocket; it stays null if binding
     * fails, and then the listen thread returns.
     */
    private LocalServerSocket serverSocket;
    private LocalSocket serverSocketLocal;
    /**
     * Client id mapped to its reading thread; sendMsgToClient writes to that thread's LocalSocket.
     */
    private final SparseArray<ReadMsgThread> clientArr = new SparseArray<>(6);
    /**
     * Each value is either one OnSocketDataReceivedListener or an ArrayList of them, depending on
     * which form of registerActions stored it.
     */
    private final SparseArray<Object> listenerArr = new SparseArray<>(6);

    /**
     * True until the first 300 message fires; while it is true, each pass of the accept loop
     * schedules another 300.
     */
    private boolean sFirstListen = true;

    /**
     * Creates the single instance lazily under the class lock; BaseApplication must be ready,
     * since the constructor takes its handler.
     */
    public static SocketServer get() {
        if (instance == null) {
            synchronized (SocketServer.class) {
                if (instance == null) {
                    instance = new SocketServer();
                }
            }
        }
        return instance;
    }

    private Handler mH;

    private SocketServer() {
        mH = BaseApplication.getInstance().getWorkerHandler();
        // Registers this so that handleMessage receives the 300 message that listen posts to mH.
        BaseApplication.getInstance().addCallback(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 300:
                // This runs only after 250 ms pass with no new accept. For example, clients
                // accepted at 0 ms and 100 ms leave a 300 pending for 350 ms, which then reports
                // both ids. With no client at all it fires 250 ms after listening starts and
                // passes an empty array.
                sFirstListen = false;
                listener.allClientConnected(getConnectedClientIds());
                return true;

            default:
                return false;
        }
    }

    public void listen(OnClientStatusChangedListener l) {
        // Sets the listener and returns at once; the thread below owns the server socket from then
        // on.
        listener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File socketFile = new File(
                        BaseApplication.getInstance().getApplicationInfo().dataDir, "VMOS_PRO_NEW_SOCKET_BY_CXD");
                // Removes any leftover socket file, since binding a filesystem path fails if the
                // file exists; bind creates it again, which is the CREATE event SocketClient's
                // observer waits for.
                socketFile.delete();
                serverSocketLocal = new LocalSocket();
                try {

                    LocalSocketAddress socketAddress = new LocalSocketAddress(
                            socketFile.getAbsolutePath(), LocalSocketAddress.Namespace.FILESYSTEM);
                    serverSocketLocal.bind(socketAddress);
                    // The server socket wraps the descriptor of the LocalSocket bound above, so it
                    // listens on the filesystem path.
                    serverSocket = new LocalServerSocket(serverSocketLocal.getFileDescriptor());
                } catch (IOException e) {
                    Log.e(TAG, "run: " + e.getMessage(), e);
                }
                if (null == serverSocket) {
                    return;
                }
                while (true) {
                    try {
                        // The report is scheduled before each blocking accept and cancelled as
                        // soon as a client arrives, so it fires only after a 250 ms gap.
                        if (sFirstListen) {
                            mH.sendMessageDelayed(Message.obtain(mH,
                                    300), 250);
                        }
                        //Blocks until a connection is established.
                        LocalSocket localSocket = serverSocket.accept();
                        mH.removeMessages(300);
                        int clientId;
                        try {
                            DataInputStream dis = new DataInputStream(localSocket.getInputStream());
                            // The first int on the stream is the client id, matching SocketClient's
                            // writeInt; a client that closes before sending it makes readInt throw,
                            // and that socket is closed while the loop goes on accepting.
                            clientId = dis.readInt();
                        } catch (IOException e) {
                            Log.e(TAG, "run: " + e.getMessage(), e);
                            try {
                                localSocket.close();
                            } catch (IOException ignored) {
                            }
                            continue;
                        }
                        ReadMsgThread readMsgThread =
                                new ReadMsgThread(localSocket, clientId,
                                        "VMOS Pro", true);
                        readMsgThread.start();
                        // A repeated client id replaces the previous entry, so later sends go to
                        // the newest connection.
                        synchronized (clientArr) {
                            clientArr.put(clientId, readMsgThread);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "run: " + e.getMessage(), e);
                        // Any IOException from accept stops accepting for good.
                        break;
                    }
                }
            }
        }).start();
    }

    private OnClientStatusChangedListener listener;

    /**
     * Replaces the listener that listen set, without restarting anything.
     */
    public void setOnClientStatusChangedListener(OnClientStatusChangedListener l) {
        listener = l;
    }

    public void sendActionToClient(int clientId, int action) {
        sendMsgToClient(clientId, action, null);
    }

    /**
     * The id lookup and the write happen later on mH, so a message for an unknown id is dropped
     * without notice. The frame matches the client's: 4-byte length, 4-byte action, payload, but
     * this payload uses the platform's default charset. For example, a null msg becomes "nothing",
     * which gives 7 payload bytes and a 15-byte array.
     */
    public void sendMsgToClient(final int clientId, final int action,
                                Object msg) {
        if (null == msg) {
            msg = "nothing";
        }
        Log.v(TAG, "sendMsgToClient() called with:"
                + " clientId = [" + clientId + "],"
                + " action = [" + SocketConstant.actionToString(action) + "],"
                + " msg = [" + msg + "]");

        String finalMsg = msg.toString();
        mH.post(new Runnable() {
            @Override
            public void run() {
                ReadMsgThread readMsgThread;
                synchronized (clientArr) {
                    readMsgThread = clientArr.get(clientId);
                }
                if (readMsgThread != null) {
                    try {
                        LocalSocket client = readMsgThread
                                .getLocalSocket();
                        byte[] data = finalMsg.getBytes();
                        byte[] packet = new byte[data.length + 8];

                        byte[] lengByte = BinaryUtil.intToByteArray(data.length);
                        System.arraycopy(lengByte, 0, packet, 0, 4);

                        byte[] actionByte = BinaryUtil.intToByteArray(action);
                        System.arraycopy(actionByte, 0, packet, 4, 4);

                        System.arraycopy(data, 0, packet, 8, data.length);
                        client.getOutputStream().write(packet);
                        client.getOutputStream().flush();
                    } catch (IOException e) {
                        Log.e(TAG, "run: " + e.getMessage(), e);
                    }
                }
            }
        });
    }

    public void registerActions(final OnSocketDataReceivedListener listener,
                                final int... actions) {
        registerActions(false, listener, actions);
    }

    public void registerActions(boolean isMultiRegister, final OnSocketDataReceivedListener listener,
                                final int... actions) {
        for (int it : actions) {
            // In multi mode listeners for an action build up in an ArrayList, and the same
            // listener added twice appears twice; a single listener stored earlier is not carried
            // into the new list.
            if (isMultiRegister) {
                Object object = listenerArr.get(it);
                ArrayList<OnSocketDataReceivedListener> list;
                if (object instanceof ArrayList) {
                    list = (ArrayList<OnSocketDataReceivedListener>) object;
                } else {
                    list = new ArrayList<>();
                }
                list.add(listener);
                listenerArr.put(it, list);
            } else {
                // Replaces whatever was stored for the action, including a list.
                listenerArr.put(it, listener);
            }
        }
    }

    /**
     * Removes every listener for each action, whether a single listener or a list.
     */
    public void unregisterActions(final int... actions) {
        for (int it : actions) {
            listenerArr.remove(it);
        }
    }

    /**
     * Removes the listener by identity, and only from ArrayList entries; an action holding a
     * single listener is left as it is, and a list that becomes empty stays in the map.
     */
    public void unregisterActions(OnSocketDataReceivedListener listener,
                                  final int... actions) {
        for (int it : actions) {
            Object object = listenerArr.get(it);
            if (object instanceof ArrayList) {
                Iterator iterator = ((ArrayList) object).iterator();
                while (iterator.hasNext()) {
                    OnSocketDataReceivedListener registered = (OnSocketDataReceivedListener) iterator.next();
                    if (registered == listener) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Closes the server socket and removes the handler callback; the client sockets held in
     * clientArr are not closed here.
     */
    public void close() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e.getMessage(), e);
            }
        }
        BaseApplication.getInstance().removeCallback(this);
    }

    /**
     * Ids come out in SparseArray key order, which is ascending.
     */
    public int[] getConnectedClientIds() {
        synchronized (clientArr) {
            int[] ids = new int[clientArr.size()];
            for (int i = 0; i < clientArr.size(); i++) {
                ids[i] = clientArr.keyAt(i);
            }
            return ids;
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public SparseArray<ReadMsgThread> getClientArr() {
        return clientArr;
    }

    public SparseArray<Object> getListenerArr() {
        return listenerArr;
    }

    public OnClientStatusChangedListener getListener() {
        return listener;
    }

    /**
     * allClientConnected is called once from handleMessage, with the ids connected when the 250 ms
     * gap after startup runs out.
     */
    public interface OnClientStatusChangedListener {
        void allClientConnected(int[] clientIdArr);

        void onClientDisconnected(int clientId);
    }
}
