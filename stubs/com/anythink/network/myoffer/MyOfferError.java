package com.anythink.network.myoffer;

/**
 * Stand-in for the ad SDK's own-offer error: a code and a description.
 */
public class MyOfferError {
    private final String code;
    private final String desc;

    public MyOfferError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
