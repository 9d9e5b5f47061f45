/*
 * Drives node actions through a shared CoreRoot, advancing game time and checking values midway
 * and at the end; the last test runs Scheduler and EventDispatcher directly, with no root. Every
 * test adds its nodes to the same scene, which lives for the whole class.
 */
package com.calrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ActionFactory;
import unnamed.SequenceAction;

/**
 * Node actions (delay, fade, scale, sequence, repeat, cancel) run by the frame loop, and the
 * timers they rest on.
 */
public class ActionsTest {
    /**
     * Built once for the class; nodes from earlier tests stay in its scene.
     */
    static CoreRoot root;

    @BeforeClass
    public static void start() throws InterruptedException {
        root = CoreRoot.plain(540, 960);
    }

    /**
     * A 100x50 node already on the scene, so its actions run on the root's ticks.
     */
    static ColorRect node() {
        ColorRect node = new ColorRect(0x00ff00);
        node.setSize(100, 50);
        root.getScene().addChild(node);
        return node;
    }

    @Test
    public void delayFadeScaleAndCountRunOverTime() {
        ColorRect node = node();
        int[] runs = {0};
        node.registerAttachment(ActionFactory.delayRun(0.3f, () -> runs[0]++));
        node.createAction(ActionFactory.fadeTo(0.2f, 0));
        node.registerAttachment(ActionFactory.scaleTo(0.2f, 2));
        // At 0.1 s the 0.3 s delay has not fired and the 0.2 s fade is part way.
        root.advance(0.1f);
        assertEquals(0, runs[0]);
        assertTrue(node.getAlpha() > 0 && node.getAlpha() < 1);
        // Now at least 0.4 s have passed, beyond every duration, so all three actions are done and
        // gone from the node.
        root.advance(0.3f);
        assertEquals(1, runs[0]);
        assertEquals(0, node.getAlpha(), 0);
        // The scale factor doubles the node in the world: 100 wide becomes 200.
        assertEquals(2, node.layout.scaleX, 0);
        assertEquals(200, node.localToStage(1, 0).x - node.localToStage(0, 0).x, 0.001f);
        assertTrue(node.attachments.size == 0);

        Label label = new Label();
        label.setFontName(root.getFontKey());
        root.getScene().addChild(label);
        label.applyText("100");
        // The text starts at 100, so halfway through 0.3 s it reads a number between 100 and 1500.
        label.createAction(ActionFactory.countTo(0.3f, 1500));
        root.advance(0.15f);
        long midway = Long.parseLong(label.getText());
        assertTrue(midway > 100 && midway < 1500);
        // 0.35 s in all, past the duration, so the count ends on exactly 1500.
        root.advance(0.2f);
        assertEquals("1500", label.getText());
    }

    @Test
    public void sequencesRepeatUntilStoppedOrTheNodeGoes() {
        ColorRect node = node();
        Array<String> steps = new Array<>();
        SequenceAction pulse = ActionFactory.sequence(new SequenceAction[]{
                ActionFactory.scaleTo(0.1f, 0.5f), ActionFactory.run(() -> steps.add("small")),
                ActionFactory.scaleTo(0.1f, 1f), ActionFactory.run(() -> steps.add("back"))});
        // -1 repeats the sequence without end.
        pulse.setRepeatCount(-1);
        node.registerAttachment(pulse);
        // Each pass adds two steps, so four steps are two full passes.
        root.until(() -> steps.size >= 4);
        assertEquals("[small, back, small, back]", steps.toString());
        // sendToBack stops every action of the node, as the game does before a new tween.
        node.sendToBack();
        int done = steps.size;
        // 0.3 s is longer than a whole 0.2 s pass, so any step added here would show the actions
        // still ran.
        root.advance(0.3f);
        assertEquals(done, steps.size);

        ColorRect other = node();
        int[] runs = {0};
        other.registerAttachment(ActionFactory.delayRun(0.2f, () -> runs[0]++));
        // The node goes at 0.1 s, before its 0.2 s delay fires, and the delay goes with it.
        other.createAction(ActionFactory.removeAfter(0.1f));
        root.advance(0.3f);
        assertTrue(other.isDisposed());
        assertFalse(root.getScene().getChildren().contains(other, true));
        assertEquals(0, runs[0]);
    }

    @Test
    public void schedulerRunsNamedRepeatingTasks() {
        Scheduler timer = new Scheduler();
        Array<String> log = new Array<>();
        // Runs three times; inside the task the count reads 2, then 1, then 0.
        timer.schedule(0.1f, () -> log.add("light" + timer.getRepeatCount("LightSpeed")), "LightSpeed", 3);
        timer.schedule(0.2f, () -> log.add("old"), "Check");
        // Scheduling under the same name again replaces the old task, so only new is logged.
        timer.schedule(0.2f, () -> log.add("new"), "Check");
        // Repeats without end until it cancels itself on its second run, when the log reaches five
        // entries.
        timer.schedule(0.1f, () -> {
            log.add("poll");
            if (log.size > 4)
                timer.cancel("Poll");
        }, "Poll", -1);
        for (int i = 0; i < 6; i++)
            timer.update(0.1f);
        // Within a tick tasks run in scheduling order: 0.1 s gives light2 and poll, 0.2 s light1,
        // new and poll, 0.3 s light0.
        assertEquals("[light2, poll, light1, new, poll, light0]", log.toString());
        assertFalse(timer.isScheduled("Poll"));
        assertFalse(timer.has("LightSpeed"));
        assertEquals(0, timer.getRepeatCount("Check"));

        Array<String> got = new Array<>();
        // The callback runs each handler as a Runnable.
        EventDispatcher events = new EventDispatcher((code, handler, args) -> ((Runnable) handler).run());
        Object owner = new Object();
        events.bind(owner, 1, (Runnable) () -> got.add("e1"));
        events.bind(this, 1, (Runnable) () -> got.add("e1b"));
        events.bind(owner, 2, (Runnable) () -> got.add("e2"));
        events.post(1);
        events.post(2);
        // post only queues; handlers run in update.
        assertEquals(0, got.size);
        events.update();
        // Drops e1 and e2 but keeps the handler bound to the test, so the second round logs only
        // e1b.
        events.unbind(owner);
        events.post(1);
        events.post(2);
        events.update();
        assertEquals("[e1, e1b, e2, e1b]", got.toString());
    }
}
