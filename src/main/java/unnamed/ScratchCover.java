/*
 * Header node of the scratch list. The constructor reads the manager's panel state only once, so
 * the cool-down text does not change until a new cover is built. addClickListener turns raw touch
 * events into a click.
 */
package unnamed;

import com.calrivio.SceneNode;
import com.calrivio.TouchEvent;
import com.calrivio.TouchListener;
import com.galnetor.core.GameScene;
import com.galnetor.gamebridge.GameApplication;

/**
 * The header of the scratch list. A tap on it points the guide hand at the current card; while
 * no card can be scratched it shows the cool-down state.
 */
public class ScratchCover extends SceneNode {

    public ScratchCover() {
        setSize(context.getWidth(), 220);
        GameScene.box(this, 0, 0, context.getWidth(), 220, 0x8e44ad);
        GameScene.title(this, "Scratch & Win", 40, 60);
        ScratchCardManager cards = ((GameApplication) context).gameContext.scratchManager;
        ScratchCardManager.PanelState state = cards.getPanelState();
        if (state.isCool) {
            GameScene.text(this, state.stateText + " " + cards.getCdText(), 40, 130);
        }
    }

    /**
     * The listener runs when a touch that started on the cover is released on it.
     */
    public void addClickListener(TouchEvent.Listener listener) {
        // Each call creates a separate TouchListener with its own pressed flag.
        createAction(new TouchListener() {
            private boolean pressed;

            @Override
            public boolean touchDown(TouchEvent event) {
                // Every press on the cover is accepted and marked as begun here.
                pressed = true;
                return true;
            }

            @Override
            public void touchDragged(TouchEvent event) {
                // Once the finger leaves the cover, pressed stays false even if it comes back, so
                // dragging out and back in does not click.
                pressed = pressed && containsPoint(event.x, event.y);
            }

            @Override
            public void touchUp(TouchEvent event) {
                // The release point must also be on the cover.
                if (pressed && containsPoint(event.x, event.y)) {
                    listener.onTouch(event);
                }
                pressed = false;
            }

            @Override
            public void touchCancelled(TouchEvent event) {
                // A cancelled touch clears the flag, so a later release cannot fire a click.
                pressed = false;
            }
        });
    }
}
