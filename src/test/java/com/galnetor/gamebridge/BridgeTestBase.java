/*
 * Shared setup for the activity tests: singletons are reset before each test and debug.*
 * properties are cleared after it, because both outlive a single test in one JVM. start() sets up
 * TestAppActivity, takes its AdBridge and attaches the Calls recorder. setNetwork() and idle()
 * control the shadowed connectivity and the main looper the bridge posts to, and button() finds
 * dialog buttons by their text.
 */
package com.galnetor.gamebridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AbConfig;
import unnamed.AbTestManager;
import unnamed.AdManager;
import unnamed.AdRequests;
import unnamed.Analytics;
import unnamed.GameBridge;
import unnamed.GameCallback;
import unnamed.ServerTime;
import unnamed.ShareInstallManager;

/** Clean stand-ins for each test; start() builds AppActivity (the game start left out) with a recording GameCallback. */
public abstract class BridgeTestBase {
    /**
     * Suffixes of the debug.* system properties that tests set; clearFlags() removes each one.
     */
    static final String[] FLAGS = {"testmode", "skipguide", "passInt", "abtest", "passShow", "log"};

    public static class TestAppActivity extends AppActivity {
        GameBridge startedWith;

        /**
         * Records the bridge instead of starting the game, so tests can check what would have been
         * passed to it.
         */
        @Override
        protected void startGame(GameBridge bridge) {
            startedWith = bridge;
        }
    }

    static class Calls implements GameCallback {
        final List<String> log = new ArrayList<>();
        AbConfig config;
        /**
         * -1 means onServerTime was never called, so a callback with 0 can be told apart.
         */
        long time = -1;

        public void onAbConfig(AbConfig c) { config = c; log.add("abConfig"); }
        public void onServerTime(long t) { time = t; }
        public void onVideoResult(int position, String result) { log.add("video " + position + " " + result); }
        public void onActiveReward() { log.add("active"); }
        public void onInviteReward(int count) { log.add("invite " + count); }
        public void onRegister() { log.add("register"); }
        public void onShareResult() { log.add("share"); }
        public void onDialogResult(double value) { log.add("dialog " + value); }
        public void onInviteSent() { log.add("inviteSent"); }
    }

    ActivityController<TestAppActivity> controller;
    TestAppActivity activity;
    AdBridge bridge;
    /**
     * Created with the test instance, so the log is fresh for each test but kept across restarts
     * within one test, since start() attaches the same recorder again.
     */
    final Calls calls = new Calls();

    @Before
    public void cleanStandIns() {
        AbTestManager.getInstance().clear();
        AdManager.getInstance().clear();
        ShareInstallManager.getInstance().clear();
        Analytics.clear();
        AdRequests.tracked().clear();
        ServerTime.clock.reset();
        // No current access token, so the Facebook state starts logged out.
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void clearFlags() {
        for (String flag : FLAGS) {
            System.clearProperty("debug." + flag);
        }
    }

    /**
     * A null active network info means offline; connected means a Wi-Fi network in the CONNECTED
     * state.
     */
    static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    void start() {
        // setup() takes the activity through create, start and resume. The callback is attached
        // only afterwards, so anything sent during setup does not reach calls.
        controller = Robolectric.buildActivity(TestAppActivity.class).setup();
        activity = controller.get();
        bridge = activity.adBridge;
        bridge.setGameCallback(calls);
    }

    // the first Button with this text under view
    static Button button(View view, String text) {
        // contentEquals compares the text whatever CharSequence type the button holds.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first over children in index order, so the first match in that order wins;
            // null when nothing matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Button button(Dialog dialog, String text) {
        // Searches from the dialog window's decor view, so the dialog must have a window.
        return button(dialog.getWindow().getDecorView(), text);
    }

    static void idle() {
        // Runs everything now queued on the main looper, including work posted by the bridge.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
