/*
 * Callback contract for platform events: configuration, server time, rewarded-video results, and
 * reward, share, dialog and invite outcomes, each delivered to the game as one method call.
 */
package unnamed;

/**
 * What the platform reports back to the game. AdBridge calls these on the Android UI thread.
 */
public interface GameCallback {
    void onAbConfig(AbConfig config);

    // server time in milliseconds, 0 while the server clock is not ready
    void onServerTime(long time);

    // result is "finish" when the rewarded video for that position was watched
    void onVideoResult(int position, String result);

    void onActiveReward();

    void onInviteReward(int count);

    void onRegister();

    void onShareResult();

    void onDialogResult(double gameValue);

    void onInviteSent();
}
