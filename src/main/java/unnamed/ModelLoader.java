/*
 * Contract for turning a model and a target size into LoadData: a source key, alternate keys and
 * the DataFetcher that supplies the data. handles reports whether a loader accepts a model, and
 * buildLoadData may return null. The LoadData constructors reject null arguments through Glide's
 * Preconditions; the two-argument form uses an empty alternate-key list.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.Preconditions;

import java.util.Collections;
import java.util.List;

public interface ModelLoader<Model, Data> {

    @Nullable
    ModelLoader.LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options);

    boolean handles(@NonNull Model model);

    public static class LoadData<Data> {

        public final Key sourceKey;

        public final List<Key> alternateKeys;

        public final DataFetcher<Data> fetcher;

        public LoadData(@NonNull Key sourceKey, @NonNull DataFetcher<Data> fetcher) {
            this(sourceKey, Collections.<Key>emptyList(), fetcher);
        }

        public LoadData(@NonNull Key sourceKey, @NonNull List<Key> alternateKeys, @NonNull DataFetcher<Data> fetcher) {
            this.sourceKey = Preconditions.checkNotNull(sourceKey);
            this.alternateKeys = Preconditions.checkNotNull(alternateKeys);
            this.fetcher = Preconditions.checkNotNull(fetcher);
        }
    }
}
