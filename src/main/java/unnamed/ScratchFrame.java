/*
 * Fixed 60-unit-high node as wide as the context: a dark box with a heading, and no behaviour.
 */
package unnamed;

import com.calrivio.SceneNode;
import com.galnetor.core.GameScene;

/**
 * The band between the prize marks and the cards.
 */
public class ScratchFrame extends SceneNode {

    public ScratchFrame() {
        setSize(context.getWidth(), 60);
        GameScene.box(this, 0, 0, context.getWidth(), 60, 0x34495e);
        GameScene.text(this, "Today's cards", 40, 12);
    }
}
