package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in for the maker's Facebook guide module: show() opens the Facebook page and, when asked,
 * requests a login through the callback; the return from the page closes the guide.
 */
public class FacebookGuide {
    private static final FacebookGuide INSTANCE = new FacebookGuide();
    private Activity activity;
    private String pageUrl;
    private Callback callback;
    private boolean showing;

    public interface Callback {
        void onLoginRequest();

        void onGuideClosed();
    }

    public static FacebookGuide getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, int serverId, String pageUrl, Object options, Callback callback) {
        this.activity = activity;
        this.pageUrl = pageUrl;
        this.callback = callback;
    }

    public void refresh() {
        showing = false;
    }

    public void show(boolean needLogin) {
        if (activity == null || TextUtils.isEmpty(pageUrl)) {
            return;
        }
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)), 10346);
            showing = true;
        } catch (ActivityNotFoundException e) {
            showing = false;
        }
        if (needLogin && callback != null) {
            callback.onLoginRequest();
        }
    }

    public void onActivityResult() {
        if (showing && callback != null) {
            showing = false;
            callback.onGuideClosed();
        }
    }
}
