/*
 * Drives the Android activity under Robolectric and checks what its ad bridge hands to the game
 * through the recording callback from BridgeTestBase. Each test first seeds the shared singletons:
 * A/B entries through ab(), network state, the server clock and debug.* system properties. It then
 * calls start(), sometimes more than once, so a new activity runs over the same singletons. Work
 * the bridge posts to the main looper only lands after idle(), so assertions on callbacks come
 * after it.
 */
package com.galnetor.gamebridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.badlogic.gdx.utils.ObjectMap;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.galnetor.gamebridge.multilan.MultiLanguage;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import unnamed.AbConfig;
import unnamed.AbTestManager;
import unnamed.AdInfo;
import unnamed.AdListener;
import unnamed.AdManager;
import unnamed.AdRequests;
import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.FacebookProfile;
import unnamed.ServerTime;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends BridgeTestBase {

    /**
     * LoginManager keeps its request count across tests, while JUnit builds a new instance for
     * each test method. Taking the count here lets the Facebook tests assert only the requests
     * made during their own test.
     */
    final int loginsBefore = LoginManager.getInstance().getRequestCount();

    /**
     * Registers an A/B entry under key with a test id. The JSON is parsed here, so a malformed
     * string fails the test before the bridge sees it. A second put with the same key replaces the
     * first, which interceptDialogRules relies on.
     */
    static void ab(String key, int id, String json) throws Exception {
        AbTestManager.getInstance().put(key, id, new JSONObject(json));
    }

    @Test
    public void startBuildsLayoutsAndInitialisesBridgeState() {
        setNetwork(true);
        start();
        assertSame(bridge, activity.startedWith);
        ObjectMap<String, Object> state = bridge.getStateMap();
        assertEquals(true, state.get("isNetworkOK"));
        // With no saved choice, the state map reports the language of the first system locale.
        assertEquals(Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage(), state.get("language"));
        assertTrue(state.containsKey("isTimeOk"));
        assertTrue(bridge.isNetworkOk());
    }

    @Test
    public void savedLanguageWinsOnlyWhenNotFollowingSystem() {
        String system = Locale.getDefault().getLanguage();
        start();
        // Choosing a language other than the system one changes the JVM default locale at once and
        // saves it as a fixed choice.
        bridge.setLanguage("fr");
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertFalse(MultiLanguage.getInstance().getSavedLocale().isFollowSystem());
        // The saved choice must survive a full destroy and a new start.
        controller.destroy();
        start();
        assertEquals("fr", bridge.getStateMap().get("language"));
        // Choosing the system language again switches the saved state back to following the
        // system, so the next start reports the system language rather than fr.
        bridge.setLanguage(system);
        assertTrue(MultiLanguage.getInstance().getSavedLocale().isFollowSystem());
        start();
        assertEquals(system, bridge.getStateMap().get("language"));
    }

    @Test
    public void videoRewardReachesGameForAskedPosition() {
        start();
        // Loading posts work to the main looper; idle() lets it finish so an ad counts as loaded
        // before the show.
        bridge.loadVideoAd();
        idle();
        // False is what the normal path returns; the passShow case below returns true. The reward
        // arrives only after idle, carrying the asked position 103 and the result finish.
        assertFalse(bridge.showVideoAd(AdPosition.Video_Slot_Double.id, AdPosition.Video_Slot_Double.adType));
        idle();
        assertEquals(Arrays.asList("video 103 finish"), calls.log);
    }

    @Test
    public void videoRulesLastPositionNoAdAndRelease() {
        start();
        // With nothing loaded, a show reports nothing to the game, not even a failure.
        bridge.showVideoAd(101, 1);
        idle();
        assertTrue("no loaded ad, no reward", calls.log.isEmpty());
        bridge.loadVideoAd();
        idle();
        bridge.showVideoAd(101, 1);
        // Two shows are made before the looper runs. Only the later position, 102, is rewarded,
        // and only once, so the single loaded ad pays only the last asker.
        bridge.showVideoAd(102, 2);
        idle();
        assertEquals(Arrays.asList("video 102 finish"), calls.log);
        bridge.loadVideoAd();
        idle();
        bridge.showVideoAd(101, 1);
        // Destroying the activity before the pending show is delivered releases the bridge's
        // listener, so the log keeps its one earlier entry.
        controller.pause().stop().destroy();
        idle();
        assertEquals("released listener gets nothing", 1, calls.log.size());
    }

    @Test
    public void passShowOpensDelegateAndReportsPreviousPosition() {
        // Both flags are set before start(); clearFlags() removes them after the test so they do
        // not reach later tests.
        System.setProperty("debug.log", "true");
        System.setProperty("debug.passShow", "true");
        start();
        // With passShow, the show returns true without any loaded ad and starts
        // ShowDelegatActivity. It reports position 0, the position held before this call on a
        // fresh start, instead of 101.
        assertTrue(bridge.showVideoAd(101, 1));
        assertEquals(ShowDelegatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("video 0 finish"), calls.log);
    }

    @Test
    public void fullAndOpenAdsAndTracking() {
        start();
        bridge.loadFullAd(3, 4);
        bridge.loadOpenAd();
        idle();
        // The full ad for slot 3, scene 4 is shown before the listener below is added. Its showed
        // and closed events still reach that listener, because they are delivered only on idle().
        bridge.showFullAd(3, 4);
        StringBuilder seen = new StringBuilder();
        AdManager.getInstance().getSlot(3).addListener(new AdListener() {
            public void onAdShowed(AdInfo ad) { seen.append("showed ").append(ad.scene); }
            public void onAdClosed(AdInfo ad) { seen.append(" closed"); }
        });
        bridge.showOpenAd();
        idle();
        assertEquals("showed 4 closed", seen.toString());
        // The open ad is placed as the single child of the splash layout.
        assertEquals(1, activity.splashAdLayout.getChildCount());

        // The two records expected below share their first number, which the message calls the
        // show's scene, and differ in the second.
        bridge.trackAdOpportunity(AdPosition.Video_Slot_Spin);
        bridge.trackAdEntry(AdPosition.Video_Slot_CD_TIME);
        assertEquals("tracked under the show's scene", Arrays.asList("opportunity 2 1", "entry 2 2"), AdRequests.tracked());
    }

    @Test
    public void analyticsStreamsCarryTheirPayloads() {
        start();
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("where", "home");
        // Positional numbers become eb_key1 and eb_key2 in order and come before any map entries;
        // a bare name sends an empty map.
        bridge.logEvent(512, "a");
        bridge.logEvent(513, "b", 7);
        bridge.logEvent(512, "c", 1, 2);
        bridge.logEvent(513, "d", params);
        bridge.logEvent(512, "e", 3, params);
        bridge.logEvent(513, "f", 4, 5, params);
        // Only event types 512 and 513 are forwarded; 514 is dropped, which leaves six sent
        // events.
        bridge.logEvent(514, "dropped", 1);
        List<AnalyticsEvent> sent = Analytics.sentEvents();
        assertEquals(6, sent.size());
        assertEquals("512 a {}", sent.get(0).toString());
        assertEquals("513 b {eb_key1=7}", sent.get(1).toString());
        assertEquals("512 c {eb_key1=1, eb_key2=2}", sent.get(2).toString());
        assertEquals("513 d {where=home}", sent.get(3).toString());
        assertEquals("512 e {eb_key1=3, where=home}", sent.get(4).toString());
        assertEquals("513 f {eb_key1=4, eb_key2=5, where=home}", sent.get(5).toString());
    }

    @Test
    public void abConfigReachesGame() throws Exception {
        // Each A/B key feeds its own AbConfig fields. switch sets normalSwitch,
        // slot_video_interval lands in adRewardSpinCount and ad_switch 0 turns the scratch double
        // off. fun_rate_switch sets evaluate, and the share keys set shareSwitch, shareReward and
        // shareContentId.
        ab(AppConfig.AbKeys.NORMAL, 10, "{\"switch\":1}");
        ab(AppConfig.AbKeys.SLOT_MACHINE, 11, "{\"slot_video_interval\":5}");
        ab(AppConfig.AbKeys.SLOT_REWARD_FULL, 12, "{\"slot_full_interval\":7}");
        ab(AppConfig.AbKeys.SCRATCH_DOUBLE, 13, "{\"ad_switch\":0}");
        ab(AppConfig.AbKeys.BIG_NUM_CONFIG, 14, "{\"numerical_version\":2}");
        ab(AppConfig.AbKeys.FUN_RATE, 15, "{\"fun_rate_switch\":1}");
        ab(AppConfig.AbKeys.SHARE_INSTALL, 16, "{\"share_switch\":1,\"reward_value\":50,\"share_link\":3}");
        start();
        bridge.refreshAbConfig();
        AbConfig c = calls.config;
        assertTrue(c.normalSwitch && c.evaluate && c.shareSwitch && c.shareChanged);
        assertFalse(c.scratchDoubleSwitchOn || c.fbLoggedIn);
        assertEquals(5, c.adRewardSpinCount);
        assertEquals(7, c.slotRewardFullInterval);
        assertEquals(2, c.numericalVersion);
        assertEquals(50, c.shareReward);
        assertEquals(3, c.shareContentId);
        // getInviteInfo() renders the share reward as JSON under shareReward, 50 here.
        assertEquals(new JSONObject(c.getInviteInfo()).getInt("shareReward"), 50);
    }

    @Test
    public void abConfigFallbacksAndStartupEventOnce() throws Exception {
        start();
        bridge.refreshAbConfig();
        assertTrue("ad_switch defaults on", calls.config.scratchDoubleSwitchOn);
        // A missing NORMAL entry leaves normalSwitch false.
        assertFalse(calls.config.normalSwitch);
        ab(AppConfig.AbKeys.SLOT_MACHINE, 11, "{\"slot_video_interval\":5}");
        bridge.refreshAbConfig();
        // Replacing the entries with empty objects must not reset fields. adRewardSpinCount keeps
        // the 5 from the previous refresh, the scratch double stays on and evaluate stays false.
        ab(AppConfig.AbKeys.SLOT_MACHINE, 11, "{}");
        ab(AppConfig.AbKeys.SCRATCH_DOUBLE, 13, "{}");
        ab(AppConfig.AbKeys.FUN_RATE, 15, "{}");
        bridge.refreshAbConfig();
        assertEquals("missing key keeps the value", 5, calls.config.adRewardSpinCount);
        assertTrue(calls.config.scratchDoubleSwitchOn);
        assertFalse(calls.config.evaluate);

        ab(AppConfig.AbKeys.NORMAL, 10, "{\"switch\":1}");
        bridge.refreshAbConfig();
        assertTrue("no startup event before the game is ready", Analytics.sentEvents().isEmpty());
        bridge.onGameReady();
        // onGameReady() may send events of its own, so clearing here leaves only what the two
        // refreshes send.
        Analytics.clear();
        // Two refreshes after readiness send the startup event once, not once per refresh.
        bridge.refreshAbConfig();
        bridge.refreshAbConfig();
        List<AnalyticsEvent> sent = Analytics.sentEvents();
        assertEquals(1, sent.size());
        // whole seconds since init() plus one: 2 when the test crosses a second
        assertTrue(sent.get(0).toString().matches("513 starup_in_game \\{eb_key1=0, eb_key2=[12]}"));
    }

    @Test
    public void checkLoadAbAnswersOnlyKnownIds() throws Exception {
        ab(AppConfig.AbKeys.CHECK_998, 20, "{\"a\":1}");
        start();
        // Only id 998 is answered, with the raw JSON stored under CHECK_998. Another id, or the
        // A/B test id 20 itself, gives null.
        assertEquals("{\"a\":1}", bridge.checkLoadAb(998));
        assertNull(bridge.checkLoadAb(997));
        assertNull(bridge.checkLoadAb(20));
    }

    Dialog interceptAfterReady() {
        // Clearing the recorded dialogs means a dialog from an earlier start cannot be returned.
        ShadowDialog.reset();
        // Each call starts a new activity, which then sees the current A/B entries, network and
        // flags.
        start();
        bridge.onGameReady();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Any other kind of dialog counts as no intercept.
        return d instanceof InterceptDialog ? d : null;
    }

    @Test
    public void interceptDialogRules() throws Exception {
        // refuse_switch alone shows the intercept dialog, with no VPN needed.
        ab(AppConfig.AbKeys.NORMAL, 10, "{\"refuse_switch\":1}");
        Dialog shown = interceptAfterReady();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        shown.dismiss();

        // This put replaces the NORMAL entry, so refuse_switch is gone and only the VPN rule
        // applies.
        ab(AppConfig.AbKeys.NORMAL, 10, "{\"vpn_refuse_switch\":1}");
        assertNull("no VPN, no dialog", interceptAfterReady());

        setNetwork(true);
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Adding TRANSPORT_VPN to the active network's capabilities is what makes the VPN rule
        // fire.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertNotNull("VPN user refused", interceptAfterReady());

        // debug.passInt suppresses the dialog even though the VPN rule is met.
        System.setProperty("debug.passInt", "true");
        assertNull(interceptAfterReady());
    }

    @Test
    public void serverTimeRequestAndCheck() {
        // Calls.time starts at -1, so the expected 0 shows the game was called back with zero
        // while offline and unsynced.
        setNetwork(false);
        start();
        bridge.requestServerTime();
        assertEquals("clock not ready", 0, calls.time);
        setNetwork(true);
        // Being online is not enough: an unsynced clock fails verification.
        assertFalse(bridge.verifyServerTime());

        // A server clock 90 minutes ahead of the device fails. One 1000 ms ahead passes, and the
        // time sent to the game is the server time: at least the device time before the call plus
        // 1000.
        ServerTime.clock.sync(System.currentTimeMillis() + 60_000L * 90);
        assertFalse("90 minutes off", bridge.verifyServerTime());
        ServerTime.clock.sync(System.currentTimeMillis() + 1000);
        long before = System.currentTimeMillis();
        bridge.requestServerTime();
        assertTrue(calls.time >= before + 1000);
        // isTimeOk is read after refreshNetworkState(), which recomputes it from the current
        // network and clock.
        bridge.refreshNetworkState();
        assertTrue(bridge.isTimeOk());

        // Going offline turns both flags off on the next refresh, even with a synced clock.
        setNetwork(false);
        bridge.refreshNetworkState();
        assertFalse(bridge.isTimeOk());
        assertFalse(bridge.isNetworkOk());
    }

    @Test
    public void abtestFlagPassesTheTimeCheckWithTheDeviceTime() throws Exception {
        setNetwork(true);
        start();
        // The flag is set after start(), and verifyServerTime still sees it. With the clock reset
        // the check passes, and the game receives a positive device-based time.
        System.setProperty("debug.abtest", "true");
        ServerTime.clock.reset();
        assertTrue(bridge.verifyServerTime());
        bridge.requestServerTime();
        assertTrue(calls.time > 0);
    }

    @Test
    public void facebookLoginRefusedOfflineOrWithWrongClock() {
        setNetwork(false);
        start();
        // Offline, the login is refused with the no-network toast.
        bridge.fbLogin();
        assertEquals(activity.getString(com.lucky.party.xingyunpaidui.R.string.no_network), ShadowToast.getTextOfLatestToast());
        setNetwork(true);
        // Online but with an unsynced clock, the wrong-device-time toast is shown and no login
        // request is made.
        bridge.fbLogin();
        assertEquals(activity.getString(com.lucky.party.xingyunpaidui.R.string.wrong_device_time), ShadowToast.getTextOfLatestToast());
        assertEquals(0, LoginManager.getInstance().getRequestCount() - loginsBefore);
        // After syncing to the device time and refreshing, exactly one login is requested, asking
        // for public_profile and user_friends.
        ServerTime.clock.sync(System.currentTimeMillis());
        bridge.refreshNetworkState();
        bridge.fbLogin();
        assertEquals(1, LoginManager.getInstance().getRequestCount() - loginsBefore);
        assertEquals(Arrays.asList("public_profile", "user_friends"), LoginManager.getInstance().getRequestedPermissions());
    }

    @Test
    public void facebookLoginStateReachesAbConfig() {
        start();
        // A token that expires a minute from now, plus a login success with id 42, must appear as
        // fbLoggedIn, fbId and fbName in the next refreshed config.
        AccessToken.setCurrentAccessToken(new AccessToken(System.currentTimeMillis() + 60_000));
        activity.facebookManager.onLoginSuccess(new FacebookProfile("42", "Ann"));
        bridge.refreshAbConfig();
        assertTrue(calls.config.fbLoggedIn);
        assertEquals("42", calls.config.fbId);
        assertEquals("Ann", calls.config.fbName);
    }
}
