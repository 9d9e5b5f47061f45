/*
 * Runs a slot machine: it keeps persisted spin counters in SlotMachineData through a DataSaver,
 * draws spin outcomes from weighted tables in SlotMachineConfig, and manages the spin cooldown and
 * the refills granted by ads. A normal spin goes through checkSpinStatus or canSpin, then doSpin
 * (charge the bet and mark spinState 1), rollSpin (pick icons and reward), grantReward, and
 * resetSpinState. finishSpin on load refunds a spin whose state was never cleared. onTick drives
 * the cooldown start and the refill. Listeners are registered through the bind methods as
 * Runnables keyed by message ids 1 to 8, and sendMessage posts to those ids. onInit must run
 * first, because it sets slotData, config and persistence.
 */
package unnamed;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.calrivio.EventDispatcher;
import com.calrivio.UiUtils;
import com.renviro.SlotMachineData;
import com.galnetor.gamebridge.AdPosition;
import com.galnetor.gamebridge.DataProvider;
import com.galnetor.gamebridge.DataSaver;
import com.galnetor.gamebridge.EventType;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.gamebridge.NumberUtil;
import com.galnetor.gamebridge.SpinCheckResult;

public class SlotMachineModel extends BaseModel {
    /**
     * Persisted state owned by the DataSaver; every change below is followed by
     * persistence.save(true) so that it survives restarts.
     */
    private SlotMachineData slotData;
    private SlotMachineConfig config;
    private DataSaver persistence;
    /**
     * Set by lock() and never cleared in this class; while true, doSpin neither charges nor
     * counts, and grantReward pays nothing.
     */
    private boolean locked;
    public long lastSpinTime;
    /**
     * Set by setGuideStep and not persisted; isGuideActive reads its thousands part.
     */
    private int guideId;

    /**
     * The listener casts each delivered object to Runnable and runs it, so only Runnables may be
     * bound; onUpdate pumps the dispatcher through update().
     */
    EventDispatcher eventDispatcher = new EventDispatcher(new EventDispatcher.Listener() {
        @Override
        public void onEvent(int event_code, Object obj, Object... args) {
            ((Runnable) obj).run();
        }
    });

    /**
     * Saves only when the value actually changes, which avoids a write on every redundant call.
     */
    public void setTodaySpinTotal(int count) {
        if (slotData.todaySpinTotal != count) {
            slotData.todaySpinTotal = count;
            persistence.save(true);
        }
    }

    public int getTodaySpinTotal() {
        return slotData.todaySpinTotal;
    }

    public int getGuideStep() {
        return slotData.guideStep;
    }

    public int getRoundSpinCount() {
        return slotData.roundSpinCount;
    }

    public int getTodayProgressVideoCount() {
        return slotData.todayProgressVideoCount;
    }

    public int getTodayProgressRewardCount() {
        return slotData.todayProgressRewardCount;
    }

    public long getSpinCooldownMax() {
        return config.spinCooldown;
    }

    private SlotMachineData.ProgressRewardData createProgressReward(int current) {
        int count = config.progressRewards.size;
        // Picks the first config when fewer than two exist or when current is -1, as for a fresh
        // reward; otherwise it picks a random index from 1 to count-1, so entry 0 is never reused.
        // For example, with 4 configs and current 2 the next index is 1, 2 or 3, so the same
        // reward can repeat.
        int nextIndex = (count < 2 || ((current + 1) == 0)) ? 0 : MathUtils.random(1, count - 1);
        SlotMachineConfig.ProgressRewardConfig conf = null;
        // With an empty list, get(0) throws; the exception is caught and the method returns null
        // instead of a reward.
        try {
            conf = config.progressRewards.get(nextIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SlotMachineData.ProgressRewardData data = null;
        if (conf != null) {
            data = new SlotMachineData.ProgressRewardData();
            data.progressIndex = nextIndex;
            data.targetId = conf.targetId;
            data.curCount = 0;
            data.rewardCount = conf.rewardCount;
        }

        return data;
    }

    public SlotMachineData.ProgressRewardData getProgressRewardData() {
        return slotData.progressRewardData;
    }


    @Override
    public void onInit(GameContext context, DataProvider dataProvider) {
        super.onInit(context, dataProvider);
        // config is rebuilt on every init, so runtime changes such as setDailySpinLimit are not
        // persisted.
        persistence = this.dataProvider.slotMachine;
        slotData = (SlotMachineData) persistence.getData();
        config = new SlotMachineConfig();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The daily reset check runs before finishSpin, so any refund lands after the counters are
        // refreshed.
        checkDailyReset();
        finishSpin();
        if (UiUtils.loggingEnabled)
            UiUtils.logDebug("SlotMachine", "roundSpinCount:" + slotData.roundSpinCount + ", todaySpinTotal:" + slotData.todaySpinTotal
                    + ", spinCount:" + slotData.spinCount + ", spinAdCount:" + slotData.spinCDAdCount);

        // Migrates saves at version 1 to version 2; if no cooldown is running, the spin count is
        // set to 20 as part of the upgrade.
        if (slotData.version == 1) {
            slotData.version = 2;
            if (slotData.spinCDTime == 0) {
                slotData.spinCount = 20;
            }
            persistence.save(true);
        }
    }

    public boolean isGuideActive() {
        // Active only for guide ids 1000 to 1999: 1003 / 1000 is 1, so it is active, while 2001 or
        // 0 is not.
        return guideId > 0 && guideId / 1000 == 1;
    }

    @Override
    public void onUpdate(float delta) {
        super.onUpdate(delta);
        eventDispatcher.update();
    }

    @Override
    public void onTick() {
        // While a cooldown is running, checks whether it has expired; otherwise starts one if a
        // limit has just been reached.
        if (slotData.spinCDTime > 0) {
            refillSpinsIfCooldownOver();
        } else {
            startSpinCooldown();
        }
    }

    public void finishSpin() {
        // spinState 1 is left by doSpin until resetSpinState clears it; if it is still 1 here (for
        // example on load), the bet for the saved betIndex is returned to the wallet.
        if (slotData.spinState == 1) {
            slotData.spinState = 0;
            persistence.save(true);

            long cost = getBetCost(slotData.betIndex);
            context.wallet.addGold(cost, false);
        }
    }

    public void addProgressVideoCount() {
        slotData.todayProgressVideoCount++;
        persistence.save(true);
    }

    public void addProgressRewardCount() {
        slotData.todayProgressRewardCount++;
        persistence.save(true);
    }

    public void setRoundSpinCount(int count) {
        if (slotData.roundSpinCount != count) {
            slotData.roundSpinCount = count;
            persistence.save(true);
        }
    }

    private int[] forcedResults;

    /**
     * A one-shot override: the next rollSpin outside the guide picks one of these indices at
     * random and then clears the array.
     */
    public void setForcedResults(int... results) {
        forcedResults = results;
    }

    public SpinResult rollSpin(int betIndex) {
        SpinResult result = new SpinResult();

        int moneyLevelIndex = getMoneyLevelIndex();
        // The bet index is 1-based, as getBetCost shows, while the config rows are 0-based, hence
        // betIndex - 1. The roll is still made when the guide or a forced result overrides it.
        int bonusIndex = rollBonusIndex(betIndex - 1, moneyLevelIndex, context.getGold(), context.getCash());
        if (isGuideActive()) {
            bonusIndex = 3;
        } else if (forcedResults != null) {
            bonusIndex = forcedResults[MathUtils.random(0, forcedResults.length - 1)];

            forcedResults = null;
        }

        if (bonusIndex == -1) {
            // 未抽中奖励时随机生成展示图案
            boolean bonusRandom = MathUtils.random(1, 10000) <= 5000;
            if (bonusRandom) {
                int nextReelIndex = MathUtils.random(0, config.reelIcons.size - 1);
                result.icon2 = result.icon1 = config.reelIcons.get(nextReelIndex);

                // There is a 70% chance of taking the next icon and 30% of taking the previous
                // one, wrapping at both ends; with 8 icons, index 7 goes to 0 and index 0 goes to
                // 7.
                boolean rollLeft = MathUtils.random(1, 10000) <= 7000;
                int nextNextReelIndex;
                if (rollLeft) {
                    nextNextReelIndex = nextReelIndex + 1;
                    if (nextNextReelIndex > config.reelIcons.size - 1) {
                        nextNextReelIndex = 0;
                    }
                } else {
                    nextNextReelIndex = nextReelIndex - 1;
                    if (nextNextReelIndex < 0) {
                        nextNextReelIndex = config.reelIcons.size - 1;
                    }
                }
                result.icon3 = config.reelIcons.get(nextNextReelIndex);

                // If the neighbour equals the first icon (a single-icon reel or repeated values),
                // the result would be three of a kind, so a preset losing triple is used instead.
                if (result.icon1 == result.icon3) {
                    int[] alternativeBoxes = config.spinBoxList.random();
                    result.icon1 = alternativeBoxes[0];
                    result.icon2 = alternativeBoxes[1];
                    result.icon3 = alternativeBoxes[2];
                }

            } else {
                // The other half of the no-win cases shows a random preset triple from
                // spinBoxList.
                int[] boxes = config.spinBoxList.random();
                result.icon1 = boxes[0];
                result.icon2 = boxes[1];
                result.icon3 = boxes[2];
            }
        } else {
            // Icon value 0 in a bonus entry is a wildcard and is replaced by a random reel icon.
            SlotMachineConfig.BonusEntry bonus = getBonusEntries().get(bonusIndex);
            result.icon1 = bonus.icon1;
            result.icon2 = bonus.icon2;
            result.icon3 = bonus.icon3;

            if (result.icon1 == 0)
                result.icon1 = config.reelIcons.random();
            if (result.icon2 == 0)
                result.icon2 = config.reelIcons.random();
            if (result.icon3 == 0)
                result.icon3 = config.reelIcons.random();

            result.multiple = bonus.multiple;
            result.id = bonus.id;
            result.name = bonus.name;
            result.money = bonus.money;

            // Money takes precedence over the multiplier. A gold reward is the bet cost times the
            // multiplier, for example 5000 × 3 = 15000; if both are 0, rewardType and rewardCount
            // stay unset.
            if (result.money > 0) {
                result.rewardType = "money";
                result.rewardCount = result.money;
            } else if (result.multiple > 0) {
                result.rewardType = "gold";
                result.rewardCount = getBetCost(betIndex) * result.multiple;
            }
        }

        result.finish();
        return result;
    }

    /**
     * 奖励按钮是否出现
     * 1.没开引导
     * 2.只有普通（gold）开启双倍
     * 2.1当前金币大于等于900w不开放金币双倍
     * 2.2倍数大于10不开放金币双倍
     * 2.3抽到10w金币以上不开放金币双倍
     */
    public boolean canDoubleReward(String rewardType, long rewardCount, int multiple) {
        // Checks run in order: guide, reward type, current gold, multiplier, reward size. The
        // first failure returns false.
        if (isGuideActive()) {
            return false;
        }

        if (!rewardType.equals("gold")) {
            return false;
        }

        long currGold = context.getGold();
        // The limits are inclusive on the allowed side: 8,999,999 gold passes, a multiplier of 10
        // passes, and a reward of exactly 100000 passes.
        if (currGold >= 9e6) {
            if (UiUtils.loggingEnabled)
                UiUtils.logDebug("SlotMachine", "not allow normal win double-gold:" + currGold + ">=9000000");
            return false;
        }

        if (multiple > 10) {
            if (UiUtils.loggingEnabled)
                UiUtils.logDebug("SlotMachine", "not allow normal win double-multiple:" + multiple + ">10");
            return false;
        }

        if (rewardCount > 100000) {
            if (UiUtils.loggingEnabled)
                UiUtils.logDebug("SlotMachine", "not allow normal win double-rewardCount:" + rewardCount + ">100000");
            return false;
        }

        return true;
    }

    /**
     * 需要跑格子的结果是否中奖
     */
    public boolean isMatchWin(int bonusId, int icon1, int icon2, int icon3) {
        // Each reel counts toward a match when the entry's icon is the wildcard 0, when the given
        // icon is 0 (not yet known), or when the two are equal; all three must count.
        SlotMachineConfig.BonusEntry bonus = getBonusEntries().get(bonusId);

        boolean matchWin = true;
        int matchCount = 0;
        if (bonus.icon1 == 0 || icon1 == 0 || bonus.icon1 == icon1) {
            matchCount++;
        }
        if (bonus.icon2 == 0 || icon2 == 0 || bonus.icon2 == icon2) {
            matchCount++;
        }
        if (bonus.icon3 == 0 || icon3 == 0 || bonus.icon3 == icon3) {
            matchCount++;
        }
        // For matchType 2, each equal pair on the blocked icon removes a match, and the
        // icon1/icon2 pair is checked twice. For example, icons (5,5,7) against entry (0,0,7) with
        // blockedIcon 5 score 3 - 1 - 1 = 1, so the result is a loss.
        if (bonus.matchType == 2) {
            if (icon1 != 0 && icon1 == icon2 && icon1 == bonus.blockedIcon)
                matchCount--;
            if (icon1 != 0 && icon2 != 0 && icon3 != 0) {
                if (icon1 == icon2 && icon1 == bonus.blockedIcon)
                    matchCount--;
                if (icon2 == icon3 && icon2 == bonus.blockedIcon)
                    matchCount--;
                if (icon1 == icon3 && icon1 == bonus.blockedIcon)
                    matchCount--;
            }
        } else if (bonus.matchType == 1 && icon1 != 0 && icon1 == icon2 && icon1 == icon3) {
            if (icon1 == bonus.blockedIcon)
                matchCount--;
        }

        if (matchCount < 3) {
            matchWin = false;
        }
        return matchWin;
    }


    public void resetSpinState(SpinResult result) {
        // Clearing spinState here is what stops finishSpin from refunding the bet on the next
        // load.
        if (slotData.spinState != 0) {
            slotData.spinState = 0;
            persistence.save(true);
        }
    }


    public boolean isMultiBet(int betIndex) {
        // Any bet index above 1 counts as a multi-bet.
        return betIndex > 1;
    }

    /**
     * 普通奖励
     * 1.双倍
     * 2.直接获得
     */
    public void grantReward(SpinResult result, boolean isDouble) {

        // A locked model pays nothing and posts no reward animation.
        if (locked) {
            return;
        }

        int currencyType = NumberUtil.GOLD;
        RewardInfo rewardInfo = null;
        // isDouble doubles only gold rewards; money rewards are always paid at face value.
        if (result.rewardType.equals("gold")) {
            currencyType = NumberUtil.GOLD;
            int multiple = isDouble ? 2 : 1;
            rewardInfo = context.wallet.addGold(result.rewardCount * multiple, true);
        } else if (result.rewardType.equals("money")) {
            currencyType = NumberUtil.CASH;
            rewardInfo = context.wallet.addMoney(result.rewardCount, true);
        }
        // The animation event is posted for any reward type; rewardInfo stays null when the type
        // is neither gold nor money.
        context.postEvent(EventType.OnRewardingAni, rewardInfo, currencyType, false, false);
    }


    public void doSpin(int betIndex) {
        // In the guide, or when locked, the spin is free and uncounted, but the cooldown check,
        // save and message 2 still happen.
        if (!isGuideActive()) {
            if (!locked) {
                long cost = getBetCost(betIndex);
                context.wallet.subGold(cost, false);
                // Marks the spin as pending so that finishSpin can refund it if resetSpinState is
                // never reached.
                slotData.spinState = 1;
                slotData.roundSpinCount++;
                slotData.spinCount--;
                slotData.todaySpinTotal++;
                if (UiUtils.loggingEnabled)
                    UiUtils.logDebug("SlotMachine", "roundSpinCount:" + slotData.roundSpinCount + ", todaySpinTotal:" + slotData.todaySpinTotal
                            + ", spinCount:" + slotData.spinCount + ", spinAdCount" + slotData.spinCDAdCount);
            }
        }
        // Runs after the spin count is decremented, so the spin that uses the last credit starts
        // the cooldown at once.
        startSpinCooldown();
        persistence.save(true);
        sendMessage(2);
    }


    public void setBetIndex(int index) {
        if (slotData.betIndex != index) {
            slotData.betIndex = index;
            persistence.save(true);
        }
    }

    public int getBetIndex() {
        return slotData.betIndex;
    }


    public boolean canSpinFree() {
        // Free only while no cooldown ad has been watched in the current cooldown and the daily
        // limit is not yet reached.
        return slotData.spinCDAdCount == 0 && !isSpinLimitReached();
    }

    public SpinCheckResult checkSpinStatus(int betIndex) {
        if (isGuideActive()) {
            return SpinCheckResult.Ok;
        }

        // The order decides which reason is reported: gold first, then spin credits, then limits,
        // and missing server time last.
        long cost = getBetCost(betIndex);
        if (context.getGold() < cost) {
            return SpinCheckResult.notGold;
        }

        if (getSpinCount() <= 0) {
            return SpinCheckResult.Invalid;
        }

        if (isRoundLimitReached() || isSpinLimitReached()) {
            return SpinCheckResult.Invalid;
        }

        if (context.serverTime == 0) {
            return SpinCheckResult.NoNetworkTime;
        }

        return SpinCheckResult.Ok;
    }

    public boolean canSpin() {
        // Like checkSpinStatus, but without the gold and server-time checks.
        if (isGuideActive()) {
            return true;
        }
        if (getSpinCount() <= 0) {
            return false;
        }

        if (isRoundLimitReached()) {
            return false;
        }

        return !isSpinLimitReached();
    }

    public long getRemainingCooldown() {
        // Remaining time is the cooldown minus the time since spinCDTime, in serverTime units. For
        // example, a cooldown of 600000 started at 1000000 with serverTime at 1200000 leaves
        // 400000.
        long used = context.serverTime - slotData.spinCDTime;
        long cooldown = config.spinCooldown - used;
        // Once the daily limit is hit, the wait runs until the daily reset rather than the normal
        // cooldown.
        if (isSpinLimitReached()) {
            cooldown = context.dailyTimer.getTimeToReset();
        }
        long now = context.serverTime;
        // Without server time, the full cooldown is reported. The result is clamped at 0, so a
        // cooldown that is not running reads as 0.
        if (now == 0) {
            cooldown = config.spinCooldown;
        }
        return cooldown >= 0 ? cooldown : 0;
    }

    public int getDailySpinLimit() {
        return config.videoSpinCount;
    }

    /**
     * Changes the spins granted per spin video (videoSpinCount) in memory only, and notifies
     * message-1 listeners.
     */
    public void setDailySpinLimit(int limit) {
        if (config.videoSpinCount != limit) {
            config.videoSpinCount = limit;
            sendMessage(1);
        }
    }


    public void addSpinCount(int count) {
        // Negative counts may be added, but the total never drops below 0.
        slotData.spinCount += count;
        if (slotData.spinCount < 0)
            slotData.spinCount = 0;
        if (UiUtils.loggingEnabled)
            UiUtils.logDebug("SlotMachine", "spinCount:" + slotData.spinCount);

        persistence.save(true);
        sendMessage(2);
    }

    public boolean isSpinLimitReached() {
        // Reached only when today's total is at or over the limit and no credits remain, so
        // credits from ads still allow spins past the limit.
        if (slotData.todaySpinTotal < config.todaySpinLimit) {
            return false;
        }
        return getSpinCount() <= 0;
    }

    public boolean isRoundLimitReached() {
        // Same rule as the daily check, but for spins in the current round.
        if (slotData.roundSpinCount < config.roundSpinLimit) {
            return false;
        }
        return getSpinCount() <= 0;
    }

    public int getSpinCount() {
        return slotData.spinCount;
    }

    public long getBetCost(int betIndex) {
        // Bet indices are 1-based; anything outside 1..length costs 0. For example, with costs
        // {100, 500}, index 2 costs 500 and index 3 costs 0.
        return betIndex >= 1 && betIndex <= config.betCosts.length ? config.betCosts[betIndex - 1] : 0;
    }

    public boolean isValidBetIndex(int index) {
        return index < config.betCosts.length;
    }

    public SlotMachineConfig.ProgressRewardConfig getCurrentProgressReward() {
        SlotMachineConfig.ProgressRewardConfig conf = null;
        try {
            // A missing reward record or an index out of range throws inside the try, so the
            // method returns null.
            conf = config.progressRewards.get(slotData.progressRewardData.progressIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conf;
    }

    public SlotMachineConfig.ProgressRewardConfig processProgressReward(SpinResult spinResult) {
        if (spinResult != null) {
            int[] icons = new int[]{spinResult.icon1, spinResult.icon2, spinResult.icon3};
            SlotMachineConfig.ProgressRewardConfig currReward = null;
            // A reward is created on first use, or when the saved index is -1.
            if (slotData.progressRewardData == null || slotData.progressRewardData.progressIndex == -1) {
                slotData.progressRewardData = createProgressReward(new SlotMachineData.ProgressRewardData().progressIndex);
            }

            if (slotData.progressRewardData != null) {
                try {
                    currReward = getCurrentProgressReward();
                } catch (Exception e) {
                    currReward = null;
                    e.printStackTrace();
                }

                if (slotData.progressRewardData != null) {
                    // Each reel showing the target icon counts once, so a triple of the target
                    // adds 3.
                    for (int id : icons) {
                        if (id == slotData.progressRewardData.targetId) {
                            slotData.progressRewardData.curCount++;
                        }
                    }

                    // On completion, the config captured before counting is returned, and a new
                    // reward is drawn based on the finished index. Otherwise the method saves and
                    // returns null, and a null spinResult returns null with no save.
                    if (slotData.progressRewardData.curCount >= slotData.progressRewardData.rewardCount) {
                        SlotMachineData.ProgressRewardData dataOut = slotData.progressRewardData;
                        slotData.progressRewardData = createProgressReward(dataOut.progressIndex);
                        persistence.save(true);
                        return currReward;
                    }
                    String currLogDetail = (UiUtils.loggingEnabled ? "process with " + (slotData.progressRewardData != null ? slotData.progressRewardData.targetId + " (" + slotData.progressRewardData.curCount + "/" + slotData.progressRewardData.rewardCount + ")" : " null") : "");
                    if (UiUtils.loggingEnabled) UiUtils.logDebug("SlotMachine", "updateProcessReward " + currLogDetail);
                }
            }

            persistence.save(true);
        }

        return null;
    }

    /**
     * 返回抽中的 bonusIndex，未抽中返回 -1
     */
    int rollBonusIndex(int betIndex, int moneyLevelIndex, long currentGold, long currentCash) {
        if (UiUtils.loggingEnabled)
            UiUtils.logDebug("SlotMachine", "RandomBonus betIndex:" + betIndex + ", moneyIndex:" + moneyLevelIndex + "," + currentGold);

        // Rows are chosen by bet row and money level; the last three bonus entries form a pooled
        // group at startIndex.
        int[] bonusWeights = config.bonusWeights.get(betIndex);
        int[] moneyWeights = config.moneyWeights.get(moneyLevelIndex);
        int[] bonusGoldThresholds = config.goldThresholds.get(betIndex);
        int bonusWeightCount = bonusWeights.length;

        int[] startWeightBY = new int[bonusWeightCount];
        for (int i = 0; i < bonusWeights.length; i++) {
            startWeightBY[i] = bonusWeights[i];
        }

        int startIndex = bonusWeightCount - 3;

        //游戏币数量大于等于玩法上限内的奖励，则不进行抽取，其权重平摊到最后三项
        for (int i = 0; i < bonusWeightCount; i++) {
            // Any entry whose gold threshold the player meets is removed and its weight is split
            // over the pooled three as third, third and remainder (100 becomes 33, 33, 34). If the
            // entry is itself in the pool, the pool is zeroed, including what was added earlier.
            if (currentGold >= bonusGoldThresholds[i]) {
                int num1 = bonusWeights[i] / 3;
                int num2 = bonusWeights[i] - num1 - num1;
                startWeightBY[startIndex + 0] += num1;
                startWeightBY[startIndex + 1] += num1;
                startWeightBY[startIndex + 2] += num2;
                startWeightBY[i] = 0;

                if (i >= startIndex) {
                    startWeightBY[startIndex + 0] = 0;
                    startWeightBY[startIndex + 1] = 0;
                    startWeightBY[startIndex + 2] = 0;
                }
            }
        }

        // The pool total is then spread evenly again, with the remainder going to the last entry:
        // 101 becomes 33, 33, 35.
        int ts = 0;
        for (int i = startIndex; i < bonusWeightCount; i++) {
            ts += startWeightBY[i];
        }
        int num3 = ts / 3;
        startWeightBY[startIndex + 0] = num3;
        startWeightBY[startIndex + 1] = num3;
        startWeightBY[startIndex + 2] = ts - num3 - num3;

        // Poorer players get boosted odds: weights double below 2,000,000 gold and are multiplied
        // by 1.5 (truncated) up to 4,000,000 inclusive. Because the key range is fixed, this
        // raises the overall hit chance.
        if (currentGold < 2e6 /*200w*/) {
            UiUtils.logDebug("SlotMachine", "gold chance X2:currentGold < 2000000");
            for (int i = 0; i < bonusWeightCount; i++) {
                startWeightBY[i] *= 2;
            }
        } else if (currentGold >= 2e6 && currentGold <= 4e6 /*200w - 400w*/) {
            UiUtils.logDebug("SlotMachine", "gold chance X1.5:currentGold 2000000-4000000");
            for (int i = 0; i < bonusWeightCount; i++) {
                startWeightBY[i] = (int) (startWeightBY[i] * 1.5);
            }
        }

        // Weights are read as parts of 10000: a key from 1 to 10000 is matched against cumulative
        // weights.
        int randomKey = MathUtils.random(1, 10000);
        int cumulativeWeight = 0;


        // Debug output only; adjustWeights folds the pooled groups into single entries so they
        // line up with the display names.
        if (UiUtils.loggingEnabled) {
            IntArray startWeightLs = new IntArray(adjustWeights(bonusWeights));
            startWeightLs.addAll(moneyWeights);
            IntArray finalWeightLs = new IntArray(adjustWeights(startWeightBY));
            finalWeightLs.addAll(moneyWeights);
            String[] bonusNames = {"数字7", "铃铛", "西瓜", "葡萄", "香蕉", "橙子", "樱桃3", "樱桃2", "樱桃1", "大堆钱", "中堆钱", "小堆钱"};

            String startWeightList = "";
            for (int i = 0; i < startWeightLs.size; i++) {
                String prob = UiUtils.formatNumber("0.00", startWeightLs.get(i) * 0.01) + "%";
                startWeightList += "" + bonusNames[i] + "=" + prob + (i == startWeightLs.size - 1 ? "" : ",");
            }

            String finalWeightList = "";
            for (int i = 0; i < finalWeightLs.size; i++) {
                String prob = UiUtils.formatNumber("0.00", finalWeightLs.get(i) * 0.01) + "%";
                finalWeightList += "" + bonusNames[i] + "=" + prob + (i == finalWeightLs.size - 1 ? "" : ",");
            }


            UiUtils.logDebug("SlotMachine", "RandomBonus StartWeightBY: currentGold=" + currentGold + " currentCash=" + currentCash);
            UiUtils.logDebug("SlotMachine", "RandomBonus StartWeightList:" + startWeightList);
            UiUtils.logDebug("SlotMachine", "RandomBonus FinalWeightList:" + finalWeightList);
            UiUtils.logDebug("SlotMachine", "RandomBonus FinalWeightInts:" + finalWeightLs);
            UiUtils.logDebug("SlotMachine", "RandomBonus RandomKey:" + randomKey);
        }

        // Bonus entries are tested first and return their own index.
        for (int i = 0; i < bonusWeightCount; i++) {
            cumulativeWeight += startWeightBY[i];
            if (randomKey <= cumulativeWeight) {
                return i;
            }
        }
        // money chance
        for (int j = 1; j < moneyWeights.length; j++) {
            cumulativeWeight += moneyWeights[j];
            if (randomKey <= cumulativeWeight) {
                return j + 13;
            }
        }
        return -1;
    }

    public long[] getBonusThresholds() {
        int version = context.valueConfig.getVersion();
        // The value-config version picks the table: 200 and 150 have their own tables, and any
        // other version uses the default.
        long[] thresholds = version == 200 ? config.moneyLevelsV200 : version == 150 ? config.moneyLevelsV150 : config.moneyLevels;
        UiUtils.logDebug("数值配置v2.7.0", "数值版本 = " + version, "getBonusConfigList = v" + version);
        return thresholds;
    }

    public Array<SlotMachineConfig.BonusEntry> getBonusEntries() {
        int version = context.valueConfig.getVersion();
        Array<SlotMachineConfig.BonusEntry> entries = version == 200 ? config.bonusListV200 : version == 150 ? config.bonusListV150 : config.bonusList;
        UiUtils.logDebug("数值配置v2.7.0", "数值版本 = " + version, "slot  BonusConfigList = v" + version);
        return entries;
    }

    private int[] adjustWeights(int[] weights) {
        // Shrinks an array of n weights to n - 4: the last slot holds the sum of the last three
        // weights, and the slot before it holds the sum of the three before those. For example, 12
        // weights become 8, with result[7] = w9 + w10 + w11 and result[6] = w6 + w7 + w8.
        int[] result = new int[weights.length - 4];
        for (int i = 0; i < result.length; i++) {
            result[i] = weights[i];
        }
        result[result.length - 1] = 0;
        for (int i = 0; i < 3; i++) {
            result[result.length - 1] += weights[weights.length - 3 + i];
        }
        result[result.length - 2] = 0;
        for (int i = 0; i < 3; i++) {
            result[result.length - 2] += weights[weights.length - 6 + i];
        }
        return result;
    }


    public void startSpinCooldown() {
        // Starts only when a limit is reached or credits are gone, server time is known, and no
        // cooldown is already running; it also resets the cooldown ad count.
        if (isRoundLimitReached() || isSpinLimitReached() || getSpinCount() == 0) {
            long now = context.serverTime;
            if (now != 0 && slotData.spinCDTime == 0) {
                slotData.spinCDAdCount = 0;
                slotData.spinCDTime = now;
                persistence.save(true);
            }
        }
    }

    public void refillSpinsIfCooldownOver() {
        // On expiry, the cooldown, ad count and round count are cleared and credits are topped up
        // to 20. For example, 7 credits gain 13, and addSpinCount also sends message 2.
        if (getRemainingCooldown() <= 0) {
            slotData.spinCDTime = 0;
            slotData.spinCDAdCount = 0;
            slotData.roundSpinCount = 0;
            if (getSpinCount() < 20) {
                int diff = 20 - getSpinCount();
                addSpinCount(diff);
            }
            persistence.save(true);
        }
        // Message 3 is sent on every call, even when nothing was refilled, so cooldown displays
        // refresh each tick.
        sendMessage(3);
    }


    @Override
    public void resetData() {
        // Daily counters return to zero and credits to 20; an existing unfinished progress reward
        // is kept.
        slotData.spinCDTime = 0;
        slotData.spinAdCount = 0;
        slotData.spinCDAdCount = 0;
        slotData.roundSpinCount = 0;
        slotData.todaySpinTotal = 0;
        slotData.todayProgressRewardCount = 0;
        slotData.todayProgressVideoCount = 0;
        slotData.spinCount = 20;
        if (slotData.progressRewardData == null || slotData.progressRewardData.progressIndex == -1) {
            slotData.progressRewardData = createProgressReward(new SlotMachineData.ProgressRewardData().progressIndex);
        }
        persistence.save(true);
        sendMessage(3);
        sendMessage(2);
    }

    public void reduceSpinCooldown(long interval) {
        if (slotData.spinCDTime > 0) {
            // Moving the start time earlier shortens the remaining wait; nothing happens when no
            // cooldown is running.
            slotData.spinCDTime -= interval;

            refillSpinsIfCooldownOver();
            
            persistence.save(true);
        }
    }

    public int getMoneyLevelIndex() {
        long cash = context.getCash();
        long[] levels = getBonusThresholds();
        // Scans from the highest level down and returns the first threshold that the cash meets.
        // For example, levels {0, 100, 1000} with cash 500 give 1. Cash below every threshold
        // falls back to the last index.
        for (int i = levels.length - 1; i >= 0; i--) {
            if (cash >= levels[i]) {
                return i;
            }
        }
        return levels.length - 1;
    }

    public boolean isGuideFinished(int id) {
        return slotData.finishGuideIds.contains(id);
    }

    public String getIconName(int icon) {
        // Single-digit ids are zero-padded: 7 gives "icon07" and 12 gives "icon12"; ids of 0 or
        // less give null.
        if (icon <= 0) {
            return null;
        }
        if (icon < 10) {
            return "icon0" + icon;
        }
        return "icon" + icon;
    }

    /**
     * 挂载EventBus，用作Model对外的EventHandler挂载。
     */
    public void bindDailyLimitChanged(Object listenerOwner, Runnable runnable) {
        // Message ids 1 to 8 here match the ids used in the sendMessage calls of this class;
        // unbindEvents removes every binding made with the same owner.
        eventDispatcher.bind(listenerOwner, 1, runnable);
    }

    public void bindSpinCountChanged(Object listenerOwner, Runnable runnable) {
        eventDispatcher.bind(listenerOwner, 2, runnable);
    }

    public void bindCooldownChanged(Object listenerOwner, Runnable runnable) {
        eventDispatcher.bind(listenerOwner, 3, runnable);
    }

    public void bindCooldownAdWatched(Object listenerOwner, Runnable runnable) {
        eventDispatcher.bind(listenerOwner, 4, runnable);
    }

    public void bindRewardCountChanged(Object listenerOwner, Runnable runnable) {
        eventDispatcher.bind(listenerOwner, 5, runnable);
    }

    public void bindVideoCountChanged(Object listenerOwner, Runnable runnable) {
        eventDispatcher.bind(listenerOwner, 6, runnable);
    }

    public void bindBetIndexSelected(Object listenerOwner, Runnable runnable) {
        eventDispatcher.bind(listenerOwner, 7, runnable);
    }

    public void bindDoubleAdWatched(Object listenerOwner, Runnable runnable) {
        eventDispatcher.bind(listenerOwner, 8, runnable);
    }

    public void unbindEvents(Object owner) {
        eventDispatcher.unbind(owner);
    }

    public void lock(){
        this.locked = true;
    }

    @Override
    public void onAdEvent(AdPosition adPosition) {
        // The spin video grants videoSpinCount credits. The cooldown video also increments
        // spinCDAdCount, which makes canSpinFree false until the cooldown restarts.
        if (adPosition == AdPosition.Video_Slot_Spin) {
            addSpinCount(config.videoSpinCount);
        } else if (adPosition == AdPosition.Video_Slot_CD_TIME) {
            slotData.spinCDAdCount++;
            addSpinCount(config.cdVideoSpinCount);
            persistence.save(true);
            sendMessage(4);
        } else if (adPosition == AdPosition.Video_Slot_Double) {
            // Only signals message-8 listeners; the doubling itself is applied by the caller of
            // grantReward.
            sendMessage(8);
        }
    }

    public void sendMessage(int msgId, Object... params) {
        // The params are forwarded as the event arguments, while the dispatcher listener only runs
        // the bound Runnable.
        eventDispatcher.post(msgId, params);
    }


    public void setGuideStep(int guideId, int step) {
        // guideId is updated on every call, even when the step has not changed.
        this.guideId = guideId;
        if (slotData.guideStep != step) {
            slotData.guideStep = step;
            if (step != 0) {
                // A non-zero step records its thousands part as the current guide, so step 1002
                // links to guide 1.
                slotData.guideLinkId = step / 1000;
            }
            // Step 0 marks the linked guide as finished, once only; finishing guide 1 also selects
            // bet index 5 and sends message 7.
            if (slotData.guideStep == 0) {
                if (!slotData.finishGuideIds.contains(slotData.guideLinkId)) {
                    slotData.finishGuideIds.add(slotData.guideLinkId);
                }

                if (slotData.guideLinkId == 1) {
                    slotData.betIndex = 5;
                    sendMessage(7);
                }
            }
            persistence.save(true);
        }
    }
}
