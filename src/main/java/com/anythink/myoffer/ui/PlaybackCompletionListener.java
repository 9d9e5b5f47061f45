/*
 * When playback completes, tells the VideoPlayer that playback ended, resets it, and sets
 * currentPosition to videoDuration. It then calls onVideoComplete on videoListener if one is set.
 */
package com.anythink.myoffer.ui;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    PlaybackCompletionListener(VideoPlayer player) {
        videoPlayer = player;
    }

    final VideoPlayer videoPlayer;

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        videoPlayer.handlePlaybackEnd();

        videoPlayer.resetPlayback();
        videoPlayer.currentPosition = videoPlayer.videoDuration;

        if (videoPlayer.videoListener != null) {
            videoPlayer.videoListener.onVideoComplete();
        }
    }
}
