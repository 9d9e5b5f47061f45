/*
 * setCloseListener only forwards the listener to Popup.setOnClosed.
 */
package com.calrivio;

/**
 * A popup whose closer reads its result.
 */
public class Dialog extends Popup {
    public void setCloseListener(CloseListener listener) {
        setOnClosed(listener);
    }
}
