package com.midp.share.widget.show;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's share widget intent builder: a send intent for the text, the apps
 * that take it (less the filtered packages), or the system chooser.
 */
public class ShareIntentBuilder {
    private final Activity activity;
    private final String mimeType;
    private String text;
    private int requestCode;
    private OnFailListener onFailListener;
    private List<String> filterPackages = Collections.emptyList();

    public interface OnFailListener {
        void onFail();
    }

    public ShareIntentBuilder(Activity activity, String mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public ShareIntentBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ShareIntentBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ShareIntentBuilder setOnFailListener(OnFailListener listener) {
        this.onFailListener = listener;
        return this;
    }

    public ShareIntentBuilder setFilterPackages(List<String> packages) {
        this.filterPackages = packages;
        return this;
    }

    private Intent sendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    public List<ShareTarget> queryTargets() {
        List<ShareTarget> targets = new ArrayList<>();
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(sendIntent(), 0)) {
            String pkg = info.activityInfo.packageName;
            if (filterPackages.contains(pkg)) {
                continue;
            }
            Intent intent = sendIntent().setComponent(new ComponentName(pkg, info.activityInfo.name));
            targets.add(new ShareTarget(info.loadLabel(activity.getPackageManager()), intent, requestCode));
        }
        return targets;
    }

    public void startChooser() {
        try {
            activity.startActivityForResult(Intent.createChooser(sendIntent(), null), requestCode);
        } catch (RuntimeException e) {
            if (onFailListener != null) {
                onFailListener.onFail();
            }
        }
    }
}
