package com.anythink.network.myoffer;

/**
 * Stand-in for the ad SDK's own-offer error: its code.
 */
public class MyOfferError {
    private final String code;

    public MyOfferError(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
