/*
 * Wraps the "normal" A/B config JSON. All reads are null-tolerant, so a bean without JSON reports
 * invalid and a switch of 0.
 */
package com.galnetor.gamebridge;

import org.json.JSONObject;

/**
 * The "normal" A/B config: the main switch and the intercept switches.
 */
public class NormalAbBean {
    private JSONObject configJson;

    public void setConfigJson(JSONObject configJson) {
        this.configJson = configJson;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public boolean isValid() {
        return configJson != null;
    }

    public int getSwitchValue() {
        // A missing object, a missing key or a non-numeric value gives 0.
        return configJson == null ? 0 : configJson.optInt("switch", 0);
    }

    @Override
    public String toString() {
        return "NormalAbBean" + configJson;
    }
}
