/*
 * Tests input on a CoreRoot: screen touches are scaled to design units and reach the topmost
 * visible handle, a Button clicks only when pressed and released over it, a dragging ScrollLayout
 * cancels the button's click, the back key closes the top dialog, and key-ups pause or step the
 * frame update. Each test starts its own root.
 */
package com.calrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.ActionFactory;

/**
 * Touches from the screen reaching node handles and a Button's click; the back key; keys.
 */
public class InputTest {
    /**
     * A node taking touches as ScratchEraser does.
     */
    static class Pad extends SceneNode implements TouchListener {
        final StringBuilder log = new StringBuilder();

        Pad() {
            createAction(this);
        }

        private void add(String what, TouchEvent e) {
            // Logs rounded design coordinates, so a screen touch at 240,240 on the doubled screen
            // logs 120,120.
            log.append(what).append(' ').append(Math.round(e.x)).append(',').append(Math.round(e.y)).append('|');
        }

        @Override
        public boolean touchDown(TouchEvent e) {
            add("down", e);
            // Taking the touch here sends the drag and up of the same gesture to this pad.
            return true;
        }

        @Override
        public void touchDragged(TouchEvent e) {
            add("drag", e);
        }

        @Override
        public void touchUp(TouchEvent e) {
            add("up", e);
        }

        @Override
        public void touchCancelled(TouchEvent e) {
            add("cancel", e);
        }
    }

    static void tap(UiContext root, int x, int y) {
        // Pointer 0 and button 0, pressed and released at the same point.
        root.touchDown(x, y, 0, 0);
        root.touchUp(x, y, 0, 0);
    }

    @Test
    public void touchesReachTheTopmostHandleAndClickTheButton() throws InterruptedException {
        // A 1080x1920 screen shows the 540x960 design at twice its size.
        CoreRoot root = CoreRoot.plain(1080, 1920);
        Scene scene = root.getScene();
        Pad pad = new Pad();
        pad.setPositionXY(100, 100);
        pad.setSize(200, 200);
        scene.addChild(pad);
        Button button = new Button();
        button.setPositionXY(150, 150);
        button.setSize(100, 100);
        scene.addChild(button);
        int[] clicks = {0};
        button.setClickListener(b -> clicks[0]++);
        root.advance(0.02f);

        // 240,240 on screen is 120,120 in the design, inside the pad (100 to 300) but outside the
        // button (150 to 250).
        root.touchDown(240, 240, 0, 0);
        root.touchDragged(260, 280, 0);
        root.touchUp(260, 280, 0, 0);
        assertEquals("down 120,120|drag 130,140|up 130,140|", pad.log.toString());

        // The button is drawn over the pad: it alone takes the touch.
        tap(root, 400, 400);
        assertEquals(1, clicks[0]);
        assertEquals("down 120,120|drag 130,140|up 130,140|", pad.log.toString());
        // Released outside: no click.
        root.touchDown(400, 400, 0, 0);
        // 900,900 is 450,450, off the button.
        root.touchUp(900, 900, 0, 0);
        assertEquals(1, clicks[0]);
        // A hidden button takes nothing; the pad under it does.
        button.setVisible(false);
        root.advance(0.02f);
        tap(root, 400, 400);
        assertEquals(1, clicks[0]);
        // With the button hidden, the pad takes 200,200 and logs down and up.
        assertTrue(pad.log.toString().endsWith("down 200,200|up 200,200|"));
        // Outside every handle the touch is not taken.
        assertFalse(root.touchDown(1000, 1800, 1, 0));
    }

    @Test
    public void aDraggingListCancelsTheButtonUnderTheTouch() throws InterruptedException {
        CoreRoot root = CoreRoot.plain(540, 960);
        ScrollLayout list = new ScrollLayout();
        root.getScene().addChild(list);
        LayoutStyle style = new LayoutStyle();
        style.scrollMode = ScrollMode.Scroll;
        style.scroll = new LayoutStyle.ScrollSettings();
        // A 300x400 scroll list at the origin; the button fills its top 100 units.
        list.applyState(CoreRoot.state(0, 0, 300, 400, style));
        Button button = new Button();
        button.setSize(300, 100);
        list.addCell(button);
        int[] clicks = {0};
        button.setClickListener(b -> clicks[0]++);
        root.advance(0.02f);

        // A tap with no movement clicks.
        tap(root, 50, 50);
        assertEquals(1, clicks[0]);

        root.touchDown(50, 50, 0, 0);
        // A 25-unit drag starts the list dragging, after which the release gives no click.
        root.touchDragged(50, 75, 0);
        assertTrue(list.isDragging());
        root.touchUp(50, 75, 0, 0);
        assertEquals(1, clicks[0]);
        assertFalse(list.isDragging());
    }

    @Test
    public void backClosesTheTopDialogAndKeysPauseAndStep() throws InterruptedException {
        CoreRoot root = CoreRoot.plain(540, 960);
        Scene scene = root.getScene();
        Dialog dialog = scene.showDialog(Dialog.class);
        Object[] result = {null};
        // The listener stores the closing dialog's result.
        dialog.setCloseListener(p -> result[0] = p.result);
        dialog.result = Boolean.TRUE;
        root.onBackPressed();
        assertTrue(dialog.isDisposed());
        assertEquals(Boolean.TRUE, result[0]);
        // A second back with no dialog open leaves the scene in place.
        root.onBackPressed();
        assertFalse(scene.isDisposed());

        // T pauses the frame update: node actions wait, the context's timers go on.
        int[] frames = {0};
        boolean[] timer = {false};
        // A per-frame counter on the scene, repeating without end, shows whether node updates run.
        scene.registerAttachment(ActionFactory.schedule(t -> frames[0]++)).setRepeatCount(-1);
        root.advance(0.02f);
        assertTrue(frames[0] > 0);
        root.keyUp(48);
        int before = frames[0];
        // Due at 0.05 s, well inside the 0.1 s advanced below.
        root.timers.runAfter(0.05f, () -> timer[0] = true);
        root.advance(0.1f);
        assertEquals(before, frames[0]);
        assertTrue(timer[0]);
        // P runs exactly one frame, then pauses again.
        root.keyUp(44);
        root.advance(0.1f);
        assertEquals(before + 1, frames[0]);
        // A key-up handler that takes the key stops the built-in action.
        root.addKeyUpHandler(key -> key == 48);
        root.keyUp(48);
        root.advance(0.05f);
        assertEquals(before + 1, frames[0]);
    }
}
