/*
 * Fixed ad placements, each with a bridge id and a tracking type; fromId maps an id back to its
 * placement.
 */
package com.galnetor.gamebridge;

/**
 * Where in the game an ad is asked for: id is the position handed to the bridge and back,
 * adType the scene the ad is tracked under.
 */
public enum AdPosition {
    Video_Slot_Spin(101, 1),
    Video_Slot_CD_TIME(102, 2),
    Video_Slot_Double(103, 3),
    FullAd_Scratch(3, 4);

    public final int id;
    public final int adType;

    AdPosition(int id, int adType) {
        this.id = id;
        this.adType = adType;
    }

    public static AdPosition fromId(int id) {
        for (AdPosition position : values()) {
            if (position.id == id) {
                return position;
            }
        }
        // An id that matches no placement gives null, so callers must check for it.
        return null;
    }
}
