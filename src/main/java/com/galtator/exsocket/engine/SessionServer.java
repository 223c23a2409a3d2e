/*
 * Runs a local stream socket server in the filesystem namespace at socketDir plus "ex_engine" on
 * its own thread, and routes outgoing messages to per-session SocketEngine objects. setSocketDir
 * must come before startServer. The directory string is joined to the name directly, so it needs
 * its trailing separator. Sessions enter sessionMap only through cacheEngineSession. The send and
 * broadcast methods build an ExchangeMessage and enqueue it on the mapped engine, and a message
 * for an unmapped session is dropped.
 */
package com.galtator.exsocket.engine;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.Parcelable;

import com.galtator.exsocket.Flags;
import com.galtator.exsocket.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class SessionServer {
    private String socketDir;
    private volatile LocalServerSocket serverSocket;
    private volatile LocalSocket localSocket;
    private Handler handler;
    /**
     * ConcurrentHashMap rejects null values, so calling cacheEngineSession with a null engine
     * throws.
     */
    private ConcurrentHashMap<Integer,SocketEngine> sessionMap;

    public SessionServer(Handler handler) {
        this.serverSocket = null;
        this.localSocket = null;
        this.sessionMap = new ConcurrentHashMap();
        this.handler = handler;
    }

    public void setSocketDir(String socketDir) {
        this.socketDir = socketDir;
    }

    public void startServer() {
        final Thread thread = new Thread(new ServerAcceptLoop("ex_engine"));
        thread.start();
    }

    /**
     * Closes the bound socket, which ends the accept loop, and removes its file, so that a server
     * started again (the service created anew) can bind the same path.
     */
    public void stopServer() {
        // serverSocket is set only after the bind succeeds, so this returns early when the accept
        // thread has not bound yet.
        if (serverSocket == null) {
            return;
        }
        try {
            localSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Built the same way as the bind path in ServerAcceptLoop, so it names the same socket
        // file.
        new File(socketDir + "ex_engine").delete();
    }

    public void sendInt(int sessionId, int value) {
        // This is the one-int constructor, which writes a type-1 header, so value lands in the
        // session slot: sendInt(4, 7) queues [1, 7] for session 4.
        final ExchangeMessage message = new ExchangeMessage(value);
        dispatchMessage(sessionId, message);
    }

    public void sendParcelable(int sessionId , int session, Parcelable parcel) {
        final ExchangeMessage message = new ExchangeMessage(session);
        // The Parcelable follows the [1, session] header; sendParcelableWithCode instead uses the
        // type-3 header with a random sequence.
        message.parcel.writeParcelable(parcel, 0);
        dispatchMessage(sessionId, message);
    }

    public void sendParcelableWithCode(int sessionId, int session, Parcelable parcel) {
        final ExchangeMessage message = new ExchangeMessage(session, parcel);
        dispatchMessage(sessionId, message);
    }

    public void dispatchMessage(int sessionId, ExchangeMessage msg) {
        if (Flags.enabled) {
            LogUtils.logDebug("exvmoseng", "session send " + sessionId + " mSessionMap " + sessionMap);
        }
        final SocketEngine socketEngine = sessionMap.get(sessionId);
        // With no engine under this id the message is dropped, and it is logged only when
        // Flags.enabled.
        if (socketEngine != null) {
            socketEngine.enqueueRequest(msg);
        }
        else if (Flags.enabled) {
            LogUtils.logDebug("exvmoseng", "session lost");
        }
    }

    public void cacheEngineSession(int sessionId, SocketEngine engineSession) {
        if (Flags.enabled) {
            LogUtils.logDebug("exvmoseng", "cacheEngineSession " + sessionId +"<----->"+engineSession);
        }
        // A second call with the same id replaces the stored engine; the old one is only dropped
        // from the map, not closed here.
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.remove(sessionId);
            sessionMap.put(sessionId, engineSession);
        }
        else {
            sessionMap.put(sessionId, engineSession);
        }
    }

    public void broadcastParcelableWithCode(int code, int session, Parcelable parcel) {
        if (sessionMap != null) {
            // Each session gets its own message with its own random sequence. keySet iteration is
            // weakly consistent, so sessions added or removed during the loop may or may not be
            // reached.
            for (final int key: sessionMap.keySet()) {
                sendParcelableWithCode(key, session, parcel);
            }
        }
    }

    public void broadcastParcelable(int session, Parcelable parcel) {
        if (sessionMap != null) {
            for (final int key : sessionMap.keySet()) {
                final SocketEngine socketEngine = sessionMap.get(key);
                // get can return null here only if the session was removed after keySet produced
                // its key, since the map holds no null values.
                if (socketEngine != null) {
                    final ExchangeMessage message = new ExchangeMessage(session);
                    message.parcel.writeParcelable(parcel, 0);
                    socketEngine.enqueueRequest(message);
                }
                else {
                    if (!Flags.enabled) {
                        continue;
                    }
                    LogUtils.logDebug("exvmoseng", "broadcast failure");
                }
            }
        }
    }

    class ServerAcceptLoop implements Runnable
    {
        String socketName;
        int sessionId;

        public ServerAcceptLoop(String name) {
            this.socketName = name;
        }

        @Override
        public void run() {
            try {
                // The socket is bound in the filesystem namespace and its descriptor wrapped in a
                // LocalServerSocket, so it exists as a file under socketDir.
                localSocket = new LocalSocket(LocalSocket.SOCKET_STREAM);
                if (Flags.enabled) {
                    LogUtils.logDebug("exvmoseng", "server " + socketDir + socketName);
                }
                final File f = new File(socketDir);
                if (!f.exists()) {
                    // mkdirs creates any missing parent directories before the bind needs the
                    // path.
                    f.mkdirs();
                }
                localSocket.bind(new LocalSocketAddress(socketDir + socketName, LocalSocketAddress.Namespace.FILESYSTEM));
                serverSocket = new LocalServerSocket(localSocket.getFileDescriptor());
                while (true) {
                    if (Flags.enabled) {
                        LogUtils.logDebug("exvmoseng", "ready");
                    }
                    // accept blocks this thread until a client connects.
                    final LocalSocket resultSocket = serverSocket.accept();
                    if (resultSocket != null) {
                        // The new SocketEngine gets the shared handler and this loop's sessionId
                        // field. It is not kept here, so sessionMap only learns of it through
                        // cacheEngineSession.
                        final SocketEngine socketEngine = new SocketEngine(resultSocket, "exvmoseng", handler, sessionId);
                        continue;
                    }
                    if (Flags.enabled) {
                        LogUtils.logDebug("exvmoseng", "server socket error");
                    }
                }
            }
            catch (Exception ex) {
                // Any exception, including a failed bind or accept, is printed and ends the
                // thread, leaving the server stopped.
                ex.printStackTrace();
            }
        }
    }
}
