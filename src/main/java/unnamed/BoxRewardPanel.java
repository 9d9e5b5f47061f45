/*
 * Ignores its open arguments and asks the box manager for the current box, so it shows whichever
 * box the day's plays point at when it opens. title and panelColor are the hooks a subclass
 * changes.
 */
package unnamed;

import com.calrivio.Popup;
import com.galnetor.core.GameScene;
import com.galnetor.gamebridge.GameApplication;
import com.renviro.BoxConfig;

/**
 * Shows the box just claimed (the current box of the day's plays); Collect closes it and the list moves on to the
 * next box.
 */
public class BoxRewardPanel extends Popup {

    @Override
    public void onOpen(Object... args) {
        float width = context.getWidth();
        GameScene.box(this, 40, 300, width - 80, 360, panelColor());
        GameScene.title(this, title(), 80, 340);
        BoxConfig.BoxMeta box = ((GameApplication) context).gameContext.boxManager.getCurrentBox();
        // A current box must exist here; with no boxes configured it is null.
        GameScene.text(this, "+" + PrizeUtil.formatReward(box.rewardValue, box.rewardType), 80, 420);
        GameScene.button(this, "Collect", width * 0.5f - 90, 560, 180, 70, b -> close());
    }

    protected String title() {
        return "Box opened!";
    }

    protected int panelColor() {
        return 0xd35400;
    }
}
