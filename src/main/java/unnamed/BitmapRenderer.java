package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

/**
 * Draws a view or a bitmap into a smaller bitmap scaled down by the sample level, blurs it with a
 * box blur of the blur radius and rounds its corners by the corner radius.
 */
public class BitmapRenderer {

    public static Bitmap renderView(View view, RenderOptions options) {
        int sample = sampleOf(options);
        int w = Math.max(1, options.width / sample);
        int h = Math.max(1, options.height / sample);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sample, 1f / sample);
        view.draw(canvas);
        return finish(bitmap, options);
    }

    public static Bitmap renderBitmap(Context context, Bitmap source, RenderOptions options) {
        int sample = sampleOf(options);
        int w = Math.max(1, (options.width > 0 ? options.width : source == null ? 1 : source.getWidth()) / sample);
        int h = Math.max(1, (options.height > 0 ? options.height : source == null ? 1 : source.getHeight()) / sample);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (source != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
            new Canvas(bitmap).drawBitmap(scaled, 0, 0, null);
        }
        return finish(bitmap, options);
    }

    /** A level below 1 (as Integer.MIN_VALUE) draws at full size. */
    private static int sampleOf(RenderOptions options) {
        return Math.max(1, options.sampleLevel);
    }

    private static Bitmap finish(Bitmap bitmap, RenderOptions options) {
        if (options.blurRadius > 0) {
            boxBlur(bitmap, options.blurRadius);
        }
        if (options.radius <= 0) {
            return bitmap;
        }
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                options.radius, options.radius, paint);
        return rounded;
    }

    /** One horizontal and one vertical pass of a box filter over each colour channel. */
    private static void boxBlur(Bitmap bitmap, int r) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurLine(px, tmp, w, h, r, 1, w);
        blurLine(tmp, px, h, w, r, w, 1);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** Blurs `lines` lines of `len` pixels; `step` walks along a line, `next` to the next line. */
    private static void blurLine(int[] in, int[] out, int len, int lines, int r, int step, int next) {
        for (int l = 0; l < lines; l++) {
            int base = l * next;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
