/*
 * Keeps one client connection to a filesystem-namespace local socket and wraps it in a RomSession
 * that feeds the shared response queue. A background thread retries the connection until it
 * succeeds. The public methods forward to that session, and while it is still null they do nothing
 * or return 0, so anything sent before the connection exists is dropped. The isConnecting flag,
 * set before a connect thread starts, stops reconnectSocket from starting a second thread while one is
 * still retrying.
 */
package com.galtator.exsocket.rom;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.galtator.exsocket.ExConstants;
import com.galtator.exsocket.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class RomSessionCtr implements RomCmdInterface{

    private static final String TAG = "EXVMOSROM";
    private LocalSocket mSocket;
    private LinkedBlockingQueue<Object> mReponseQueue;
    private volatile RomSession mClientSession = null;
    private int mRomId;
    /**
     * Volatile because the connector thread writes it and callers read it from their own threads
     * in reconnectSocket.
     */
    private volatile boolean isConnecting = false;
    private static RomSessionCtr sInstance;

    public RomSessionCtr(LinkedBlockingQueue<Object> reponseQueue, int romId) {
        mReponseQueue = reponseQueue;
        mRomId = romId;
         // The constructor returns at once and the connection is made asynchronously.
         isConnecting = true;
         new Thread(new ExSessionCreator("/dev/socket/socket/ex_engine")).start();
    }

    /**
     * Closes the current session's socket before starting a fresh connector; mClientSession keeps
     * pointing at the closed session until the new connect succeeds.
     */
    public synchronized void reconnectSocket() {
        if (!isConnecting) {
            isConnecting = true;
            if (mClientSession != null) {
                mClientSession.closeSocket();
            }
            new Thread(new ExSessionCreator("/dev/socket/socket/ex_engine")).start();
        }
    }

    @Override
    public void sendACK(int romId, int magic) {
        // Request code 25 carries the magic value followed by a fixed string; it goes through
        // send, so it is silently dropped when no session exists.
        ExRequest ack = new ExRequest(25);
        ack.mParcel.writeInt(magic);
        ack.mParcel.writeString("form rom!");
        send(romId,ack);
    }
    public void send(int romId, ExRequest req) {
        if (mClientSession != null) {
            mClientSession.send(req);
        }
    }

    public void clearPongTimeoutCount(int romId) {
        if (mClientSession != null)
            mClientSession.clearPongTimeoutCount(romId);
    }
    /**
     * Returns 0 when no session exists, which looks the same as having no timeouts.
     */
    public int getHeartBeatTimeoutCount(int romId) {
        if (mClientSession != null)
            return mClientSession.getHeartBeatTimeoutCount(romId);
        else
            return 0;
    }

    public void closeRomSocket() {
        if (mClientSession != null) {
            mClientSession.closeRomSocket();
        }
    }

    class ExSessionCreator implements Runnable {
        String serverName;
        public ExSessionCreator(String serverName) {
            this.serverName = serverName;
        }
        @Override
        public void run() {
            try {
                int retryCount = 0;
                // This loop exits only when a connect succeeds, retrying every 4 seconds with no
                // limit.
                while (true) {
                    isConnecting = true;
                    try {
                        mSocket = new LocalSocket();
                        LocalSocketAddress addr = new LocalSocketAddress(serverName,LocalSocketAddress.Namespace.FILESYSTEM);
                        mSocket.connect(addr);
                        if(ExConstants.DEBUG_LOG) {
                            LogUtil.d("exvmosR", "client connected already,to open session");
                        }
                        break;
                    } catch (IOException e) {
                        if(ExConstants.DEBUG_LOG) {
                            LogUtil.e("exvmosR", "client connect failure " + e.getMessage());
                        }
                        if(mSocket != null){
                            mSocket.close();
                        }
                    }
                    // Attempts 0 through 7 log a retry message, attempt 8 logs a single notice,
                    // and later attempts log nothing.
                    if (retryCount == 8) {
                        if(ExConstants.DEBUG_LOG) {
                            LogUtil.d("exvmosR", "Couldn't find '" + mRomId + "' socket after " + retryCount + " times, continuing to retry silently");
                        }
                    } else if (retryCount >= 0 && retryCount < 8) {
                        if(ExConstants.DEBUG_LOG) {
                            LogUtil.d("exvmosR","Couldn't find '" + mRomId + "' socket; retrying after timeout");
                        }
                    }
                    try {
                        // An interrupt is ignored, so the retry loop keeps going.
                        Thread.sleep(4000);
                    } catch (InterruptedException ex) {
                    }
                    retryCount++;
                }
                isConnecting = false;
                if(ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmosR", "client connect ok");
                }
                mClientSession = new RomSession(mSocket, "exvmosR", mReponseQueue, mRomId);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
}
