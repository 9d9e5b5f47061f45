/*
 * Wraps the Data object owned by its DataSaver: every change edits that object in place and writes
 * it through save(true). The add methods return a RewardInfo with the amount asked for and the
 * balance after the change. Spending and prop use go through the same paths with negated or
 * clamped amounts, and the check methods only read the balances.
 */
package com.galnetor.gamebridge;

import unnamed.PrizeUtil;
import unnamed.RewardInfo;

/**
 * The player's gold, cash (in cents) and props, saved on every change. The isReward flag of the
 * add and spend methods tells an earned reward from a refund or a cost.
 */
public class Wallet {
    // cash in dollars from which the cash slices of the lucky spin use their late weights
    public static final float LATE_CASH = 50f;

    public static class Data {
        public long gold;
        public long cash;
        public int props;
    }

    private final DataSaver saver;
    private final Data data;

    public Wallet(DataSaver saver) {
        this.saver = saver;
        // The saver's data must be a Wallet.Data, or this cast throws.
        this.data = (Data) saver.getData();
    }

    public long getGold() {
        return data.gold;
    }

    public long getCash() {
        return data.cash;
    }

    public int getProps() {
        return data.props;
    }

    /**
     * The cash-out progress: the cash held.
     */
    public long getCount() {
        return data.cash;
    }

    public RewardInfo addGold(long amount, boolean isReward) {
        RewardInfo info = new RewardInfo(NumberUtil.GOLD, amount);
        // Gold never drops below zero: with 30 gold, addGold(-50) leaves 0, while the returned
        // info still carries -50 as its amount.
        data.gold = Math.max(0, data.gold + amount);
        info.after = data.gold;
        saver.save(true);
        return info;
    }

    public RewardInfo addCoins(long amount, boolean isReward) {
        return addGold(amount, isReward);
    }

    public RewardInfo addMoney(long amount, boolean isReward) {
        RewardInfo info = new RewardInfo(NumberUtil.CASH, amount);
        data.cash += amount;
        info.after = data.cash;
        saver.save(true);
        return info;
    }

    public RewardInfo addCash(long amount, boolean isReward) {
        return addMoney(amount, isReward);
    }

    public RewardInfo addDiamonds(long amount, boolean isReward) {
        return addMoney(amount, isReward);
    }

    public void subGold(long amount, boolean isReward) {
        // The amount is negated and passed to addGold, so spending more than is held empties the
        // gold instead of failing; call hasEnough first when that matters.
        addGold(-amount, isReward);
    }

    public void spend(long amount, boolean isReward) {
        subGold(amount, isReward);
    }

    public boolean hasEnough(long gold) {
        // This is "at least": with 100 gold, hasEnough(100) is true while hasCoinsOver(100) is
        // false.
        return data.gold >= gold;
    }

    public boolean hasCoinsOver(long gold) {
        return data.gold > gold;
    }

    public void useProps(int count) {
        // Clamped at zero in the same way as gold.
        data.props = Math.max(0, data.props - count);
        saver.save(true);
    }

    public void addProp(int propId) {
        data.props++;
        saver.save(true);
    }

    public boolean allowsCash(float dollars) {
        // With LATE_CASH at 50, a value of 49.99 is refused and 50 or more is allowed.
        return dollars >= LATE_CASH;
    }

    public boolean randomHit(int per10000) {
        return PrizeUtil.hitChance(per10000);
    }
}
