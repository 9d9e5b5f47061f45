/*
 * Checks two ad helpers under Robolectric. AdViewRenderer places a bound ad view into a container
 * or a root layout. OfferListenerHub is a singleton that passes ready and error notices to its
 * listeners, so the listener test removes everything it adds.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.anythink.network.myoffer.MyOfferError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferRenderingTest {
    final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void rendererCentresAdInContainerElseInRootLayout() {
        FrameLayout container = new FrameLayout(context);
        container.addView(new View(context));
        FrameLayout root = new FrameLayout(context);
        View ad = new View(context);
        AdViewRenderer renderer = new AdViewRenderer();
        // With a container given, render replaces the container's existing child with the ad,
        // centred and with wrap-content width.
        renderer.bind(new AdContent("Title", "Body"), ad, container, root);
        renderer.render();
        assertEquals(1, container.getChildCount());
        assertSame(ad, container.getChildAt(0));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(Gravity.CENTER, params.gravity);
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, params.width);

        container.removeAllViews();
        root.addView(new View(context));
        // Without a container, the root gets the ad, again replacing its child; removeAllViews
        // first detaches the ad from the container.
        renderer.bind(new AdContent("Title", "Body"), ad, null, root);
        renderer.render();
        assertEquals(1, root.getChildCount());
        assertSame(ad, root.getChildAt(0));

        root.removeAllViews();
        renderer.bind(new AdContent("Title", "Body"), ad, null, null);
        renderer.render();
        assertNull("no target: nothing shown, nothing thrown", ad.getParent());
    }

    @Test
    public void hubNotifiesListenersAndRemovesByIdentityOnce() {
        OfferListenerHub hub = OfferListenerHub.getInstance();
        StringBuilder log = new StringBuilder();
        // A one-slot array lets the anonymous listener pass itself to removeListener.
        OfferListenerHub.OfferListener[] self = new OfferListenerHub.OfferListener[1];
        OfferListenerHub.OfferListener a = new OfferListenerHub.OfferListener() {
            // Removing a listener from inside its own callback must not disturb the round in
            // progress.
            public void onReady(String unitId) { log.append("a:").append(unitId).append(' '); hub.removeListener(self[0]); }
            public void onError(String unitId, MyOfferError error) { log.append("a!").append(error.getCode()).append(' '); }
        };
        self[0] = a;
        OfferListenerHub.OfferListener b = new OfferListenerHub.OfferListener() {
            public void onReady(String unitId) { log.append("b:").append(unitId).append(' '); }
            public void onError(String unitId, MyOfferError error) { log.append("b!").append(error.getCode()).append(' '); }
        };
        hub.addListener(a);
        hub.addListener(b);
        // b is added twice and called twice, so adding does not skip duplicates.
        hub.addListener(b);
        hub.notifyReady("u1");
        assertEquals("a removed itself during the round, b twice", "a:u1 b:u1 b:u1 ", log.toString());
        // One removal drops one copy of b by identity, so the error reaches b once.
        hub.removeListener(b);
        hub.notifyError("u1", new MyOfferError("7"));
        assertEquals("a:u1 b:u1 b:u1 b!7 ", log.toString());
        // Removes the last copy of b, so the shared hub keeps no listener from this test.
        hub.removeListener(b);
    }
}
