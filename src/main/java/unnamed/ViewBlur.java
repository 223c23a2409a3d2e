package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Static helpers that render a snapshot of a view into a drawable, either behind a ViewGroup or
 * into an ImageView.
 */
public class ViewBlur {
    private static final String TAG = ViewBlur.class.getSimpleName();

    /**
     * Each call returns a fresh builder, so settings never carry over from one load to the next.
     */
    public static ImageBuilder builder(Context context) {
        return new ImageBuilder(context);
    }

    public static class ImageBuilder {
        private View placeholderView;
        private RenderOptions options;
        private boolean async;
        private ImageRequest.Callback2 callback;
        private boolean fadeEnabled;
        private int fadeDuration = 300;
        private Context context;

        /**
         * One placeholder view is created per builder and tagged with TAG. Calling into() twice on
         * the same builder moves that same view to the end of the target's children.
         */
        public ImageBuilder(Context context) {
            this.context = context;
            placeholderView = new View(context);
            placeholderView.setTag(TAG);
            options = new RenderOptions();
        }

        public ImageBuilder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        public ImageBuilder setBlurRadius(int blurRadius) {
            options.blurRadius = blurRadius;
            return this;
        }

        /**
         * The level is stored as-is. How it scales the sample is decided by the renderer.
         */
        public ImageBuilder setSampleLevel(int sampleSize) {
            options.sampleLevel = sampleSize;
            return this;
        }

        /**
         * Setting a duration is the only way to turn the fade on. The default of 300 applies only
         * after this has been called.
         */
        public ImageBuilder setFadeDuration(int fadeDuration) {
            this.fadeEnabled = true;
            this.fadeDuration = fadeDuration;
            return this;

        }

        /**
         * The request shares this builder's options object, so later setters on the builder still
         * affect it.
         */
        public ImageRequest forView(View v) {
            return new ImageRequest(context, v, options, async, callback);
        }

        /**
         * The size is read from the measured size, so it is 0x0 if this runs before the layout
         * pass.
         */
        public void into(final ViewGroup viewGroup) {
            options.width = viewGroup.getMeasuredWidth();
            options.height = viewGroup.getMeasuredHeight();
            // The async path posts its result on the main thread. The sync path renders on the
            // calling thread and skips the callback.
            if (async) {
                new BitmapDrawTask(viewGroup, options, new BitmapDrawTask.Listener() {
                    @Override
                    public void onResult(BitmapDrawable drawable) {
                        showDrawable(viewGroup, drawable);
                        if (callback != null) {
                            callback.onLoaded(drawable);
                        }
                    }
                }).execute();
            } else {
                Bitmap bitmap = BitmapRenderer.renderView(viewGroup, options);
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                showDrawable(viewGroup, drawable);
            }
        }

        /**
         * The drawable is set as the background of the placeholder, which is then appended as the
         * last child, so it draws above the existing children.
         */
        private void showDrawable(ViewGroup viewGroup, Drawable drawable) {
            ViewUtils.setBackground(placeholderView, drawable);
            if (placeholderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) placeholderView.getParent()).removeView(placeholderView);
            }
            viewGroup.addView(placeholderView);
            if (fadeEnabled) {
                ViewUtils.fadeIn(placeholderView, fadeDuration);
            }
        }
    }

    /**
     * Renders a snapshot of referenceView into a separate ImageView.
     */
    public static class ImageRequest {
        private Context context;
        private View referenceView;
        private RenderOptions options;
        private boolean async;
        private Callback2 callback;

        public ImageRequest(Context context, View referenceView, RenderOptions options, boolean async, Callback2 callback) {
            this.context = context;
            this.referenceView = referenceView;
            this.options = options;
            this.async = async;
            this.callback = callback;
        }

        /**
         * The options take referenceView's measured size, not the size of the target ImageView.
         */
        public void into(final ImageView imageView) {
            options.width = referenceView.getMeasuredWidth();
            options.height = referenceView.getMeasuredHeight();
            if (async) {
                new BitmapDrawTask(referenceView, options, new BitmapDrawTask.Listener() {
                    @Override
                    public void onResult(BitmapDrawable drawable) {
                        // When a callback is present, the ImageView is not updated; the callback
                        // gets the drawable instead.
                        if (callback == null) {
                            imageView.setImageDrawable(drawable);
                        } else {
                            callback.onLoaded(drawable);
                        }
                    }
                }).execute();
            } else {
                Bitmap bitmap = BitmapRenderer.renderView(referenceView, options);
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                imageView.setImageDrawable(drawable);
            }

        }

        public interface Callback2 {
            void onLoaded(BitmapDrawable drawable);
        }

    }

}
