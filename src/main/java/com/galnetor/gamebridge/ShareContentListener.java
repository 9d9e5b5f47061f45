/*
 * Holds the bridge and the one dialog it was built for, and both references stay fixed for its
 * life, so one listener serves one dialog.
 */
package com.galnetor.gamebridge;

/**
 * The share dialog's buttons: share sends the invite link through the bridge, both close it.
 */
public class ShareContentListener implements ShareContentDialog.Listener {
    private final AdBridge bridge;
    private final ShareContentDialog dialog;

    public ShareContentListener(AdBridge bridge, ShareContentDialog dialog) {
        this.bridge = bridge;
        this.dialog = dialog;
    }

    @Override
    public void onShare() {
        // Dismissed before the bridge call, so the dialog is gone even if the invite action
        // throws.
        dialog.dismiss();
        bridge.onGuideAction("invite");
    }

    @Override
    public void onClose() {
        dialog.dismiss();
    }
}
