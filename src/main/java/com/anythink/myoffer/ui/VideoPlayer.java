/*
 * Holds one MediaPlayer created with the view; the constructor attaches the completion and tap
 * listeners, which call back into the package-private fields and methods here.
 */
package com.anythink.myoffer.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

/**
 * An offer's video view. A tap is reported as a video click; at the end the player rewinds,
 * keeps its position at the full duration and reports completion.
 */
public class VideoPlayer extends FrameLayout {
    Listener videoListener;
    int currentPosition;
    int videoDuration;
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public interface Listener {
        void onVideoClick();

        void onVideoComplete();
    }

    public VideoPlayer(Context context) {
        super(context);
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        setOnClickListener(new ControlClickListener(this));
    }

    void handlePlaybackEnd() {
        currentPosition = mediaPlayer.getCurrentPosition();
    }

    // rewinds so the video can be played again
    void resetPlayback() {
        mediaPlayer.seekTo(0);
        // Cleared together with the seek, so currentPosition matches the rewound player without
        // querying it.
        currentPosition = 0;
    }
}
