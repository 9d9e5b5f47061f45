/*
 * Reads the frame at time 0 with MediaMetadataRetriever, scales it when both sizes are positive,
 * and releases the retriever on every path.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * The first frame of a video, scaled to the size asked; null when it can't be read.
 */
public final class VideoFrameUtil {
    private VideoFrameUtil() {
    }

    public static Bitmap getFrame(String url, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any url starting with http, https included, is opened as a remote source with an
            // empty header map; anything else as a local path.
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<>());
            } else {
                retriever.setDataSource(url);
            }
            Bitmap frame = retriever.getFrameAtTime(0);
            // A width or height of zero or less returns the frame at its own size.
            if (frame == null || width <= 0 || height <= 0) {
                return frame;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
            // createScaledBitmap can return the source itself when the size already matches;
            // recycling it then would spoil the result.
            if (scaled != frame) {
                frame.recycle();
            }
            return scaled;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // released either way
            }
        }
    }
}
