package com.facebook.login;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's login manager: a login request is recorded, no login happens.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private final List<String> requestedPermissions = new ArrayList<>();
    private int requestCount;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * This stub only records the request, while the Facebook SDK's LoginManager starts its login
     * activity here.
     */
    public synchronized void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestCount++;
        requestedPermissions.clear();
        requestedPermissions.addAll(permissions);
    }

    public synchronized int getRequestCount() {
        return requestCount;
    }

    public synchronized List<String> getRequestedPermissions() {
        return new ArrayList<>(requestedPermissions);
    }
}
