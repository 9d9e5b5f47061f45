/*
 * Keeps the selected page per controller in one map and each recorded transition's delay and run
 * count in two maps keyed by transition name. setState notifies changeHandler only when the page
 * actually changes, and dispose empties the transition maps and drops the handler.
 */
package com.calrivio;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A component node's controllers (the selected page of each, the first at setup) and its
 * transitions, recorded only (auto-play ones at setup): the package reader keeps just their
 * headers, so none plays.
 */
public class Animator {
    public interface ChangeHandler {
        void onNodeChanged(SceneNode node);
    }

    public interface TextSelector {
        int select(TextKey key);
    }

    public ChangeHandler changeHandler;
    public TextSelector textSelector;
    private final SceneNode owner;
    private final ObjectMap<String, String> pages = new ObjectMap<>();
    private final ObjectFloatMap<String> playing = new ObjectFloatMap<>();
    private final ObjectMap<String, Integer> runsLeft = new ObjectMap<>();
    private float timeScale = 1;

    public Animator(SceneNode owner) {
        this.owner = owner;
    }

    /**
     * Controllers with no pages get no entry, so isState reports false for them until setState
     * names a page.
     */
    public void setup(ComponentData data, PackageItem item) {
        for (ComponentData.Controller c : data.controllers)
            if (c.pageNames.size > 0)
                pages.put(c.name, c.pageNames.first());
        for (ComponentData.TransitionInfo t : data.transitions)
            if (t.autoPlay)
                play(t.name, t.autoPlayDelay, t.autoPlayTimes);
    }

    public void setState(String controller, String page) {
        // The equals check makes repeating the current page a no-op with no callback; a controller
        // with no entry compares against null, so its page is always stored.
        if (!page.equals(pages.get(controller))) {
            pages.put(controller, page);
            if (changeHandler != null)
                changeHandler.onNodeChanged(owner);
        }
    }

    public boolean isState(String controller, String page) {
        return page.equals(pages.get(controller));
    }

    /**
     * Records a transition, its delay in seconds and times (0 once, -1 for ever).
     */
    public void play(String transition, float delay, int times) {
        // Playing the same name again replaces its earlier delay and count.
        playing.put(transition, delay);
        runsLeft.put(transition, times);
    }

    public void stop(String transition) {
        // The 0 is only the value returned when the name is absent, so stopping an unrecorded
        // transition does nothing.
        playing.remove(transition, 0);
        runsLeft.remove(transition);
    }

    public void setTimeScale(float scale) {
        timeScale = scale;
    }

    public void dispose() {
        playing.clear();
        runsLeft.clear();
        // With the handler dropped, later setState calls still update pages but notify no one.
        changeHandler = null;
    }
}
