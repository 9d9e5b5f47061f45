/*
 * Runs a lucky-spin feature: it checks whether a spin of a given type may start, charges its cost,
 * rolls one prize from the spin config, and later pays that prize out as gold or cash. Counters
 * live in a LuckySpinData object that loadData gets from a saver, so loadData must run before any
 * method that touches data; most mutators save right after changing it. A spin goes through
 * trySpin, which calls checkSpin and then executeSpin. executeSpin rolls and caches currentPrize
 * and sets spinning, and grantReward pays the cached prize, clears spinning and drops the cache so
 * the next roll picks anew.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.calrivio.RewardValue;
import com.calrivio.UiUtils;
import com.renviro.LuckySpinData;
import com.renviro.ScratchConfig;
import com.galnetor.gamebridge.EventType;
import com.galnetor.gamebridge.NumberUtil;
import com.galnetor.gamebridge.SpinCheckResult;

public class LuckySpinLogic extends BaseModel {
    /**
     * Carries the checkSpin result back from trySpin; it is filled in whether or not the spin ran.
     */
    public static class SpinCheck {
        public SpinCheckResult result;
    }

    public static class SpinPrize {
        public int prizeId;
        public int type;
        public String typeName;
        public String altTypeName;
        public int sort;
        public String bgIcon;
        public int rank;
        public ScratchConfig.SpinMeta meta;
        public RewardValue reward;
        public String amountText;

        public RewardValue getRewardValue() {
            // Returns twice the base reward, so getDescription describes the doubled amount while
            // amountText describes the base one.
            return reward.multiply(2);
        }

        public String getDescription() {
            return PrizeUtil.formatAmount(getRewardValue().getAmount(), type);
        }
    }

    private com.galnetor.gamebridge.DataSaver saver;
    private LuckySpinData data;
    /**
     * True from executeSpin until grantReward; while set, checkSpin refuses every spin type.
     */
    private boolean spinning = false;

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    void loadData() {
        saver = dataProvider.luckySpin;
        data = (LuckySpinData)saver.load();
    }

    @Override
    public void reset(){
        super.reset();
        data.playSpinCount = 0;
        data.playSpinCountForGold = 0;
        // Restores three daily free spins and clears the per-day counters; curProgressCount and
        // totalPlaySpinCount are left as they are.
        data.dailyFreeCount = 3;
        data.videoFreeCount = 0;
        data.videoChanceCount = 0;

        data.todayProgressRewardCount = 0;
        data.todayProgressVideoCount = 0;

        saver.save(true);
    }

    /**
     * Prize of the spin in progress, cached so that repeated rollPrize calls return the same prize
     * until grantReward sets it back to null.
     */
    private SpinPrize currentPrize = null;

    public SpinPrize rollPrize(){
        if(currentPrize != null)return currentPrize;
        // The hasEnough thresholds select late-game pools; 9900000 or more also forces prize 27
        // below.
        boolean isLateGold = gameManager.rewardManager.hasEnough(9000000);

        boolean isLateCash = false;
        if(gameManager.rewardManager.allowsCash(
                NumberUtil.convert(gameManager.progressCounter.getCount()))){
            isLateCash = true;
        }

        ScratchConfig.SpinMeta meta = scratchConfig.spins.randomSpinMeta(false,isLateGold,isLateCash);
        boolean megaWin = gameManager.rewardManager.hasEnough(9900000);
        if(megaWin){
            // Copies first so the shared config entry is not changed. createPrize then calls
            // getSpinMeta(27), which applies the same bigPrize override itself, so only the id of
            // this copy carries through.
            meta = meta.copy();
            meta.id = 27;
            meta.bigPrize = 10;
        }

        currentPrize = createPrize(meta.id);
        return currentPrize;
    }

    public SpinPrize createPrize(int prizeId) {
        SpinPrize prize = new SpinPrize();
        prize.prizeId = prizeId;
        prize.meta = getSpinMeta(prizeId);
        prize.type = prize.meta.type;
        // typeName and altTypeName always come out equal: both "gold" when the type is GOLD,
        // otherwise both "cash".
        prize.typeName = prize.type == NumberUtil.GOLD ? "gold" : "cash";
        prize.altTypeName = prize.meta.type != NumberUtil.GOLD ? "cash" : "gold";
        prize.bgIcon = prize.meta.bgIcon;
        prize.sort = prize.meta.sort;
        prize.reward = new RewardValue(prize.meta.bigPrize);
        prize.amountText = PrizeUtil.formatAmount(prize.reward.getAmount(),
                prize.meta.type);
        return prize;
    }

    public Array<SpinPrize> getPrizeList() {
        Array<SpinPrize> list = new Array<>();
        IntMap<ScratchConfig.SpinMeta> dataMap = scratchConfig.spins.getSpinMap();
        // IntMap iteration order is not the config order, which is why the list is sorted by sort
        // afterwards, ascending.
        for (IntMap.Entry<ScratchConfig.SpinMeta> v : dataMap) {
            SpinPrize prize = createPrize(v.value.id);
            list.add(prize);
        }
        list.sort((s1, s2) -> s1.sort - s2.sort);
        return list;
    }

    public void resetCurProgress(){
        data.curProgressCount = 0;
        saver.save(true);
    }

    public int getCurProgressCount() {
        return data.curProgressCount;
    }

    public boolean isGoldSpinLimitReached(){
        // Counts only type-2 spins; reset clears the count, and the limit defaults to 50.
        return data.playSpinCountForGold >= goldSpinLimit;
    }

    // type: 2 = gold, 4 = props, 3 = daily free, anything else = video free
    public SpinCheckResult checkSpin(int type){
        if(isSpinning()){
            return SpinCheckResult.No;
        }
        if(type == 2){
            if(isGoldSpinLimitReached()){
                return SpinCheckResult.LackSpinCountMax;
            }
            // Gold spins cost 2000, the same amount executeSpin spends.
            if(!gameManager.rewardManager.hasEnough(2000L)) {
                return SpinCheckResult.notGold;
            }
        }else if(type == 4){
            if(gameManager.getProps() < 1){
                return SpinCheckResult.notProps;
            }
        }else {
            // A daily free spin needs one left. Every type other than 2 and 4, including 3, also
            // fails when no video free spin is left and videoChanceCount has reached 5.
            if(type == 3 && !hasDailyFreeSpin()){
                return SpinCheckResult.Invalid;
            }
            boolean hasVideo = getVideoFreeCount() > 0;
            // Example: with videoFreeCount 0 and videoChanceCount 5 this returns
            // LackSpinCountMaxDay; with videoFreeCount 1 it passes.
            if(!hasVideo && isVideoChanceFull()){
                return SpinCheckResult.LackSpinCountMaxDay;
            }
        }
        return SpinCheckResult.Ok;
    }

    public SpinCheck trySpin(int type){
        SpinCheck r = new SpinCheck();
        SpinCheckResult code = checkSpin(type);
        r.result = code;
        // A failed check returns without touching any state.
        if(code.isFail()){
            return r;
        }

        executeSpin(type);
        return r;
    }

    public int getTodayProgressVideoCount() {
        return data.todayProgressVideoCount;
    }

    public int getTodayProgressRewardCount() {
        return data.todayProgressRewardCount;
    }

    public int getDailyFreeCount() {
        return data.dailyFreeCount;
    }

    public int getVideoFreeCount() {
        return data.videoFreeCount;
    }

    public int getAvailableFreeCount() {
        int freeCount = getDailyFreeCount();
        int videoFreeCount = getVideoFreeCount();
        // Daily free spins take precedence: daily 0 and video 2 gives 2, while daily 1 and video 2
        // gives 1.
        if (freeCount > 0) {
            return freeCount;
        } else if (videoFreeCount > 0) {
            return videoFreeCount;
        }
        return 0;
    }

    public boolean hasDailyFreeSpin(){
        return data.dailyFreeCount > 0;
    }

    public boolean hasVideoFreeSpin(){
        return data.videoFreeCount > 0;
    }

    public int getPlaySpinCount() {
        return data.playSpinCount;
    }

    public void onSpinPlayed(int type) {
        if (type == 2) {
            data.playSpinCountForGold ++;
        }
        data.playSpinCount ++;
        data.totalPlaySpinCount ++;
        data.curProgressCount ++;

        gameManager.taskCounter.luckySpinCount ++;
        gameManager.dispatch(EventType.TaskStatusChanged);
        saver.save(true);
    }

    public void addTodayProgressReward(){
        data.todayProgressRewardCount ++;
        saver.save(true);
    }

    public void addTodayProgressVideo(){
        data.todayProgressVideoCount ++;
        saver.save(true);
    }

    public void addVideoChance(){
        data.videoChanceCount ++;
        // Adds 3, then caps at 3, so any count from 0 to 3 ends at exactly 3; for example, 1
        // becomes 4 and then 3.
        data.videoFreeCount += 3;
        if(data.videoFreeCount >= 3){
            data.videoFreeCount = 3;
        }
        saver.save(true);
    }

    public int getVideoChanceCount() {
        return data.videoChanceCount;
    }

    public boolean isVideoChanceFull(){
        // The daily cap on video chances that checkSpin tests when no video free spin is left.
        int videoMax = 5;
        return getVideoChanceCount() >= videoMax;
    }

    public void executeSpin(int type){
        gameManager.progressTracker.statistics.logSpin(gameManager.playerInfo.getLevel(),type);

        // Rolls before the LuckySpinRewarding event is posted, so currentPrize is already set when
        // that event goes out.
        rollPrize();

        setSpinning(true);
        onSpinPlayed(type);
        // The cost branches match checkSpin's type codes: 3 uses a daily free spin, 2 spends 2000
        // gold, 4 uses one prop, and anything else uses a video free spin.
        if(type == 3) {
            data.dailyFreeCount--;
        }else if(type == 2){
            gameManager.rewardManager.spend(2000L,true);
        }else if(type == 4){
            gameManager.rewardManager.useProps(1);
        }else{
            data.videoFreeCount --;
        }

        gameManager.post(EventType.LuckySpinRewarding);
        saver.save(true);
    }

    public void grantReward(int type){
        // With no rolled prize it only logs and returns, leaving spinning as it was.
        if(currentPrize == null){
            UiUtils.logDebug("tab","m_spinWinShowEntity == null");
            return;
        }

        // Here type is the multiplier passed to multiply; a type greater than 1 is what the log
        // reports as doubled.
        RewardValue value = currentPrize.reward.multiply(type);
        boolean isCash = (currentPrize.type == NumberUtil.CASH);
        RewardInfo rewardInfo;
        if(isCash){
             rewardInfo = gameManager.rewardManager.addCash(value.getAmount(),true);
        }else{
             rewardInfo = gameManager.rewardManager.addGold(value.getAmount(),true);
        }

        if(UiUtils.verbose){
            UiUtils.logDebug("转盘奖励","发放： " +
                    " 是否是翻倍 = " + (type > 1) +
                    " 奖励类型 = " + (isCash ? "Cash" : "Gold") +
                    " 奖励值 = " + value.getAmount() +
                    " 数据源=" + (currentPrize.meta == null ? "null" : currentPrize.meta.toString())
            );
        }

        if(type == 2) {
            // reward tier: cash is 4, otherwise graded by the gold amount
            int levelIdx = 1;
            long amount = value.getAmount();
            if (isCash) {
                levelIdx = 4;
            } else {
                // Examples: gold 9000 stays at tier 1, exactly 10000 gives tier 2, 15000 gives
                // tier 3, and any cash amount gives tier 4.
                if (amount >= 10000) {
                    if (amount == 10000) {
                        levelIdx = 2;
                    } else {
                        levelIdx = 3;
                    }
                }
            }
            gameManager.progressTracker.statistics.logSpinReward(levelIdx);
        }

        // spinning is cleared before the reward animation event is dispatched, and currentPrize is
        // nulled last because the dispatch still reads its type.
        setSpinning(false);
        gameManager.dispatch(EventType.OnRewardingAni, rewardInfo,
                currentPrize.type
                ,false,false);
        currentPrize = null;
    }

    public void setSpinning(boolean value) {
        // LuckySpinChanged is posted only on a real change, so setting the same value twice posts
        // it once.
        if (spinning == value) {
            return;
        }
        spinning = value;

        gameManager.post(EventType.LuckySpinChanged);
    }

    public ScratchConfig.SpinMeta getSpinMeta(int prizeId){
        ScratchConfig.SpinMeta meta = scratchConfig.spins.getSpinMap().get(prizeId);
        // Prize 27 gets bigPrize 10 once the 9900000 threshold is met, in the prize list as well
        // as in rolls; the copy keeps the config map unchanged.
        if(prizeId == 27){
            boolean megaWin = gameManager.rewardManager.hasEnough(9900000);
            if(megaWin) {
                meta = meta.copy();
                meta.bigPrize = 10;
                return meta;
            }
        }

        return meta;
    }

    public int goldSpinLimit =  50;
    /**
     * Unlike the other mutators this one does not save; the value is written on the next save
     * call.
     */
    public void setPlaySpinCount(int i){
        data.playSpinCount = i;
    }

}
