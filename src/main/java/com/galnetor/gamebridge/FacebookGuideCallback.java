/*
 * Adapts the Facebook guide's callback interface onto an AdBridge and holds no state of its own.
 * Each guide request turns into exactly one bridge call, made on whatever thread the guide calls
 * back on.
 */
package com.galnetor.gamebridge;

import unnamed.FacebookGuide;

/**
 * The Facebook guide's requests: a login goes to the bridge's login, a closed guide refreshes
 * the game's config.
 */
public class FacebookGuideCallback implements FacebookGuide.Callback {
    private final AdBridge bridge;

    public FacebookGuideCallback(AdBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onLoginRequest() {
        bridge.facebookLogin();
    }

    @Override
    public void onGuideClosed() {
        bridge.refreshAbConfig();
    }
}
