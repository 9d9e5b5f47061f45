package unnamed;

import android.util.SparseArray;

/**
 * Stand-in for the ad mediation SDK's manager: one AdSlot per slot id.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final SparseArray<AdSlot> slots = new SparseArray<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public synchronized AdSlot getSlot(int slotId) {
        AdSlot slot = slots.get(slotId);
        if (slot == null) {
            slot = new AdSlot(slotId);
            slots.put(slotId, slot);
        }
        return slot;
    }

    public void removeListener(int slotId, AdListener listener) {
        getSlot(slotId).removeListener(listener);
    }

    // drops every slot, so the next getSlot starts unloaded and without listeners
    public synchronized void clear() {
        slots.clear();
    }
}
