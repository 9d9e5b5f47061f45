/*
 * Robolectric tests for the end card and the video player. The first feeds a frame to the shadow
 * retriever, builds an EndCardView over a video view and checks its layering, child images,
 * rounded close button and listener calls, then builds a second card for a file with no frame. The
 * second checks the player's click and completion callbacks. Both record listener calls in the
 * shared events builder.
 */
package com.anythink.myoffer.ui;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.test.core.app.ApplicationProvider;

import com.anythink.myoffer.data.OfferData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EndCardViewTest {
    final Context context = ApplicationProvider.getApplicationContext();
    final StringBuilder events = new StringBuilder();

    /**
     * Left half black, right half white, so any blur shows as grey where the halves meet.
     */
    static Bitmap halves(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, x < w / 2 ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    static Bitmap bitmapOf(View view) {
        // Expects an ImageView holding a BitmapDrawable; a drawable with no bitmap gives null.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void endCardSitsUnderVideoWithBlurredFrameAndReportsReplayAndClose() {
        String url = "/sdcard/offer.mp4";
        // Registers the frame at time 0 for this path, the time getFrame asks for.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(url), 0, halves(80, 40));
        RelativeLayout parent = new RelativeLayout(context);
        View video = new View(context);
        parent.addView(video);
        EndCardView.EndCardListener listener = new EndCardView.EndCardListener() {
            public void onReplay() { events.append("replay "); }
            public void onClose() { events.append("close"); }
        };
        EndCardView card = new EndCardView(parent, 40, 20, new OfferData(url), listener);
        // The card goes in at index 0, under the video that was already there.
        assertSame(card, parent.getChildAt(0));
        assertSame(video, parent.getChildAt(1));
        assertEquals(3, card.getChildCount());
        Bitmap blurred = bitmapOf(card.getChildAt(0));
        // The blurred background is 10 pixels wide, while the sharp image at child 1 is 40, the
        // card's width.
        assertEquals(10, blurred.getWidth());
        // In the 80-pixel frame black meets white at x 40; in the 10-pixel copy that is x 5, so a
        // red value strictly between 0 and 255 shows the halves were mixed.
        int mid = Color.red(blurred.getPixel(5, 0));
        assertTrue("blurred across the edge: " + mid, mid > 0 && mid < 255);
        assertEquals(40, bitmapOf(card.getChildAt(1)).getWidth());
        assertNotNull("close drawable found", ((ImageView) card.getChildAt(2)).getDrawable());
        assertTrue(card.getChildAt(2).getClipToOutline());

        // A click on the card reports replay; a click on the close image reports close.
        card.performClick();
        card.getChildAt(2).performClick();
        assertEquals("replay close", events.toString());

        // No frame is registered for this path, so the card has no image, and building it takes
        // the old card out of the parent.
        EndCardView again = new EndCardView(parent, 40, 20, new OfferData("/missing.mp4"), listener);
        assertEquals("replaces the old card", 2, parent.getChildCount());
        assertSame(again, parent.getChildAt(0));
        assertNull("no frame, no image", bitmapOf(again.getChildAt(1)));
    }

    @Test
    public void videoPlayerReportsClickAndCompletionAtFullDuration() {
        VideoPlayer player = new VideoPlayer(context);
        player.videoListener = new VideoPlayer.Listener() {
            public void onVideoClick() { events.append("click "); }
            public void onVideoComplete() { events.append("complete"); }
        };
        // A known duration lets the test check that completion moves the position to it.
        player.videoDuration = 3000;
        player.performClick();
        // The listener works on the player it was built with, so a null argument is enough.
        new PlaybackCompletionListener(player).onCompletion(null);
        assertEquals("click complete", events.toString());
        assertEquals(3000, player.currentPosition);
    }
}
