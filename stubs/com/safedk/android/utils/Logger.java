package com.safedk.android.utils;

/**
 * Stand-in for SafeDK's Logger: AdBridge only imports it.
 */
public class Logger {
}
