/*
 * Holds one package asset's metadata, plus slots for whichever decoded resource its type needs:
 * texture, region, animation, sound, music, component or font. All of these are plain public
 * fields with no logic.
 */
package com.calrivio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;

/**
 * One asset entry of a package, or a registered font under its key.
 */
public class PackageItem {
    public UiPackage owner;
    public PackageItemType type;
    public String name;
    public String url;
    public String shortName, path, file;
    public int width, height;
    public boolean loaded;
    public String className;
    public PackageBuffer rawData;
    public ImageItemInfo imageInfo;
    public boolean tiled;
    public int objectType;
    public Texture texture;
    public TextureRegion region;
    public Animation animation;
    public Sound sound;
    public Music music;
    public PixelHitTestData hitTestData;
    public ComponentData component;
    public FontData font;
    public String key;
}
