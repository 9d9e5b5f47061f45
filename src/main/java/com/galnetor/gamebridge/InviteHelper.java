/*
 * Offers an invite URL through the system share chooser as plain text, then reports back once
 * through the callback.
 */
package com.galnetor.gamebridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.FacebookManager;

/**
 * Sends an invite link with the system share sheet and reports whether one was sent.
 */
public class InviteHelper {
    private static final InviteHelper INSTANCE = new InviteHelper();

    public interface Callback {
        void onDone(boolean sent);
    }

    public static InviteHelper getInstance() {
        return INSTANCE;
    }

    public void invite(Activity activity, FacebookManager facebookManager, String url, Callback callback) {
        // Sent means only that the chooser was launched, with an activity and a non-empty URL. It
        // does not mean the user finished sharing.
        boolean sent = activity != null && !TextUtils.isEmpty(url);
        if (sent) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            // A null title leaves the chooser's title to the system.
            AdBridge.safeStartActivity(activity, Intent.createChooser(intent, null));
        }
        // The callback runs at once, with false when nothing was launched. A null callback is
        // allowed.
        if (callback != null) {
            callback.onDone(sent);
        }
    }
}
