package com.galnetor.gamebridge;

import android.app.Activity;

/**
 * Stand-in for the ad-revenue (eCPM) service. No revenue is known without the ad network, so the
 * eCPM and its tier are 0; start/prepare are recorded.
 */
public class AdValueManager {
    private static final AdValueManager INSTANCE = new AdValueManager();
    private int startupValue;
    private boolean started;

    public static AdValueManager getInstance() {
        return INSTANCE;
    }

    // the startup value tells whether the service started with an A/B config (1) or without (0)
    public void prepare(int serverId, Activity activity) {
        startupValue = serverId > 0 ? 1 : 0;
    }

    public void start(Activity activity) {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public int getStartupValue() {
        return startupValue;
    }

    public double getEcpm() {
        return 0;
    }

    public int getEcpmTier() {
        return 0;
    }
}
