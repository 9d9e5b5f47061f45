package unnamed;

/**
 * Stand-in for the share-install (invite attribution) SDK's callback.
 */
public interface ShareInstallListener {
    void onInitState(int status);

    // rewardData is the invite link to share
    void onShareData(boolean isProvider, String rewardData);

    void onActive();

    void onInvite(int count);

    void onRegister(int totalInvited, boolean isRegister);
}
