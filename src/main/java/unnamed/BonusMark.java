/*
 * Builds a full-width row, 70 high, with a coloured square and a label, both chosen from kind. Any
 * kind other than 1 or 2 shows red with its number.
 */
package unnamed;

import com.calrivio.SceneNode;
import com.galnetor.core.GameScene;

/**
 * A mark for one kind of prize the cards hold: 1 gold, 2 cash, others by number.
 */
public class BonusMark extends SceneNode {

    public BonusMark(int kind) {
        setSize(context.getWidth(), 70);
        int color = kind == 1 ? 0xf1c40f : kind == 2 ? 0x27ae60 : 0xe74c3c;
        GameScene.box(this, 20, 5, 60, 60, color);
        GameScene.text(this, kind == 1 ? "Gold prizes" : kind == 2 ? "Cash prizes" : "Bonus " + kind, 100, 20);
    }
}
