/*
 * Reads its four arguments by position: prize text, gold as a Long, multiple as an Integer, then
 * bet. It draws a panel and decides from the prize text whether the win was gold or cash before
 * asking the slot model whether a double is allowed. The double path binds the video callback to
 * this dialog, and disposal unbinds it.
 */
package unnamed;

import com.calrivio.Dialog;
import com.galnetor.core.GameRoot;
import com.galnetor.core.GameScene;
import com.galnetor.gamebridge.AdPosition;
import com.galnetor.gamebridge.GameContext;

/**
 * A winning spin: prize, gold won, multiple and bet. Collect closes with result false; the video
 * double, where allowed, closes with true once the video is watched. The slot grants the reward.
 */
public class BigWinDialog extends Dialog {

    @Override
    public void onOpen(Object... args) {
        long winGold = (Long) args[1];
        int multiple = (Integer) args[2];
        GameContext game = ((GameRoot) context).gameContext;
        SlotMachineModel model = game.slotModel;
        float width = context.getWidth();
        GameScene.box(this, 40, 260, width - 80, 440, panelColor());
        GameScene.title(this, title(), 80, 290);
        GameScene.text(this, String.valueOf(args[0]), 80, 360);
        GameScene.text(this, "+" + winGold + "  x" + multiple, 80, 420);
        GameScene.text(this, "Bet " + args[3], 80, 480);
        // Set before any button is made, so every close except the one after a watched video
        // reports false.
        result = false;
        GameScene.button(this, "Collect", 80, 600, 160, 70, b -> close());
        // A gold win's prize is written in coins, a cash win's in dollars.
        String rewardType = PrizeUtil.formatCoin(winGold).equals(args[0]) ? "gold" : "money";
        if (model.canDoubleReward(rewardType, winGold, multiple)) {
            GameScene.button(this, "Double", width - 240, 600, 160, 70, b -> game.services.device.showVideoAd(AdPosition.Video_Slot_Double));
            // Registered with this dialog as its owner; onDispose unbinds by that owner.
            model.bindDoubleAdWatched(this, () -> {
                result = true;
                close();
            });
        }
    }

    protected String title() {
        return "Big Win!";
    }

    protected int panelColor() {
        return 0xc0392b;
    }

    /**
     * Removes the slot-model bindings made for this dialog, including the watched-video callback,
     * before the base disposal.
     */
    @Override
    protected void onDispose() {
        ((GameRoot) context).gameContext.slotModel.unbindEvents(this);
        super.onDispose();
    }
}
