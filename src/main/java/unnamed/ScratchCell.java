/*
 * List cell for one scratch card id. Everything it shows comes from the shared ScratchCardManager.
 * refresh redraws the colour, name, prize and special-card limit. The Scratch button adds a
 * ScratchEraser child, whose listener freezes and frees the enclosing ScrollLayout and, on
 * completion, plays the card and shows its reward. applyScratch then decides whether the card
 * leaves the list or, as a special card, gets a new cover.
 */
package unnamed;

import com.calrivio.Label;
import com.calrivio.SceneNode;
import com.calrivio.ScrollLayout;
import com.galnetor.core.GameScene;
import com.galnetor.gamebridge.GameApplication;

/**
 * One scratch card of the home list. Its button lays a ScratchEraser over the card; scratching
 * half of it plays the card and shows the reward, and the list hands the result back through
 * applyScratch.
 */
public class ScratchCell extends SceneNode {
    static final float HEIGHT = 540;
    /**
     * Public so the list can match a scratch result against each cell.
     */
    public final int scratchId;
    private final ScratchCardManager cards;
    private final SceneNode card;
    private final Label nameText;
    private final Label prizeText;
    private final Label limitText;
    private final Label resultText;
    /**
     * Non-null while a cover lies on the card; startScratch will not add a second one.
     */
    private ScratchEraser eraser;
    private SceneNode hand;

    /**
     * number is used only for the "#n" label.
     */
    public ScratchCell(int scratchId, int number) {
        this.scratchId = scratchId;
        this.cards = ((GameApplication) context).gameContext.scratchManager;
        setSize(context.getWidth(), HEIGHT);
        card = GameScene.box(this, 20, 10, context.getWidth() - 40, HEIGHT - 20, 0xffffff);
        GameScene.text(card, "#" + number, 20, 20);
        nameText = GameScene.text(card, "", 20, 70);
        prizeText = GameScene.text(card, "", 20, 120);
        limitText = GameScene.text(card, "", 20, 170);
        resultText = GameScene.text(card, "", 20, 260);
        GameScene.button(card, "Scratch", card.getWidth() - 180, 20, 160, 60, b -> startScratch());
    }

    public boolean isScratchable() {
        ScratchCardManager.CardStatus status = cards.buildCardStatus(scratchId);
        // Regular cards can always be scratched; a special card only when its status says it can
        // open.
        return !status.isSpecial || status.canOpen;
    }

    /**
     * Runs with every layout pass (it is SceneNode's refresh) and when the list asks: the card
     * shows what the manager holds for it now.
     */
    @Override
    public void refresh() {
        // A card with no entry keeps whatever texts it showed last.
        if (cards.hasScratchEntry(scratchId)) {
            ScratchCardManager.CardInfo info = cards.buildCardInfo(scratchId);
            card.setColor(info.parseBgColor());
            nameText.applyText(info.name);
            prizeText.applyText("Win up to " + info.prizeText);
            // Special cards show "Ready" when the skin type is "special_ok" and the remaining
            // count otherwise; regular cards show nothing.
            limitText.applyText(info.isSpecial ? ("special_ok".equals(info.skinType) ? "Ready" : info.limitRemain + " to go") : "");
        }
        super.refresh();
    }

    /**
     * Covers the card with a grey layer that the finger scratches off.
     */
    private void startScratch() {
        if (eraser != null || !isScratchable()) {
            return;
        }
        hideGuide();
        eraser = new ScratchEraser();
        // The cover leaves the top 100 units of the card uncovered, where the number and the
        // Scratch button sit.
        eraser.setSize(card.getWidth(), card.getHeight() - 100);
        eraser.setPositionXY(card.getX(), card.getY() + 100);
        GameScene.box(eraser, 0, 0, eraser.getWidth(), eraser.getHeight(), 0x95a5a6);
        GameScene.text(eraser, "Scratch here", 40, 40);
        // The list holds still from the first scratch until the card is done, so the finger
        // scratches instead of scrolling.
        ScrollLayout list = (ScrollLayout) parent.parent;
        // Disposing the eraser turns scrolling back on, so removing a cover in the middle of a
        // scratch cannot leave the list frozen.
        eraser.addDisposeListener(node -> list.setScrollEnabled(true));
        eraser.addScratchListener(new ScratchEraser.ScratchListener() {
            @Override
            public void onStart() {
                hideGuide();
                list.setScrollEnabled(false);
            }

            @Override
            public void onProgress(float ratio) {
                // The ratio is truncated to a whole percent: 0.576 shows "57%".
                resultText.applyText((int) (ratio * 100) + "%");
            }

            @Override
            public void complete() {
                list.setScrollEnabled(true);
                playCard();
            }
        });
        addChild(eraser);
    }

    private void playCard() {
        // The card is played before its reward is computed and shown.
        cards.playCard(scratchId);
        ScratchCardManager.RewardResult result = cards.computeReward(scratchId, true);
        resultText.applyText("You won " + result.rewardText);
        cards.showReward(1, false);
    }

    /**
     * The list offers every card the result of card scratchId; true means this card is used up
     * and the list has to be built again.
     */
    public boolean applyScratch(int scratchId, float percent) {
        // Every cell receives this call; only the cell whose id matches acts on it.
        if (scratchId != this.scratchId) {
            return false;
        }
        // A result of 100% or more finishes the cover if one is still on the card.
        if (percent >= 1 && eraser != null) {
            eraser.finish();
        }
        if (!cards.isSpecialCard(scratchId)) {
            // A regular card is discarded, and true tells the list to rebuild.
            cards.discardCard(scratchId);
            return true;
        }
        // A special card stays in the list and is covered again for its next opening.
        cards.resetLimitIfReached(scratchId);
        // Removing the cover and clearing the text lets startScratch lay a new cover later.
        if (eraser != null) {
            eraser.dispose();
            eraser = null;
            resultText.applyText("");
        }
        return false;
    }

    public void showGuide() {
        if (hand == null) {
            // The hand is created once and reused by later calls.
            hand = GameScene.box(this, getWidth() * 0.5f - 50, HEIGHT * 0.5f, 100, 100, 0xe67e22);
            GameScene.text(hand, "Tap", 20, 30);
        }
        hand.setVisible(true);
        // The hand hides itself after 3 s. Each call registers another delayed hide.
        hand.registerAttachment(ActionFactory.delayRun(3f, this::hideGuide));
    }

    public void hideGuide() {
        // Only hides the hand and keeps it for the next showGuide.
        if (hand != null) {
            hand.setVisible(false);
        }
    }
}
