package com.anythink.myoffer.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Plays an offer's video on a TextureView. A tap is reported as a video click; at the end the
 * player rewinds, keeps its position at the full duration and reports completion.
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
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mediaPlayer.setSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                // the video is scaled with the view
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                mediaPlayer.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                // frames are drawn by the player
            }
        });
        addView(textureView, new LayoutParams(-1, -1));
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        setOnClickListener(new ControlClickListener(this));
    }

    public void setListener(Listener listener) {
        videoListener = listener;
    }

    public void play(String url) throws IOException {
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepare();
        videoDuration = mediaPlayer.getDuration();
        currentPosition = 0;
        setKeepScreenOn(true);
        mediaPlayer.start();
    }

    void handlePlaybackEnd() {
        currentPosition = mediaPlayer.getCurrentPosition();
        setKeepScreenOn(false);
    }

    // rewinds so the video can be played again
    void resetPlayback() {
        mediaPlayer.seekTo(0);
        currentPosition = 0;
    }
}
