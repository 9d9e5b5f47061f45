/*
 * Runs a three-reel slot machine screen. On attach it looks up its child nodes, builds twelve
 * paytable cells, wires buttons and model listeners, and restores the bet. A spin asks the model
 * to check and roll a result, then sends each reel toward its target symbol. Named tasks on a
 * private Scheduler, ticked from onUpdate, drive the start, stop and settle phases. A stop, by
 * button or automatically after six seconds, staggers the reels and polls until all have landed,
 * lighting matching cells as each reel lands. settleSpin then shows win dialogs and progress
 * rewards and restores idle music and lights, while the spinning flag gates bet changes, new spins
 * and stop requests.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.calrivio.Button;
import com.calrivio.Dialog;
import com.calrivio.Label;
import com.calrivio.ParticleEffect;
import com.calrivio.SceneNode;
import com.calrivio.Scheduler;
import com.calrivio.UiUtils;
import com.renviro.SlotMachineData;
import com.galnetor.gamebridge.AdPosition;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.core.GameRoot;
import com.galnetor.core.GameScene;
import com.galnetor.gamebridge.SpinCheckResult;

public class SlotMachine extends SceneNode {
    /**
     * Shared by all instances. spinCount grows on every started spin. bonusHits counts hits per
     * bonusIndex, mapping 1..12 to slots 0..11, only while logging is on. Both feed the debug
     * summary in settleSpin.
     */
    static int spinCount;
    static int[] bonusHits = new int[12];
    private Button addBetButton;
    private SlotMachineModel gameModel;
    private ProgressBar progressRewardNode;
    private GameContext game;
    /**
     * Set true by a spin that passed the model checks and cleared at the start of settleSpin; it
     * blocks startSpin and bet changes, and stopSpin requires it.
     */
    private boolean spinning;
    private Label betNode;
    private ChangeListener contextListener;
    private GuideNode guideNode;
    /**
     * The result rolled in startSpin, read afterwards by stopSpin, onReelStopped and settleSpin;
     * it is null until the first spin.
     */
    private SpinResult currentResult;
    /**
     * Reward returned by processProgressReward in settleSpin; when non-null, showProgressReward
     * fills the bar and opens the reward dialog instead of a plain refresh.
     */
    private SlotMachineConfig.ProgressRewardConfig currentReward;
    private SceneNode ruleNode;
    private Button reduceBetButton;
    // 三列旋转滚轴
    private Reel[] reels = new Reel[3];
    /**
     * Reset to false in startSpin and set once per reel by checkReelsFinished, so onReelStopped
     * runs exactly once for each reel landing.
     */
    private boolean[] reelStopped = new boolean[]{false, false, false};
    /**
     * Paytable cells in the order item1..item12, filled by initCells; the debug names in
     * settleSpin follow the same order.
     */
    private SlotCell[] cells = new SlotCell[12];
    /**
     * Holds the named tasks CheckStopSpin, CheckSpinning, CheckSpinFinish, LightSpeed and
     * RollTickShock; nothing here runs unless onUpdate ticks it, and repeating tasks end only when
     * cancelled by name or their count runs out.
     */
    private Scheduler timer = new Scheduler();
    /**
     * Starts at 0, and setBet returns early on an unchanged index, so a first setBet(0) would
     * leave both the model and the bet label untouched.
     */
    private int betIndex = 0;

    /**
     * Preloads the scene package before adding the named child built from it, then sizes to the
     * full context; refreshSize repeats the sizing on context changes.
     */
    SlotMachine() {
        context.preloadScene("res/slot_machine.fui");
        addNamedChild("slot_machine/" + "老虎机");
        this.setSize(context.getWidth(), context.getHeight());
    }

    /**
     * Polled every 0.2 seconds by CheckSpinning; once no reel is starting or stopping, it cancels
     * the poll and switches the button to the spinning state.
     */
    private void markSpinning() {
        if (this.allReelsRunning()) {
            this.timer.cancel("CheckSpinning");
            animator.setState("spin_state", "spinning");
        }
    }

    private void playBgm(boolean play) {
        if (play) {
            context.audio.playMusic("slot_machine/music/老虎机背景音乐");
        } else {
            context.audio.stopMusic();
        }
    }

    /**
     * Only acts outside a spin; the invalid state is set only when not already current, while the
     * valid state is set on every call.
     */
    private void updateSpinState() {
        if (!this.spinning) {
            if (this.canSpin()) {
                animator.setState("spin_state", "spin_valid");
            } else if (!animator.isState("spin_state", "spin_invalid")) {
                animator.setState("spin_state", "spin_invalid");
            }
        }
    }

    private boolean allReelsStopped() {
        return this.reels[0].isStopped() && this.reels[1].isStopped() && this.reels[2].isStopped();
    }

    private void refreshSize() {
        this.setSize(context.getWidth(), context.getHeight());
    }

    /**
     * Needs ruleNode and game assigned first, so onAttach resolves them before calling this.
     */
    private void initCells() {
        // 解析节点
        for (int i = 1; i <= 12; i++) {
            SlotCell cell = new SlotCell();
            cell.itemNode = this.ruleNode.findByPath(new String[]{"item" + i});
            cell.itemNode.findByPath(new String[]{"black"});
            cell.lightNode = cell.itemNode.findByPath(new String[]{"light", "star"});
            this.cells[i - 1] = cell;
        }

        // 设置符号
        this.cells[0].setSymbolId(0);
        this.cells[1].setSymbolId(1);
        this.cells[2].setSymbolId(2);
        this.cells[3].setSymbolId(3);
        this.cells[4].setSymbolId(4);
        this.cells[5].setSymbolId(5);
        this.cells[6].setSymbolId(6);
        this.cells[7].setSymbolId(7);
        this.cells[8].setSymbolId(10);
        this.cells[9].setSymbolId(13);
        this.cells[10].setSymbolId(14);
        this.cells[11].setSymbolId(15);

        // 设置展示数值
        Array<SlotMachineConfig.BonusEntry> bonusEntries = this.game.slotModel.getBonusEntries();
        this.cells[9].itemNode.setTitle(PrizeUtil.formatAmount(bonusEntries.get(13).reward));
        this.cells[10].itemNode.setTitle(PrizeUtil.formatAmount(bonusEntries.get(14).reward));
        this.cells[11].itemNode.setTitle(PrizeUtil.formatAmount(bonusEntries.get(15).reward));
    }

    /**
     * Runs 0.8 seconds after checkReelsFinished sees every reel stopped.
     */
    private void settleSpin() {
        SpinResult result = this.currentResult;
        if (UiUtils.loggingEnabled) {
            // A bonusIndex of 0 means no bonus hit; index n is counted in slot n-1, so this
            // expects n in 1..12.
            if (result.bonusIndex > 0) {
                bonusHits[result.bonusIndex - 1]++;
            }
        }
        // The flag is cleared before the refreshes so canSpin, canAddBet and canReduceBet see the
        // idle state.
        this.spinning = false;
        this.updateSpinState();
        this.refreshSpinButton();
        this.refreshBetButtons();
        // Computed before any dialog so the close listener and showProgressReward read the reward
        // earned on this spin.
        this.currentReward = this.gameModel.processProgressReward(result);
        long cost = this.gameModel.getBetCost(this.betIndex);
        Dialog winDialog = null;
        // Only win levels 1 and 2 open a dialog. Each queues repeated vibrate(15) calls 0.05
        // seconds apart, with a count of 10 for level 1 and 20 for level 2.
        if (result.winLevel == 1) {
            winDialog = context.getScene().showDialog(BigWinDialog.class, result.prize, result.winGold, result.multiple, cost);
            this.timer.schedule(0.05f, () -> this.game.services.device.vibrate(15), null, 10);
        } else if (result.winLevel == 2) {
            winDialog = context.getScene().showDialog(MegaWinDialog.class, result.prize, result.winGold, result.multiple, cost);
            this.timer.schedule(0.05f, () -> this.game.services.device.vibrate(15), null, 20);
        }
        if (winDialog != null) {
            game.services.device.cancelVibrate();
            if (result.bonusGold > 0) {
                game.services.tracker.trackWin(result.winLevel, gameModel.getBetCost(betIndex), result.bonusIndex);
            } else {
                game.services.tracker.trackWin(result.winLevel, gameModel.getBetCost(betIndex), result.bonusIndex);
            }
            this.gameModel.sendMessage(6);
            // Runs on dialog close. A dialog result of Boolean true asks grantReward to update.
            // The bet is then resynced from the model, reward lights are cleared two seconds later
            // only if no new spin has begun, the gold drop animation restarts from its stopped
            // state, and the progress reward is shown.
            winDialog.setCloseListener((done) -> {
                if (this.currentReward != null && this.progressRewardNode != null) {
                    this.progressRewardNode.fill(1f);
                }
                // A null result counts as false, so grantReward still runs without the update.
                boolean needUpdate = done.result != null && (Boolean) done.result;
                this.gameModel.grantReward(result, needUpdate);
                this.tryShowGameOver();
                this.setBet(gameModel.getBetIndex(), true);
                this.timer.schedule(2f, () -> {
                   if(!spinning){
                       clearRewardEffects();
                   }
                });
                SceneNode downDropGoldNode = findByPath(new String[]{"downDropGoldNode"});
                downDropGoldNode.setEnabled(true);
                downDropGoldNode.animator.stop("come");
                downDropGoldNode.animator.play("come", 0.2f, 0);
                this.showProgressReward();
            });
        } else {
            // With no win dialog, the game over check and progress reward happen at once rather
            // than on close.
            this.tryShowGameOver();
            this.showProgressReward();
        }
        // These run at once, even while a win dialog is open; cell reward lights stay until
        // clearRewardEffects or a graying removes them.
        this.gameModel.resetSpinState(result);
        this.setAllCellsGray(false);
        if (UiUtils.loggingEnabled) {
            // The names follow bonusHits slot order. For example, a result with bonusIndex 2 adds
            // to slot 1 and prints under the second name, giving entries such as name=3 joined by
            // commas.
            String[] names = new String[]{"数字7", "铃铛", "西瓜", "葡萄", "香蕉", "橙子", "樱桃3", "樱桃2", "樱桃1", "大堆钱", "中堆钱", "小堆钱"};
            IntArray arr = new IntArray(bonusHits);
            String string = "";
            for (int i = 0; i < arr.size; i++) {
                string += "" + names[i] + "=" + arr.get(i) + (i == arr.size - 1 ? "" : ",");
            }
            UiUtils.logDebug("SlotMachine", ("BonusResult 总次数:" + spinCount) + ", 分别次数:" + string);
        }
        // Lights return to normal speed and the spin music stops; background music resumes half a
        // second later.
        setBgLightSpeed(1);
        playSpinMusic(false);
        timer.schedule(0.5f, ()->{
            playBgm(true);
        });
    }

    private void playSpinMusic(boolean play){
        if(play){
            context.audio.playMusic("slot_machine/music/老虎机转动");
        }else{
            context.audio.stopMusic();
        }
    }

    private boolean canSpin() {
        return !this.spinning && this.gameModel.canSpin();
    }

    /**
     * Shows the model's daily limit with a plus sign, for example 5 becomes "+5"; it is rebound to
     * dailyLimitChanged in onAttach.
     */
    private void refreshAdButton() {
        SceneNode adReward = this.findByPath(new String[]{"spinAdBtn", "adReward"});
        adReward.setTitle("+" + this.gameModel.getDailySpinLimit());
    }

    /**
     * Steps down one index only when the model reports the current index as multi-bet, the same
     * test that enables the reduce button.
     */
    private void reduceBet() {
        if (this.gameModel.isMultiBet(this.betIndex)) {
    		context.audio.playSound("slot_machine/sound/投币减");
    		game.services.tracker.trackBetChange(2);
            this.setBet(this.betIndex - 1, true);
            this.refreshBetButtons();
        }
    }

    /**
     * Polled every 0.2 seconds after a stop. When every reel is stopped, it cancels the poll and
     * schedules one settle 0.8 seconds later, leaving time for the last landing's highlight.
     */
    private void checkReelsFinished() {
        if (this.allReelsStopped()) {
            this.timer.cancel("CheckSpinFinish");
            this.timer.schedule(0.8f, () -> this.settleSpin());
        }
        // Detects each reel that newly stopped since the last poll, so cells update once per
        // landing in the order the reels stop.
        for (int i = 0; i < this.reelStopped.length; i++) {
            if (!this.reelStopped[i] && this.reels[i].isStopped()) {
                this.reelStopped[i] = true;
                this.onReelStopped();
            }
        }
    }

    /**
     * Opens the limit dialog when the round limit or spin limit is hit or no spins remain, but
     * never during a spin.
     */
    private void tryShowGameOver() {
        if ((this.gameModel.isRoundLimitReached() || this.gameModel.isSpinLimitReached() || this.gameModel.getSpinCount() <= 0) && !this.spinning) {
            context.getScene().showDialog(SpinLimitDialog.class);
        }
    }

    /**
     * Returns quietly if the bar is missing or disposed. Progress is curCount divided by
     * rewardCount, or 0 when rewardCount is 0; for example, 3 of 10 gives 0.3 with the label
     * "3/10".
     */
    private void updateProgressReward(boolean animate) {
        if (this.progressRewardNode != null && !this.progressRewardNode.isDisposed()) {
            if (!this.progressRewardNode.isEnabled()) {
                this.progressRewardNode.setEnabled(true);
            }
            SlotMachineData.ProgressRewardData progressData = this.gameModel.getProgressRewardData();
            SlotMachineConfig.ProgressRewardConfig progressReward = this.gameModel.getCurrentProgressReward();
            if (progressData != null && progressReward != null) {
                int currentCount = progressData.curCount;
                int rewardCount = progressData.rewardCount;
                int targetId = progressData.targetId;
                float progress = rewardCount == 0 ? 0 : currentCount * 1f / rewardCount;
                this.progressRewardNode.setAnimated(animate);
                this.progressRewardNode.setProgress(progress, currentCount + "/" + rewardCount, null);
                String iconPath = this.gameModel.getIconName(targetId);
                this.progressRewardNode.setRewardInfo("Get", "x" + progressData.rewardCount, "slot_machine/img/big_icon/" + iconPath);
                this.progressRewardNode.setRewardItem(progressReward.itemId, this.game.createReward(progressReward.itemId, progressReward.itemCount));
            } else {
                if (UiUtils.loggingEnabled) {
                    UiUtils.logDebug("SlotMachine", "checkProgressUpdate  failed ");
                }

            }
        }
    }

    // 没有滚轴处于启动或停止过程中
    private boolean allReelsRunning() {
        // This is also true when every reel is idle, so callers add their own guards: stopSpin
        // checks spinning, and startSpin begins the CheckSpinning poll only after two seconds.
        for (int i = 0; i < this.reels.length; i++) {
            if (this.reels[i].isStarting() || this.reels[i].isStopping()) {
                return false;
            }
        }
        return true;
    }

    private void refreshSpinButton() {
        // The title shows the remaining count, for example "(3)". spin_count is only ever set to
        // "yes" in this code.
        int spinCount = this.gameModel.getSpinCount();
        SceneNode spinBtn = this.findByPath(new String[]{"spinBtn"});
        spinBtn.setTitle("(" + spinCount + ")");
        if (spinCount > 0 || this.spinning || this.gameModel.isRoundLimitReached()) {
            animator.setState("spin_count", "yes");
        }
        if (!this.spinning) {
            this.updateSpinState();
        }
    }

    /**
     * Each bet button is grayed and made untouchable together, from the same checks that addBet
     * and reduceBet use plus the idle flag.
     */
    private void refreshBetButtons() {
        boolean addEnabled = this.canAddBet();
        boolean reduceEnabled = this.canReduceBet();
        this.addBetButton.setGrayed(!addEnabled);
        this.addBetButton.setTouchable(addEnabled);
        this.reduceBetButton.setGrayed(!reduceEnabled);
        this.reduceBetButton.setTouchable(reduceEnabled);
    }

    private boolean canReduceBet() {
        return this.gameModel.isMultiBet(this.betIndex) && !this.spinning;
    }

    private void addBet() {
        // The model's valid-index check on the current index decides whether one more step up is
        // allowed.
        if (this.gameModel.isValidBetIndex(this.betIndex)) {
    		context.audio.playSound("slot_machine/sound/投币加");
    		game.services.tracker.trackBetChange(1);
            // A bet change effect is added, centred on the bet node, only when stepping up from
            // index 6 or above.
            if (this.betIndex >= 6) {
                SceneNode betNodeRef = this.findByPath(new String[]{"betNode"});
                SceneNode changeEffect = new ParticleEffect("slot_bet_change");
                changeEffect.setPosition(betNodeRef.getWidth() * 0.5f, betNodeRef.getHeight() * 0.5f);
                betNodeRef.addChild(changeEffect);
            }
            this.setBet(this.betIndex + 1, true);
            this.refreshBetButtons();
        }
    }

    private boolean canAddBet() {
        return this.gameModel.isValidBetIndex(this.betIndex) && !this.spinning;
    }

    /**
     * When a reward was earned, this fills the bar to full with a label such as "10/10". After the
     * fill and a further 0.5 seconds it opens the reward dialog, and closing that dialog redraws
     * the bar without animation from the model's next target. With no reward, the bar is simply
     * refreshed with animation.
     */
    private void showProgressReward() {
        if (this.progressRewardNode != null && !this.progressRewardNode.isDisposed()) {
            if (this.currentReward != null) {
                int newMax = this.currentReward.rewardCount;
                this.progressRewardNode.setProgress(1f, newMax + "/" + newMax, () -> {
                    this.createAction(ActionFactory.delay(0.5f, () -> {
                        ProgressRewardDialog rewardDialog = context.getScene().showDialog(ProgressRewardDialog.class, this.currentReward.itemId, this.game.createReward(currentReward.itemId, currentReward.itemCount));
                        rewardDialog.setCloseListener((done) -> {
                            this.updateProgressReward(false);
                        });
                    }));
                });
            } else {
                this.updateProgressReward(true);
            }
        }
    }

    /**
     * A repeat press during a spin is ignored. Hitting the round limit shows the limit dialog
     * without spinning, and a blocked status check is shown only when the scene is a GameScene.
     */
    private void startSpin() {
        if (spinning) {
            return;
        }
        if (gameModel.isRoundLimitReached()) {
            context.getScene().showDialog(SpinLimitDialog.class);
        } else {
            for (int i = 0; i < this.reelStopped.length; i++) {
                this.reelStopped[i] = false;
            }
            this.game.services.tracker.trackSpinRequest();
            SpinCheckResult spinCheckResult = this.gameModel.checkSpinStatus(this.betIndex);
            UiUtils.logDebug("allowSpin", spinCheckResult);
            if (spinCheckResult.isBlocked()) {
                if (context.getScene() instanceof GameScene) {
                    ((GameScene) context.getScene()).showSpinCheck(spinCheckResult);
                }
            } else {
                context.audio.playSound("slot_machine/sound/转动按钮");
                this.spinning = true;
                spinCount++;
                // doSpin is called on the model before rollSpin produces the result.
                this.gameModel.doSpin(this.betIndex);
                this.game.services.device.onSpinStarted();
                SpinResult result = this.gameModel.rollSpin(this.betIndex);
                if (UiUtils.loggingEnabled) {
                    UiUtils.logDebug("BonusResult", result);
                }
                this.currentResult = result;
                // Reels start 0.5 seconds apart: reel 0 at once, reel 1 after 0.5 and reel 2 after
                // 1.0.
                for (int i = 0; i < this.reels.length; i++) {
                    this.reels[i].spinTo(result.getSymbol(i), i * 0.5f);
                }
                // If no stop is pressed, CheckStopSpin stops the reels after six seconds with
                // input type 1; a manual stop cancels this task.
                timer.schedule(6f, () -> {
                    this.stopSpin(1);
                }, "CheckStopSpin");

                UiUtils.logDebug("Bonus:", result.multiple, result.bonusGold);
                animator.setState("spin_state", "start_loading");
                // After two seconds, CheckSpinning polls every 0.2 seconds until markSpinning sees
                // no reel starting or stopping and cancels it.
                timer.schedule(2f, () -> {
                    timer.schedule(0.2f, () -> {
                        this.markSpinning();
                    }, "CheckSpinning", -1);
                });
                clearRewardEffects();
                refreshBetButtons();
                setBgLightSpeed(1);
                // For up to 11 runs, 0.1 seconds apart, the light time scale is set to the task's
                // current repeat count while that count is above zero.
                this.timer.schedule(0.1f, () -> {
                    if (this.timer.getRepeatCount("LightSpeed") > 0) {
                        setBgLightSpeed(this.timer.getRepeatCount("LightSpeed"));
                    }
                }, "LightSpeed", 11);
                playSpinMusic(true);
            }
        }
    }

    /**
     * Reels that have not landed count as symbol 0, so each landing re-evaluates every cell
     * against a partial result. For example, after the first landing the check uses (s1, 0, 0).
     */
    private void onReelStopped() {
        final int symbol1 = this.reelStopped[0] ? currentResult.getSymbol(0) : 0;
        final int symbol2 = this.reelStopped[1] ? currentResult.getSymbol(1) : 0;
        final int symbol3 = this.reelStopped[2] ? currentResult.getSymbol(2) : 0;
        for (int i = 0; i < this.cells.length; i++) {
            SlotCell cell = this.cells[i];
            boolean won = this.hasReward(i, symbol1, symbol2, symbol3);
            if (won) {
                // The particle light is added only when all three symbols are nonzero; any old
                // light on the cell is removed first so each cell holds at most one.
                if (symbol1 != 0 && symbol2 != 0 && symbol3 != 0) {
                    if (cell.rewardEffect != null) {
                        cell.rewardEffect.remove();
                        cell.rewardEffect = null;
                    }
                    ParticleEffect effect = new ParticleEffect("slot_reward_light.plist");
                    effect.setPosition(cell.lightNode.getWidth() * 0.5f, cell.lightNode.getHeight() * 0.5f);
                    cell.lightNode.addChild(effect);
                    cell.rewardEffect = effect;
                }
                this.setCellGray(i, false);
            } else {
                this.setCellGray(i, true);
            }
        }
    }

    /**
     * Each light fades over 0.3 seconds and is removed after it, while the field is cleared at
     * once so a new light can be attached.
     */
    private void clearRewardEffects() {
        for (int i = 0; i < this.cells.length; i++) {
            SlotCell cell = this.cells[i];
            if (cell.rewardEffect != null) {
                cell.rewardEffect.createAction(ActionFactory.fadeTo(0.3f, 0f));
                cell.rewardEffect.createAction(ActionFactory.removeAfter(0.3f));
                cell.rewardEffect = null;
            }
        }
    }

    /**
     * Order matters here: game and gameModel must be set before initCells and setBet, ruleNode
     * before initCells, and the reels before the first spin.
     */
    @Override
    protected void onAttach() {
        super.onAttach();
        this.game = ((GameRoot) context).gameContext;
        this.game.services.tracker.trackOpen();
        this.context.getScene().register("slotWorld", this);
        this.gameModel = this.game.slotModel;

        this.betNode = (Label) this.findByPath(new String[]{"betNode", "betGold"});
        this.findByPath(new String[]{"bonusNode", "point"});
        this.ruleNode = this.findByPath(new String[]{"ruleNode"});
        this.addBetButton = (Button) this.findByPath(new String[]{"addBetBtn"});
        this.reduceBetButton = (Button) this.findByPath(new String[]{"reduceBetBtn"});
        this.progressRewardNode = (ProgressBar) this.findByPath(new String[]{"progressRewardNode"});
        this.initCells();
        // On a fresh guide, with step 0 and guide 1 unfinished, the bet starts at index 1;
        // otherwise it uses the model's stored index.
        if (gameModel.getGuideStep() == 0 && !this.gameModel.isGuideFinished(1)) {
            this.setBet(1, false);
        } else {
            this.setBet(this.gameModel.getBetIndex(), false);
        }
        // This listener keeps full-screen size on context changes and is removed in onDispose.
        this.contextListener = node -> this.refreshSize();
        context.addChangeListener(this.contextListener);
        Button spinButton = (Button) this.findByPath(new String[]{"spinBtn"});
        spinButton.setClickListener(btn -> {
            this.startSpin();
            game.services.tracker.trackSpinClick();
        });

        Button spinAdBtn = (Button) this.findByPath(new String[]{"spinAdBtn"});
        spinAdBtn.setClickListener(clickedBtn -> {
            // The ad button click is tracked only when the button status is 1, but the video ad is
            // requested on every click.
            if (spinAdBtn.getStatus() == 1) {
    			game.services.tracker.trackAdButton(AdPosition.Video_Slot_Spin);
            }
            game.services.device.showVideoAd(AdPosition.Video_Slot_Spin);
        });
        Button stopBtn = (Button) this.findByPath(new String[]{"stopBtn"});
        stopBtn.setClickListener((btn) -> {
            game.services.tracker.trackStopClick();
            this.stopSpin(2);
        });
        this.addBetButton.setClickListener(btn -> {
            this.addBet();
        });
        this.reduceBetButton.setClickListener(btn -> {
            this.reduceBet();
        });
        // The test button is enabled only when the setting is on, and each click checks the
        // setting again before opening the test dialog.
        boolean testMode = game.services.settings.getBoolean("testmode", false);
        if (testMode) {
            Button testBtn = (Button) findByPath(new String[]{"testBtn"});
            testBtn.setEnabled(true);
            testBtn.setClickListener(btn ->{
                if(game.services.settings.getBoolean("testmode", false)){
                    context.getScene().showDialog(SlotTestDialog.class);
                }
            });
        } else {
            Button testBtn =(Button) findByPath(new String[]{"testBtn"});
            testBtn.setEnabled(false);
        }
        for (int i = 0; i < 3; i++) {
            this.reels[i] = (Reel) this.findByPath(new String[]{"bonusNode", "entry" + (i + 1)});
            // RollTickShock acts as a throttle: a tick vibrates only when no such task is pending,
            // so there is at most one vibration per 0.1 seconds.
            reels[i].setTickListener(()->{
                if(!timer.isScheduled("RollTickShock")){
                    timer.schedule(0.1f, ()->{
                    }, "RollTickShock");
                    game.services.device.vibrate(5);
                };
            });
        }
        this.updateSpinState();
        this.attachUpdateNode();
        this.refreshSpinButton();
        this.refreshAdButton();
        // These bindings are keyed to this node, and onDispose removes them with unbindEvents.
        this.gameModel.bindDailyLimitChanged(this, () -> this.refreshAdButton());
        this.gameModel.bindSpinCountChanged(this, () -> this.refreshSpinButton());
        this.gameModel.bindBetIndexSelected(this, () -> setBet(gameModel.getBetIndex(), true));

        // One second after attach, the game over check runs only if the model's remaining cooldown
        // is above 2.
        this.timer.schedule(1f, () -> {
            if (gameModel.getRemainingCooldown() > 2) {
                this.tryShowGameOver();
            }
        });
        // Guide step 0 starts step 1001 only if guide 1 is unfinished; any other step resumes
        // directly, in both cases after 0.3 seconds.
        if(gameModel.getGuideStep() == 0){
            if (!this.gameModel.isGuideFinished(1)) {
                this.showGuideStep(1001, 0.3f);
            }
        }else {
            this.showGuideStep(gameModel.getGuideStep(), 0.3f);
        }
        this.setAllCellsGray(false);
        this.refreshBetButtons();
        playBgm(true);
        // The first progress update is deferred by 0.01 seconds through a node action rather than
        // the scheduler.
        this.createAction(ActionFactory.delay(0.01f, () -> {
            this.updateProgressReward(true);
        }));
    }

    public boolean isSpinning() {
        return this.spinning;
    }

    @Override
    public void onDispose() {
        super.onDispose();
        if (this.guideNode != null) {
            this.guideNode.remove();
            this.guideNode = null;
        }

        this.context.getScene().unregister("slotWorld");
        if (this.contextListener != null) {
            context.removeChangeListener(this.contextListener);
            this.contextListener = null;
        }

        if (this.gameModel != null) {
            this.gameModel.unbindEvents(this);
        }
        context.unloadScene("slot_machine");
        context.unloadScene("slot_machine_win.fui");
    }

    private void setAllCellsGray(boolean gray) {
        for (int i = 0; i < this.cells.length; i++) {
            this.setCellGray(i, gray);
        }
    }

    /**
     * Input type 1 is the automatic stop and 2 is the stop button; only the button plays the stop
     * sound. The request is ignored while any reel is still starting or stopping, or when no spin
     * is active.
     */
    private void stopSpin(int inputType) {
        if (!allReelsRunning()) {
            return;
        }
        if (!spinning) {
            return;
        }
        if(inputType == 2){
            context.audio.playSound("slot_machine/sound/停止按钮");
        }
        this.timer.cancel("CheckStopSpin");
        // This picks stop positions so each reel's offset exceeds the previous reel's by at least
        // 1. For example, if offsets are 1.2 and 1.5, the next position is tried; if that gives
        // 2.4, stop2 becomes 2. The loops rely on getStopOffset growing with its argument.
        float offset1 = this.reels[0].getStopOffset(1);
        float offset2 = this.reels[1].getStopOffset(1);
        float offset3 = this.reels[2].getStopOffset(1);
        int stop2 = 1;
        while (offset2 - offset1 < 1) {
            offset2 = this.reels[1].getStopOffset(++stop2);
        }
        int stop3 = 1;
        while (offset3 - offset2 < 1) {
            offset3 = this.reels[2].getStopOffset(++stop3);
        }
        this.reels[0].stop(1, 0, null);
        this.reels[1].stop(stop2, 0, null);
        // After the last reel stops on a losing result, the loss sound plays half a second later.
        this.reels[2].stop(stop3, 4, ()->{
            if(currentResult.winLevel == 0){
                timer.schedule(0.5f, ()->{
                    context.audio.playSound("slot_machine/sound/很遗憾");
                });
            }
        });
        animator.setState("spin_state", "stopping");

        this.game.services.tracker.trackStop();
        // CheckSpinFinish keeps polling until checkReelsFinished sees every reel stopped and
        // cancels it.
        this.timer.schedule(0.2f, () -> {
            this.checkReelsFinished();
        }, "CheckSpinFinish", -1);
        // The stop result is tracked as 1 for a win and 2 for a loss, using winLevel 0 as the loss
        // case.
        this.game.services.tracker.trackStopResult(inputType, currentResult.winLevel == 0 ? 2 : 1);
        gameModel.sendMessage(5);
        // These are animation time scales. The lights speed up to 8, then drop to 5 and
        // 3, and settleSpin resets them to 1.
        setBgLightSpeed(8);
        timer.schedule(0.5f, ()->{
            setBgLightSpeed(5);
        });
        timer.schedule(1f, ()->{
            setBgLightSpeed(3);
        });
    }

    /**
     * An unchanged index returns early, so callers may pass the model's index freely. A new index
     * is stored on the model, then the label either counts up to the cost over 0.5 seconds or
     * shows the cost at once.
     */
    private void setBet(int betIndex, boolean animate) {
        if (this.betIndex == betIndex) {
            return;
        }
        this.betIndex = betIndex;
        this.gameModel.setBetIndex(this.betIndex);
        long cost = this.gameModel.getBetCost(this.betIndex);
        this.betNode.sendToBack();
        if (animate) {
            this.betNode.createAction(ActionFactory.countTo(0.5f, cost));
        } else {
            this.betNode.applyText("" + this.gameModel.getBetCost(this.betIndex));
        }
    }

    /**
     * This sets the animation time scale of the 29 lights, light_0 through light_28, under
     * bgLight.
     */
    private void setBgLightSpeed(float timeScale) {
        for (int i = 0; i < 29; i++) {
            SceneNode node = this.findByPath(new String[]{"bgLight", "light_" + i});
            node.animator.setTimeScale(timeScale);
        }
    }

    /**
     * Advancing the private scheduler here is the only thing that fires this node's timed tasks.
     */
    @Override
    public void onUpdate(float delta) {
        super.onUpdate(delta);
        this.timer.update(delta);
    }

    /**
     * A single guide node is created on the scene and reused. Its dispose listener clears the
     * field, and each step is shown after the given delay.
     */
    private void showGuideStep(int step, float delay) {
        if (this.guideNode == null) {
            this.guideNode = new GuideNode();
            this.context.getScene().addChild(this.guideNode);
            guideNode.addDisposeListener(p -> this.guideNode = null);
        }
        timer.schedule(delay, () -> {
            this.guideNode.showStep(step);
        });
    }


    /**
     * Only acts when the gray flag changes; graying also fades out any reward light before
     * switching the cell's animation state.
     */
    private void setCellGray(int index, boolean gray) {
        SlotCell cell = this.cells[index];
        if (cell.gray != gray) {
            cell.gray = gray;
            //置灰时移除奖励特效
            if (gray) {
                if (cell.rewardEffect != null) {
                    cell.rewardEffect.createAction(ActionFactory.fadeTo(0.3f, 0f));
                    cell.rewardEffect.createAction(ActionFactory.removeAfter(0.3f));
                    cell.rewardEffect = null;
                }
            }
            cell.itemNode.animator.setState("gray_state", gray ? "gray" : "light");
        }
    }

    /**
     * Group cells match several ids: symbol 7 matches 7, 8 or 9, and symbol 10 matches 10, 11 or
     * 12; every other cell matches only its own id. For example, cell 8 lights when the model
     * reports a match for 10, 11 or 12.
     */
    private boolean hasReward(int itemIndex, int symbol1, int symbol2, int symbol3) {
        int symbolId = this.cells[itemIndex].symbolId;
        if (symbolId == 7) {
            if (this.gameModel.isMatchWin(7, symbol1, symbol2, symbol3) || this.gameModel.isMatchWin(8, symbol1, symbol2, symbol3) || this.gameModel.isMatchWin(9, symbol1, symbol2, symbol3)) {
                return true;
            }
        } else {
            if (symbolId == 10) {
                if (this.gameModel.isMatchWin(10, symbol1, symbol2, symbol3) || this.gameModel.isMatchWin(11, symbol1, symbol2, symbol3) || this.gameModel.isMatchWin(12, symbol1, symbol2, symbol3)) {
                    return true;
                }
            } else if (this.gameModel.isMatchWin(symbolId, symbol1, symbol2, symbol3)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds one paytable cell's nodes, its symbol id, its current reward light, and the gray flag
     * that setCellGray compares against.
     */
    public class SlotCell {
        SceneNode itemNode;
        SceneNode lightNode;
        ParticleEffect rewardEffect;
        int symbolId;
        boolean gray;

        public void setSymbolId(int symbolId) {
            this.symbolId = symbolId;
        }
    }
}
