/*
 * Saved state of the slot machine: bet level, ad and spin counters, free spins starting at 20,
 * guide progress and progress-bar reward data.
 */
package com.renviro;

import com.badlogic.gdx.utils.IntArray;

public class SlotMachineData {
    public int version = 1;//版本号
    public int betIndex = 1;//档位
    public int spinAdCount = 0;
    public int spinCDAdCount = 0;
    public int spinState;
    public int spinCount = 20;//免费次数
    public int todaySpinTotal = 0;
    public int roundSpinCount = 0;//轮数
    public int guideStep = 0;//新手引导
    public long spinCDTime = 0;//转盘CD
    public int guideLinkId;//奖励id

    //进度条奖励视频相关
    public static class ProgressRewardData {
        public int progressIndex = -1;//进度指数
        public int curCount = 0;// 当前进度值
        public int targetId; //目标id
        public int rewardCount;//奖励数量
    }
    /**
     * Null until other code assigns it, so a new save has no progress record.
     */
    public ProgressRewardData progressRewardData;
    public int todayProgressRewardCount;
    public int todayProgressVideoCount;
    public IntArray finishGuideIds = new IntArray();
}
