/*
 * Saved progress of the scratch-card feature: play counters for the current cycle, the day and all
 * time, unlocked card ids, special-list progress, cooldown state and saved per-card scratch
 * states. It has no behaviour of its own; other code reads and updates these fields.
 */
package com.renviro;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class ScratchData {
    public int curPlayCount = 0;
    public int dayPlayCount = 0; //当天玩了的次数
    public int playCountTotal = 0; //累计玩刮卡的次数
    public int parPlayCount = 0; //限制次数
    public Array<Integer> playList = new Array<>(); //总轮数循环
    public Array<Integer> unlocksList = new Array<>(); //解锁卡牌的id
    public int curDayTime;
    public boolean isOpenDayComplete;
    public Array<Integer> specialList_1 = new Array<>();
    public Array<Integer> specialList_2 = new Array<>();
    public boolean isSpecialCountComplete;
    public int todaySingleRewardCount; //每天领取奖励次数
    public int specialPlayCount;
    public int openSpecialDayCount;

    public boolean isInCd; //是否处于CD中
    public long cdTime; //cd时间

    public boolean isSaveScratchMap; //刮开地图和广告地图是否已存储
    public ObjectMap<String, Data> scratchMap = new ObjectMap<>();
    /**
     * Both flags start true for a new save, while the other booleans start false.
     */
    public boolean isFirstRound = true;
    public boolean isFirstInstallDay = true;//首次安装天数



    /**
     * One saved scratch state, stored in scratchMap under a string key.
     */
    public static class Data {
        public int cardId;
        public int unlockedCount;
        public int scratchId;
        public int index;

    }


}
