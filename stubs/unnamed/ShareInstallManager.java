package unnamed;

import android.net.Uri;

/**
 * Stand-in for the share-install (invite attribution) SDK, with no server: init() makes it
 * ready, invite() hands back a local invite link carrying the info, requestReward(n) grants n.
 * Activations and registrations of invited users are reported with activate()/register(total)
 * and delivered by fetchRewards().
 */
public class ShareInstallManager {
    private static final ShareInstallManager INSTANCE = new ShareInstallManager();
    private ShareInstallListener listener;
    private boolean ready;
    private boolean activePending;
    private int registered;

    public static ShareInstallManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(ShareInstallListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized void init() {
        ready = true;
        if (listener != null) {
            listener.onInitState(1);
        }
    }

    public synchronized void invite(String inviteInfo) {
        if (listener != null) {
            listener.onShareData(ready, ready ? "shareinstall://invite?info=" + Uri.encode(inviteInfo) : null);
        }
    }

    public synchronized void activate() {
        activePending = true;
    }

    public synchronized void register(int totalInvited) {
        registered = totalInvited;
    }

    public synchronized void fetchRewards() {
        if (listener == null) {
            return;
        }
        if (activePending) {
            listener.onActive();
        }
        if (registered > 0) {
            listener.onRegister(registered, true);
        }
    }

    public synchronized void completeReward() {
        activePending = false;
        registered = 0;
    }

    public synchronized void requestReward(int count) {
        if (listener != null) {
            listener.onInvite(count);
        }
    }

    public synchronized void clear() {
        listener = null;
        ready = false;
        completeReward();
    }
}
