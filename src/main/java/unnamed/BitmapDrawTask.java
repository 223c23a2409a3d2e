package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders a bitmap on a shared pool thread and delivers the resulting drawable on the main looper.
 */
public class BitmapDrawTask {

    /**
     * A cached pool grows threads on demand and is shared by all tasks.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private WeakReference<Context> contextRef;
    private Listener callback;
    private RenderOptions options;
    private Resources resources;
    private Bitmap bitmap;

    public BitmapDrawTask(View view, RenderOptions options, Listener listener) {
        resources = view.getResources();
        this.options = options;
        this.callback = listener;
        // The context is held weakly so a pending render does not keep the view's activity alive.
        // It may be null by the time run() reads it.
        contextRef = new WeakReference<>(view.getContext());
        view.setDrawingCacheEnabled(true);
        // Destroying the old cache forces getDrawingCache to capture the view's current content
        // rather than a stale snapshot.
        view.destroyDrawingCache();
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        // The snapshot is taken on the constructing thread, which must be the UI thread, before
        // execute() hands the work to the pool.
        bitmap = view.getDrawingCache();
    }

    public BitmapDrawTask(Context context, Bitmap bitmap, RenderOptions options, Listener listener) {
        this.resources = context.getResources();
        this.options = options;
        this.callback = listener;
        contextRef = new WeakReference<>(context);
        this.bitmap = bitmap;
    }

    public void execute() {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // If the context has been collected, null is passed on to renderBitmap.
                Context context = contextRef.get();
                Bitmap rendered = BitmapRenderer.renderBitmap(context, bitmap, options);

                final BitmapDrawable drawable = new BitmapDrawable(resources, rendered);
                // Without a listener, the bitmap is still rendered, but the result is dropped.
                if (callback != null) {
                    // The result is posted to the main looper so the listener can touch views.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(drawable);
                        }
                    });
                }
            }
        });
    }

    public interface Listener {

        void onResult(BitmapDrawable drawable);
    }
}
