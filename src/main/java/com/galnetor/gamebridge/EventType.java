/*
 * Names the events posted on the GameContext bus. Listeners are matched on the constant by
 * identity, and payloads travel as untyped Object arguments in the order noted beside each
 * constant.
 */
package com.galnetor.gamebridge;

/**
 * Events posted on the GameContext bus. Payloads are noted beside each constant.
 */
public enum EventType {
    // RewardInfo, Integer type 1/2, Boolean doubled, Boolean skip delay
    OnRewardingAni,
    OnScratchCdChanged,
    OnScratchReset,
    OnScratchEnterCd,
    TaskStatusChanged,
    // Integer propId
    showPropRewardAinm,
    // Integer scratchId
    OnBoxShow,
    // Integer scratchId, Boolean isDouble
    OnScratchRewarding,
    // Integer scratchId
    OnSpecialRefreshData,
    // Integer type, RewardInfo
    OnBoxRewarding,
    OnHomeZoomAniStop,
    LuckySpinRewarding,
    LuckySpinChanged
}
