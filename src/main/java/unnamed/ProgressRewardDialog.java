/*
 * Dialog for a reached progress goal. onOpen takes the offered RewardInfo from args[1], draws the
 * panel, the title and the formatted amount, and wires Claim to do the granting.
 */
package unnamed;

import com.calrivio.Dialog;
import com.galnetor.core.GameRoot;
import com.galnetor.core.GameScene;
import com.galnetor.gamebridge.EventType;
import com.galnetor.gamebridge.GameContext;

/**
 * The slot's progress goal is reached: Claim grants its reward and counts the claim.
 */
public class ProgressRewardDialog extends Dialog {

    @Override
    public void onOpen(Object... args) {
        RewardInfo reward = (RewardInfo) args[1];
        GameContext game = ((GameRoot) context).gameContext;
        float width = context.getWidth();
        GameScene.box(this, 40, 300, width - 80, 360, 0x2980b9);
        GameScene.title(this, "Goal reached!", 80, 330);
        GameScene.text(this, PrizeUtil.formatReward(reward.amount, reward.type), 80, 400);
        GameScene.button(this, "Claim", width * 0.5f - 80, 560, 160, 70, b -> {
            // Type 2 goes to addMoney and every other type to addGold. The RewardInfo that the
            // wallet returns, not the offered one, is the one posted with the event.
            RewardInfo granted = reward.type == 2 ? game.wallet.addMoney(reward.amount, true) : game.wallet.addGold(reward.amount, true);
            game.slotModel.addProgressRewardCount();
            game.postEvent(EventType.OnRewardingAni, granted, reward.type, false, true);
            // The dialog closes only after the grant, the claim count and the event are all done.
            close();
        });
    }
}
