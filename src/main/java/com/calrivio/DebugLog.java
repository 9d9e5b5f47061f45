package com.calrivio;

/**
 * Debug logging (UiUtils.logDebug).
 */
public class DebugLog extends UiUtils {
}
