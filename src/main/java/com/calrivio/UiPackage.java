/*
 * Parses a binary UI package into package items, indexes them by name and by path, and loads each
 * item's assets lazily the first time it is requested. The constructor derives pkgName from the
 * file name and calls load, which checks a header and then reads three index blocks in a fixed
 * order: items, sprite records, and hit-test data. Items keep their raw data until getItem,
 * getItemByUrl or another loader calls loadItem, which dispatches on the item type and recursively
 * loads the atlas item that a sprite points to. assetLoader must be assigned before any Atlas,
 * Sound or Misc item is loaded, because only those paths use it.
 */
package com.calrivio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntFloatMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.UTFDataFormatException;

/**
 * Instances are built from a whole package buffer. The lookup maps are filled during construction,
 * and later loading changes the items in place.
 */
public class UiPackage {
    public String id;
    public String name;

    /**
     * The constructor does not set this field. loadItem dereferences it for Atlas, Sound and Misc
     * items, so it must be assigned before those items are loaded.
     */
    public AssetLoader assetLoader;

    /**
     * Used as the prefix of the asset file names of Atlas, Sound and Misc items in readItems.
     */
    public String pkgName = "";
    public String fileName;

    /**
     * Holds items in insertion order. itemsByName is keyed by item name, and a later item with the
     * same name replaces the earlier entry.
     */
    public Array<PackageItem> items = new Array<PackageItem>(true, 128, PackageItem.class);
    public ObjectMap<String, PackageItem> itemsByName = new ObjectMap<String, PackageItem>(128);

    /**
     * Keys are the item path with its leading slash removed, followed by the short name; see
     * addItem.
     */
    public ObjectMap<String, PackageItem> itemsByPath = new ObjectMap<String, PackageItem>(256);

    /**
     * Keyed by the first string of each sprite record. loadSprite and loadFont look it up by item
     * name, and loadMovieClip by the frame string.
     */
    public ObjectMap<String, AtlasSprite> atlasSprites = new ObjectMap<String, AtlasSprite>(32);

    public ObjectMap<String, UiPackage> packageMap;

    IntFloatMap secondsByMillis;

    /**
     * readItems fills these lists: textures gets Atlas files, models gets Sound or Misc files
     * under "/music/", and sounds gets every other Sound or Misc file.
     */
    public static class AssetLists {
        Array<String> models = new Array<String>(String.class);
        Array<String> sounds = new Array<String>(String.class);
        Array<String> textures = new Array<String>(String.class);
    }

    AssetLists assetLists = new AssetLists();

    /**
     * pkgName is the file name cut before the first ".fui". For example, "main.fui" becomes
     * "main". A name without ".fui" is used whole.
     */
    public UiPackage(String fileName, byte[] buffer, ObjectMap<String, UiPackage> packageMap) {
        this.fileName = fileName;
        this.pkgName = fileName;
        this.packageMap = packageMap;

        int i = fileName.indexOf(".fui");
        if (i != -1)
            pkgName = pkgName.substring(0, i);

        // Parsing runs inside the constructor while assetLoader is still null. None of the parse
        // methods touch the loader.
        load(buffer);
    }

    private void loadSound(PackageItem item) {
        item.sound = assetLoader.get(item.file, Sound.class);
    }

    /**
     * Every item is added to items and itemsByName, but only items with a short name are added to
     * itemsByPath. For example, path "/ui/" with short name "btn" gives the key "ui/btn", and a
     * null path or "/" gives just "btn".
     */
    private void addItem(PackageItem item) {
        items.add(item);
        itemsByName.put(item.name, item);

        if (item.shortName != null) {
            if (item.path != null && !item.path.equals("/")) {

                String path;
                if (item.path.indexOf("/") == -1)
                    path = item.path;
                else
                    path = item.path.substring(1);

                // A path that is empty after this step, such as "", adds no path entry, so that
                // item can only be found by name.
                if (!path.isEmpty())
                    itemsByPath.put(path + item.shortName, item);
            } else
                itemsByPath.put(item.shortName, item);
        }
    }

    private void loadMovieClip(PackageItem item) {
        // secondsByMillis is built on the first movie clip load, and toSeconds reads it for every
        // nonzero value.
        if (secondsByMillis == null) {
            secondsByMillis = new IntFloatMap();
            int fpss[] = {24, 30, 60};
            for (int i = 1; i <= 20; i++) {
                for (int j = 0; j < 3; j++) {
                    int fps = fpss[j];
                    secondsByMillis.put(1000 * i / fps, (float) i / fps);
                }
            }
        }

        // The buffer is taken off the item and parsed once. The loaded flag in loadItem stops a
        // second parse.
        PackageBuffer buffer = item.rawData;
        item.rawData = null;

        // Block 0 holds the clip header: duration, looping flag and speed, each stored as an int
        // of milliseconds.
        buffer.seekBlock(0, 0);

        Animation animation = new Animation();
        animation.duration = toSeconds(buffer.readInt());
        animation.looping = buffer.readBool();
        animation.speed = toSeconds(buffer.readInt());

        item.animation = animation;

        buffer.seekBlock(0, 1);
        // Block 1 holds the frame records behind a short count. A count of zero leaves frames
        // unset.
        int frameCount = buffer.readShort();
        if (frameCount > 0) {
            animation.frames = new Animation.KeyFrame[frameCount];

            for (int i = 0; i < frameCount; i++) {
                int nextPos = buffer.readShort();
                // The record end is its length plus getPosition(). Seeking there after each frame
                // keeps the next record aligned even when some fields go unread.
                nextPos += buffer.getPosition();

                Animation.KeyFrame frame = new Animation.KeyFrame();
                frame.startIndex = buffer.readInt();
                frame.endIndex = buffer.readInt();
                frame.count = buffer.readInt();
                frame.loops = buffer.readInt();
                frame.delay = toSeconds(buffer.readInt());

                String str = buffer.readString();
                // A null string means the frame has no image, so its texture stays unset.
                // Otherwise the sprite must exist, and its atlas is loaded first so that its
                // texture is available.
                if (str != null) {
                    AtlasSprite sprite = atlasSprites.get(str);
                    loadItem(sprite.item);
                    frame.texture = new TextureRegion(sprite.item.texture, sprite.x, sprite.y, sprite.width, sprite.height, sprite.rotated);
                }

                animation.frames[i] = frame;
                buffer.seek(nextPos);
            }

            // Each frame's time accumulates the clip duration plus that frame's delay. For
            // example, a duration of 0.1 with delays 0, 0.05 and 0 gives times 0.1, 0.25 and 0.35.
            float currentFrameTime = 0;
            for (int i = 0; i < animation.frames.length; i++) {
                Animation.KeyFrame frame = animation.frames[i];
                currentFrameTime = currentFrameTime + animation.duration + frame.delay;
                frame.time = currentFrameTime;
            }
            // A looping clip is mirrored without repeating the last frame. For example, frames A B
            // C D become A B C D C B A, a length of 2*4-1 = 7. The copies are taken from index
            // oldLen-2-i, and their times keep accumulating. A single frame stays a single frame.
            if (animation.looping) { //duplicate frames for looping

                Animation.KeyFrame[] oldFrames = animation.frames;
                int oldLen = oldFrames.length;
                animation.frames = new Animation.KeyFrame[oldLen * 2 - 1];
                for (int i = 0; i < oldLen; i++)
                    animation.frames[i] = oldFrames[i];
                for (int i = 0; i < oldLen - 1; i++) {
                    Animation.KeyFrame frame = new Animation.KeyFrame(oldFrames[oldLen - 2 - i]);
                    currentFrameTime = currentFrameTime + animation.duration + frame.delay;
                    frame.time = currentFrameTime;
                    animation.frames[oldLen + i] = frame;
                }
            }


        }
    }

    private void loadMusic(PackageItem item) {
        item.music = assetLoader.get(item.file, Music.class);
    }

    /**
     * loaded is set before dispatch, so a recursive request for the same item returns at once, and
     * an item whose load throws is not retried. className starts as the type name, and loadSprite
     * or loadComponent may replace it.
     */
    public void loadItem(PackageItem item) {
        if (item.loaded)
            return;

        item.loaded = true;
        item.className = item.type.name();

        switch (item.type) {
            case Image:
                loadSprite(item);
                break;

            case MovieClip:
                loadMovieClip(item);
                break;

            case Font:
                loadFont(item);
                break;

            case Component:
                loadComponent(item);
                break;

            case Atlas: {
                // Tries up to 10 times and stops as soon as a texture is obtained. After each
                // failure the asset is unloaded and loaded again synchronously, and errors during
                // that recovery are swallowed. If all attempts fail, texture stays null and no
                // exception escapes.
                for (int i = 0; i < 10 && item.texture == null; i++) {
                    try {
                        item.texture = assetLoader.get(item.file, Texture.class);
                    } catch (Exception e) {
                        try {
                            assetLoader.unload(item.file);
                            assetLoader.finishLoadingAsset(item.file);
                        } catch (Exception e1) {
                        }
                    }
                }
            }
            break;

            case Sound:
                loadSound(item);
                break;

            // Misc items are loaded as Music. readItems turns Sound items under "/music/" into
            // Misc.
            case Misc:
                loadMusic(item);
                break;

        }
    }

    /**
     * The header is a magic int, a version, a skipped section, the id and name strings, and 20
     * skipped bytes, after which the index table begins. A wrong magic throws FuiException out of
     * this method. A UTFDataFormatException is only printed, which leaves whatever was parsed
     * before it.
     */
    public void load(byte[] buffer) {
        PackageBuffer v = new PackageBuffer(buffer, 0, -1);
        int magic = 0;
        try {
            magic = v.readInt();
            if (magic != 0x46475549)
                throw new FuiException("FairyGUI: old package format found in");

            v.version = v.readInt();
            v.skipUnused();

            id = v.readHeaderString();
            name = v.readHeaderString();

            v.skip(20);

            int indexTablePos = v.getPosition();

            v.seekTo(indexTablePos);

            // The order matters: readSpriteInfos and readHitTests resolve item names through
            // itemsByName, which readItems fills.
            readItems(v, indexTablePos);
            readSpriteInfos(v, indexTablePos);
            readHitTests(v, indexTablePos);
        } catch (UTFDataFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each record in block 1 starts with an int length counted from the position just after that
     * int. Seeking to the record end afterwards skips any fields this code does not read. The type
     * byte indexes PackageItemType by ordinal.
     */
    public void readItems(PackageBuffer v, int indexTablePos) {
        v.seekBlock(indexTablePos, 1);

        int itemCount = v.readCount();
        PackageItemType[] allType = PackageItemType.values();
        for (int i = 0; i < itemCount; i++) {
            int nextPos = v.readInt();
            nextPos += v.getPosition();

            PackageItem pi = new PackageItem();
            pi.loaded = false;
            pi.owner = this;
            pi.type = allType[v.readByte()];
            pi.name = v.readString();
            pi.url = "ui://" + id + pi.name;
            pi.shortName = v.readString();
            pi.path = v.readString();
            pi.file = v.readString();

            v.skipUnused();
            pi.width = v.readInt();
            pi.height = v.readInt();

            switch (pi.type) {
                case Image: {
                    // Flag 1 attaches size information, and loadSprite later turns such items into
                    // "Scale9Sprite". Flag 2 marks the item tiled, and any other value sets
                    // neither. A trailing bool follows every image record.
                    byte rawScaleFlag = v.readByte();
                    if (rawScaleFlag == 1) {
                        ImageItemInfo info = new ImageItemInfo();
                        info.width = v.readInt();
                        info.height = v.readInt();
                        info.sourceWidth = v.readInt();
                        info.sourceHeight = v.readInt();
                        int rotationSupport = v.readInt();
                        pi.imageInfo = info;
                    } else if(rawScaleFlag==2)
                        pi.tiled = true;
                    v.readBool();
                    break;
                }

                case MovieClip:
                    v.readBool();
                    // MovieClip, Font and Component items keep their raw buffers for lazy parsing
                    // in loadItem.
                    pi.rawData = v.readBuffer();
                    break;

                case Font:
                    pi.rawData = v.readBuffer();

                    break;

                case Component:
                    pi.objectType = v.readByte() ;
                    pi.rawData = v.readBuffer();
                    break;

                // For example, pkgName "main" and file "atlas0.png" become "main_atlas0.png", the
                // same name that loadItem later passes to assetLoader.
                case Atlas:
                    pi.file = pkgName + "_" + pi.file;
                    assetLists.textures.add(pi.file);

                    break;

                case Sound:
                case Misc:
                    pi.file = pkgName + "_" + pi.file;
                    // Only a path exactly equal to "/music/" switches the item to Misc. Any other
                    // Sound or Misc item keeps its type and is listed in sounds.
                    if(pi.path.equals("/music/")) {
                        pi.type = PackageItemType.Misc;
                        assetLists.models.add(pi.file);
                    }
                    else
                        assetLists.sounds.add(pi.file);

                    break;
            }

            v.seek(nextPos);

            addItem(pi);
        }
    }

    /**
     * Block 3 is optional: if it is absent, the method returns with no hit-test data. Records for
     * items that are not images are skipped whole by the seek to nextPos.
     */
    public void readHitTests(PackageBuffer buffer, int indexTablePos) {
        if (!buffer.seekBlock(indexTablePos, 3))
            return;

        PixelHitTestData pt;
        int itemCount = buffer.readShort();
        for (int i = 0; i < itemCount; i++) {
            int nextPos = buffer.readInt();
            nextPos += buffer.getPosition();

            String itemID = buffer.readString();
            // The record's id must match an item name read in readItems.
            PackageItem pi = itemsByName.get(itemID);
            if (pi.type == PackageItemType.Image) {
                pt = new PixelHitTestData();

                int scale = buffer.readInt();
                buffer.readInt();

                buffer.readByte();

                // The pixel bytes are copied one at a time into a new array of the stated length.
                // A length of zero gives an empty array.
                int pixelsLength = buffer.readInt();
                pt.pixels = new byte[pixelsLength];
                for (int j = 0; j < pixelsLength; j++)
                    pt.pixels[j] = buffer.readByte();
                pi.hitTestData = pt;
            }

            buffer.seek(nextPos);
        }
    }
    /**
     * Checks path keys in the format built by addItem, not item names.
     */
    public boolean hasItem(String itemName){
        return itemsByPath.containsKey(itemName);
    }

    /**
     * Unlike the item block, these records use a short length prefix. The first string is the key
     * that loaders look up by item name, and the second names the atlas item that owns the pixels.
     */
    public void readSpriteInfos(PackageBuffer buffer, int indexTablePos) {
        buffer.seekBlock(indexTablePos, 2);

        int cnt = buffer.readShort();
        for (int i = 0; i < cnt; i++) {
            int nextPos = buffer.readShort();
            nextPos += buffer.getPosition();

            String atlasId = buffer.readString();
            String itemId = buffer.readString();
            PackageItem atlas = itemsByName.get(itemId);

            AtlasSprite sprite = new AtlasSprite();
            sprite.item = atlas;
            sprite.x = buffer.readInt();
            sprite.y = buffer.readInt();
            sprite.width = buffer.readInt();
            sprite.height = buffer.readInt();
            sprite.rotated = buffer.readBool();
            atlasSprites.put(atlasId, sprite);

            buffer.seek(nextPos);
        }
    }

    /**
     * The atlas is loaded before its texture is read. The region is the sprite's rectangle in that
     * texture, and the rotated flag is passed through.
     */
    public void loadSprite(PackageItem item) {
        AtlasSprite sprite = atlasSprites.get(item.name);
        loadItem(sprite.item);
        int width = sprite.width;
        int height = sprite.height;
        item.texture = sprite.item.texture;
        item.region = new TextureRegion(sprite.item.texture, sprite.x, sprite.y, width, height, sprite.rotated);
        if (item.imageInfo != null)
            item.className = "Scale9Sprite";
    }

    /**
     * The argument is matched against itemsByName keys, which are item names. On a miss the method
     * logs and returns null, and on a hit it loads the item first.
     */
    public PackageItem getItemByUrl(String url) {
        PackageItem pi = itemsByName.get(url);
        if (pi == null)
           UiUtils.log("UIPackage", "getItemByUrl not found item:" + url + ", in pkg:" + name);
        if (pi != null && !pi.loaded)
            loadItem(pi);

        return pi;
    }

    /**
     * Table hits give exact frame fractions. For example, 41 returns 1/24 (about 0.041667) and 33
     * returns 1/30. A value not in the table, such as 45, returns 45/1000 = 0.045.
     */
    float toSeconds(int value) {
        // Zero returns before secondsByMillis is touched.
        if (value == 0)
            return 0;
        else if (secondsByMillis.containsKey(value))
            return secondsByMillis.get(value, value / 1000.0f);
        else
            return value / 1000.0f;

    }

    /**
     * The class name is the ObjectType name for a positive objectType, or "Component" otherwise,
     * and a className in the component JSON overrides either. rawData is cleared only on success.
     * A FuiException gets the short name added and is rethrown.
     */
    public void loadComponent(PackageItem item) {
        item.component = new ComponentData();
        try {
            item.component.load(item.rawData, this);
            item.component.parseExtra(item.objectType, item.rawData);
            item.className = item.type.name();
            if (item.objectType > 0) {
                item.className = ObjectType.values()[item.objectType].name();
            } else
                item.className = ObjectType.Component.name();

            if (item.component.json != null)
                item.className = item.component.json.getString("className", item.className);

            item.rawData = null;
        } catch (FuiException e) {
            e.addContext("in Component:" + item.shortName);
            throw e;
        }
    }

    /**
     * Block 0 holds the font header: pixel-font flag, color flag, two ignored bools, line height,
     * ascent and size. A pixel font cuts its glyphs out of the font item's own atlas sprite, and
     * any other font takes each glyph from a separate image item.
     */
    public void loadFont(PackageItem item) {
        FontData fontData = new FontData(item);
        item.font = fontData;

        PackageBuffer buffer = item.rawData;
        buffer.seekBlock(0, 0);

        boolean isPixelFont = buffer.readBool();

        fontData.colorEnabled = buffer.readBool();
        buffer.readBool();
        buffer.readBool();
        fontData.lineHeight = buffer.readInt();
        fontData.ascent = buffer.readInt();
        fontData.size = buffer.readInt();

        AtlasSprite mainSprite = null;
        Texture mainTexture = null;
        if (isPixelFont) {
            mainSprite = atlasSprites.get(item.name);
            loadItem(mainSprite.item);
            mainTexture = mainSprite.item.texture;
            int widthRatio = mainSprite.width / mainTexture.getWidth();
            int heightRatio = mainSprite.height / mainTexture.getHeight();
        }

        buffer.seekBlock(0, 1);
        // Here the glyph count is an int, while each glyph record has a short length prefix.
        int cnt = buffer.readInt();
        float minHeight = 0;
        for (int i = 0; i < cnt; i++) {
            int nextPos = buffer.readShort();
            nextPos += buffer.getPosition();

            Glyph glyph = new Glyph();
            // The glyph is put into charMap before its fields are set. A repeated character
            // replaces the earlier glyph.
            char ch = buffer.readChar();
            fontData.charMap.put(ch, glyph);

            String itemId = buffer.readString();

            int offsetX = buffer.readInt();
            int offsetY = buffer.readInt();

            glyph.ch = ch;
            glyph.bearingX = buffer.readInt();
            glyph.offsetY = buffer.readInt();
            glyph.width = buffer.readInt();
            glyph.height = buffer.readInt();
            glyph.advance = buffer.readInt();
            buffer.readByte();

            if (isPixelFont) {
                glyph.maxHeight = fontData.size;
                boolean isRotate = mainSprite.rotated;
                // For a rotated sprite the offsets swap axes. For example, sprite x=100, y=200,
                // height=64 with offsetX=10, offsetY=5 and glyph size 12x16 gives x=105,
                // y=200+(64-10-12)=242 and a 16x12 region.
                if (isRotate) {
                    int x = mainSprite.x + offsetY;
                    int y = mainSprite.y + (mainSprite.height - offsetX - (int) glyph.width);
                    glyph.region = new TextureRegion(mainTexture, x, y, (int) glyph.height, (int) glyph.width, isRotate);

                } else {
                    int x = mainSprite.x + offsetX;
                    int y = mainSprite.y + offsetY;
                    glyph.region = new TextureRegion(mainTexture, x, y, (int) glyph.width, (int) glyph.height, isRotate);
                }
                fontData.addTexture(mainTexture);
            } else {
                PackageItem writtenGlyph = itemsByName.get(itemId);
                loadItem(writtenGlyph);
                glyph.region = writtenGlyph.region;
                glyph.width = writtenGlyph.width;
                glyph.height = writtenGlyph.height;
                fontData.addTexture(writtenGlyph.texture);
                if (glyph.advance == 0)
                    glyph.advance = fontData.ascent != 0 ? fontData.ascent : glyph.width;
                if (minHeight < glyph.height)
                    minHeight = glyph.height;
                glyph.maxHeight = glyph.height > fontData.lineHeight ? glyph.height : fontData.lineHeight;
            }

            buffer.seek(nextPos);
        }

        // A zero line height takes the tallest image-glyph height, which stays 0 for pixel fonts.
        // A zero size then takes the line height.
        if (fontData.lineHeight == 0)
            fontData.lineHeight = minHeight;
        if (fontData.size == 0)
            fontData.size = fontData.lineHeight;

        fontData.finish();
    }

    /**
     * Creates the texture directly from an absolute path rather than through assetLoader. The item
     * is marked loaded so loadItem never touches it, and its path "/" makes the bare file name its
     * itemsByPath key. A name already in use replaces the map entries, but both items stay in
     * items.
     */
    public boolean addLocalImage(String filePath) {
        FileHandle fileHandle = Gdx.files.absolute(filePath);
        if (!fileHandle.exists()) {
            if (UiUtils.loggingEnabled)
               UiUtils.log("UIPackage", "addLocalImage failed file not exist:" + filePath);
            return false;
        }

        String addItemName = fileHandle.nameWithoutExtension();
        Texture texture = new Texture(fileHandle);

        PackageItem item = new PackageItem();
        item.loaded = true;
        item.owner = this;
        item.type = PackageItemType.Image;

        item.name = addItemName;
        item.url = "ui://" + id + item.name;
        item.shortName = addItemName;
        item.path = "/";
        item.file = filePath;
        item.width = texture.getWidth();
        item.height = texture.getHeight();
        item.className = "Sprite";
        item.region = new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight(), false);

        addItem(item);
        return true;
    }

    /**
     * Looks up an item by its path plus short name and loads it if needed.
     */
    public PackageItem getItem(String resName) {
        // Keys have the form built by addItem, such as "ui/btn". On a miss the method logs and
        // returns null.
        PackageItem pi = itemsByPath.get(resName);
        if (pi == null)
           UiUtils.log("UIPackage", "get UIPackageItem failed:" + resName);

        if (pi != null && !pi.loaded)
            loadItem(pi);

        return pi;
    }
}
