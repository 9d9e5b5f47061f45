/*
 * Looks up sounds and music by item name through the scene manager's loaded packages and plays
 * them, checking the sound and music flags in the context's settings. It holds one current music
 * track. Calling update every frame makes a change to the music setting pause or resume that
 * track.
 */
package com.calrivio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays package sounds and the looping background music by item name ("package/path/item"), as
 * the saved settings allow. A name that is not loaded stays silent.
 */
public class SoundManager {
    private final UiContext context;
    private Music music;

    public SoundManager(UiContext context) {
        this.context = context;
    }

    private PackageItem find(String name) {
        int slash = name.indexOf('/');
        // Without a slash or a scene manager there is nowhere to look, so the name stays silent.
        if (slash < 0 || context.sceneManager == null)
            return null;
        UiPackage pkg = context.sceneManager.findAssets(name.substring(0, slash));
        return pkg == null ? null : pkg.getItem(name.substring(slash + 1));
    }

    public void playSound(String name) {
        if (!context.settings.soundOn)
            return;
        PackageItem item = find(name);
        Sound sound = item == null ? null : item.sound;
        if (sound != null)
            sound.play();
    }

    /**
     * Replaces the current music with this one, looping.
     */
    public void playMusic(String name) {
        stopMusic();
        PackageItem item = find(name);
        // The track is kept even while music is off, so a later update can start it once the
        // setting turns on.
        music = item == null ? null : item.music;
        if (music != null) {
            music.setLooping(true);
            if (context.settings.musicOn)
                music.play();
        }
    }

    public void stopMusic() {
        if (music != null)
            music.stop();
        music = null;
    }

    /**
     * Follows the music setting: pauses the music when it is switched off, resumes when on.
     */
    public void update(float dt) {
        if (music == null)
            return;
        if (!context.settings.musicOn && music.isPlaying())
            music.pause();
        else if (context.settings.musicOn && !music.isPlaying())
            music.play();
    }

    public void dispose() {
        stopMusic();
    }
}
