/*
 * Callback with onFrame, which gets a Uri and size values, and onError, which gets a Throwable.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface ImageLoadListener {
    void onFrame(@NonNull Uri uri, int previewWidth, int previewHeight,
                 int bytesPerPixel, int requestedSize);

    void onError(@NonNull Throwable t);
}
