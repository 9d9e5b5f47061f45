package unnamed;

import android.app.Activity;

/**
 * Stand-in for the maker's mail-subscription guide module. show() asks the user for mail
 * through the callback (message WHAT_SHOW); nothing is sent anywhere.
 */
public class MailGuide {
    public static final int WHAT_SHOW = 1;
    public static final int WHAT_REFRESH = 2;
    private static final MailGuide INSTANCE = new MailGuide();
    private Callback callback;
    private int serverId;

    public interface Callback {
        void onMessage(int what, Object data);
    }

    public static MailGuide getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, int serverId, Callback callback) {
        this.serverId = serverId;
        this.callback = callback;
    }

    public void refresh() {
        if (callback != null) {
            callback.onMessage(WHAT_REFRESH, serverId);
        }
    }

    public void show() {
        if (callback != null) {
            callback.onMessage(WHAT_SHOW, serverId);
        }
    }
}
