/*
 * Plain style record for a text field, with only public fields and no logic; colours are stored as
 * ints and alignments as bytes.
 */
package com.calrivio;

/**
 * Text field properties. wrapMode: 0 none, 1 both, 2 height, 3 shrink. Aligns: 0 left/top,
 * 1 centre/middle, 2 right/bottom.
 */
public class LabelStyle extends StyleData {
    public boolean templated, bordered, hasShadow, useLayout, spareFlag;
    public int strokeSize, strokeWidth, color, shadowColor, wrapMode;
    public float shadowOffsetX, shadowOffsetY, lineSpacing;
    public String fontName, rawText;
    public int fontSize;
    public short spareShort;
    public byte horizontalAlign, verticalAlign;
}
