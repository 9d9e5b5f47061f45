package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad mediation SDK's request helpers: show parameters and the opportunity/entry
 * tracking, kept in memory as "kind slot scene" lines.
 */
public final class AdRequests {
    private static final List<String> tracked = new ArrayList<>();

    private AdRequests() {
    }

    public static Map<String, String> toParams(AdRequest request) {
        Map<String, String> params = new HashMap<>();
        params.put("scene", request.scene);
        return params;
    }

    public static void trackOpportunity(int slotId, AdRequest request) {
        tracked.add("opportunity " + slotId + " " + request.scene);
    }

    public static void trackEntry(int slotId, AdRequest request) {
        tracked.add("entry " + slotId + " " + request.scene);
    }

    public static List<String> tracked() {
        return tracked;
    }
}
