/*
 * Saved UFO counters for clicks, ad views and lucky-star chest opens and claims.
 */
package com.renviro;

public class UfoData {
    public int clickUfoCount; //点UFO的累计次数
    public int curDayVideoCount; //点UFO的广告当天次数

    public int dailyLuckyStarOpenCount = 0; //福星降临开启的宝箱次数
    public int luckyStarRewardCount = 0; //福星降临领取的宝箱次数
}
