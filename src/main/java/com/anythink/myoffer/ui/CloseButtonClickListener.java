/*
 * Forwards a tap on the end card's close button to the end card's listener as onClose; with no
 * listener set, the tap is ignored.
 */
package com.anythink.myoffer.ui;

import android.view.View;

final class CloseButtonClickListener implements View.OnClickListener {
    final EndCardView endCardView;

    CloseButtonClickListener(EndCardView endCardView) {
        this.endCardView = endCardView;
    }

    @Override
    public final void onClick(View view) {
        if (endCardView.listener != null) {
            endCardView.listener.onClose();
        }
    }
}
