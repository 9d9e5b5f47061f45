package unnamed;

/**
 * Stand-in for the server clock: not ready until synced with a server time, then the device time
 * plus the offset seen at the sync.
 */
public class ServerTime {
    public static final ServerTime clock = new ServerTime();
    private boolean ready;
    private long offset;

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized long getTime() {
        return System.currentTimeMillis() + offset;
    }

    public synchronized void sync(long serverTimeMs) {
        offset = serverTimeMs - System.currentTimeMillis();
        ready = true;
    }

    public synchronized void reset() {
        ready = false;
        offset = 0;
    }
}
