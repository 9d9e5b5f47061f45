/*
 * Implements the mail guide callback by forwarding to an AdBridge. The what and data arguments are
 * not read: every message triggers exactly one config refresh.
 */
package com.galnetor.gamebridge;

import unnamed.MailGuide;

/**
 * Hands the mail guide's messages to the bridge: a shown or refreshed guide refreshes the game's
 * config.
 */
public class MessageDispatcher implements MailGuide.Callback {
    private final AdBridge bridge;

    public MessageDispatcher(AdBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onMessage(int what, Object data) {
        bridge.refreshAbConfig();
    }
}
