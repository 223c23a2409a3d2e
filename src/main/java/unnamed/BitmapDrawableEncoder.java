/*
 * Stores a BitmapDrawable by taking its Bitmap, wrapping it in a BitmapResource tied to the given
 * pool, and passing that to the wrapped Bitmap encoder. The encode strategy also comes straight
 * from that encoder, so the drawable encoder itself never writes any bytes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;

import java.io.File;

public class BitmapDrawableEncoder implements ResourceEncoder<BitmapDrawable> {
   private final BitmapPool bitmapPool;
   private final ResourceEncoder<Bitmap> encoder;

   public BitmapDrawableEncoder(BitmapPool argBitmapPool, ResourceEncoder<Bitmap> argEncoder) {
      this.bitmapPool = argBitmapPool;
      this.encoder = argEncoder;
   }

   @Override
   public boolean encode(@NonNull Resource<BitmapDrawable> data, @NonNull File file, @NonNull Options options) {
      // The drawable's own resource is left alone; only a new BitmapResource around the same
      // Bitmap is handed to the delegate, and its boolean result is returned unchanged.
      return this.encoder.encode(new BitmapResource(data.get().getBitmap(), this.bitmapPool), file, options);
   }

   @Override
   @NonNull
   public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
      return this.encoder.getEncodeStrategy(options);
   }
}
