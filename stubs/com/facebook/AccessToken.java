package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token. There is no current token until one is set
 * (a test's own login).
 */
public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final long expiresAtMs;

    public AccessToken(String token, String userId, long expiresAtMs) {
        this.token = token;
        this.userId = userId;
        this.expiresAtMs = expiresAtMs;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMs;
    }
}
