package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK: sent events are logged and kept in memory (sentEvents()).
 */
public final class Analytics {
    private static final List<AnalyticsEvent> sent = new ArrayList<>();

    private Analytics() {
    }

    public static AnalyticsEvent primaryEvent(String name) {
        return new AnalyticsEvent(512, name);
    }

    public static AnalyticsEvent secondaryEvent(String name) {
        return new AnalyticsEvent(513, name);
    }

    static synchronized void record(AnalyticsEvent event) {
        Log.i("Analytics", event.toString());
        sent.add(event);
    }

    public static synchronized List<AnalyticsEvent> sentEvents() {
        return new ArrayList<>(sent);
    }

    public static synchronized void clear() {
        sent.clear();
    }
}
