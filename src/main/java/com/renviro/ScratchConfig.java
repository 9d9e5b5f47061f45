/*
 * Holds three sets of scratch-card, wheel-spin and small-prize tables, one set per scale of 100,
 * 150 or 200, and picks entries from them at runtime. Each table getter reads the current scale
 * from the player context given to setPlayer, so setPlayer must run before any lookup. The list
 * and random methods copy the chosen table's entries into a fresh Array and hand it to
 * UiUtils.pickWeighted with a weight for each entry.
 */
package com.renviro;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.calrivio.UiUtils;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.gamebridge.NumberUtil;

public class ScratchConfig {
    /**
     * Player context read on every table lookup; it is null until setPlayer runs, so any getter
     * called earlier throws a NullPointerException.
     */
    private GameContext m_player;
    /**
     * Tables keyed by id, one per scale; the suffix is the exact value getScale must return for
     * that table to be chosen.
     */
    public IntMap<CardMeta> cardMap100 = new IntMap<>();
    public IntMap<CardMeta> cardMap150 = new IntMap<>();
    public IntMap<CardMeta> cardMap200 = new IntMap<>();

    public IntMap<SpinMeta> spinMap100 = new IntMap<>();
    public IntMap<SpinMeta> spinMap150 = new IntMap<>();
    public IntMap<SpinMeta> spinMap200 = new IntMap<>();

    public IntMap<SmallMeta> smallMap100 = new IntMap<>();
    public IntMap<SmallMeta> smallMap150 = new IntMap<>();
    public IntMap<SmallMeta> smallMap200 = new IntMap<>();

    /**
     * One wheel entry; weight applies in the early phase and lateWeight once randomSpinMeta is
     * told the late phase is on for this entry's kind.
     */
    public static class SpinMeta {
        public int id;
        public int weight;
        public int lateWeight;
        public int type;
        public float bigPrize;
        public String bgIcon;
        public int sort;

        /**
         * Field-by-field copy, so later changes to the copy's fields leave the table entry as it
         * was.
         */
        public SpinMeta copy() {
            SpinMeta s = new SpinMeta();
            s.id = id;
            s.weight = weight;
            s.lateWeight = lateWeight;
            s.type = type;
            s.bigPrize = bigPrize;
            s.bgIcon = bgIcon;
            s.sort = sort;
            return s;
        }

        @Override
        public String toString() {
            // bgIcon is left out of the text form.
            return "SpinMeta{" +
                    "id=" + id +
                    ", weight=" + weight +
                    ", lateWeight=" + lateWeight +
                    ", type=" + type +
                    ", bigPrize=" + bigPrize +
                    ", sort=" + sort +
                    '}';
        }
    }

    /**
     * Only the exact scales 200 and 150 select their own tables; any other value, such as 120 or
     * 0, falls through to the 100 table.
     */
    public IntMap<SpinMeta> getSpinMap() {
        int bet = m_player.settings.getScale();
        if (bet == 200) {
            return spinMap200;
        } else if (bet == 150) {
            return spinMap150;
        }
        return spinMap100;
    }

    public static class CardMeta {
        public int id;
        public long bigPrize;
        public int showType;
        public int bigProb;
        public int weight;
        public int type;//1金币转盘类型2美元转盘类型

        /**
         * Only a type equal to NumberUtil.GOLD reports "gold"; every other value, including
         * unexpected ones, reports "cash".
         */
        public String getRewardKind() {
            return type == NumberUtil.GOLD ? "gold" : "cash";
        }
    }

    /**
     * Same scale rule as getSpinMap: anything other than 200 or 150 uses cardMap100.
     */
    public IntMap<CardMeta> getCardMap() {
        int bet = m_player.settings.getScale();
        if (bet == 200) {
            return cardMap200;
        } else if (bet == 150) {
            return cardMap150;
        }
        return cardMap100;
    }

    /**
     * Builds a new Array on each call holding the table's own entries, not copies, in IntMap
     * iteration order rather than by id. Callers can reorder or filter the array freely, but
     * editing an entry edits the table.
     */
    public Array<SpinMeta> getSpinMetaList() {
        Array<SpinMeta> spinMetas = new Array<>();
        for (IntMap.Entry<SpinMeta> entry : getSpinMap()) {
            spinMetas.add(entry.value);
        }
        return spinMetas;
    }

    public static class SmallMeta {
        public int id;
        public long maxPrize;
        public long minPrize;
        public int weight;
        public int type;//1金币2金额

        /**
         * Draws a fresh amount between minPrize and maxPrize on each call, so two calls on the
         * same entry can differ.
         */
        public long randomPrize() {
            return MathUtils.random(minPrize, maxPrize);
        }
    }

    /**
     * Same scale fall-through as the other table getters.
     */
    public IntMap<SmallMeta> getSmallMap() {
        int bet = m_player.settings.getScale();
        if (bet == 200) {
            return smallMap200;
        } else if (bet == 150) {
            return smallMap150;
        }
        return smallMap100;
    }

    public Array<SmallMeta> getSmallMetaList() {
        Array<SmallMeta> smallMetas = new Array<>();
        for (IntMap.Entry<SmallMeta> entry : getSmallMap()) {
            smallMetas.add(entry.value);
        }
        return smallMetas;
    }

    public void setPlayer(GameContext player) {
        m_player = player;
    }

    /**
     * Searches only the table for the current scale; an id missing from it gives null.
     */
    public CardMeta getCardMeta(int id) {
        IntMap<CardMeta> cardMap = getCardMap();
        return cardMap.get(id);
    }

    /**
     * Scans the current card table and keeps entries whose showType matches; a type no card has
     * yields an empty Array.
     */
    public Array<CardMeta> getCardsByShowType(int type){
        Array<CardMeta> cards = new Array<>();
        for (IntMap.Entry<CardMeta> entry : getCardMap()) {
            CardMeta card = entry.value;
            if (card.showType == type){
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * Draws only among cards of the given showType, each weighted by its weight field.
     */
    public CardMeta randomCardMeta(int showType) {
        return UiUtils.pickWeighted(getCardsByShowType(showType), card -> card.weight);
    }

    public SmallMeta randomSmallMeta(){
        Array<SmallMeta> smallMetaList = getSmallMetaList();
        return UiUtils.pickWeighted(smallMetaList, smallMeta -> smallMeta.weight);
    }

    /**
     * isLimit drops every cash-type entry before the draw; isLateGold and isLateCash independently
     * switch non-cash and cash entries from weight to lateWeight.
     */
    public SpinMeta randomSpinMeta(boolean isLimit, boolean isLateGold, boolean isLateCash) {
        Array<SpinMeta> metaList = new Array<>();
        // Filtering goes into a separate list, so the spin table itself is never changed.
        if (isLimit){
            Array<SpinMeta> allSpinMetaList = getSpinMetaList();
            for (SpinMeta s: allSpinMetaList){
                if (!NumberUtil.isCashType(s.type)){
                    metaList.add(s);
                }
            }
        }else {
            metaList = getSpinMetaList();
        }
        // The loggingEnabled check skips building the debug strings when logging is off.
        if (UiUtils.loggingEnabled) {
            UiUtils.logDebug("转盘配置", "是否移除美元 = " + isLimit, "金币后期权值 = " + isLateGold, "美元后期权值 = " + isLateCash + ", metaList = " + metaList);
        }
        return UiUtils.pickWeighted(metaList, spin -> {
            int result; // 声明一个变量来保存计算结果

            // Example: a cash entry with weight 10 and lateWeight 40 counts as 40 when isLateCash
            // is true and 10 otherwise; isLateGold has no effect on it.
            if (NumberUtil.isCashType(spin.type)) {
                // 如果是美元类型
                result = isLateCash ? spin.lateWeight : spin.weight;
            } else {
                // 如果是金币类型
                result = isLateGold ? spin.lateWeight : spin.weight;
            }

            // 日志记录的逻辑
            if (UiUtils.loggingEnabled) {
                // Repeats the type test only for the log text; it matches the branch that chose
                // the weight.
                boolean isMoneyRound = NumberUtil.isCashType(spin.type);
                String spinType = isMoneyRound ? "美元" : "金币";
                String roundStatus = isMoneyRound ? (isLateCash ? "后期" : "前期") : (isLateGold ? "后期" : "前期");
                UiUtils.logDebug( "\u8f6c\u76d8\u914d\u7f6e" + " 最终：id=" + spin.id, spinType + "：" + roundStatus, "weight=" + result);
            }

            return result; // 返回权重
        });
    }


}
