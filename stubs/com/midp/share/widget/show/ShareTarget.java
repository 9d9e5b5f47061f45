package com.midp.share.widget.show;

import android.content.Intent;

/**
 * Stand-in for the maker's share widget target: an app that takes the share, and the intent
 * (with its request code) that hands the text to it.
 */
public class ShareTarget {
    public final CharSequence label;
    public final Intent intent;
    public final int requestCode;

    public ShareTarget(CharSequence label, Intent intent, int requestCode) {
        this.label = label;
        this.intent = intent;
        this.requestCode = requestCode;
    }
}
