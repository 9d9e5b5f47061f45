package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's event: its stream type (512 primary, 513 secondary), name and
 * values. send() hands it to Analytics.
 */
public class AnalyticsEvent {
    public final int type;
    public final String name;
    private final Map<String, Object> extras = new LinkedHashMap<>();

    AnalyticsEvent(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public AnalyticsEvent put(String key, int value) {
        extras.put(key, value);
        return this;
    }

    public Map<String, Object> extras() {
        return extras;
    }

    public void send() {
        Analytics.record(this);
    }

    @Override
    public String toString() {
        return type + " " + name + " " + extras;
    }
}
