/*
 * Plain fields set by the bridge, plus one method that packs the invite data into a JSON string.
 */
package unnamed;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The A/B config and login state the bridge hands to the game in onAbConfig.
 */
public class AbConfig {
    public boolean fbLoggedIn;
    public String fbId;
    public String fbName;
    public boolean normalSwitch;
    public int adRewardSpinCount;
    public int slotRewardFullInterval;
    public boolean scratchDoubleSwitchOn = true;
    public int numericalVersion;
    public boolean evaluate;
    public boolean shareSwitch;
    public int shareReward;
    public int shareContentId;
    public boolean shareChanged;
    public double adEcpm;
    public int adEcpmTier;

    // what the invite carries: who invites, which share copy and its reward
    public String getInviteInfo() {
        // A LinkedHashMap keeps insertion order, so the text always lists fbId, fbName,
        // shareContentId, then shareReward. A null id or name is written as empty text instead of
        // null.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("fbId", fbId == null ? "" : fbId);
        info.put("fbName", fbName == null ? "" : fbName);
        info.put("shareContentId", shareContentId);
        info.put("shareReward", shareReward);
        return new JSONObject(info).toString();
    }
}
