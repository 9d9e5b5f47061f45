/*
 * Forwards a click on a player control view to the VideoPlayer's videoListener as onVideoClick,
 * and does nothing when no listener is set.
 */
package com.anythink.myoffer.ui;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
    final VideoPlayer videoPlayer;

    ControlClickListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final void onClick(View view) {
        if (videoPlayer.videoListener != null) {
            videoPlayer.videoListener.onVideoClick();
        }
    }
}
