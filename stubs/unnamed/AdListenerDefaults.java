package unnamed;

import android.util.Log;

/**
 * Stand-in for the ad mediation SDK's default listener bodies (Kotlin DefaultImpls shape):
 * they only log the event.
 */
public final class AdListenerDefaults {
    private static final String TAG = "AdListener";

    private AdListenerDefaults() {
    }

    public static void onAdShowed(AdListener listener, AdInfo ad) {
        Log.d(TAG, "onAdShowed " + describe(ad));
    }

    public static void onAdClosed(AdListener listener, AdInfo ad) {
        Log.d(TAG, "onAdClosed " + describe(ad));
    }

    public static void onAdLoaded(AdListener listener, AdInfo ad) {
        Log.d(TAG, "onAdLoaded " + describe(ad));
    }

    public static void onAdClicked(AdListener listener, AdInfo ad) {
        Log.d(TAG, "onAdClicked " + describe(ad));
    }

    public static void onAdFailed(AdListener listener, AdError error) {
        Log.d(TAG, "onAdFailed " + (error == null ? "" : error.code + " " + error.message));
    }

    public static void onRewarded(AdListener listener, AdInfo ad, RewardInfo rewardInfo) {
        Log.d(TAG, "onRewarded " + describe(ad));
    }

    private static String describe(AdInfo ad) {
        return ad == null ? "" : ad.slotId + "/" + ad.scene;
    }
}
