/*
 * Caches values in an LRU cache keyed by a model plus width and height, with 250 entries by
 * default. Keys come from a shared pool: get borrows a temporary key for the lookup and returns it
 * at once, while put hands its key to the cache, and eviction returns that key to the pool.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.util.Queue;

public class ModelCache<A, B> {
    private final LruCache<ModelKey<A>, B> cache;

    @VisibleForTesting
    static final class ModelKey<A> {
        /**
         * The pool is static, so every ModelCache shares it, and each access synchronizes on the
         * pool itself.
         */
        private static final Queue<ModelKey<?>> KEY_POOL = Util.createQueue(0);
        private int height;
        private A model;
        private int width;

        static <A> ModelKey<A> obtain(A model, int width, int height) {
            ModelKey<A> modelKey;
            synchronized (KEY_POOL) {
                modelKey = (ModelKey) KEY_POOL.poll();
            }
            // poll gives null when the pool is empty, so a new key is allocated.
            if (modelKey == null) {
                modelKey = new ModelKey();
            }
            modelKey.init(model, width, height);
            return modelKey;
        }

        private ModelKey() {
        }

        private void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        public void recycle() {
            synchronized (KEY_POOL) {
                KEY_POOL.offer(this);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ModelKey)) {
                return false;
            }
            ModelKey modelKey = (ModelKey) obj;
            // Equality covers all three fields, so a pooled key refilled with the same values
            // matches a stored key; model must not be null.
            if (this.width == modelKey.width && this.height == modelKey.height && this.model.equals(modelKey.model)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Example: height 2 and width 3 give (2*31+3)*31 = 2015, plus the model's hash.
            return ((((this.height * 31) + this.width) * 31) + this.model.hashCode());
        }
    }

    public ModelCache() {
        this(250);
    }

    public ModelCache(long size) {
        this.cache = new LruCache<ModelKey<A>, B>(size) {
            @Override
            protected void onItemEvicted(@NonNull ModelKey<A> modelKey, @Nullable B value) {
                modelKey.recycle();
            }
        };
    }

    @Nullable
    public B get(A model, int width, int height) {
        ModelKey key = ModelKey.obtain(model, width, height);
        B result = this.cache.get(key);
        // The lookup key goes back to the pool right away, because the cache keeps only the keys
        // passed to put.
        key.recycle();
        return result;
    }

    public void put(A model, int width, int height, B value) {
        this.cache.put(ModelKey.obtain(model, width, height), value);
    }
}
