/*
 * The game calls the platform through this interface, and setGameCallback hands the platform the
 * way back. The methods fall into groups by concern: ad loading and showing with their tracking,
 * event logging overloads that add values and parameters, A/B config with time and network state,
 * Facebook and invite flows, and external pages.
 */
package unnamed;

import com.badlogic.gdx.utils.ObjectMap;
import com.galnetor.gamebridge.AdPosition;

/**
 * What the game asks of the platform: ads, tracking, A/B config, time, sharing, pages and device.
 */
public interface GameBridge {
    void setGameCallback(GameCallback callback);

    void onGameReady();

    // ads
    void loadVideoAd();

    /**
     * position and adType select where and which kind of ad is shown; the result is decided by the
     * implementing class.
     */
    boolean showVideoAd(int position, int adType);

    void loadFullAd(int position, int adType);

    void showFullAd(int position, int adType);

    void loadOpenAd();

    void showOpenAd();

    void trackAdOpportunity(AdPosition type);

    void trackAdEntry(AdPosition type);

    boolean isLimited();

    // analytics (512 primary, 513 secondary)
    void logEvent(int type, String eventName);

    void logEvent(int type, String eventName, int eventValue);

    void logEvent(int type, String eventName, int eventValue, int eventValueEx);

    void logEvent(int type, String eventName, ObjectMap<String, Object> params);

    void logEvent(int type, String eventName, int eventValue, ObjectMap<String, Object> params);

    void logEvent(int type, String eventName, int eventValue, int eventValueEx, ObjectMap<String, Object> params);

    // A/B config, time, state
    void refreshAbConfig();

    String checkLoadAb(int serveId);

    /**
     * Returns a long time value, and isTimeOk reports separately whether that time can be used.
     */
    long requestServerTime();

    boolean isTimeOk();

    boolean isNetworkOk();

    void refreshNetworkState();

    ObjectMap<String, Object> getStateMap();

    boolean getSwitch(String key, boolean def);

    void setLanguage(String local);

    void vibrate(int duration);

    // Facebook, guides, sharing and invites
    void startFacebookManager();

    void fbLogin();

    void refreshGuides();

    void onGuideAction(String source, Object... obj);

    void showShareDialog(int contentId, String copyText, String stickerLink);

    void inviteFriends(String url);

    void checkInviteSdk();

    void onInviteReward(boolean isRewardDone, int val);

    void showConfirmDialog(double gameValue, String callbackName);

    // pages and mail
    void openStorePage();

    void openFaqPage();

    void openPrivacyPolicy();

    void openWifiSettings();

    void sendFeedback();

    void contactUs();
}
