package unnamed;

import com.facebook.AccessToken;

/**
 * Stand-in for the maker's Facebook sign-in wrapper. Nobody is logged in until a login completes
 * (onLoginSuccess); while a started login has not completed, login is blocked.
 */
public class FacebookManager {
    private boolean loginPending;
    private FacebookProfile profile;

    // a fresh start forgets a login that never returned
    public void start() {
        loginPending = false;
    }

    // keeps the profile only while a valid token is there
    public void autoLogin() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            profile = null;
        }
    }

    public void onLoginStart() {
        loginPending = true;
    }

    public void onLoginSuccess(FacebookProfile profile) {
        loginPending = false;
        this.profile = profile;
    }

    public boolean isLoginBlocked() {
        return loginPending;
    }

    public FacebookProfile getProfile() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token == null || token.isExpired() ? null : profile;
    }
}
