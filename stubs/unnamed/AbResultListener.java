package unnamed;

/**
 * Stand-in for the A/B-test SDK's result callback: a config for serverId arrived (status 0).
 */
public interface AbResultListener {
    void onResult(int serverId, int statusCode);
}
