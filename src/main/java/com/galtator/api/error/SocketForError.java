/*
 * Listens on a VM's error socket (vmos<id in hex>:LOONG_SOCKET_NAME, as the app side names it)
 * and passes each report the guest writes there to the socket-error observers as a "log" entry.
 */
package com.galtator.api.error;

import android.content.Context;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Bundle;

import com.galtator.api.callback.ProcedureObserverWrap;
import com.galtator.api.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

public class SocketForError {
    public static final String LOONG_SOCKET_NAME = "LOONG_SOCKET_NAME";
    private static SocketForError instance;
    private final Context context;
    private ProcedureObserverWrap observerWrap;

    private SocketForError(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SocketForError getInstance(Context context) {
        if (instance == null) {
            instance = new SocketForError(context);
        }
        return instance;
    }

    public void setSocketProcedureObserverWrap(ProcedureObserverWrap wrap) {
        observerWrap = wrap;
    }

    public void listenVmError(ExecutorService executor, int romId) {
        if (executor == null || executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            LocalServerSocket server;
            try {
                server = new LocalServerSocket("vmos" + String.format("%02x", romId) + ":" + LOONG_SOCKET_NAME);
            } catch (IOException e) {
                LogUtils.e("error socket not opened: " + e.getMessage());
                return;
            }
            while (!Thread.currentThread().isInterrupted()) {
                try (LocalSocket socket = server.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        report(romId, line);
                    }
                } catch (IOException e) {
                    break;
                }
            }
            try {
                server.close();
            } catch (IOException ignore) {
            }
        });
    }

    void report(int romId, String message) {
        ProcedureObserverWrap wrap = observerWrap;
        if (wrap != null) {
            Bundle bundle = new Bundle();
            bundle.putString("log", message);
            wrap.procedureProgressing(romId, 0, bundle);
        }
    }
}
