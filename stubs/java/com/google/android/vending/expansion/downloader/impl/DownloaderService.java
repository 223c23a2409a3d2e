/*
 * Stand-in for the Play expansion downloader's service
 * (com.google.android.vending.expansion.downloader.impl), written from the app's subclass. The real
 * service asks the Play licensing server for the expansion files' addresses before it downloads;
 * that server can't be had here, and a licence check stand-in always refuses, so the download ends
 * in STATE_FAILED_UNLICENSED, which is sent to every connected client.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloaderService extends Service {
    public static final String EXTRA_PENDING_INTENT = "EPI";
    public static final String EXTRA_LAUNCH_INTENT = "ELI";

    private final List<Messenger> clients = new ArrayList<>();
    private int state = IDownloaderClient.STATE_IDLE;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                Messenger client = msg.getData()
                        .getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
                if (client != null && !clients.contains(client)) {
                    clients.add(client);
                }
                sendState(client);
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    /** Starts the service; a download is always required, the files being checked by the caller. */
    public static int start(Context context, Intent serviceIntent) {
        context.startService(serviceIntent);
        return DownloaderClientMarshaller.DOWNLOAD_REQUIRED;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        // The licensing check that would give the files' addresses is refused here.
        setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void setState(int newState) {
        state = newState;
        for (Messenger client : new ArrayList<>(clients)) {
            sendState(client);
        }
    }

    private void sendState(Messenger client) {
        if (client == null) {
            return;
        }
        Message m = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED);
        Bundle b = new Bundle();
        b.putInt(DownloaderClientMarshaller.PARAM_NEW_STATE, state);
        m.setData(b);
        try {
            client.send(m);
        } catch (RemoteException e) {
            clients.remove(client);
        }
    }
}
