package com.midp.share.widget.show;

import android.content.Intent;

/**
 * Stand-in for the maker's share widget target: an app that takes the share, and the intent
 * (with its request code) that hands the text to it.
 */
public class ShareTarget {
    public final String packageName;
    public final String activityName;
    public final CharSequence label;
    public final Intent intent;
    public final int requestCode;

    public ShareTarget(String packageName, String activityName, CharSequence label, Intent intent, int requestCode) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.label = label;
        this.intent = intent;
        this.requestCode = requestCode;
    }
}
