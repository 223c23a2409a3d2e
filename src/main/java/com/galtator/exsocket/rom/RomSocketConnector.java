/*
 * Opens a client connection to a filesystem-namespace local socket on a background thread, then
 * forwards requests, heartbeat bookkeeping and shutdown to the RomSocketSession it creates once
 * connected. The constructor starts ConnectTask at once. Until that task succeeds, session is
 * null: sendRequest drops messages, onHeartBeat and closeSession do nothing, and countMissedPong
 * reports 0.
 */
package com.galtator.exsocket.rom;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.galtator.exsocket.Flags;
import com.galtator.exsocket.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class RomSocketConnector {
    private LocalSocket socket;
    /**
     * Set once, by ConnectTask on its own thread, and read by callers on other threads without
     * locking.
     */
    private RomSocketSession session = null;
    private volatile boolean connecting = false;

    private LinkedBlockingQueue <Object> responseQueue;
    private int clientId;

    public RomSocketConnector(LinkedBlockingQueue <Object> responseQueue, int clientId) {
        this.responseQueue = responseQueue;
        this.clientId = clientId;
        ConnectTask task = new ConnectTask("/dev/socket/socket/ex_engine");
        new Thread(task).start();
    }

    /**
     * Sends message id 25 whose body is dr followed by a fixed string; 25 is also the id
     * processSolicited routes to processTestResponse, which reads back an int then a string.
     */
    public void sendRomMessage(int requestId, int dr) {
        RomMessage rm = new RomMessage(25);
        rm.parcel.writeInt(dr);
        rm.parcel.writeString("form rom!");
        sendRequest(requestId, rm);
    }

    public void sendRequest(int requestId, RomMessage rm) {
        if (session != null) {
            session.enqueue(rm);
        }
    }


    public void onHeartBeat(int serial) {
        if (session != null) {
            session.onHeartBeat(serial);
        }
    }

    /**
     * Returns the session's missed-reply count for serial, or 0 while no session exists yet.
     */
    public int countMissedPong(int serial) {
        int timeOutTick = 0;
        if (session != null) {
            timeOutTick = session.countMissedPong(serial);
        }
        return timeOutTick;
    }

    public void closeSession() {
        if (session != null) {
            session.close();
        }
    }

    class ConnectTask implements Runnable {
        String socketPath;

        public ConnectTask(String socketPath) {
            this.socketPath = socketPath;
        }

        @Override
        public void run() {
            // Retries with a 4 second pause between attempts; the loop ends only on a successful
            // connect or when an exception reaches the outer catch.
            int retryCount = 0;
            try {
                for (; ; ) {
                    connecting = true;
                    try {
                        socket = new LocalSocket();
                        LocalSocketAddress address = new LocalSocketAddress(socketPath,
                                LocalSocketAddress.Namespace.FILESYSTEM);
                        socket.connect(address);
                        if (Flags.enabled) {
                            LogUtils.logDebug("exvmosR", "client connected already,to open session");
                        }
                    } catch (IOException ex) {

                        if (Flags.enabled) {
                            LogUtils.logError("exvmosR", "client connect failure " + ex.getMessage());
                        }
                        if (socket != null) {
                            socket.close();
                        }
                        // Attempts 0 to 7 log a retry notice and attempt 8 logs that retrying
                        // continues silently; from attempt 9 on nothing is logged, but sleeping
                        // and retrying go on.
                        if (retryCount == 8) {
                            if (Flags.enabled) {
                                LogUtils.logDebug("exvmosR", "Couldn't find '"
                                        + clientId
                                        + "' socket after " + retryCount
                                        + " times, continuing to retry silently");
                            }
                        } else if (retryCount >= 0 && retryCount < 8) {
                            if (Flags.enabled) {
                                LogUtils.logDebug("exvmosR", "Couldn't find '"
                                        + clientId
                                        + "' socket; retrying after timeout");
                            }
                        }

                        try {
                            // An interrupt only cuts this pause short; it does not stop the retry
                            // loop.
                            Thread.sleep(4000L);
                        } catch (InterruptedException er) {
                        }

                        retryCount++;
                        continue;
                    }
                    connecting = false;
                    if (Flags.enabled) {
                        LogUtils.logDebug("exvmosR", "client connect ok");
                    }
                    // The session starts its own sender and receiver threads, so this thread
                    // finishes right after creating it.
                    session = new RomSocketSession(socket, "exvmosR", responseQueue, clientId);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
