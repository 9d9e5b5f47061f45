/*
 * Holds all game state and services and drives them. load builds the wallet, configs and the five
 * models in a fixed order and runs each model through init, load and daily reset. update then
 * drives them every frame, adding a one-second tick for the server clock and day changes. Bridge
 * results arrive here on the game thread and fan out to the models or settings. A small event bus
 * of owner-tagged subscriptions lets UI and models talk without references to each other. Nested
 * helper classes wrap the bridge for ads, vibration, tracking, switches and reward stats.
 */
package com.galnetor.gamebridge;

import com.badlogic.gdx.utils.Array;
import com.calrivio.Scheduler;
import com.calrivio.UiContext;
import com.calrivio.UiUtils;
import com.renviro.ScratchTables;
import com.renviro.ValueConfig;
import unnamed.AbConfig;
import unnamed.BaseModel;
import unnamed.BoxManager;
import unnamed.GameBridge;
import unnamed.LuckySpinLogic;
import unnamed.RewardInfo;
import unnamed.ScratchCardManager;
import unnamed.SlotMachineModel;
import unnamed.TaskManager;

/**
 * The game's state and services in one place: the wallet, the tables, the models, the event bus,
 * the clock and the adapters onto the platform bridge. Several names point at one object where
 * the game's code reaches it under more than one.
 */
public class GameContext {
    /**
     * Set by the constructor, so it always points at the most recently built hub.
     */
    public static GameContext instance;

    public final GameBridge bridge;
    // seconds; 0 until the server time is known
    public long serverTime;
    // 1 = the home scratch page
    public int currentPage;

    /**
     * load assigns all four names the same Wallet, so a change through any of them is seen by all.
     */
    public Wallet wallet, rewardManager, player, progressCounter;
    public UserInfo userInfo, playerInfo;
    public GameSettings settings;
    public DailyTimer dailyTimer;
    public ValueConfig valueConfig;
    public ScratchTables scratchConfig;
    public DataProvider dataProvider;
    public final Scheduler scheduler = new Scheduler();
    public final Audio audio = new Audio();
    public final Managers managers;
    /**
     * services and progressTracker name one Services object. Its DeviceService is also the one
     * exposed as managers.adManager.
     */
    public final Services services, progressTracker;

    public SlotMachineModel slotModel;
    public ScratchCardManager scratchManager;
    public LuckySpinLogic luckySpin;
    public BoxManager boxManager;
    public TaskManager taskChecker, taskCounter;
    public BaseModel[] models = new BaseModel[0];

    /**
     * Subscriptions are kept in order of subscription, and postEvent delivers in that order.
     */
    private final Array<Subscription> subscriptions = new Array<>();
    /**
     * Carries the fraction of a second left over between frames.
     */
    private float secondTime;

    public GameContext(GameBridge bridge) {
        instance = this;
        this.bridge = bridge;
        dailyTimer = new DailyTimer();
        services = progressTracker = new Services(bridge);
        managers = new Managers(services.device, new RewardStats(bridge));
    }

    /**
     * The start order: saves, wallet and settings, the value config, the tables, then each model
     * is initialised, loaded and given its daily reset.
     */
    public void load(GameStage stage) {
        stage.player = stage.gameContext = this;
        dataProvider = new DataProvider();
        // The wallet reads from the data provider's wallet data, so the data provider must exist
        // first.
        wallet = rewardManager = player = progressCounter = new Wallet(dataProvider.wallet);
        userInfo = playerInfo = new UserInfo();
        settings = new GameSettings();
        // The value config is shared with managers.abTest and loaded before the scratch tables,
        // which are built from this hub.
        valueConfig = managers.abTest = new ValueConfig(stage);
        valueConfig.loadConfig();
        scratchConfig = ScratchTables.load(this);

        slotModel = new SlotMachineModel();
        scratchManager = new ScratchCardManager();
        luckySpin = new LuckySpinLogic();
        boxManager = new BoxManager();
        taskChecker = taskCounter = new TaskManager();
        // This array's order sets the order of every model loop: init, load, enter, update, tick,
        // daily reset and ad events.
        models = new BaseModel[]{slotModel, scratchManager, luckySpin, boxManager, taskChecker};
        // Three passes rather than one: every model has been initialised before any of them loads,
        // and all have loaded before any daily reset runs.
        for (BaseModel model : models) {
            model.onInit(this, dataProvider);
        }
        for (BaseModel model : models) {
            model.onLoad();
        }
        for (BaseModel model : models) {
            model.checkDailyReset();
        }
    }

    /**
     * Called when the main scene is shown or the game resumes.
     */
    public void enter() {
        for (BaseModel model : models) {
            model.onEnter();
        }
    }

    /**
     * Per frame: timers and models; once a second the server clock advances, the models tick and
     * a new day resets them.
     */
    public void update(float delta) {
        scheduler.update(delta);
        for (BaseModel model : models) {
            model.onUpdate(delta);
        }
        secondTime += delta;
        // A long frame yields several ticks. For example, with secondTime 0.4 and delta 2.7 the
        // loop runs three times and leaves 0.1.
        while (secondTime >= 1) {
            secondTime -= 1;
            // Zero means the server time is still unknown, so it is not counted up from zero.
            if (serverTime != 0) {
                serverTime++;
            }
            for (BaseModel model : models) {
                model.onTick();
            }
            // Day changes are checked once per whole-second tick, not every frame.
            if (dailyTimer.dayChanged()) {
                for (BaseModel model : models) {
                    model.checkDailyReset();
                }
            }
        }
    }

    public void save() {
        // dataProvider is null until load, so an early save writes nothing.
        if (dataProvider != null) {
            dataProvider.saveAll();
        }
    }

    // bridge callbacks, on the game thread

    /**
     * A known server time means the server clock has synced: the bridge's network and time state
     * is worked out again.
     */
    public void onServerTime(long millis) {
        // A zero or negative time is ignored and the previous serverTime stays.
        if (millis > 0) {
            // Milliseconds are floored to seconds, so 12999 becomes 12.
            serverTime = millis / 1000;
            UiUtils.logDebug("GameContext", "server time " + serverTime);
            bridge.refreshNetworkState();
        }
    }

    public void onVideoResult(int position, String result) {
        AdPosition adPosition = AdPosition.fromId(position);
        // Only a "finish" result for a known position reaches the models. Any other result, or an
        // unknown id, is dropped.
        if (adPosition != null && "finish".equals(result)) {
            for (BaseModel model : models) {
                model.onAdEvent(adPosition);
            }
        }
    }

    public void onAbConfig(AbConfig config) {
        settings.abConfig = config;
        int version = config.numericalVersion;
        // Only versions 100, 150 and 200 are taken over. Any other value leaves
        // valueConfig.version as it was, though settings.abConfig is still replaced.
        if (version == 100 || version == 150 || version == 200) {
            valueConfig.version = version;
        }
        // A count of zero or below leaves the slot model's daily spin limit unchanged.
        if (config.adRewardSpinCount > 0 && slotModel != null) {
            slotModel.setDailySpinLimit(config.adRewardSpinCount);
        }
    }

    // wallet

    public long getGold() {
        return wallet.getGold();
    }

    public long getCash() {
        return wallet.getCash();
    }

    public int getProps() {
        return wallet.getProps();
    }

    /**
     * A reward to offer, not yet granted.
     */
    public RewardInfo createReward(int itemId, int itemCount) {
        return new RewardInfo(itemId, itemCount);
    }

    /**
     * Returns the amount as given, whatever the reward type.
     */
    public long adjustReward(int rewardType, long amount) {
        return amount;
    }

    // event bus

    public interface EventListener {
        void onEvent(Object... args);
    }

    private static class Subscription {
        Object owner;
        EventType type;
        EventListener listener;
    }

    /**
     * Duplicates are not checked, so subscribing the same listener twice delivers each event
     * twice.
     */
    public void subscribe(Object owner, EventType type, EventListener listener) {
        Subscription subscription = new Subscription();
        subscription.owner = owner;
        subscription.type = type;
        subscription.listener = listener;
        subscriptions.add(subscription);
    }

    public void subscribe(Object owner, EventType type, Runnable runnable) {
        subscribe(owner, type, args -> runnable.run());
    }

    /**
     * Removes every subscription whose owner is this exact object. Walking backwards keeps
     * removeIndex from shifting entries that are still to be checked.
     */
    public void unsubscribe(Object owner) {
        for (int i = subscriptions.size - 1; i >= 0; i--) {
            if (subscriptions.get(i).owner == owner) {
                subscriptions.removeIndex(i);
            }
        }
    }

    /**
     * Delivered at once, from a copy, so a listener may subscribe or unsubscribe; one removed
     * meanwhile is skipped.
     */
    public void postEvent(EventType type, Object... args) {
        // The identity check skips subscriptions removed by an earlier listener during this same
        // post. Ones added during the post are not in the copy and first receive the next event.
        for (Subscription subscription : subscriptions.toArray(Subscription.class)) {
            if (subscription.type == type && subscriptions.contains(subscription, true)) {
                subscription.listener.onEvent(args);
            }
        }
    }

    /**
     * post, dispatch and emit are other names for postEvent and behave identically.
     */
    public void post(EventType type, Object... args) {
        postEvent(type, args);
    }

    public void dispatch(EventType type, Object... args) {
        postEvent(type, args);
    }

    public void emit(EventType type, Object... args) {
        postEvent(type, args);
    }

    // helper types reached through the hub's fields

    public class UserInfo {
        /**
         * The level follows the player's cash stage: 1 plus the slot money level reached.
         */
        public int getLevel() {
            // For example, a money level index of 0 gives level 1. slotModel must have been
            // created by load.
            return slotModel.getMoneyLevelIndex() + 1;
        }
    }

    public class GameSettings {
        public AbConfig abConfig;

        /**
         * Returns the value config's version, for example 100, 150 or 200 once onAbConfig has set
         * one.
         */
        public int getScale() {
            return valueConfig.getVersion();
        }

        /**
         * The new-player guide runs until the first card is played, unless the "skipguide" switch
         * is set.
         */
        public boolean isGuideEnabled() {
            return !bridge.getSwitch("skipguide", false) && scratchManager.getPlayCountTotal() == 0;
        }

        /**
         * False until the first A/B config has arrived through onAbConfig.
         */
        public boolean useNewBoxPanel() {
            return abConfig != null && abConfig.normalSwitch;
        }
    }

    public static class Audio {
        /**
         * A self-reference, so code reaching audio.player gets this same Audio.
         */
        public final Audio player = this;

        /**
         * Sound 7, for example, plays "sound/7". Nothing plays while no UiContext exists.
         */
        public void play(int soundId) {
            if (UiContext.instance != null) {
                UiContext.instance.soundManager.playSound("sound/" + soundId);
            }
        }
    }

    public static class Managers {
        public ValueConfig abTest;
        public final DeviceService adManager;
        public final RewardStats rewardStats;

        /**
         * adManager receives the same DeviceService object that Services created.
         */
        Managers(DeviceService adManager, RewardStats rewardStats) {
            this.adManager = adManager;
            this.rewardStats = rewardStats;
        }
    }

    public static class Services {
        public final DeviceService device;
        public final Tracker tracker, statistics;
        public final SwitchSettings settings;

        Services(GameBridge bridge) {
            device = new DeviceService(bridge);
            // tracker and statistics are one Tracker.
            tracker = statistics = new Tracker(bridge);
            settings = new SwitchSettings(bridge);
        }
    }

    /**
     * Ads and vibration through the bridge.
     */
    public static class DeviceService {
        private final GameBridge bridge;

        DeviceService(GameBridge bridge) {
            this.bridge = bridge;
        }

        public void vibrate(int millis) {
            bridge.vibrate(millis);
        }

        /**
         * The bridge has no cancel of its own: a zero-length request cancels.
         */
        public void cancelVibrate() {
            bridge.vibrate(0);
        }

        /**
         * The next video and full ad are loaded as soon as one is shown.
         */
        public boolean showVideoAd(AdPosition position) {
            // The opportunity is tracked before showing, and the next video is requested whether
            // or not this one was shown.
            bridge.trackAdOpportunity(position);
            boolean shown = bridge.showVideoAd(position.id, position.adType);
            bridge.loadVideoAd();
            return shown;
        }

        /**
         * A replacement full ad for the same position is requested right after the show call.
         */
        public void showFullAd(AdPosition position) {
            bridge.showFullAd(position.id, position.adType);
            bridge.loadFullAd(position.id, position.adType);
        }

        /**
         * The rewarded video is loaded while the reels run, ready for the double and spin ads.
         */
        public void onSpinStarted() {
            bridge.loadVideoAd();
        }
    }

    /**
     * Tracking through the bridge's primary (512) and secondary (513) event streams.
     */
    public static class Tracker {
        private final GameBridge bridge;

        Tracker(GameBridge bridge) {
            this.bridge = bridge;
        }

        public void trackOpen() {
            bridge.logEvent(512, "slot_open");
        }

        public void trackSpinClick() {
            bridge.logEvent(512, "slot_spin_click");
        }

        public void trackSpinRequest() {
            bridge.logEvent(512, "slot_spin_request");
        }

        public void trackStop() {
            bridge.logEvent(512, "slot_stop");
        }

        public void trackStopClick() {
            bridge.logEvent(512, "slot_stop_click");
        }

        // inputType 1 auto, 2 button; result 1 win, 2 loss
        public void trackStopResult(int inputType, int result) {
            bridge.logEvent(512, "slot_stop_result", inputType, result);
        }

        // 1 up, 2 down
        public void trackBetChange(int direction) {
            bridge.logEvent(512, "slot_bet_change", direction);
        }

        public void trackAdButton(AdPosition position) {
            bridge.trackAdEntry(position);
        }

        /**
         * The bet cost is narrowed to int for the log call.
         */
        public void trackWin(int winLevel, long betCost, int bonusIndex) {
            bridge.logEvent(512, "slot_win_" + winLevel, (int) betCost, bonusIndex);
        }

        public void logSpin(int level, int spinType) {
            bridge.logEvent(513, "lucky_spin", level, spinType);
        }

        public void logSpinReward(int tier) {
            bridge.logEvent(513, "lucky_spin_reward", tier);
        }
    }

    public static class SwitchSettings {
        private final GameBridge bridge;

        SwitchSettings(GameBridge bridge) {
            this.bridge = bridge;
        }

        public boolean getBoolean(String key, boolean def) {
            return bridge.getSwitch(key, def);
        }
    }

    /**
     * Counts the scratch rewards of the session and reports them.
     */
    public static class RewardStats {
        private final GameBridge bridge;
        /**
         * Counts for the life of this object. update logs the running total without resetting it.
         */
        private int rewardCount;

        RewardStats(GameBridge bridge) {
            this.bridge = bridge;
        }

        public void onReward() {
            rewardCount++;
        }

        public void update() {
            bridge.logEvent(513, "scratch_reward_count", rewardCount);
        }

        // statType 1 big, 2 small single, 3 small multiplied
        public void record(int statType, int rewardType) {
            bridge.logEvent(513, "scratch_reward", statType, rewardType);
        }
    }
}
