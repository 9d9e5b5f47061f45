/*
 * generate builds font items: FreeType renders the TTF, each libGDX glyph is copied into a Glyph
 * keyed by its code point, its page texture is recorded, and finish then supplies the space,
 * newline and missing-character glyphs. The first texture added also becomes texture, which the
 * synthetic missing glyph uses.
 */
package com.calrivio;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

/**
 * A bitmap font: from a package's font item, or rendered from a TTF by FreeType at a fixed size
 * (sized). Glyph metrics are in font units, y pointing down from the line top.
 */
public class FontData {
    public boolean colorEnabled;
    public float lineHeight, ascent, size;
    public IntMap<Glyph> charMap = new IntMap<>();
    public Glyph missingGlyph;
    public Metrics metrics = new Metrics();
    public float padX, padY;
    public boolean sized;
    public Texture texture;
    private final Array<Texture> textures = new Array<>();

    public static class Metrics {
        /**
         * Width of a space.
         */
        public float spaceWidth;
    }

    public FontData(PackageItem item) {
    }

    public void addTexture(Texture t) {
        // Textures are compared by identity, so one shared by many glyphs is stored once; null is
        // ignored.
        if (t == null || textures.contains(t, true))
            return;
        textures.add(t);
        if (texture == null)
            texture = t;
    }

    /**
     * Adds what text layout relies on: space and newline glyphs, the space width, and a drawable
     * glyph for characters the font lacks.
     */
    public void finish() {
        Glyph space = charMap.get(' ');
        if (space == null) {
            space = new Glyph();
            space.ch = ' ';
            // With no space glyph, its advance is a quarter of the size rounded up: size 30 gives
            // 7.5, then 8.
            space.advance = (float) Math.ceil(size / 4);
            charMap.put(' ', space);
        }
        // The space is at least a line tall, even when it came from the font.
        space.maxHeight = Math.max(space.maxHeight, lineHeight);
        metrics.spaceWidth = space.advance;
        if (!charMap.containsKey('\n')) {
            Glyph nl = new Glyph();
            nl.ch = '\n';
            charMap.put('\n', nl);
        }
        // Prefers '?', then the first glyph with a texture region met in the map's iteration
        // order.
        missingGlyph = charMap.get('?');
        for (IntMap.Entry<Glyph> e : charMap) {
            // Stops as soon as the candidate has a region, so when '?' has one the loop exits at
            // once.
            if (missingGlyph != null && missingGlyph.region != null)
                break;
            if (e.value.region != null)
                missingGlyph = e.value;
        }
        if (missingGlyph == null || missingGlyph.region == null) {
            missingGlyph = new Glyph();
            missingGlyph.ch = '?';
            missingGlyph.advance = space.advance;
            missingGlyph.maxHeight = lineHeight;
            // Last resort: a zero-size region at the origin of the first texture, advancing like a
            // space.
            missingGlyph.region = new TextureRegion(texture, 0, 0, 0, 0, false);
        }
    }

    /**
     * Renders a TTF at size with an outline of stroke pixels (0 for none); charset adds
     * characters to FreeType's default set. The result is registered under key.
     */
    public static PackageItem generate(String key, FileHandle ttf, int size, int stroke, String charset) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(ttf);
        FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
        p.size = size;
        p.borderWidth = stroke;
        p.flip = true;
        // A null charset keeps FreeType's default character list.
        if (charset != null)
            p.characters += charset;
        BitmapFont bf = generator.generateFont(p);
        // The generator is not needed once the font exists; the BitmapFont's textures stay in use
        // through the glyph regions.
        generator.dispose();

        PackageItem item = new PackageItem();
        item.type = PackageItemType.Font;
        item.key = item.name = key;
        item.loaded = true;
        FontData fd = new FontData(item);
        item.font = fd;
        BitmapFont.BitmapFontData data = bf.getData();
        fd.sized = true;
        fd.colorEnabled = true;
        fd.size = size;
        fd.lineHeight = data.lineHeight;
        // glyphs is libGDX's paged table, with null pages and null slots for absent characters;
        // both are skipped.
        for (BitmapFont.Glyph[] page : data.glyphs) {
            if (page == null)
                continue;
            for (BitmapFont.Glyph g : page) {
                if (g == null)
                    continue;
                Glyph glyph = new Glyph();
                glyph.source = g;
                glyph.ch = (char) g.id;
                glyph.bearingX = g.xoffset;
                glyph.offsetY = g.yoffset;
                glyph.width = g.width;
                glyph.height = g.height;
                glyph.advance = g.xadvance;
                glyph.maxHeight = fd.lineHeight;
                // Glyphs with zero width or height keep their advance and metrics but get no
                // region or texture.
                if (g.width > 0 && g.height > 0) {
                    Texture t = bf.getRegions().get(g.page).getTexture();
                    glyph.region = new TextureRegion(t, g.srcX, g.srcY, g.width, g.height, false);
                    fd.addTexture(t);
                }
                fd.charMap.put(g.id, glyph);
            }
        }
        // finish runs last because it needs charMap, lineHeight, size and a texture already in
        // place.
        fd.finish();
        return item;
    }
}
