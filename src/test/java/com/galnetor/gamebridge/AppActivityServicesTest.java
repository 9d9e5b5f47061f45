/*
 * Calls AdBridge methods on a Robolectric activity and checks what the Android side does: the
 * dialogs it shows, the intents it starts, the clipboard and vibrator, and the analytics and
 * callback logs. handles makes an intent resolve to a given package so choosers and fallbacks have
 * apps to pick from, started pops the next intent the activity launched, and events filters the
 * sent analytics by name prefix. activity, bridge, calls and start come from BridgeTestBase.
 */
package com.galnetor.gamebridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.lucky.party.xingyunpaidui.R;
import com.midp.fwk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.ShareInstallManager;

/**
 * Each test calls start() itself, so it can set the network or system properties before the
 * activity and bridge come up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityServicesTest extends BridgeTestBase {

    void handles(Intent intent, String pkg) {
        // The package name is also the app's label, so chooser buttons can be found by it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.nonLocalizedLabel = pkg;
        // After this, the package manager resolves the intent to this package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    Intent started() {
        // Each call takes the next launched intent off the queue, so consecutive calls see intents
        // in the order they were started; null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    List<String> events(String name) {
        List<String> found = new ArrayList<>();
        // Matched by name prefix; toString gives the form the asserts compare against.
        for (AnalyticsEvent e : Analytics.sentEvents()) {
            if (e.name.startsWith(name)) {
                found.add(e.toString());
            }
        }
        return found;
    }

    @Test
    public void shareDialogSharesInviteLinkThroughChosenApp() {
        start();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        handles(send, "com.chat");
        handles(send, "com.facebook.katana");
        bridge.onGameReady();
        // The text passed in here is the one that ends up on the clipboard.
        bridge.showShareDialog(3, "copy me", null);
        Dialog content = ShadowDialog.getLatestDialog();
        // The share button closes the content dialog, copies the text, and then opens a chooser of
        // apps.
        button(content, activity.getString(R.string.share)).performClick();
        assertFalse(content.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Dialog chooser = ShadowDialog.getLatestDialog();
        // One of the two apps that handle ACTION_SEND is left out of the chooser.
        assertNull("filtered app", button(chooser, "com.facebook.katana"));
        button(chooser, "com.chat").performClick();
        Intent shared = started();
        assertEquals("com.chat", shared.getComponent().getPackageName());
        // The shared text is the invite string, a newline, and then an invite link carrying the
        // info query.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_invite) + "\nshareinstall://invite?info="));
        // The callback log holds just the share report, with no other call.
        assertEquals(Arrays.asList("share"), calls.log);
    }

    @Test
    public void inviteFriendsAndInviteRewards() {
        start();
        bridge.onGameReady();
        bridge.inviteFriends("https://invite/1");
        Intent chooser = started();
        // The chooser wraps the send intent whose text is the link passed in.
        assertEquals("https://invite/1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        bridge.onInviteReward(false, 3);
        // A reward without the SDK logs the c_ events, both keyed with the count 3.
        assertEquals(Arrays.asList("512 c_invite_friends_reward_sdk {eb_key1=3}", "513 c_invite_friends_reward_sdk_513 {eb_key1=3}"),
                events("c_invite"));
        ShareInstallManager.getInstance().activate();
        ShareInstallManager.getInstance().register(2);
        bridge.checkInviteSdk();
        bridge.onInviteReward(true, 0);
        ShareInstallManager.getInstance().register(3);
        bridge.checkInviteSdk();
        // Each step leaves one entry in the callback log, in the order they ran: inviteSent,
        // invite 3, active, register.
        assertEquals(Arrays.asList("inviteSent", "invite 3", "active", "register"), calls.log);
        assertEquals(Arrays.asList("512 s_invite_friedns_reward_sdk {eb_key1=3}", "513 s_invite_friedns_reward_sdk_513 {eb_key1=3}"),
                events("s_invite_friedns"));
    }

    @Test
    public void storePageFallsBackToWebAndPagesOpenConfiguredLinks() {
        start();
        bridge.openStorePage();
        // With nothing able to open either the market link or the web store page, no intent is
        // started.
        assertNull("nothing handles either", started());
        String pkg = activity.getPackageName();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        handles(web, "browser");
        bridge.openStorePage();
        // With only a browser, the web store page is opened.
        assertEquals(web.getData(), started().getData());
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)), "store");
        bridge.openStorePage();
        // Once a store app also handles the market link, it is used ahead of the web page.
        assertEquals("market", started().getData().getScheme());

        bridge.openFaqPage();
        assertEquals("https://example.com/faq", started().getDataString());
        bridge.openPrivacyPolicy();
        assertEquals("https://example.com/privacy", started().getDataString());
        bridge.openWifiSettings();
        // Opens the system Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
    }

    @Test
    public void feedbackMailCarriesSubject() {
        start();
        // Install time is set to three days and one second back, which the subject shows as day3.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 3 * 86400000L - 1000;
        bridge.sendFeedback();
        // The mail intent comes wrapped inside a chooser, so it is taken from EXTRA_INTENT.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback_Lucky Party1.0.0_1_" + Build.MODEL + "_" + DeviceUtil.getDeviceTag(activity) + "_34_day3",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void vibrateConfirmDialogAndSwitches() {
        // Set before start() so the bridge sees the testmode switch turned on.
        System.setProperty("debug.testmode", "true");
        start();
        bridge.vibrate(30);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
        // A length of 0 cancels a running vibration instead of starting a new one.
        bridge.vibrate(0);
        assertFalse("cancelled", shadowOf(vibrator).isVibrating());

        bridge.showConfirmDialog(2.5, "cb");
        Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog, activity.getString(android.R.string.cancel)).performClick();
        // The log holds a single dialog entry after both buttons have been clicked.
        button(dialog, activity.getString(android.R.string.ok)).performClick();
        assertEquals(Arrays.asList("dialog 2.5"), calls.log);

        assertTrue(bridge.getSwitch("testmode", false));
        // skipguide comes back false even though true was passed as the default; the unknown
        // switch "other" returns its default.
        assertFalse(bridge.getSwitch("skipguide", true));
        assertTrue(bridge.getSwitch("other", true));
    }

    @Test
    public void guidesOpenPageLogAndRefreshConfig() {
        // Offline from the start, so the login step in the guide is refused.
        setNetwork(false);
        start();
        bridge.onGameReady();
        bridge.onGuideAction("MenuGuideFB", 1);
        Intent page = started();
        assertEquals("https://www.facebook.com/", page.getDataString());
        // The guide opens the page and also shows the no-network toast, since login was refused
        // offline.
        assertEquals("login asked, refused offline", activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        bridge.onGuideAction("TaskGuideMail");
        assertEquals(Arrays.asList("513 c_fb_icon {eb_key1=1}"), events("c_fb"));
        assertEquals(Arrays.asList("513 c_mail_icon {eb_key1=2}"), events("c_mail"));
        // The guides log one abConfig refresh before the page returns.
        assertEquals(Arrays.asList("abConfig"), calls.log);
        // When the opened page returns its result, the config is asked for again.
        shadowOf(activity).receiveResult(page, 0, null);
        assertEquals(Arrays.asList("abConfig", "abConfig"), calls.log);
    }
}
