/*
 * Supplies transitions for loaded images: results from the memory cache appear without a
 * transition, and every other source gets a cross-fade. The cross-fade object is created lazily on
 * first use and reused by every later build. The Builder fixes its duration, 300 by default, and
 * whether cross-fading is enabled.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

public class CrossFadeFactory implements TransitionFactory<Drawable> {
    private final int duration;
    private final boolean crossFadeEnabled;
    private DrawableCrossFadeTransition crossFadeTransition;

    protected CrossFadeFactory(int duration, boolean isCrossFadeEnabled) {
        this.duration = duration;
        crossFadeEnabled = isCrossFadeEnabled;
    }

    @Override
    public ResourceCallback<Drawable> build(DataSource dataSource, boolean isFirstResource) {
        // isFirstResource is ignored; only the data source decides.
        return dataSource == DataSource.MEMORY_CACHE ? NoTransition.<Drawable>get() : getCrossFadeTransition();
    }

    private ResourceCallback<Drawable> getCrossFadeTransition() {
        if (crossFadeTransition == null) {
            crossFadeTransition = new DrawableCrossFadeTransition(duration, crossFadeEnabled);
        }
        return crossFadeTransition;
    }

    public static class Builder {
        private final int duration;
        private boolean crossFadeEnabled;


        public Builder() {
            // The default of 300 reaches TransitionDrawable.startTransition, which takes
            // milliseconds.
            this(300);
        }

        public Builder(int duration) {
            this.duration = duration;
        }

        public Builder setCrossFadeEnabled(boolean isCrossFadeEnabled) {
            crossFadeEnabled = isCrossFadeEnabled;
            return this;
        }

        public CrossFadeFactory build() {
            return new CrossFadeFactory(duration, crossFadeEnabled);
        }
    }
}
