/*
 * Manages a persisted deck of scratch cards: it deals up to 30 normal cards plus every special
 * card into a saved map, counts plays, and gates special cards behind day-count or play-count
 * limits. When the normal cards run out and no special card is ready, it starts a cooldown.
 * onUpdate checks the cooldown each frame and, once it has passed, clears the play and unlock
 * lists and deals a fresh deck. Rewards take two calls: computeReward rolls a big or small prize
 * and caches it, and showReward later pays out that cached result. Most mutations write the save
 * straight away.
 */
package unnamed;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.calrivio.GameUtil;
import com.renviro.BoxConfig;
import com.renviro.ScratchConfig;
import com.renviro.ScratchData;
import com.renviro.ScratchMeta;
import com.galnetor.gamebridge.AdPosition;
import com.galnetor.gamebridge.DataSaver;
import com.galnetor.gamebridge.EventType;
import com.galnetor.gamebridge.NumberUtil;

public class ScratchCardManager extends BaseModel {
    // ======================== 数据存储 ========================

    /** 刮刮卡存档 */
    public DataSaver dataSaver;

    // ======================== 常量定义 ========================

    private static final int MAX_DAY_PLAY_COUNT = 60;
    /**
     * Log tag used by playCard when it logs the daily count.
     */
    private static final String MSG_TYPE = "box";

    // ======================== 成员变量 ========================

    /** 刮刮卡存档数据 */
    private ScratchData scratchData;
    /** 缓存结果 */
    private RewardResult cachedResult;
    /** 会话内计数 */
    public int sessionPlayCount;

    // ======================== 公开 API ========================

    /** 重置刮刮卡状态，由日期重置或CD到期时调用 */
    private void resetScratchState(boolean isNewDay) {
        // A new day only adds a log line. Resets from the day change and from cooldown expiry
        // clear the same state.
        if (isNewDay) {
            GameUtil.log("box>isNewDay", scratchData.dayPlayCount);
        }
        scratchData.curPlayCount = 0;
        scratchData.isInCd = false;
        scratchData.cdTime = 0;
        // The play list is cleared before dealing, so the new deck is not pruned against cards
        // played in the previous deck.
        scratchData.playList.clear();
        scratchData.unlocksList.clear();
        // Passing true sets isSaveScratchMap to false and empties the map, which forces a full
        // redeal instead of a prune.
        fillScratchMap(true);
        dataSaver.save(true);
        // These events are emitted after the save, so listeners read the persisted post-reset
        // state.
        gameContext.emit(EventType.OnScratchCdChanged);
        gameContext.emit(EventType.OnScratchReset);
    }

    /** 获取当日已刮次数 */
    public int getDayPlayCount() {
        return scratchData.dayPlayCount;
    }

    /** 检查所有特殊卡是否有一张已满足解锁条件 */
    public boolean anySpecialLimitMet() {
        // Only type-2 metas are checked. isLimitMet may also set a completion flag as a side
        // effect of getLimitRemaining.
        for (ScratchMeta meta : getMetasByType(2)) {
            if (isLimitMet(meta.id)) return true;
        }
        return false;
    }

    /** 当日刮卡次数是否已达上限 */
    public boolean isDayLimitReached() {
        return getDayPlayCount() >= MAX_DAY_PLAY_COUNT;
    }

    /** 记录当前的当日刮卡次数 */
    public void syncParPlayCount() {
        scratchData.parPlayCount = getDayPlayCount();
    }

    /** 获取今日单倍领奖次数 */
    public int getTodaySingleRewardCount() {
        return scratchData.todaySingleRewardCount;
    }

    /** 记录已刮过的卡 */
    public void addToPlayList(int scratchId) {
        if (isCardPlayed(scratchId)) return;
        scratchData.playList.add(scratchId);
        dataSaver.save(true);
    }

    // ======================== 状态查询 ========================

    public int getNextUnlockGap() {
        // The unlock step is matched against the next play number (curPlayCount + 1), not the
        // current one.
        int index = getCurPlayCount();
        // An A/B test value overrides the configured steps when it is non-null.
        Array<Integer> unlockSteps = gameContext.managers.abTest.abScratchCardFun.getValue();
        if (unlockSteps == null) unlockSteps = scratchConfig.settings.getUnlockSteps();
        GameUtil.log("unlock", unlockSteps);

        int step = 0;
        int nextStep = 0;
        // Example: steps [3,5,9] and curPlayCount 4. Then 4+1 matches 5 at i=1, nextStep becomes
        // 9, and the method returns 9-5=4. With no match, or a match on the last step, nextStep
        // stays 0 and it returns the fallback 2.
        for (int i = 0; i < unlockSteps.size; i++) {
            int lock = unlockSteps.get(i);
            if (index + 1 == lock) {
                step = lock;
                if (i + 1 < unlockSteps.size) {
                    nextStep = unlockSteps.get(i + 1);
                }
            }
        }
        return nextStep > 0 ? nextStep - step : 2;
    }

    /** 按类型获取按id排序的刮刮卡配置 */
    public Array<ScratchMeta> getMetasByType(int type) {
        Array<ScratchMeta> filtered = new Array<>();
        // Returns a new array, sorted by ascending id, so callers may reorder or remove from it.
        // fillScratchMap relies on this when it removes templates.
        for (IntMap.Entry<ScratchMeta> entry : scratchConfig.metas) {
            if (entry.value.type == type) {
                filtered.add(entry.value);
            }
        }
        filtered.sort((a, b) -> a.id - b.id);
        return filtered;
    }

    public ObjectMap<String, ScratchData.Data> getNormalCards() {
        ObjectMap<String, ScratchData.Data> normalCards = new ObjectMap<>();
        // Filters the live saved map into a new map keyed by the same string ids. Its size is how
        // dealing and cooldown count the remaining normal cards.
        for (ObjectMap.Entry<String, ScratchData.Data> next : scratchData.scratchMap) {
            if (!isSpecialCard(next.value.scratchId)) {
                normalCards.put(next.key, next.value);
            }
        }
        return normalCards;
    }

    /** 获取特殊卡局数进度 */
    public int getSpecialPlayCount() {
        return scratchData.specialPlayCount;
    }

    public ScratchConfig.SmallMeta pickSmallMeta() {
        ScratchConfig.SmallMeta smallMeta = scratchConfig.cards.randomSmallMeta();
        // A level-based random hit replaces the random small prize with the entry at position 1 of
        // the small-meta list.
        if (gameContext.player.randomHit(NumberUtil.smallUpgradeRate(gameContext.userInfo.getLevel()))) {
            smallMeta = scratchConfig.cards.getSmallMetaList().get(1);
        }
        return smallMeta;
    }

    // ======================== 面板状态 ========================

    /** 封面被点击：停止封面提示动画 */
    public void onCoverClicked() {
        gameContext.emit(EventType.OnHomeZoomAniStop);
    }

    /** 当前箱子已达到次数但还未领取时为待领取 */
    public BoxState getBoxState() {
        BoxState state = new BoxState();
        BoxConfig.BoxMeta box = gameContext.boxManager.getCurrentBox();
        // Pending needs all three: a current box exists, it is not claimed yet, and today's play
        // count has reached box.count.
        state.pending = box != null && !gameContext.boxManager.isClaimed(box) && getDayPlayCount() >= box.count;
        return state;
    }

    public PanelState getPanelState() {
        PanelState state = new PanelState();
        // The panel counts as cool once no normal cards remain, unless some special card's limit
        // is already met.
        state.isCool = getNormalCards().size <= 0;
        if (anySpecialLimitMet()) {
            state.isCool = false;
        }
        state.stateText = state.isCool ? "cool" : "normal";

        // isAllowed simply mirrors whether the daily cap of 60 has been reached.
        state.isAllowed = isDayLimitReached();
        return state;
    }

    // ======================== 计数管理 ========================

    @Override
    void loadData() {
        this.dataSaver = dataProvider.scratchSaver;
        this.scratchData = (ScratchData) dataSaver.getData();

        // A save that already has plays is treated as past the first round, so it never gets the
        // scripted first-round deal.
        if (this.scratchData.isFirstRound && this.scratchData.playCountTotal > 0) {
            scratchData.isFirstRound = false;
            dataSaver.save(true);
        }

        ObjectMap<String, ScratchData.Data> scratchMap = this.scratchData.scratchMap;
        if (scratchMap.size > 0) {
            // Entries keyed "1" and "2" are dropped from any non-empty saved map before the deck
            // is topped up.
            scratchMap.remove("1");
            scratchMap.remove("2");
        }
        // Passing false keeps a saved deck if isSaveScratchMap is set and only prunes its played
        // normal cards.
        fillScratchMap(false);
    }

    /** 进入时更新日期，并延迟检查是否进入冷却 */
    @Override
    public void onEnter() {
        super.onEnter();
        updateDayTime();

        // The cooldown check waits half a second after entering, so state such as server time has
        // a chance to update first.
        gameContext.scheduler.delay(0.5f, () -> {
            startCooldown();
        });
    }

    public void updateDayTime() {
        int curDayTime = PrizeUtil.today();
        // openSpecialDayCount rises once per changed day, but only until the type-1 special limit
        // marks it complete. This method writes no save itself.
        if (scratchData.curDayTime != curDayTime) {
            if (!scratchData.isOpenDayComplete) {
                scratchData.openSpecialDayCount++;
            }
        }
        scratchData.curDayTime = curDayTime;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        checkCdExpired();
    }

    /** 新的一天：重置单日计数器并初始化刮刮卡状态 */
    @Override
    public void onNewDay() {
        super.onNewDay();
        GameUtil.log("box>onNewDay");
        updateDayTime();
        scratchData.todaySingleRewardCount = 0;
        scratchData.dayPlayCount = 0;
        // The install day keeps its dealt deck. Only the counters above are reset, and the flag is
        // cleared so later days do a full reset.
        if (scratchData.isFirstInstallDay) {
            scratchData.isFirstInstallDay = false;
        }else{
            resetScratchState(true);
        }
        dataSaver.save(true);
    }

    public void startCooldown() {
        if (anySpecialLimitMet()) return;     // 有已满足条件的特殊卡时不进入冷却

        int currentCards = getNormalCards().size;

        // Cooldown starts only when no normal card is left and it is not already running. Repeated
        // calls, for example from discardCard, are therefore ignored.
        if (currentCards <= 0 && !scratchData.isInCd) {
            scratchData.isInCd = true;
            long initTime = 0;
            long curTime = PrizeUtil.now();
            long startTime = gameContext.serverTime;
            long countdown = scratchConfig.settings.scratch_card_countdown;
            // At the daily cap the end time is set to PrizeUtil.now(). Otherwise it is server time
            // plus the configured countdown, both in whatever units those sources use.
            if (isDayLimitReached()) {
                initTime = curTime;
            } else {
                initTime = startTime + countdown;
            }
            scratchData.cdTime = initTime;
            dataSaver.save(true);
            gameContext.emit(EventType.OnScratchCdChanged);
            gameContext.emit(EventType.OnScratchEnterCd);
        }
    }

    /** CD到期时重置刮刮卡 */
    public void checkCdExpired() {
        long curTime = gameContext.serverTime;
        // A server time of 0 means it is not yet known. Without this guard, no expiry check is
        // done.
        if (curTime == 0) {
            return;
        }
        // The comparison is strict: the reset happens only once server time is past cdTime.
        if (scratchData.isInCd && scratchData.cdTime < curTime) {
            resetScratchState(false);
        }
    }

    // ======================== CD 管理 ========================

    public long getRemainingCd() {
        long curTime = gameContext.serverTime;
        long endTime = scratchData.cdTime;
        // Can be negative once the end time has passed, until checkCdExpired performs the reset.
        return endTime - curTime;
    }

    public String getCdText() {
        int remainSecond = (int) getRemainingCd();
        return GameUtil.formatTime(remainSecond);
    }

    /** 缩减CD时间 */
    public void reduceCd(int seconds) {
        // Lowering the end time may put it in the past. The following checkCdExpired then resets
        // the deck immediately.
        scratchData.cdTime -= seconds;
        dataSaver.save(true);
        checkCdExpired();
        gameContext.emit(EventType.OnScratchCdChanged);
    }

    public int getCurPlayCount() {
        return scratchData.curPlayCount;
    }

    public boolean isSpecialCard(int scratchId) {
        ScratchMeta scratchMeta = getScratchMeta(scratchId);
        // Unknown ids give a null meta and count as not special.
        return scratchMeta != null && scratchMeta.type == 2;
    }

    /** 获取指定刮刮卡meta的配置 */
    public ScratchMeta getScratchMeta(int scratchId) {
        return scratchConfig.metas.get(scratchId);
    }

    /** 设置当日刮卡次数 */
    public int setDayPlayCount(int playCount) {
        scratchData.dayPlayCount = playCount;
        return scratchData.dayPlayCount;
    }

    public void setSpecialPlayCount(int count) {
        scratchData.specialPlayCount = count;
    }

    // ======================== 解锁机制 ========================

    /** 当前局数是否正好到达解锁节点 */
    public boolean canUnlockNextCard() {
        int index = getCurPlayCount();
        // unlocksList stores curPlayCount values already used for an unlock, so each play count
        // can trigger at most one unlock. unlockCurrentIndex records them.
        if (isCardUnlocked(index)) {
            GameUtil.log("unlock", false, index);
            return false;
        }

        Array<Integer> unlockSteps = gameContext.managers.abTest.abScratchCardFun.getValue();
        if (unlockSteps == null) {
            unlockSteps = scratchConfig.settings.getUnlockSteps();
        }

        GameUtil.log("unlock", unlockSteps);
        for (Integer lock : unlockSteps) {
            if (index + 1 == lock.intValue()) {
                return true;
            }
        }
        return false;
    }

    // ======================== 刮刮卡数据访问 ========================

    /** 累计刮卡次数 */
    public int getPlayCountTotal() {
        return scratchData.playCountTotal;
    }

    public boolean isCardUnlocked(int count) {
        return scratchData.unlocksList.contains(count, false);
    }

    /** 遍历所有卡，构建按index排序的显示数据 */
    public Array<CardInfo> getScratchCardList() {
        Array<CardInfo> list = new Array<>();
        for (ObjectMap.Entry<String, ScratchData.Data> next : scratchData.scratchMap) {
            CardInfo entry = buildCardInfo(next.value.scratchId);
            list.add(entry);
        }
        list.sort((a, b) -> a.index - b.index);
        return list;
    }

    /** 构建单张卡的展示信息 */
    public CardInfo buildCardInfo(int scratchId) {
        // Requires both a saved entry and a meta for scratchId. Either being missing would cause a
        // null dereference below.
        CardInfo info = new CardInfo();
        ScratchMeta meta = getScratchMeta(scratchId);

        ScratchData.Data scratchEntry = getScratchEntry(scratchId);
        ScratchConfig.CardMeta cardMeta = scratchConfig.cards.getCardMeta(scratchEntry.cardId);

        info.index = scratchEntry.index;
        info.isSpecial = isSpecialCard(scratchId);
        info.skinType = info.isSpecial ? "special" : "normal";
        if (info.isSpecial) {
            // Special cards get their remaining limit here. A value of 0 switches the skin to
            // "special_ok".
            info.limitRemain = getLimitRemaining(scratchId);
            info.isComplete = info.limitRemain == 0;
            if (info.isComplete) {
                info.skinType = "special_ok";
            }
        }
        info.scratchId = scratchId;
        info.cardType = cardMeta.type;
        info.cardKind = cardMeta.getRewardKind();
        info.bigPrize = cardMeta.bigPrize;
        // Cash cards format their big prize as diamonds, and all other types as coins.
        if (info.cardType == NumberUtil.CASH) {
            info.prizeText = PrizeUtil.formatDiamond(info.bigPrize);
        } else {
            info.prizeText = PrizeUtil.formatCoin(info.bigPrize);
        }
        info.probability = cardMeta.bigProb;

        info.meta = meta;
        info.name = meta.name;
        info.coverUrl = meta.coverUrl; // 封面
        info.iconPath = "res/img/scratch_icon/" + meta.iconName; // 卡图标
        // The win icon path appends winId and ".png" directly to iconPath.
        info.winIconPath = info.iconPath + meta.winId + ".png";
        info.bgColor = meta.bgColor;
        info.winId = meta.winId;
        return info;
    }

    public ScratchData.Data getScratchEntry(int scratchId) {
        // Map keys are decimal strings of the scratch id, so 7 is stored under "7".
        return scratchData.scratchMap.get("" + scratchId);
    }

    // ======================== 卡片操作 ========================

    /** 玩家刮开普通卡后调用，递增各项计数并记录 */
    public void playCard(int scratchId) {
        // Special cards do not advance any counter. Their progress comes only from normal plays
        // and days.
        if (isSpecialCard(scratchId)) {
            return;
        }
        scratchData.curPlayCount++;
        scratchData.dayPlayCount++;
        scratchData.playCountTotal++;
        // Special progress stops growing once getLimitRemaining has flagged the type-2 limit as
        // complete. resetLimitIfReached clears that flag again.
        if (!scratchData.isSpecialCountComplete) {
            scratchData.specialPlayCount++;
        }

        gameContext.dispatch(EventType.TaskStatusChanged);
        // Turns logging on globally, which also enables the reward log block in computeReward.
        GameUtil.logEnabled = true;
        GameUtil.log(MSG_TYPE, scratchData.dayPlayCount);
        // Recording the id lets a later fillScratchMap with a saved deck remove this card.
        addToPlayList(scratchId);

        // Counters are updated before the task check, so it sees the new totals.
        gameContext.taskChecker.check();

        dataSaver.save(true);
    }

    public boolean isCardPlayed(int scratchId) {
        return scratchData.playList.contains(scratchId, false);
    }

    // ======================== 特定卡特殊解锁（Limit/CD） ========================

    public void unlockCurrentIndex() {
        int index = getCurPlayCount();
        if (isCardUnlocked(index)) {
            return;
        }
        scratchData.unlocksList.add(index);
        dataSaver.save(true);
    }

    /** 特殊卡的限制条件是否已满足 */
    public boolean isLimitMet(int scratchId) {
        return getLimitRemaining(scratchId) == 0;
    }

    public int getLimitRemaining(int scratchId) {
        int result = -1;
        ScratchMeta scratchMeta = getScratchMeta(scratchId);
        // Limit types other than 1 or 2 fall through and return -1, so such cards never count as
        // met.
        switch (scratchMeta.limitType) {
            case 1:
                int openSpecialDayCount = scratchData.openSpecialDayCount;
                int limitVal = scratchMeta.limitVal;
                // Type 1 counts days. With limitVal 3 and openSpecialDayCount 2, 3+1-2 gives 2.
                // Once the count exceeds limitVal, for example 4, the result is pinned to 0 and
                // the day count stops advancing.
                result = limitVal + 1 - openSpecialDayCount;
                if (openSpecialDayCount > limitVal) {
                    result = 0;
                    scratchData.isOpenDayComplete = true;
                }
                break;
            case 2:
                int specialPlayCount = getSpecialPlayCount();
                // Type 2 cycles every limitVal+1 plays. With limitVal 5 and 3 plays, 5-3%6 gives
                // 2. At 5 plays the result is 0 and the flag stops playCard from counting further.
                result = scratchMeta.limitVal - specialPlayCount % (scratchMeta.limitVal + 1);
                if (result == 0) scratchData.isSpecialCountComplete = true;
                break;
        }
        return result;
    }

    public CardStatus buildCardStatus(int scratchId) {
        CardStatus entry = new CardStatus();
        entry.isSpecial = isSpecialCard(scratchId);
        // The result is true only for a met limit. A limit type without a case gives -1, so
        // canOpen is false.
        entry.canOpen = getLimitRemaining(scratchId) == 0;
        return entry;
    }

    public void resetLimitIfReached(int scratchId) {
        int limitRemaining = getLimitRemaining(scratchId);
        if (limitRemaining == 0) {
            ScratchMeta scratchMeta = getScratchMeta(scratchId);
            switch (scratchMeta.limitType) {
                case 1:
                    scratchData.isOpenDayComplete = false;
                    // The day counter restarts at 1, not 0, because it counts the current day.
                    scratchData.openSpecialDayCount = 1;
                    break;
                case 2:
                    scratchData.specialPlayCount = 0;
                    scratchData.isSpecialCountComplete = false;
                    break;
            }
            dataSaver.save(true);
            // After the limit resets, the special card no longer blocks cooldown. If no normal
            // cards remain, cooldown can start now.
            startCooldown();
        }
    }

    // ======================== 数据操作内部方法 ========================

    /** 添加一张刮刮卡（已存在则忽略） */
    public void addScratchCard(int scratchId, int index, int cardId) {
        // An existing entry for scratchId is left untouched. The caller cannot overwrite index or
        // cardId this way.
        ScratchData.Data entry = getScratchEntry(scratchId);
        if (entry == null) {
            entry = new ScratchData.Data();
            entry.index = index;
            entry.cardId = cardId;
            entry.scratchId = scratchId;
            this.scratchData.scratchMap.put(scratchId + "", entry);
        }
    }

    // ======================== 补发特殊卡 ========================

    /** 检查刮卡列表，为缺失的特殊卡补发 */
    public boolean addMissingSpecialCards() {
        Array<ScratchMeta> specialMetas = getMetasByType(2);
        boolean hasMissing = false;
        for (int i = 0; i < specialMetas.size; i++) {
            ScratchMeta meta = specialMetas.get(i);
            int scratchId = meta.id;
            if (getScratchEntry(scratchId) == null) {
                ScratchMeta scratchMeta = getScratchMeta(scratchId);
                ScratchData.Data entry = new ScratchData.Data();
                // Special indices start at 41 (i=0 gives 0+1+40), so specials sort after the
                // normal cards, which are dealt indices 1 to 30.
                entry.index = i + 1 + 20 * 2;
                entry.cardId = scratchId;
                entry.scratchId = scratchId;
                // The entry stores the meta's limitVal as unlockedCount, and its cardId equals its
                // scratch id.
                entry.unlockedCount = scratchMeta.limitVal;
                this.scratchData.scratchMap.put(scratchId + "", entry);
                hasMissing = true;
            }
        }
        if (hasMissing) {
            dataSaver.save(true);
        }
        return hasMissing;
    }

    private void fillScratchMap(boolean isDayReset) {
        // 重置时清空卡列表，重新分配所有普通卡
        if (isDayReset) {
            scratchData.isSaveScratchMap = false;
            scratchData.scratchMap.clear();
        }

        // Special cards are restored in both branches, so a reset or a load never leaves one out.
        addMissingSpecialCards();

        if (scratchData.isSaveScratchMap) {
            Array<Integer> playedIds = new Array<>();
            Array<ScratchMeta> metas = getMetasByType(1);
            for (ScratchMeta meta : metas) {
                // Only type-1 ids can be pruned. The isSpecialCard check additionally excludes any
                // id whose meta is type 2.
                if (isCardPlayed(meta.id) && !isSpecialCard(meta.id)) {
                    playedIds.add(meta.id);
                }
            }

            for (Integer playedId : playedIds) {
                removeScratchCard(playedId);
            }

            if (playedIds.size > 0) {
                dataSaver.save(true);
            }
            return;
        }

        Array<ScratchMeta> templates = getMetasByType(1);
        boolean isDirty = false;

        int tPrizeIndex = -1;
        boolean tPrizeActive = false;
        // Players below 8,000,000 coins get one random slot, 0 to 29, that may receive the fixed
        // 60001 card.
        if (!gameContext.player.hasCoinsOver(8000000L)) {
            tPrizeIndex = MathUtils.random(29);
            tPrizeActive = true;
        }
        // The loop counts normal cards only and tops the map up until there are 30. Each pass
        // picks a random template id and removes it from the pool.
        while (getNormalCards().size < 30) {
            int index = getNormalCards().size + 1;
            int size = templates.size;
            int curTemplatePos = MathUtils.random(size - 1);
            int scratchId = templates.get(curTemplatePos).id;
            templates.removeIndex(curTemplatePos);
            // When the pool runs out, it is refilled from the full type-1 list so dealing can
            // continue.
            if (templates.size <= 0) {
                templates = getMetasByType(1);
            }
            int cardId = 1;
            if (scratchData.isFirstRound) {
                // 首轮：按index匹配配置中指定的卡片
                boolean find = false;
                Array<ScratchConfig.CardMeta> metas = scratchConfig.cards.getCardsByShowType(4);
                for (int i = 0; i < metas.size; i++) {
                    ScratchConfig.CardMeta meta = metas.get(i);
                    cardId = meta.id;
                    // In the first round, a show-type-4 card is placed where its id modulo 30000
                    // equals the slot. For example, id 30007 lands at index 7.
                    if (index == cardId % 30000) {
                        find = true;
                        GameUtil.log("刮刮卡配置 首轮", "index=" + index + "(指定)", "scratchId=" + scratchId,
                                "rewardId=" + cardId);
                        break;
                    }
                }
                if (!find) {
                    // 找不到匹配配置时随机取一张
                    ScratchConfig.CardMeta meta = scratchConfig.cards.randomCardMeta(5);
                    cardId = meta.id;
                    GameUtil.log("刮刮卡配置 首轮", "index=" + index, "scratchId=" + scratchId, "rewardId=" + cardId);
                }
            } else {
                // 非首轮：普通卡随机
                if (tPrizeActive && tPrizeIndex == index) {
                    // The fixed card claims this scratchId first. The addScratchCard call below
                    // then sees an existing entry and leaves it alone.
                    int fixedCardId = 60001;
                    addScratchCard(scratchId, tPrizeIndex, fixedCardId);
                    GameUtil.log("刮刮卡配置 非首轮，普通随机", "插入6万金币固定卡", scratchId, tPrizeIndex, fixedCardId);
                }
                ScratchConfig.CardMeta meta = scratchConfig.cards.randomCardMeta(1);
                cardId = meta.id;
                GameUtil.log("刮刮卡配置 非首轮，普通随机", "index=" + index, "scratchId=" + scratchId, "rewardId=" + cardId);
            }

            // The target size is measured with getNormalCards. If addScratchCard ignores an
            // already-present id, the loop keeps drawing until the size grows.
            addScratchCard(scratchId, index, cardId);
            isDirty = true;
        }

        if (isDirty) {
            // isSaveScratchMap is set only after something was dealt, so the next load prunes this
            // deck instead of redealing.
            if (scratchData.isFirstRound) {
                scratchData.isFirstRound = false;
            }
            scratchData.isSaveScratchMap = true;
            dataSaver.save(true);
        }
    }

    public boolean hasScratchEntry(int scratchId) {
        return this.scratchData.scratchMap.containsKey("" + scratchId);
    }

    public void removeScratchCard(int scratchId) {
        this.scratchData.scratchMap.remove(scratchId + "");
    }

    /** 移除一张卡并保存，普通卡用完时进入冷却 */
    public void discardCard(int scratchId) {
        // Removing a missing id skips the save, but cooldown is still checked.
        if (getScratchEntry(scratchId) != null) {
            this.scratchData.scratchMap.remove(scratchId + "");
            dataSaver.save(true);
        }
        startCooldown();
    }

    public void resetSessionCount() {
        sessionPlayCount = 0;
    }

    // ======================== 外部数据演算方法 ========================
    public RewardResult computeReward(int scratchId, boolean isForce) {
        // Without isForce, the first computed result is returned again. This keeps one card's
        // outcome stable across repeated calls.
        if (cachedResult != null && !isForce) {
            return cachedResult;
        }

        RewardResult result = new RewardResult();
        result.boxId = scratchId;
        int typeId = 0;
        long amount = 0;

        CardInfo cardEntry = buildCardInfo(scratchId);
        // Big-prize chance is tested against the card's probability, which the field comment
        // describes as per ten thousand.
        result.isBig = PrizeUtil.hitChance(cardEntry.probability);
        if (cardEntry.isCashType()) {
            // Cash big prizes can be blocked by a level-based rate. Other types are blocked
            // outright for players above 8,000,000 coins.
            if (gameContext.player.randomHit(NumberUtil.bigBlockRate(gameContext.userInfo.getLevel()))) {
                result.isBig = false;
            }
        } else {
            if (gameContext.player.hasCoinsOver(8000000L)) {
                result.isBig = false;
            }
        }

        if (result.isBig) {
            result.rewardType = cardEntry.cardType;
            result.typeName = cardEntry.cardKind;
            result.rewardValue = cardEntry.bigPrize;
        }
        result.isSmall = !result.isBig;
        if (result.isSmall) {
            ScratchConfig.SmallMeta smallMeta = pickSmallMeta();
            result.smallMeta = smallMeta;
            typeId = smallMeta.type;
            result.rewardType = typeId;
            result.typeName = NumberUtil.getTypeName(typeId);
            amount = smallMeta.randomPrize();
            // A small prize takes a random amount from the chosen small meta, adjusted through
            // gameContext for the reward type.
            result.rewardValue = gameContext.adjustReward(result.rewardType, amount);
        }

        if (GameUtil.logEnabled) {
            String msg = result.smallMeta != null
                    ? "small[" + result.smallMeta.minPrize + "," + result.smallMeta.maxPrize + "]"
                    : "big 按万[" + cardEntry.probability + "]";
            GameUtil.log("刮刮卡奖励", " Val = " + result.rewardValue, msg, " Type = " + result.typeName
                    + " isBig = " + result.isBig);
        }
        result.rewardText = PrizeUtil.formatReward(result.rewardValue, result.rewardType);
        cachedResult = result;
        return result;
    }

    /**
     * @param multiplier 奖励倍数
     */
    public void showReward(float multiplier, boolean isDouble) {
        // computeReward must have run first. Without a cached result, the method only logs and
        // returns.
        if (cachedResult == null) {
            GameUtil.log("tab", "m_cardRewardResult == null");
            return;
        }

        RewardInfo resultInfo = null;
        // For coins and diamonds, the paid value is rewardValue times multiplier, truncated to
        // long. For example, 150 times 1.5 gives 225.
        long rewardValue = (long) (cachedResult.rewardValue * multiplier);
        if (NumberUtil.isCoin(cachedResult.rewardType)) {
            resultInfo = gameContext.player.addCoins(rewardValue, true);
        } else if (NumberUtil.isDiamond(cachedResult.rewardType)) {
            resultInfo = gameContext.player.addDiamonds(rewardValue, true);
        } else if (NumberUtil.isProp(cachedResult.rewardType)) {
            // Prop rewards use rewardValue as the prop id, and the multiplier is ignored.
            int propId = (int) cachedResult.rewardValue;
            gameContext.player.addProp(propId);
            gameContext.emit(EventType.showPropRewardAinm, propId);
        }

        int delay = 3;
        boolean isDelaySkip = false;
        if (isDouble) {
            isDelaySkip = true;
            delay = 0;
        }

        int type = 3;
        if (resultInfo != null) {
            gameContext.dispatch(EventType.OnRewardingAni, resultInfo, cachedResult.rewardType, false, isDelaySkip);
        }

        // Only a single-multiplier claim counts toward todaySingleRewardCount and triggers the
        // full-screen ad.
        if (multiplier == 1) {
            scratchData.todaySingleRewardCount++;
            dataSaver.save(true);

            gameContext.managers.adManager.showFullAd(AdPosition.FullAd_Scratch);
        }

        gameContext.managers.rewardStats.onReward();
        gameContext.managers.rewardStats.update();

        // Stat types: 1 for any big prize, 2 for a small prize taken at multiplier 1, and 3 for a
        // small prize taken at any other multiplier.
        if (cachedResult.isBig) {
            type = 1;
        } else {
            if (multiplier == 1) {
                type = 2;
            }
        }
        gameContext.managers.rewardStats.record(type, cachedResult.rewardType);

        gameContext.dispatch(EventType.OnBoxShow, cachedResult.boxId);
        // The delayed callback reads cachedResult when it runs, not when it is scheduled. It fires
        // after 3 time units, or immediately for a doubled claim.
        gameContext.scheduler.delay(delay, () -> {
            gameContext.dispatch(EventType.OnScratchRewarding, cachedResult.boxId, isDouble);
            if (isSpecialCard(cachedResult.boxId)) { //特卡直接刷新数据
                gameContext.dispatch(EventType.OnSpecialRefreshData, cachedResult.boxId);
            }
        });
    }

    // ======================== RewardResult ========================

    /** 一次刮卡的奖励结果 */
    public class RewardResult {

        public int boxId;
        public int rewardType;
        public long rewardValue;
        public String typeName;
        public String rewardText;
        public boolean isBig;
        public boolean isSmall;
        public ScratchConfig.SmallMeta smallMeta;

        /** 翻倍后的奖励值 */
        public long getDoubledValue() {
            // Used by getPrizeText to format the doubled reward with the same type.
            return rewardValue * 2;
        }

        public String getPrizeText() {
            return PrizeUtil.formatReward(getDoubledValue(), rewardType);
        }
    }

    // ======================== 状态快照 ========================

    /** 刮刮卡面板状态 */
    public class PanelState {
        /** true=普通卡已刮完且没有可开的特殊卡 */
        public boolean isCool;
        /** UI皮肤切换用: "cool"/"normal" */
        public String stateText;

        /**
         * Set to true when the daily play cap has been reached.
         */
        public boolean isAllowed;
    }

    /** 箱子状态 */
    public class BoxState {
        public boolean pending;
    }

    // ======================== CardInfo ========================

    /** 卡片的特殊卡状态 */
    public class CardStatus {
        public boolean isSpecial;
        public boolean canOpen;
    }

    /** 单张刮刮卡的展示信息 */
    public static class CardInfo {
        public boolean isSpecial; // 特殊卡
        public boolean isComplete; // 条件已满足
        public int index; // 排序
        public int scratchId;
        public String skinType; // 皮肤区分

        /** 奖励类型 */
        public int cardType;
        /** 奖励类型名 */
        public String cardKind;
        /** 大奖文本 */
        public String prizeText;

        /** 剩余次数 */
        public int limitRemain;
        /** 大奖概率（按万） */
        public int probability;
        /** 大奖数值 */
        public long bigPrize;
        public String coverUrl;

        public String winIconPath; // 奖励icon
        public String bgColor;
        public int winId;

        public ScratchMeta meta;
        public String iconPath; // 图标路径
        public String name;

        public int parseBgColor() {
            // Drops the first character and parses the rest as hex. For example, "#FF8800" gives
            // 16746496.
            return Integer.parseInt(bgColor.substring(1), 16);
        }

        public boolean isCashType() {
            if (cardType == NumberUtil.CASH) return true;
            return false;
        }
    }
}
