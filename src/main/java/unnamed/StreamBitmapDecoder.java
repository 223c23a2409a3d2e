/*
 * Decodes an InputStream into a Bitmap resource through the downsampler. decode makes sure it has
 * a RecyclableBufferedInputStream, wraps that in a u2ca object and then a
 * MarkEnforcingInputStream, and the downsampler reads from the outermost layer.
 * StreamDecodeCallbacks keeps the two inner layers. It gives the buffered stream its bounds hook
 * and checks the wrapper for an IOException once decoding is done. Buffers taken from
 * byteArrayPool are released only for streams that decode wrapped itself.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.util.u2ca;
import com.bumptech.glide.util.MarkEnforcingInputStream;

import java.io.IOException;
import java.io.InputStream;

public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
   private final Downsampler downsampler;
   private final ArrayPool byteArrayPool;

   public StreamBitmapDecoder(Downsampler argDownsampler, ArrayPool argByteArrayPool) {
      this.downsampler = argDownsampler;
      this.byteArrayPool = argByteArrayPool;
   }

   @Override
   public boolean handles(@NonNull InputStream source, @NonNull Options options) {
      // Only the downsampler decides; options are ignored.
      return this.downsampler.handles(source);
   }

   @Override
   public Resource<Bitmap> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
      boolean isAssetBitmap;
      RecyclableBufferedInputStream bufferedStream;
      // A caller's stream that is already buffered is reused as is and stays the caller's to
      // release. Any other stream gets a new buffer drawn from byteArrayPool, and isAssetBitmap
      // records that ownership.
      if (source instanceof RecyclableBufferedInputStream) {
         bufferedStream = (RecyclableBufferedInputStream)source;
         isAssetBitmap = false;
      } else {
         bufferedStream = new RecyclableBufferedInputStream(source, this.byteArrayPool);
         isAssetBitmap = true;
      }

      u2ca exceptionStream = u2ca.ˏ(bufferedStream);
      MarkEnforcingInputStream invalidatingStream = new MarkEnforcingInputStream(exceptionStream);
      // The callbacks hold the buffered stream and the wrapper, not the outer stream, so they can
      // act on the layers beneath what the downsampler reads.
      StreamDecodeCallbacks decodeCallbacks = new StreamDecodeCallbacks(bufferedStream, exceptionStream);

      Resource<Bitmap> result;
      try {
         // If decode throws, the finally block still runs before the exception propagates, so a
         // buffer created here is returned even on failure.
         result = this.downsampler.decode(invalidatingStream, width, height, options, decodeCallbacks);
      } finally {

         exceptionStream.ॱ();
         // Only a buffered stream created here is released here
         if (isAssetBitmap) {
            bufferedStream.release();
         }
      }

      return result;
   }

   /**
    * Hooks handed to the downsampler that link decoding back to this decoder's stream layers.
    */
   static class StreamDecodeCallbacks implements Downsampler.DecodeCallbacks {
      private final RecyclableBufferedInputStream stream;
      private final u2ca exceptionCatcher;

      StreamDecodeCallbacks(RecyclableBufferedInputStream argStream, u2ca argExceptionCatcher) {
         this.stream = argStream;
         this.exceptionCatcher = argExceptionCatcher;
      }

      @Override
      public void onObtainBounds() {
         this.stream.fixMarkLimit();
      }

      @Override
      public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) throws IOException {
         // When the wrapper yields an IOException, any bitmap already decoded goes back to the
         // pool and the exception is thrown. The caller then sees a failure instead of a possibly
         // incomplete bitmap.
         IOException e = this.exceptionCatcher.ˋ();
         if (e != null) {
            if (downsampled != null) {
               bitmapPool.put(downsampled);
            }

            throw e;
         }
      }
   }
}
