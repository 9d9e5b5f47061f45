/*
 * Checks timing rules of three widgets on a live root. A progress bar calls back once when its
 * animated fill arrives. A dialog's close listener runs once, however often the dialog closes. A
 * particle effect named without .plist is disposed when its burst ends, while a .plist one stays.
 */
package com.calrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.ProgressBar;

public class WidgetRulesTest {

    @Test
    public void barCallsBackOnArrivalPopupClosesOnceBurstsEnd() throws InterruptedException {
        CoreRoot root = CoreRoot.plain(540, 960);
        ProgressBar bar = new ProgressBar();
        root.getScene().addChild(bar);
        int[] calls = new int[2];
        // No call after 0.3 s and one call after 0.8 s in all, as the bar moves toward 0.9.
        bar.setProgress(0.9f, "9/10", () -> calls[0]++);
        root.advance(0.3f);
        assertEquals(0, calls[0]);
        root.advance(0.5f);
        assertEquals(1, calls[0]);

        Dialog dialog = root.getScene().showDialog(Dialog.class);
        // A true result adds 1 and a false one adds 10, so the total shows both how often the
        // listener ran and with what result.
        dialog.setCloseListener(p -> calls[1] += (Boolean) p.result ? 1 : 10);
        dialog.result = true;
        dialog.close();
        dialog.close();
        assertEquals(1, calls[1]);
        assertTrue(dialog.isDisposed());

        ParticleEffect burst = new ParticleEffect("slot_bet_change");
        ParticleEffect light = new ParticleEffect("slot_reward_light.plist");
        root.getScene().addChild(burst);
        root.getScene().addChild(light);
        root.advance(1.2f);
        assertTrue(burst.isDisposed());
        assertFalse(light.isDisposed());
    }
}
