package unnamed;

/**
 * Stand-in for the ad mediation SDK's ad listener. The AdInfo may be null.
 */
public interface AdListener {
    default void onAdShowed(AdInfo ad) {
        AdListenerDefaults.onAdShowed(this, ad);
    }

    default void onAdClosed(AdInfo ad) {
        AdListenerDefaults.onAdClosed(this, ad);
    }

    default void onAdLoaded(AdInfo ad) {
        AdListenerDefaults.onAdLoaded(this, ad);
    }

    default void onAdFailed(AdError error) {
        AdListenerDefaults.onAdFailed(this, error);
    }

    default void onAdClicked(AdInfo ad) {
        AdListenerDefaults.onAdClicked(this, ad);
    }

    default void onRewarded(AdInfo ad, RewardInfo rewardInfo) {
        AdListenerDefaults.onRewarded(this, ad, rewardInfo);
    }
}
