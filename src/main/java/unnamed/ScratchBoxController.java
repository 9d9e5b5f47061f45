/*
 * Runs the scratch-card home list. setup finds the scrolling list, creates the progress bar,
 * builds the cards, subscribes to game events and queues a first reward refresh. The event
 * handlers send scratches, resets and reward animations into the same rebuild and animation paths.
 * A repeating scheduled check pulses the cover as a hint while the page is idle, and stopHint
 * undoes the pulse. updateReward shows daily progress toward a box; once the count is reached it
 * claims the box and opens a panel, and closing that panel runs updateReward again.
 */
package unnamed;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.calrivio.Popup;
import com.calrivio.SceneNode;
import com.calrivio.ScrollLayout;
import com.renviro.BoxConfig;
import com.galnetor.gamebridge.EventType;
import com.galnetor.gamebridge.GameApplication;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.gamebridge.LocalText;

public class ScratchBoxController extends SceneNode {
    LocalText host;
    GameContext gameContext;
    private ScratchCardManager cardDeck;
    private PropPanel propPanel;

    private ScrollLayout scratchList;
    private ScratchCover scratchCover;
    private ScratchCell lastCell;
    private ProgressBar progressBar;

    private ScrollLayout.ScrollListener scrollListener;
    /**
     * Frame time carried between updates so onTick fires once per full second.
     */
    private float elapsedTime;
    /**
     * True while the cover's pulse action runs; it blocks the scheduled check from attaching a
     * second pulse.
     */
    private boolean hintPlaying;
    private ScratchCell hintCell;
    /**
     * Set when the bar fills and a claim is queued, and cleared when the reward panel closes.
     * While set, the bar stays visible and no second claim is queued.
     */
    private boolean rewardPending = false;
    /**
     * Whether a current or next box exists; decides bar visibility while the guide panel is open.
     */
    private boolean hasReward = false;

    public ScratchBoxController(LocalText host) {
        this.host = host;
        gameContext = ((GameApplication) context).gameContext;
        cardDeck = gameContext.scratchManager;

        // scratchList is still unassigned here; setup must run after construction to find the
        // list, build the cards and subscribe.
        propPanel = new PropPanel(host, scratchList);
        attachUpdateNode();
    }

    private void registerListeners() {

        gameContext.subscribe(this, EventType.OnRewardingAni, (rwData) -> {
            if (rwData != null && rwData.length > 0) {
                RewardInfo rewardInfo = (RewardInfo) rwData[0];
                int rewardType = ((Integer) rwData[1]).intValue();
                final boolean doubled = ((Boolean) rwData[2]).booleanValue();
                // The payload holds reward info, type and doubled flag at indexes 0 to 2. An
                // optional fourth flag defaults to true, so the guide is cleared unless a sender
                // passes false.
                boolean dismissFirst = rwData.length > 3 ? ((Boolean) rwData[3]).booleanValue() : true;
                if (dismissFirst) {
                    host.clearGuide();
                }
                host.playRewardAnim(20, rewardType, rewardInfo, doubled);
            }
        });

        gameContext.subscribe(this, EventType.showPropRewardAinm, (data) -> {
            if (data != null && data.length > 0) {
                int i = (Integer) data[0];
                host.screen.playPropRewardAnim(i);
            }
        });

        gameContext.subscribe(this, EventType.OnSpecialRefreshData, (args) -> {
            if (args != null && args.length > 0) {
                // Refreshes every scratch cell; the bottom node is skipped by the name given to it
                // in resetScratch.
                for (SceneNode scratchCell : scratchList.getCells()) {
                    if (!"scratchBottom".equals(scratchCell.getName())) {
                        if (scratchCell instanceof ScratchCell) {
                            ScratchCell cell = (ScratchCell) scratchCell;
                            cell.refresh();
                        }
                    }
                }
            }
        });

        gameContext.subscribe(this, EventType.OnBoxShow, (args) -> {
            if (args != null && args.length > 0) {
                setProgressVisible(true);
                updateReward();
            }
        });
        gameContext.subscribe(this, EventType.OnScratchRewarding, (args) -> {
            if (args != null && args.length > 0) {
                // Payload is the card index and the doubled flag; the scratch is applied at full
                // percent.
                final int idx = ((Integer) args[0]).intValue();
                final boolean doubleRw = ((Boolean) args[1]).booleanValue();
                scratchAt(idx, 1.0F, doubleRw);
            }
        });
        gameContext.subscribe(this, EventType.OnBoxRewarding, (args) -> {
            if (args != null && args.length > 0) {
                int type = ((Integer) args[0]).intValue();
                RewardInfo rewardInfo = (RewardInfo) args[1];
                // Both reward panel variants are closed, since updateReward may have opened either
                // one.
                host.closePanel(BoxRewardPanel.class);
                host.closePanel(NewBoxRewardPanel.class);
                host.playRewardAnim(30, type, rewardInfo, false);

            }

        });

        gameContext.subscribe(this, EventType.OnScratchReset, () -> {
            // 重置刮刮卡相关UI
            // true rebuilds without showing the guide hand on the current card.
            resetScratch(true);

        });

        gameContext.subscribe(this, EventType.OnHomeZoomAniStop, () -> {
            stopHint();

        });

    }

    // 找到与可视区域相交的第一张卡
    private ScratchCell findHitCell() {
        // For each child, its origin is converted to screen coordinates and given a rectangle of
        // full width and cell height. That rectangle is tested against a fixed band from y 600 to
        // 1200. The first overlapping ScratchCell wins; other overlapping children are skipped,
        // and null means none overlaps.
        Vector2 cellPos;
        for (SceneNode cell : scratchList.getContent().getChildren()) {
            cellPos = cell.getOrigin();
            cellPos = host.screen.toScreen(cellPos.x, cellPos.y);
            Rectangle bounds = new Rectangle(cellPos.x, cellPos.y, context.getWidth(), ScratchCell.HEIGHT);
            Rectangle screen = new Rectangle(0.0F, 600.0F, context.getWidth(), 600.0F);
            if (bounds.overlaps(screen) && (cell instanceof ScratchCell)) {
                return (ScratchCell) cell;
            }
        }
        return null;
    }

    /**
     * Rebuilds the list by appending, in order, the cover, four bonus marks, the frame, the card
     * cells and the bottom node. clickButton true keeps the guide hand off the chosen card.
     */
    private void resetScratch(final boolean clickButton) {
        lastCell = null;
        ScratchCell fallbackSpecial = null;
        stopHint();

        scratchList.invalidate();
        Array<ScratchCardManager.CardInfo> cards = cardDeck.getScratchCardList();

        scratchCover = new ScratchCover();
        scratchCover.setWidth(context.getWidth());
        scratchList.addCell(scratchCover);
        scratchCover.addClickListener(event -> {
            // A cover click does something only when the chosen card can still be scratched.
            if (lastCell != null && lastCell.isScratchable()) {
                // 点击封面时触发
                gameContext.scratchManager.onCoverClicked();
                lastCell.showGuide();
                gameContext.audio.player.play(14);
            }
        });

        scratchList.addCell(new BonusMark(4));
        scratchList.addCell(new BonusMark(1));
        scratchList.addCell(new BonusMark(2));
        scratchList.addCell(new BonusMark(5));

        ScratchFrame frame = new ScratchFrame();
        frame.setWidth(context.getWidth());
        scratchList.addCell(frame);
        boolean handShown = false;
        int unlockedCount = 0;
        // unlockedCount rises for every card, skipped or not, so it always equals cardIndex + 1.
        // After ten cards only special ones get a cell: a normal twelfth card is skipped, while a
        // special twelfth card gets a cell numbered 12.
        for (int cardIndex = 0; cardIndex < cards.size; cardIndex++) {
            ScratchCardManager.CardInfo card = cards.get(cardIndex);
            unlockedCount++;
            if (unlockedCount > 10 && !card.isSpecial) {
                continue;
            }
            ScratchCell scratchCell = new ScratchCell(card.scratchId, unlockedCount);
            scratchCell.setWidth(context.getWidth());
            scratchList.addCell(scratchCell);
            // With the guide enabled, the guide panel is opened only for the card at index 0.
            if (gameContext.settings.isGuideEnabled() && cardIndex == 0) {
                host.openPanel(GuidePanel.class, card.scratchId, host.getAnchor(scratchCell), 1);
                handShown = true;
            }
            boolean isCurrent = card.isSpecial;
            ScratchCardManager.CardStatus cardStatus = cardDeck.buildCardStatus(card.scratchId);
            // The first card becomes lastCell unless it is special and cannot open. In that case
            // the first openable special card, recorded below, is used instead.
            if (unlockedCount == 1) {
                if (!cardStatus.isSpecial) {
                    lastCell = scratchCell;
                } else if (cardStatus.canOpen) {
                    lastCell = scratchCell;
                }
            }
            // 记录第一张可打开的特殊卡作为备选
            if (cardStatus.isSpecial && cardStatus.canOpen && fallbackSpecial == null) {
                fallbackSpecial = scratchCell;
            }
        }
        if (lastCell == null && fallbackSpecial != null) {
            lastCell = fallbackSpecial;

        }
        // The hand is shown on lastCell only when not rebuilding from a button. If nothing showed
        // a hand, the guide panel is closed so none lingers.
        if (lastCell != null && lastCell.isScratchable() && !clickButton) {
            lastCell.showGuide();
            handShown = true;
        }
        if (!handShown) {
            host.closePanel(GuidePanel.class);
        }

        SceneNode scratchBottom = context.sceneManager.createNode("scratch/\u522e\u522e\u5361\u5c01\u9762-\u5e95\u90e8");
        scratchBottom.setName("scratchBottom");
        // Added last and named, so loops over the cells can skip it by name.
        scratchList.addCell(scratchBottom);
    }

    private void scheduleHint() {
        // The first idle check starts 2 seconds after setup.
        host.registerAttachment(ActionFactory.delayRun(2.0F, this::showZoomHint));
    }

    public void showZoomHint() {
        // Cancelling any existing check under the same key keeps a single repeating check.
        if (gameContext.scheduler.has("checkZoomAni")) {
            gameContext.scheduler.cancel("checkZoomAni");
        }
        gameContext.scheduler.schedule(4.0F, () -> {
            // A busy host stops any pulse. The check also does nothing off page 1, while the list
            // scrolls, or while a pulse already runs.
            if (host.isBusy()) {
                stopHint();
                return;
            }
            if (gameContext.currentPage != 1 || scratchList.isScrolling()) {
                return;
            }
            if (hintPlaying) {
                return;
            }

            // hintCell is recorded before the cover check, so stopHint can reset that cell even
            // when no pulse starts.
            hintCell = findHitCell();
            ScratchCardManager.BoxState boxState = cardDeck.getBoxState();
            if (scratchCover == null || boxState.pending) {
                // 没有封面或箱子待领取时不播放动画
                return;
            }
            // Pulse scales the cover to 0.9 and back to 1.0 over 0.5 seconds each, repeated.
            SequenceAction hint = ActionFactory.sequence(new SequenceAction[]{ActionFactory.scaleTo(0.5F, 0.9F), ActionFactory.scaleTo(0.5F, 1.0F)});
            hint.setRepeatCount(-1);
            scratchCover.registerAttachment(hint);
            hintPlaying = true;
        }, "checkZoomAni", -1);
    }

    @Override
    public void onUpdate(float deltaTime) {
        super.onUpdate(deltaTime);
        // E.g. deltas of 0.7 and 0.7 give 1.4, one tick, and 0.4 carried over; even a delta above
        // 2 yields only one tick per frame.
        this.elapsedTime += deltaTime;
        if (this.elapsedTime >= 1.0F) {
            onTick();
            this.elapsedTime -= 1.0F;
        }
        if (progressBar != null) {
            // Visibility priority each frame: with the guide open, show the bar only if a box
            // exists; otherwise show it only while a reward is pending.
            if (host.isPanelOpen(GuidePanel.class)) {
                setProgressVisible(this.hasReward);
            } else if (this.rewardPending) {
                setProgressVisible(true);
            } else {
                setProgressVisible(false);
            }
        }

    }

    private void onTick() {

    }

    public void updateReward() {
        BoxConfig.BoxMeta base = gameContext.boxManager.getCurrentBox();
        BoxConfig.BoxMeta finalData = base;
        // Uses the current box, or the next one once the current is claimed; if neither exists,
        // the bar is hidden.
        if (gameContext.boxManager.isClaimed(base)) {
            finalData = gameContext.boxManager.getNextBox();
        }

        if (finalData != null) {

            this.hasReward = true;
            final BoxConfig.BoxMeta box = finalData;
            int played = cardDeck.getDayPlayCount();
            int limited = finalData.count;
            // E.g. 3 played of 10 gives 0.3 and "3/10"; a count of 0 gives 0 instead of dividing
            // by zero. Ready once the count is reached.
            final float pct = limited == 0 ? 0 : played * 1.0F / limited;
            final boolean ready = played >= limited;
            if (progressBar != null) {
                // The zero-delay action runs the update on a later frame, so progressBar is
                // checked again inside it.
                host.registerAttachment(ActionFactory.delayRun(0.0F, () -> {
                    if (this.progressBar == null)
                        return;
                    this.progressBar.setReward(box.rewardType, box.rewardValue);
                    this.progressBar.setTitle(this.context.getCommonText("progress_title_scratch_key"));
                    // Below the count, or with a claim already queued, the bar only shows
                    // progress, and is visible only if the guide panel is open.
                    if (!ready || this.rewardPending) {
                        this.progressBar.setProgress(pct, "" + played + "/" + limited, null);
                        setProgressVisible(host.isPanelOpen(GuidePanel.class));
                        return;
                    }
                    // Pending is set before the fill animation, so a repeat call meanwhile cannot
                    // queue a second claim. The fill callback waits 0.6 seconds, claims the box,
                    // and opens the new or old panel above the bar (999 against 900).
                    this.rewardPending = true;
                    this.progressBar.setProgress(1.0F, "" + played + "/" + limited,
                            () -> this.host.registerAttachment(ActionFactory.delayRun(0.6F, () -> {
                                this.gameContext.boxManager.claim(box);
                                Popup panel;
                                if (gameContext.settings.useNewBoxPanel()) {
                                    panel = (Popup) host.openPanel(NewBoxRewardPanel.class);
                                } else {
                                    panel = (Popup) host.openPanel(BoxRewardPanel.class);
                                }
                                panel.setSortingOrder(999);
                                // Closing the panel clears pending and recalculates, which moves
                                // the bar on to the next box.
                                panel.setOnClosed(done -> {
                                    this.rewardPending = false;
                                    updateReward();
                                });
                            })));

                }));
            }
        } else {
            this.hasReward = false;
            setProgressVisible(false);
        }
    }

    public void setup() {
        host.findChild(new String[] { "m_mainsHome" });
        // The list must be found before resetScratch and the listeners use it, and the bar must
        // exist before updateReward runs.
        scratchList = (ScrollLayout) host.findChild(new String[] { "m_mainsHome", "m_homePage", "m_homeList" });
        progressBar = new ProgressBar();
        host.addChild(progressBar);
        progressBar.setSortingOrder(900);
        progressBar.setVisible(false);
        progressBar.setPivot(0.5F, 0.5F, true);
        // With a centred pivot, the bar is centred horizontally and sits half its height in from
        // the host's height edge.
        progressBar.setPosition(host.getWidth() * 0.5F, host.getHeight() - progressBar.getHeight() / 2.0F);
        scheduleHint();
        propPanel.load();
        resetScratch(true);
        registerListeners();

        // The first reward refresh is delayed 0.2 seconds after the list is built.
        host.registerAttachment(ActionFactory.delayRun(0.2F, () -> updateReward()));
    }

    @Override
    protected void onDetach() {
        scratchList.removeListener(scrollListener);
        // Drops every subscription made in registerListeners for this node.
        gameContext.unsubscribe(this);
        super.onDetach();
    }

    public void stopHint() {

        if (hintPlaying) {
            hintPlaying = false;
            // Returns the cover to full scale over 0.1 seconds and sends it to the back.
            if (scratchCover != null) {
                scratchCover.sendToBack();
                scratchCover.registerAttachment(ActionFactory.scaleTo(0.1F, 1.0F));
            }
        }
        if (hintCell != null) {
            hintPlaying = false;
            hintCell.sendToBack();
            hintCell.registerAttachment(ActionFactory.scaleTo(0.1F, 1.0F));
            // After resetting the hinted cell, the idle check is restarted so the hint can return
            // later.
            showZoomHint();
        }
    }

    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            // Showing is immediate and resets alpha to 1; hiding fades alpha to 0 over 0.2
            // seconds, then hides the bar.
            if (visible) {
                progressBar.setAlpha(1.0F);
                progressBar.setVisible(true);
            } else {
                progressBar.registerAttachment(ActionFactory.sequence(new SequenceAction[]{
                        ActionFactory.alphaTo(0.2F, 0.0F),
                        ActionFactory.run(() -> progressBar.setVisible(false))}));
            }
        }
    }

    /**
     * Closes the guide, then offers the scratch to each card; a card that accepts it triggers a
     * relayout and full rebuild, which ends the loop, and the cards before it just refresh.
     */
    private void scratchAt(int index, float percent, boolean doubleReward) {
        host.closePanel(GuidePanel.class);

        for (SceneNode scratchCell : scratchList.getCells()) {

            if (!"scratchBottom".equals(scratchCell.getName()) && (scratchCell instanceof ScratchCell)) {
                ScratchCell cell = (ScratchCell) scratchCell;
                if (cell.applyScratch(index, percent)) {
                    scratchList.relayout();
                    // doubleReward is passed as clickButton, so a doubled scratch rebuilds without
                    // the guide hand.
                    resetScratch(doubleReward);
                    break;

                }
                cell.refresh();

            }

        }
    }

}
