/*
 * Stand-in for the Play expansion downloader's client side, written from the app's calls: it
 * starts the downloader service and carries the service's state and progress messages to the
 * client on the main thread.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;
    public static final int MSG_ONSERVICECONNECTED = 12;
    public static final String PARAM_NEW_STATE = "newState";
    public static final String PARAM_PROGRESS = "progress";

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static IStub CreateStub(final IDownloaderClient client,
            final Class<?> downloaderService) {
        return new IStub() {
            private boolean bound;
            private final Messenger messenger =
                    new Messenger(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            Bundle data = msg.getData();
                            switch (msg.what) {
                                case MSG_ONDOWNLOADSTATE_CHANGED:
                                    client.onDownloadStateChanged(data.getInt(PARAM_NEW_STATE));
                                    break;
                                case MSG_ONDOWNLOADPROGRESS:
                                    client.onDownloadProgress(
                                            (DownloadProgressInfo) data.getSerializable(PARAM_PROGRESS));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            private final ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    client.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void ॱ(Context context) {
                bound = context.bindService(new Intent(context, downloaderService), connection,
                        Context.BIND_DEBUG_UNBIND);
            }

            @Override
            public void ˋ(Context context) {
                if (bound) {
                    context.unbindService(connection);
                    bound = false;
                }
            }
        };
    }

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(DownloaderService.EXTRA_PENDING_INTENT, notificationClient);
        return DownloaderService.start(context, intent);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(DownloaderService.EXTRA_LAUNCH_INTENT, notificationClient);
        return DownloaderService.start(context, intent);
    }
}
