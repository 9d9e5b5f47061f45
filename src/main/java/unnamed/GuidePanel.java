/*
 * Guide popup for the first cards. onOpen reads the anchor point from args[1] and the step from
 * args[2].
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.calrivio.Popup;
import com.galnetor.core.GameScene;

/**
 * The new-player guide over the first card: a hand at the card and a line of text. It lets
 * touches through, so the card under it can be scratched.
 */
public class GuidePanel extends Popup {

    @Override
    public void onOpen(Object... args) {
        Vector2 anchor = (Vector2) args[1];
        int step = (Integer) args[2];
        setTouchDisabled(true);
        GameScene.box(this, anchor.x - 50, anchor.y - 50, 100, 100, 0xe67e22);
        // Step 1 gets the first-card text; any other step gets the next-card text.
        GameScene.text(this, step == 1 ? "Scratch your first card!" : "Scratch the next card!", 40, anchor.y - 120);
    }
}
