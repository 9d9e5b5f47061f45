package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token. There is no current token until one is set
 * (a test's own login).
 */
public class AccessToken {
    private static AccessToken current;
    private final long expiresAtMs;

    public AccessToken(long expiresAtMs) {
        this.expiresAtMs = expiresAtMs;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * This stub keeps the token only in memory, while the Facebook SDK also caches it and
     * broadcasts the change.
     */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMs;
    }
}
