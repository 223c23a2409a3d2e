/*
 * Shows a temporary overlay window at the top of the screen for a notification given as JSON. The
 * JSON arrives either through showNotification or through a non-exported broadcast.
 * showNotification parses it into a RomNotification and posts it to a main-looper UiHandler, which
 * binds the views and adds the window. A delayed removal message then takes the window down 3000
 * ms later, and every new show cancels any pending removal first, so the timer restarts. A click
 * removes the window and reports the current notification to the callback handler. Corner images
 * are decoded on a two-thread pool with an LRU cache and applied only if their notification is
 * still current.
 */
package com.galtator.exsocket.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galtator.exsocket.RomNotification;
import com.galtator.exsocket.ResourceIds;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationView {
    private WindowManager windowManager;
    private Handler callbackHandler;
    private Context context;
    private NotificationLayout notificationLayout;

    private UiHandler uiHandler;

    private ImageView iconImage;
    private TextView titleText;
    private TextView contentText;
    private CircleImageView logoImage;
    private ImageView logoBackground;
    private RelativeLayout logoRoot;

    /**
     * Last notification handed to the UI handler; the click listener reports it, and image tasks
     * compare against it to tell whether their view has since been rebound.
     */
    private RomNotification currentMessage;

    /**
     * -1 means the layout's own border width has not been captured yet; the first bind records it
     * so later binds can restore it after a corner image widened the border to 2 dp.
     */
    private int defaultLogoBorderWidth = -1;

    /**
     * callbackHandler may be null, in which case a click only dismisses the window.
     */
    public NotificationView(Context context, Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        registerReceiver();
        this.createNotificationView();
        this.initUiHandler();
        this.imageLoader = new ImageLoader();
    }

    private void createNotificationView() {
        this.notificationLayout = (NotificationLayout) LayoutInflater.from(this.context).inflate(
                ResourceIds.LayoutIds.notification_window, null);
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal is queued before the report; if no notification has been shown yet,
                // nothing is sent to the callback handler.
                dismiss();
                if (currentMessage != null) {
                    int lable = currentMessage.getLableNum();
                    String key = currentMessage.getKey();
                    if (null != callbackHandler) {
                        // The report is sent with what 6016, the label number in arg1 and the
                        // notification's own key from the JSON in obj.
                        Message message = callbackHandler.obtainMessage(6016);
                        message.arg1 = lable;
                        message.obj = key;
                        message.sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * identifier replaces the label number parsed from the JSON, and key is stored as the label
     * description, not as the key a click reports.
     */
    public void showNotification(int identifier, String key, String json) {
        // Removes any queued removal so it cannot take down the new notification; scheduleDismiss
        // then queues a fresh one, so a show at t=0 followed by one at t=2000 ms is removed at
        // t=5000 ms.
        uiHandler.removeMessages(UiHandler.WHAT_REMOVE_VIEW);
        RomNotification info = RomNotification.fromJson(json);
        info.setLableNum(identifier);
        info.setLableDesc(key);
        Message message = uiHandler.obtainMessage();
        message.obj = info;
        message.what = UiHandler.WHAT_SHOW_NOTIFICATION;
        message.sendToTarget();
        scheduleDismiss();
    }

    public void scheduleDismiss() {
        uiHandler.removeMessages(UiHandler.WHAT_REMOVE_VIEW);
        uiHandler.sendEmptyMessageDelayed(UiHandler.WHAT_REMOVE_VIEW, 3000);
    }

    /**
     * Drops the delayed removal and queues an immediate one, so the window goes after messages
     * already queued on the main looper, such as a pending show.
     */
    public void dismiss() {
        uiHandler.removeMessages(UiHandler.WHAT_REMOVE_VIEW);
        uiHandler.sendEmptyMessage(UiHandler.WHAT_REMOVE_VIEW);
    }

    /**
     * A window that is already attached is removed and re-added, so the new layout params apply
     * and the window animation plays again.
     */
    private void attachView(RomNotification notificationInfo) {
        if (notificationLayout == null) {
            return;
        }
        bindContent(notificationInfo);
        if (notificationLayout.getParent() != null) {
            windowManager.removeView(notificationLayout);
            // Each time the window is removed, the first child's alpha is reset to 1, so a
            // re-added window starts fully opaque.
            notificationLayout.getChildAt(0).setAlpha(1.0f);
        }
        windowManager.addView(notificationLayout, createLayoutParams());
    }

    private void removeView() {
        if (null != notificationLayout && notificationLayout.getParent() != null) {
            windowManager.removeView(notificationLayout);
            notificationLayout.getChildAt(0).setAlpha(1.0f);
        }
    }

    /**
     * Views are looked up again on every bind. The logo image, border and background are reset
     * before new content is applied, so nothing carries over from the previous notification.
     */
    private void bindContent(RomNotification notificationInfo) {
        iconImage = notificationLayout.findViewById(ResourceIds.IdRes.iv);
        titleText = notificationLayout.findViewById(ResourceIds.IdRes.tv_title);
        contentText = notificationLayout.findViewById(ResourceIds.IdRes.tv_content);
        logoImage = notificationLayout.findViewById(ResourceIds.IdRes.vm_logo_which);
        logoBackground = notificationLayout.findViewById(ResourceIds.IdRes.vm_logo_which_bg);
        logoRoot = notificationLayout.findViewById(ResourceIds.IdRes.vm_logo_root);
        titleText.setText(notificationInfo.getLable() + " " + notificationInfo.getTitle());
        contentText.setText(notificationInfo.getContent());
        iconImage.setImageResource(notificationInfo.getLogoIcon());
        if (defaultLogoBorderWidth < 0) {
            defaultLogoBorderWidth = logoImage.getBorderWidth();
        }
        logoImage.setImageDrawable(null);
        logoImage.setBorderWidth(defaultLogoBorderWidth);
        logoBackground.setImageDrawable(null);

        try {
            String icon = notificationInfo.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                // The icon field holds a drawable resource id as decimal text; non-numeric text
                // throws NumberFormatException, which is caught below and skips the corner icon
                // too.
                logoImage.setImageResource(Integer.parseInt(icon));
                int colorFilter = notificationInfo.getColorFilter();
                // -1 means no tint. Any other value is used as the HSV hue of a top-to-bottom
                // gradient from saturation 0.7 to 1.0 at full brightness; for example, 120 gives a
                // pale-to-strong green.
                if (-1 != colorFilter) {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    hsvSaturation[0] = colorFilter;
                    hsvValue[0] = colorFilter;
                    gd.setColors(new int[]{Color.HSVToColor(hsvSaturation), Color.HSVToColor(hsvValue)});
                    logoBackground.setImageDrawable(gd);
                } else {
                    logoBackground.setImageDrawable(null);
                }
            }

            String logo = notificationInfo.getCornerIcon();
            // The corner icon is a file path. When it is set, the gradient is dropped and the
            // border widens to 2 dp (6 px at density 3). A cached bitmap appears at once;
            // otherwise the image loads in the background.
            if (!TextUtils.isEmpty(logo)) {
                logoBackground.setImageDrawable(null);
                float density = context.getResources().getDisplayMetrics().density;
                logoImage.setBorderWidth((int) (2 * density));
                imageLoader.loadImage(logo, logoImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * API levels above 25 must use TYPE_APPLICATION_OVERLAY for windows over other apps, and older
     * ones use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with whatever is underneath. The
     * window spans the screen width and is 300 px tall.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT > 25) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSPARENT;
        params.windowAnimations = android.R.style.Animation_Translucent;
        params.gravity = Gravity.TOP;
        params.width = getScreenWidth(context);
        params.height = 300;
        return params;
    }

    /**
     * The width comes from the default display's metrics; if getMetrics throws, the fresh
     * DisplayMetrics keeps widthPixels at 0.
     */
    private int getScreenWidth(Context context) {
        int width = 0;
        if (0 == width) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            try {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isOnePlus())
                width = context.getResources().getDisplayMetrics().widthPixels;
            else
                width = displayMetrics.widthPixels;
        }
        return width;
    }

    private boolean isOnePlus() {
        boolean isMatchModel = "ONEPLUS A6000".equalsIgnoreCase(Build.MODEL);
        if (isMatchModel) {
            "OnePlus".equalsIgnoreCase(Build.MANUFACTURER);
        }
        return false;
    }

    /**
     * Every add and remove of the window runs here on the main looper, in the order the messages
     * were posted.
     */
    private class UiHandler extends Handler {
        static final int WHAT_SHOW_NOTIFICATION = 1;
        static final int WHAT_REMOVE_VIEW = WHAT_SHOW_NOTIFICATION + 1;

        public UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SHOW_NOTIFICATION:
                    RomNotification notificationInfo = (RomNotification) msg.obj;
                    // Set before attachView so that image tasks started during binding capture
                    // this notification as their owner.
                    currentMessage = notificationInfo;
                    attachView(notificationInfo);
                    break;
                case WHAT_REMOVE_VIEW:
                    removeView();
                    break;
                default:
                    break;
            }
        }
    }

    private void initUiHandler() {
        // The same handler is given to the layout, which can post these message codes itself.
        uiHandler = new UiHandler(context.getMainLooper());
        if (null != notificationLayout) {
            notificationLayout.setHandler(uiHandler);
        }
    }

    /**
     * HSV templates for the logo gradient; only the hue at index 0 is rewritten per bind, so the
     * two colours differ only in saturation.
     */
    float[] hsvSaturation = { 0f, 0.7f, 1.0f };
    float[] hsvValue = { 0f, 1.0f, 1.0f };

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter("com.galtator.exsocket.engine.ACTION_ENGINE_INTERNAL_NOTIFICATION");
        // RECEIVER_NOT_EXPORTED means only this app can deliver the broadcast to this receiver.
        ContextCompat.registerReceiver(context, notificationReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.galtator.exsocket.engine.ACTION_ENGINE_INTERNAL_NOTIFICATION".equals(action)) {
                    String json = intent.getStringExtra("json");
                    // The JSON is parsed here only to get the label number, and parsed again in
                    // showNotification; key is null, so the label description becomes null.
                    RomNotification info = RomNotification.fromJson(json);
                    showNotification(info.getLableNum(), null, json);
                }
            }
        }
    };

    private class ImageLoader {
        private ExecutorService executor;
        private LruCache<String, Bitmap> bitmapCache;

        public ImageLoader() {
            executor = Executors.newFixedThreadPool(2);
            // The cache holds up to 1/32 of the maximum heap, measured in bitmap bytes; a 256 MB
            // heap gives an 8 MB budget.
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            int cacheSize = maxMemory / 32;
            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return sizeOfBitmap(key, value);
                }

                protected int sizeOfBitmap(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }

        /**
         * The first bitmap cached for a path is kept; a later decode of the same path does not
         * replace it.
         */
        private void cacheBitmap(String key, Bitmap bitmap) {
            if (getCachedBitmap(key) == null) {
                bitmapCache.put(key, bitmap);
            }
        }

        private Bitmap getCachedBitmap(String key) {
            return bitmapCache.get(key);
        }

        /**
         * On a cache miss, each call starts its own decode, so two misses for one path decode it
         * twice.
         */
        public void loadImage(String key, ImageView imageView) {
            Bitmap bitmap = getCachedBitmap(key);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                executor.execute(new LoadImageTask(key, imageView));
            }
        }

        private class LoadImageTask implements Runnable {
            private String key;
            private ImageView imageView;
            private Bitmap bitmap;
            private RomNotification owner;

            public LoadImageTask(String key, ImageView imageView) {
                this.key = key;
                this.imageView = imageView;
                // Captured at creation, on the main thread during binding, so it names the
                // notification whose bind started this load.
                this.owner = currentMessage;
            }

            @Override
            public void run() {
                // Decoded for a 40 x 40 px target; a null result, such as from an unreadable file,
                // caches and shows nothing.
                bitmap = decodeSampledBitmap(key, 40, 40);
                if (bitmap != null) {
                    cacheBitmap(key, bitmap);
                    // The bitmap is applied on the main looper because views may only be touched
                    // there. If the view has been rebound in the meantime, this bitmap is not
                    // applied.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (owner == currentMessage) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }

        /**
         * The first pass reads only the dimensions; the second decodes with the sample size chosen
         * from them. A file that cannot be read leaves outWidth and outHeight at -1, which gives a
         * sample size of 1.
         */
        private Bitmap decodeSampledBitmap(String key, int reqWidth, int reqHeight) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(key, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeFile(key, options);
        }

        /**
         * Returns the largest power of two that keeps both half-dimensions at or above the
         * request. For a 400 x 300 image and 40 x 40: halves are 200 and 150, so 1 becomes 2, then
         * 4; at 4, 150/4 is 37, which is below 40, so 4 is returned and the image decodes at 100 x
         * 75.
         */
        private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            // 下采样
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                while ((halfHeight / inSampleSize) >= reqHeight
                        && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }
    }

    private ImageLoader imageLoader;
}
