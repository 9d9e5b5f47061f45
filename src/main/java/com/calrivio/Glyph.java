/*
 * Plain per-character metrics and texture region used to lay out and draw text; kerning asks the
 * wrapped libGDX glyph for the pair adjustment and gives 0 when none is attached.
 */
package com.calrivio;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * One character of a font, in font units with y pointing down from the line top.
 */
public class Glyph {
    public char ch;
    public float bearingX, offsetY;
    public float width, height;
    public float advance;
    public float maxHeight;
    public TextureRegion region;
    public boolean skipLeading;
    BitmapFont.Glyph source;

    public float kerning(char next) {
        return source == null ? 0 : source.getKerning(next);
    }
}
