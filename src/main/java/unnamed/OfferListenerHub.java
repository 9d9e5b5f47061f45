/*
 * Singleton that passes ready and error callbacks for a unit id to every registered listener. Add
 * and remove are synchronized, but the notify methods iterate without the lock. The copy-on-write
 * list gives each notify loop its own snapshot, so a listener may add or remove listeners during a
 * callback without breaking the loop.
 */
package unnamed;

import com.anythink.network.myoffer.MyOfferError;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class OfferListenerHub {
    private List<OfferListener> listeners = new CopyOnWriteArrayList<>();

    public interface OfferListener {
        void onReady(String unitId);
        void onError(String unitId, MyOfferError error);
    }

    public static OfferListenerHub getInstance() {
        // The holder class is initialised on the first call, so the instance is created lazily and
        // the JVM's class loading makes it thread-safe.
        return InstanceHolder.INSTANCE;
    }

    public synchronized final void addListener(OfferListener listener) {
        listeners.add(listener);
    }

    /**
     * Matches by identity (==), not equals, and removes only the first match; a listener added
     * twice needs two removes, and an absent one is ignored.
     */
    public synchronized final void removeListener(OfferListener listener) {
        int position = -1;

        int i = 0;

        for(int N = listeners.size(); i < N; ++i) {
            if (listener == listeners.get(i)) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            listeners.remove(position);
        }

    }

    private OfferListenerHub() {

    }

    public final void notifyReady(String unitId) {
        List<OfferListener> list = this.listeners;
        if (list != null) {
            // Listeners added during this loop are not called until the next notify, because the
            // iterator walks the list as it was when created.
            Iterator<OfferListener> iterator = list.iterator();

            while (iterator.hasNext()) {
                OfferListener listener = iterator.next();
                listener.onReady(unitId);
            }
        }

    }

    public final void notifyError(String unitId, MyOfferError error) {
        List<OfferListener> list = this.listeners;
        if (list != null) {
            Iterator<OfferListener> iterator = list.iterator();

            while (iterator.hasNext()) {
                OfferListener listener = iterator.next();
                listener.onError(unitId, error);
            }
        }

    }

    private static final class InstanceHolder {
        private static final OfferListenerHub INSTANCE = new OfferListenerHub();
    }
}
