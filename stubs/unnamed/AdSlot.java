package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad mediation SDK's ad slot. load() fills the slot at once; a show uses the
 * loaded ad (or fails when none is loaded) and reports showed, rewarded for rewarded ads, then
 * closed. An ad shown into a container is a plain view that closes when tapped. Callbacks are
 * posted on the main looper.
 */
public class AdSlot {
    public final int slotId;
    private final List<AdListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private ViewGroup container;
    private boolean loaded;

    AdSlot(int slotId) {
        this.slotId = slotId;
    }

    public void setListener(AdListener listener) {
        listeners.clear();
        addListener(listener);
    }

    public void addListener(AdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(AdListener listener) {
        listeners.remove(listener);
    }

    public void reset() {
        listeners.clear();
        container = null;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContainer(ViewGroup container, int index) {
        this.container = container;
    }

    public void load() {
        loaded = true;
        handler.post(() -> {
            for (AdListener listener : listeners) {
                listener.onAdLoaded(new AdInfo(slotId, ""));
            }
        });
    }

    public void showFull(Map<String, String> params) {
        show(params, false);
    }

    public void showReward(Map<String, String> params) {
        show(params, true);
    }

    private void show(Map<String, String> params, boolean rewarded) {
        final AdInfo info = new AdInfo(slotId, params.get("scene"));
        if (!loaded || activity == null || activity.isFinishing()) {
            handler.post(() -> {
                for (AdListener listener : listeners) {
                    listener.onAdFailed(new AdError(1, loaded ? "no activity" : "no ad loaded"));
                }
            });
            return;
        }
        loaded = false;
        final ViewGroup target = container;
        handler.post(() -> {
            for (AdListener listener : listeners) {
                listener.onAdShowed(info);
            }
            if (rewarded) {
                for (AdListener listener : listeners) {
                    listener.onRewarded(info, new RewardInfo());
                }
            }
            if (target == null) {
                closed(info);
                return;
            }
            View adView = new View(target.getContext());
            adView.setBackgroundColor(Color.DKGRAY);
            adView.setOnClickListener(v -> {
                target.removeView(v);
                closed(info);
            });
            target.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    private void closed(AdInfo info) {
        for (AdListener listener : listeners) {
            listener.onAdClosed(info);
        }
    }
}
