/*
 * Reads framed messages from one LocalSocket on its own thread and hands them to the listeners
 * registered for each action code. Each frame is an int length, an int action and that many
 * payload bytes; the payload is decoded as UTF-8 and posted to the application's minor handler in
 * a Pack with the listener and client id. handleMessage, registered as an app handler callback in
 * the constructor, then calls the listener or listeners on that handler's thread. When the stream
 * fails, a client-side reader may reconnect and a server-side reader removes its client and
 * reports the disconnect.
 */
package com.galtator.outsocketlibrary.socket;

import android.net.LocalSocket;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.galtator.outsocketlibrary.socket.client.SocketClient;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ReadMsgThread extends Thread implements Handler.Callback {

    private LocalSocket localSocket;

    private DataInputStream is;
    private String mName;
    private int clientId;
    private boolean isServer;
    private boolean reconnect;
    /**
     * Receives the posted Packs, so listener calls run on its thread rather than on this reading
     * thread.
     */
    private Handler mCH;
    private String TAG = "DEBUG_CXD_" + ReadMsgThread.class.getSimpleName();

    public ReadMsgThread(LocalSocket localSocket, int clientId, String mName, boolean isServer) {
        this.clientId = clientId;
        this.localSocket = localSocket;
        try {
            this.is = new DataInputStream(localSocket.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.mName = mName;
        this.isServer = isServer;
        mCH = BaseApplication.getInstance().getWorkerHandler();
        BaseApplication.getInstance().addCallback(this);
    }

    public ReadMsgThread(LocalSocket localSocket, String mName, boolean isServer) {
        this(localSocket, 0, mName, isServer);
    }

    /**
     * Code 500 carries one listener and 501 an ArrayList of listeners. Each call is wrapped so one
     * failing listener doesn't stop the rest, and returning false for other codes leaves them to
     * other registered callbacks.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 500:
                Pack pack = (Pack) msg.obj;
                OnSocketDataReceivedListener listener = (OnSocketDataReceivedListener) pack.listener;

                try {
                    listener.onDataReceived(pack.clientId, pack.action, pack.data);
                } catch (Exception e) {
                    Log.e(TAG, "mName: " + mName, e);
                }

                return true;

            case 501:
                pack = (Pack) msg.obj;

                ArrayList<OnSocketDataReceivedListener> listeners = (ArrayList<OnSocketDataReceivedListener>) pack.listener;
                for (OnSocketDataReceivedListener listener2 : listeners) {
                    try {
                        listener2.onDataReceived(pack.clientId, pack.action, pack.data);
                    } catch (Exception e) {
                        Log.e(TAG, "mName: " + mName, e);
                    }
                }
                return true;
        }

        return false;
    }

    /**
     * Read only by client-side readers, and only after the stream fails.
     */
    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    @Override
    public void run() {
        try {
            while (true) {
                // The first int is the payload length only, not the whole frame; a negative value
                // ends the loop through the IOException thrown by readPayload.
                int minLen = is.readInt();
                int action = is.readInt();
                byte[] bs = readPayload(is, minLen);
                Log.d(TAG, "onMsgReceived: mName = [" + mName +
                        "],  action = [" + SocketConstant.actionToString(action) +
                        "],  data = [" + new String(bs) +
                        "]");

                Object listenerO;
                // Server listeners may be registered per action as a single listener or as an
                // ArrayList, so the message code is chosen by type. Actions with no listener are
                // read and dropped.
                if (isServer) {
                    listenerO = SocketServer.get().getListenerArr().get(action);
                    if (listenerO != null) {
                        if (listenerO instanceof ArrayList) {
                            mCH.sendMessage(mCH.obtainMessage(501, new Pack(listenerO, clientId, action, new String(bs, StandardCharsets.UTF_8))));
                        } else {
                            mCH.sendMessage(mCH.obtainMessage(500, new Pack(listenerO, clientId, action, new String(bs, StandardCharsets.UTF_8))));
                        }
                    }
                } else {
                    listenerO = (OnSocketDataReceivedListener) SocketClient.get().getListenerArr().get(action);
                    if (listenerO != null) {
                        mCH.sendMessage(mCH.obtainMessage(500, new Pack(listenerO, clientId, action, new String(bs, StandardCharsets.UTF_8))));
                    }
                }

            }
        } catch (IOException e) {
            Log.e(TAG, "mName: " + mName, e);
            try {
                localSocket.close();
            } catch (IOException closeError) {
                Log.e(TAG, "mName: " + mName, closeError);
            }
            // Client readers retry through SocketClient.connect with mName parsed as an integer
            // and 200, so mName must hold digits here.
            if (!isServer) {
                if (reconnect) {
                    SocketClient.get().connect(Integer.parseInt(mName), 200);
                }
            } else {
                // Finds the client id whose stored reader is this thread, removes that entry and
                // reports the disconnect to the server listener.
                SparseArray<ReadMsgThread> clients = SocketServer.get().getClientArr();
                for (int id : SocketServer.get().getConnectedClientIds()
                ) {
                    boolean mine;
                    // Same lock as the accept thread's put, since both change the array.
                    synchronized (clients) {
                        mine = clients.get(id) == this;
                        if (mine) {
                            clients.remove(id);
                        }
                    }
                    if (mine) {
                        Log.i(TAG, "onClientDisconnected: clientId " + id);
                        SocketServer.get().getListener().onClientDisconnected(id);
                    }
                }
            }
        } finally {
            // Runs on every exit, including runtime exceptions, so the application stops routing
            // handler messages to this reader.
            BaseApplication.getInstance().removeCallback(this);
        }

    }

    public LocalSocket getLocalSocket() {
        return localSocket;
    }

    /**
     * Reads exactly len bytes in chunks of at most 8192, looping because read may return fewer
     * bytes; with full reads, len 20000 takes 8192, 8192 and 3616. Capacity starts at min(len,
     * 8192), so a large declared length is not allocated up front. len 0 returns an empty array,
     * and the stream ending early throws EOFException.
     */
    private static byte[] readPayload(DataInputStream in, int len) throws IOException {
        if (len < 0) {
            throw new IOException("Invalid message length: " + len);
        }
        byte[] buf = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, buf.length));
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Bundles everything handleMessage needs, since a Message carries a single object; listener
     * holds either one listener or an ArrayList of them.
     */
    private static class Pack {
        Object listener;
        int clientId;
        int action;
        String data;

        public Pack(Object listener, int clientId, int action, String data) {
            this.listener = listener;
            this.clientId = clientId;
            this.action = action;
            this.data = data;
        }
    }
}
