/*
 * Forwards a tap on the end card to its listener as onReplay; the listener is read at tap time, so
 * one set later is still used.
 */
package com.anythink.myoffer.ui;

import android.view.View;

final class EndCardClickListener implements View.OnClickListener {
    final EndCardView endCardView;

    EndCardClickListener(EndCardView endCardView) {
        this.endCardView = endCardView;
    }

    @Override
    public final void onClick(View view) {
        if (endCardView.listener != null) {
            endCardView.listener.onReplay();
        }
    }
}
