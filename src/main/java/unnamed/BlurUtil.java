/*
 * Works on a quarter-size copy, so the result is smaller than the source and the blur touches
 * about one sixteenth of the pixels. The two boxBlur passes form a separable box blur, first along
 * rows and then down columns.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A blurred copy of a bitmap: scaled down by 4, then a box blur of radius 4 across and down.
 */
public final class BlurUtil {
    private static final int SCALE = 4;
    private static final int RADIUS = 4;

    private BlurUtil() {
    }

    public static Bitmap blur(Context context, Bitmap source) {
        // Each side is at least 1 pixel, so a 3 by 2 source gives a 1 by 1 result.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        boxBlur(pixels, pass, w, h, 1, w);
        // The second pass reads the first pass's output and writes back into pixels; here the
        // lines are columns of length h, with pixels w apart.
        boxBlur(pass, pixels, h, w, w, 1);
        // A new mutable copy is made when the scaled bitmap is immutable or is the source itself,
        // so the caller's bitmap is never written.
        Bitmap out = small.isMutable() && small != source ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    // averages each pixel with its RADIUS neighbours along lines of length len (step apart),
    // lines being lineStep apart
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges: pixel 0 averages 5 values, while an inner pixel
                // averages 9.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha from turning negative, and each channel is
                    // averaged on its own.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
