/*
 * Renders a text node: it resolves a font from the scene manager, maps each character to a glyph,
 * measures the lines, writes one textured quad per visible character into a float array, and draws
 * those quads through the renderer's batch with an optional outline and shadow. Text changes go
 * through setTextAndLayout, which fills the glyph array and then measures the lines. updateColor
 * later turns that measurement and the node transform into vertex positions and colours, and
 * onDraw submits them. The needsRebuild and dirtyColor flags, visibleCount, and the glyph and line
 * arrays are shared by these steps, so text and font must be set before updateColor, and
 * updateColor must run before onDraw. Language entries and template parameters feed rawText, which
 * is resolved into the displayed text.
 */
package com.calrivio;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ObjectMap;

public class Label extends SceneNode {
    private FontData font;
    /**
     * Displayed text after any layout rewriting; it can differ from the string passed in, while
     * rawText keeps the source used for language lookup and templating.
     */
    String currentText = "";
    private boolean useLayout;
    /**
     * Set whenever the text or font changes, and cleared by updateColor once the glyph quads have
     * been rewritten.
     */
    private boolean needsRebuild = false;
    private Texture texture;
    /**
     * Both are measured in scaled units by layout and exclude the font padding.
     */
    private float textWidth;
    private float textHeight;
    private GlyphLayout glyphLayout;
    private String fontName;
    private float lineSpacing = 3;
    private float fontSize = 24;
    /**
     * Blend factors passed to every drawVertices call; onInput replaces them.
     */
    private int srcBlend = GL20.GL_SRC_ALPHA;
    private int dstBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;
    private Outline outline;
    private Shadow shadow;
    // 0 左，1 居中，2 右
    private byte horizontalAlign = 0;
    // 0 上，1 居中，2 下
    private byte verticalAlign = 0;
    /**
     * True when updateColor found every visible glyph on one texture, which lets onDraw submit all
     * quads in a single call.
     */
    private boolean singleTexture;
    private boolean bordered;
    /**
     * Number of characters in currentText; glyphs may be longer than this, so loops stop at length
     * rather than glyphs.length.
     */
    private int length = 0;
    private Glyph[] glyphs = new Glyph[0];
    /**
     * One entry per line. Heights are unscaled glyph heights, while widths are already multiplied
     * by the font scale.
     */
    private FloatArray lineHeights = new FloatArray();
    private FloatArray lineWidths = new FloatArray();
    /**
     * When true, applyState creates params, and formatText and putParam take effect; otherwise
     * both do nothing.
     */
    public boolean templated;
    public ObjectMap<String, Object> params;
    /**
     * Count of characters that get a quad: every character except NUL, space and newline.
     */
    private int visibleCount = 0;
    public String rawText;
    /**
     * A value of 1 sizes the node to the text, 2 sets only its height, and 0 or 3 keep the source
     * size and shrink the text horizontally to fit.
     */
    private int wrapMode = 1;
    UiContext.LanguageEntry languageEntry;
    /**
     * Twenty floats per visible glyph quad: four vertices of five floats each, with positions at
     * offsets 0-1, 5-6, 10-11 and 15-16 and the packed colour at 2, 7, 12 and 17.
     */
    private float[] vertices = new float[0];
    private boolean hasShadow;

    public String getText() {
        return currentText;
    }

    /**
     * Titles go through applyText, so they get the same null and language handling.
     */
    @Override
    public void setTitle(String title) {
        applyText(title);
    }

    /**
     * null counts as empty and unchanged text is a no-op. With a language entry bound, the text
     * becomes rawText and is resolved again through applyLanguage.
     */
    public void applyText(String newText) {
        if (newText == null)
            newText = "";
        // Unchanged text returns early without layout. With useLayout the comparison is against
        // the rewritten text, so a string the layout changed is laid out again.
        if (currentText != null && currentText.equals(newText))
            return;
        setTextAndLayout(newText);
        // The text just laid out is then replaced by the language-resolved text, so layout may run
        // twice for one call.
        if (languageEntry != null) {
            rawText = newText;
            applyLanguage(languageEntry, false);
        }
    }

    public float getLineOffset(int lineIdx) {
        float x = 0;
        // Per-line alignment only applies when the node was sized to the text, since getWidth()
        // is then the node width. For example, a width of 100 and a centred line of 60 give 20.
        if (wrapMode != 1)
            return x;
        // Indices past the measured lines fall back to offset 0, as does left alignment.
        if (lineIdx < lineWidths.size) {
            if (horizontalAlign == 1) {
                x = (getWidth() - lineWidths.items[lineIdx]) / 2f;
            } else if (horizontalAlign == 2) {
                x = getWidth() - lineWidths.items[lineIdx];
            }
        }
        return x;
    }

    public void applyFontConfig(String languageCode) {
        UiContext.FontConfig c = context.fontsByLanguage.get(languageCode);
        // With no config for the language, the current font stays in place.
        if (c == null) {
            return;
        }
        PackageItem r = context.sceneManager.getConfig(c.fallbackName);
        // Bordered fonts are separate entries keyed by base name, size and stroke size; a null
        // config from either lookup is ignored by applyFont.
        if (bordered) {
            String key = UiUtils.buildKey(c.baseName, c.size, outline.strokeSize);
            r = context.sceneManager.getConfig(key);
        }
        applyFont(r);
    }

    @Override
    void applyStyle(PackageItem r) {
        // A style font sets fontSize to the font's own size, so the layout scale becomes 1.
        applyFont(r);
        fontSize = font.size;
    }

    /**
     * Switches font only when the key differs, and only marks the quads for rebuild; line
     * measurement is not redone here. A null item is ignored.
     */
    private void applyFont(PackageItem r) {
        if (r == null)
            return;
        if (this.fontName == null || !this.fontName.equals(r.key)) {
            this.fontName = r.key;
            this.font = r.font;
            this.texture = font.texture;
            needsRebuild = true;
        }
    }

    public void setFontName(String fontName) {
        setFontNameIfChanged(fontName);
    }

    private void setFontNameIfChanged(String fontName) {
        // Compared against the config key applyFont stored, so the lookup runs only when the name
        // changes.
        if (this.fontName == null || !this.fontName.equals(fontName)) {
            PackageItem item = context.sceneManager.getConfig(fontName);
            applyFont(item);
        }
    }

    public void setFontSize(float fontSize) {
        // A size change remeasures immediately and flags the quads for rebuild; the font itself
        // stays the same.
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            needsRebuild = true;
            layout();
        }
    }

    /**
     * Returns the package item for a font, throwing FuiException when no usable font is loaded.
     * With no key, a bordered label first tries the default base name at the requested size with
     * the outline stroke, then the default size with that stroke. An unbordered label tries the
     * requested size with stroke 0, then the default font's fallback name. For example, size 20
     * with stroke 2 tries the key for 20 and 2, then the key for the default size and 2.
     */
    PackageItem resolveFont(String key, int baseSize) {
        PackageItem d;
        if (key == null) {
            UiContext.FontConfig c = context.defaultFont;
            String fullFontName = c.fallbackName;
            String fontKey;
            if (bordered) {
                fontKey = UiUtils.buildKey(c.baseName, baseSize, outline.strokeSize);
                if (!context.sceneManager.hasFont(fontKey)) {
                    //回到原来基础的大小。
                    fontKey = UiUtils.buildKey(c.baseName, c.size, outline.strokeSize);
                    if (!context.sceneManager.hasFont(fontKey)) {
                        throw new FuiException("font not load:" + c.name + ", size:" + c.size + ", stroke:" + outline.strokeSize);
                    }
                }
            } else {
                fontKey = UiUtils.buildKey(c.baseName, baseSize, 0);
                if (!context.sceneManager.hasFont(fontKey)) {
                    fontKey = fullFontName;
                    if (!context.sceneManager.hasFont(fontKey)) {
                        throw new FuiException("font not load:" + c.name + ", size:" + c.size);
                    }
                }
            }
            d = context.sceneManager.getConfig(fontKey);
        } else {
            // A named font is used as is unless it is a sized font on a bordered label; in that
            // case the key is rebuilt from the name, the font's own size and the stroke size.
            d = context.sceneManager.getConfig(key);
            FontData fd = d.font;
            if (fd.sized) {
                if (key != null) {
                    if (bordered) {
                        //重新获取边框加描边
                        key = UiUtils.buildKey(key, (int) fd.size, outline.strokeSize);
                        d = context.sceneManager.getConfig(key);

                        if (!context.sceneManager.hasFont(key)) {
                            throw new FuiException("font not load:" + key + ", size:" + (int) fd.size + ", stroke:" + outline.strokeSize);
                        }
                    }
                } else {
                    UiContext.FontConfig c = context.defaultFont;
                    if (bordered) {
                        String fontKey = UiUtils.buildKey(c.baseName, c.size, outline.strokeSize);
                        if (!context.sceneManager.hasFont(fontKey)) {
                            throw new FuiException("font not load:" + c.name + ", size:" + c.size + ", stroke:" + outline.strokeSize);
                        }
                        d = context.sceneManager.getConfig(fontKey);
                    }
                }
            }
            // This check also covers unbordered and unsized named keys, which are not checked
            // above.
            if (!context.sceneManager.hasFont(key)) {
                throw new FuiException("font not load:" + key + ", size:" + baseSize + ", stroke:" + outline.strokeSize);
            }
        }
        return d;
    }

    @Override
    void applyState(StyleSource state) {
        super.applyState(state);
        StyleData s = state.data;
        if (s == null)
            return;
        LabelStyle obj = (LabelStyle) s;
        // A templated style gets a fresh, empty params map each time the state is applied, which
        // drops earlier parameters.
        if ((templated = obj.templated)) {
            this.params = new ObjectMap<>();
        }
        // The outline must exist before resolveFont below, which reads its stroke size for
        // bordered fonts.
        if ((bordered = obj.bordered)) {
            this.outline = new Outline();
            this.outline.strokeSize = obj.strokeSize;
            this.outline.strokeWidth = obj.strokeWidth;
            this.outline.strokeColor = obj.color;
        }
        // onDraw reads hasShadow; the Shadow object exists only when it is set.
        hasShadow = obj.hasShadow;
        useLayout = obj.useLayout;
        if (hasShadow) {
            this.shadow = new Shadow();
            this.shadow.offsetX = obj.shadowOffsetX;
            this.shadow.offsetY = obj.shadowOffsetY;
            this.shadow.color = obj.shadowColor;
        }
        // The font is resolved before fontSize is assigned. resolveFont throws FuiException when
        // no matching font is loaded.
        applyFont(resolveFont(obj.fontName, obj.fontSize));
        fontSize = obj.fontSize;
        lineSpacing = obj.lineSpacing;
        boolean condenseText = obj.spareShort == 1;
        boolean autoSize = obj.spareFlag;
        wrapMode = obj.wrapMode;
        rawText = obj.rawText;
        horizontalAlign = obj.horizontalAlign;
        verticalAlign = obj.verticalAlign;

        // The node starts at its source size before the text is laid out; wrap modes 1 and 2 then
        // resize it through layout.
        transform.width = sourceWidth;
        transform.height = sourceHeight;

        // Colour applies only to fonts with colour enabled; on a bordered label setColor stores it
        // as the stroke colour.
        if (font.colorEnabled)
            this.setColor(obj.color);
        // If this text equals what is already shown, applyText returns early and the new font and
        // size are not remeasured here.
        applyText(obj.rawText);

        //如果设置了模板，可能会变大。
        if (templated) {
            //重新设置，可能覆盖掉了。
            transform.width = sourceWidth;
            transform.height = sourceHeight;
        }
    }

    /**
     * Resolves rawText through the bound language entry, falling back to rawText itself, then
     * replaces each {key} placeholder with its parameter's toString. For example, rawText "Lv {n}"
     * with n = 5 displays "Lv 5". Without params the label is left unchanged.
     */
    public Label formatText() {
        if (this.params == null)
            return this;
        String fmtText = getStyledText(languageEntry, rawText);
        if (fmtText == null) {
            fmtText = rawText;
        }
        // Replacement follows the map's iteration order, so a value that contains another
        // placeholder can be replaced again by a later entry.
        for (ObjectMap.Entry<String, Object> kv : params) {
            fmtText = fmtText.replace("{" + kv.key + "}", kv.value.toString());
        }
        setTextAndLayout(fmtText);
        return this;
    }

    /**
     * Works like applyText, but saveRaw also records the laid-out text as rawText, so later
     * formatting and language lookups start from it.
     */
    public void setTextWithStore(String newText, boolean saveRaw) {
        if (newText == null)
            newText = "";
        if (currentText != null && currentText.equals(newText))
            return;
        setTextAndLayout(newText);
        if (saveRaw) {
            // currentText is stored rather than newText, so any rewriting done by the layout is
            // kept.
            rawText = currentText;
        }
        if (languageEntry != null) {
            rawText = currentText;
            applyLanguage(languageEntry, false);
        }
    }

    @Override
    public void onInput(InputEvent event) {
        srcBlend = event.srcBlend;
        dstBlend = event.dstBlend;
    }

    public Label putParam(String key, Object value) {
        // Parameters are dropped silently unless the label is templated, and formatText must be
        // called to show them.
        if (params != null) {
            this.params.put(key, value);
        }
        return this;
    }

    /**
     * Stroke settings for a bordered label; strokeSize also selects the bordered font key.
     */
    private static class Outline {
        int strokeSize;
        int strokeWidth;
        int strokeColor = 0xFFFFFF;
    }

    private static class Shadow {
        int color;
        float offsetX;
        float offsetY;
    }

    @Override
    protected void onTouchChanged() {
        // When touch is not disabled, selectedText becomes the text value passed to every
        // drawVertices call.
        if (!touchDisabled)
            this.text = selectedText;
    }

    /**
     * Resolves rawText through a language entry and relays out, returning whether a resolved
     * string existed. A null entry reuses the bound one, and rebind stores the entry and attaches
     * the node. A non-null result also reapplies the language's font config, and entry mode 0
     * stores the resolved text as the new rawText so later formatting starts from it.
     */
    @Override
    public boolean applyLanguage(UiContext.LanguageEntry entry, boolean rebind) {
        if (entry == null) {
            entry = this.languageEntry;
        } else if (rebind) {
            this.languageEntry = entry;
            attachLanguageNode();
        }
        String fmtText = getStyledText(entry, rawText);
        if (fmtText != null) {
            applyFontConfig(context.getLanguageCode());
            if (entry.mode == 0) {
                rawText = fmtText;
            }
            // Both branches below assign currentText again, so this null is not left in place.
            currentText = null;
            if (templated && params != null) {
                formatText();
            } else {
                setTextAndLayout(fmtText);
            }
            return true;
        }
        return false;
    }

    /**
     * 如果是边框的情况，设置边框颜色。
     *
     * @param color
     */
    @Override
    public void setColor(int color) {
        if (bordered) {
            this.outline.strokeColor = color;
        } else {
            super.setColor(color);
        }
    }

    /**
     * Measures the glyphs line by line, storing each line's unscaled height and scaled width, then
     * sets textWidth and textHeight and resizes the node according to wrapMode. The scale is
     * fontSize over the font's native size; for example, 24 over 32 gives 0.75.
     */
    private void layout() {
        float scale = this.fontSize / font.size;
        float spaceWidth = font.metrics.spaceWidth * scale;
        // Unsized fonts apply the scale twice and round up. For example, metrics.spaceWidth 10 at
        // scale 0.75 gives ceil(5.625) = 6 instead of 7.5.
        if (!font.sized) {
            spaceWidth = (float) Math.ceil(font.metrics.spaceWidth * scale * scale);
        }
        int lineIndex = 0;
        float maxLineH = 0, lineX = 0, maxWidth = 0;
        int glyphIndex = 0;// 行内偏移
        for (int i = 0; i < length; i++) {
            Glyph glyph = glyphs[i];
            char ch = glyph.ch;
            if (ch == '\n') {
                // An empty line takes the font's line height, or the font size when that is zero;
                // only lines ended by a newline get this fallback.
                maxLineH = maxLineH == 0 ? font.lineHeight : maxLineH;
                maxLineH = maxLineH == 0 ? font.size : maxLineH;
                lineHeights.items[lineIndex] = maxLineH;
                lineWidths.items[lineIndex] = lineX;
                lineIndex++;
                maxLineH = 0;
                lineX = 0;//行宽度累计；
                glyphIndex = 0;
            } else {
                float glyphHeight = glyph.maxHeight;
                float ax;
                // The first glyph of a line is shifted left by its scaled bearing so that its ink
                // starts at the line origin, unless the glyph skips leading.
                if (glyphIndex == 0) {//行首的字。
                    if (!glyph.skipLeading) {
                        ax = -glyph.bearingX * scale;
                    } else {
                        ax = 0;
                    }
                } else {
                    // Every other glyph advances by the previous glyph's scaled advance plus
                    // kerning, or by spaceWidth after a space.
                    Glyph prev = glyphs[i - 1];
                    if (prev.ch == ' ') {
                        ax = spaceWidth;
                    } else {
                        float kern = prev.kerning(ch);
                        ax = (prev.advance + kern) * scale;
                    }
                }
                // 文本最后一个字加上自身的宽度
                if (i == length - 1) {
                    if (glyph.ch == ' ') {
                        ax += spaceWidth;
                    } else {
                        ax += glyph.advance * scale;
                    }
                }
                lineX += ax;
                if (lineX > maxWidth) {
                    maxWidth = lineX;
                }
                if (glyphHeight > maxLineH) {
                    maxLineH = glyphHeight;
                }
                glyphIndex++;
            }
        }
        lineHeights.items[lineIndex] = maxLineH;
        lineWidths.items[lineIndex] = lineX;
        // With several lines, spacing is divided by scale so that the later multiplication leaves
        // it unscaled. For example, two 30-high lines with spacing 3 at scale 0.75 give 60 + 4 =
        // 64, so textHeight is 48.
        if (lineIndex != 0) {
            float size = 0;
            for (int i = 0; i < lineHeights.size; i++) {
                size += lineHeights.get(i);
            }
            maxLineH = size + (lineHeights.size - 1) * lineSpacing / scale;
        }
        this.textWidth = maxWidth;
        this.textHeight = maxLineH * scale;
        // Padding is added on each side for the node size but not to textWidth or textHeight.
        float w = maxWidth + font.padX * 2;
        float h = textHeight + font.padY * 2;
        if (wrapMode == 1) {
            setSize(w, h);
        } else if (wrapMode == 2) {
            //修正大小。不修正宽度。
            setHeight(h);
        }
    }

    /**
     * Writes one packed colour into the four colour slots of each visible quad. With useLayout,
     * each character's colour comes from glyphLayout.colorAt, using the label colour (the stroke
     * colour when bordered) as the default, with combinedAlpha packed in; otherwise every quad
     * gets renderColor.
     */
    private void updateColors() {
        float[] verts = vertices;
        if (useLayout) {
            int vertexIndex = 0;
            int length = currentText.length();
            for (int i = 0; i < length; i++) {
                final char ch = currentText.charAt(i);
                // This skip rule matches the one used to count visibleCount, so vertexIndex
                // follows the quad order.
                if (ch != 0 && ch != ' ' && ch != '\n') {
                    int textColor = this.color;
                    if (bordered) {
                        textColor = this.outline.strokeColor;
                    }
                    int rgb = glyphLayout.colorAt(i, textColor);
                    int packed = UiUtils.packColor(combinedAlpha, rgb);
                    int pos = vertexIndex * 20;
                    float colorFloat = Float.intBitsToFloat(packed);
                    verts[2 + pos] = colorFloat;
                    verts[7 + pos] = colorFloat;
                    verts[12 + pos] = colorFloat;
                    verts[17 + pos] = colorFloat;
                    vertexIndex++;
                }
            }
        } else {
            for (int i = 0; i < visibleCount; i++) {
                int pos = i * 20;
                float colorFloat = Float.intBitsToFloat(renderColor);
                verts[2 + pos] = colorFloat;
                verts[7 + pos] = colorFloat;
                verts[12 + pos] = colorFloat;
                verts[17 + pos] = colorFloat;
            }
        }
    }

    @Override
    public void updateColor() {
        if (needsRebuild) {
            // Capacity is counted in quads; the array is replaced when it is too small or has more
            // than 8 spare quads. For example, room for 10 quads is kept for 3 visible glyphs
            // (difference -7) but replaced for 1 (difference -9).
            int ratio = visibleCount - vertices.length / 20;
            if (ratio > 0 || ratio < -8) {
                this.vertices = new float[visibleCount * 20];
            }
            dirtyColor = true;
        }
        if (dirtyColor) {
            dirtyColor = false;
            updateColors();
        }
        // Positions are recomputed only when the transform stamp moved or the text changed, so a
        // colour-only change leaves them alone.
        if (layoutStamp != transform.stamp || needsRebuild) {
            this.layoutStamp = transform.stamp;
            final float[] verts = vertices;
            if (needsRebuild) {
                needsRebuild = false;
                int index = 0;
                for (int i = 0; i < length; i++) {
                    if (glyphs[i].ch == 0 || glyphs[i].ch == ' ' || glyphs[i].ch == '\n') {
                        continue;
                    }
                    // Each visible glyph's region data is written at the same quad index that the
                    // position loop below uses.
                    glyphs[i].region.writeVertices(verts, index * 20);
                    index++;
                }
            }
            if (visibleCount >= 0) {
                Matrix mat = transform.matrix;
                float scale = fontSize / font.size;
                float spaceWidth = font.metrics.spaceWidth * scale;
                if (!font.sized) {
                    spaceWidth = (float) Math.ceil(font.metrics.spaceWidth * scale * scale);
                }
                final float a = mat.a, b = mat.b, c = mat.c, d = mat.d;
                final float tx = mat.tx, ty = mat.ty;
                float startX = font.padX, startY = font.padY;
                // In modes 0 and 3 the text must fit the source width, and wider text is scaled
                // down. For example, sourceWidth 100, padX 2 and textWidth 120 give an inner width
                // of 96 and a ratio of 0.8; centred, the offset is (96 - 96) / 2 = 0.
                if (wrapMode == 3 || wrapMode == 0) {
                    float scaleXRatio = 1;//缩放比例
                    float inWidth = sourceWidth - font.padX * 2;
                    if (textWidth > inWidth) {
                        scaleXRatio = inWidth / textWidth;
                        scale *= scaleXRatio;
                        spaceWidth *= scaleXRatio;
                    }
                    if (horizontalAlign == 1) {
                        startX += (sourceWidth - font.padX * 2 - textWidth * scaleXRatio) / 2;
                    } else if (horizontalAlign == 2) {
                        // For right alignment, startX works out to sourceWidth minus the scaled
                        // text width.
                        startX += sourceWidth - font.padX * 2 - textWidth * scaleXRatio + font.padX;
                    }
                    // Vertical alignment uses the same horizontal ratio, matching the glyph scale,
                    // which was shrunk uniformly above.
                    if (verticalAlign == 1) {
                        startY += (sourceHeight - font.padY * 2 - textHeight * scaleXRatio) / 2;
                    } else if (verticalAlign == 2) {
                        startY += sourceHeight - font.padY * 2 - textHeight * scaleXRatio + font.padY;
                    }
                }
                // padX is added once more here, so each line starts at two paddings plus the
                // alignment offset.
                float lineStartX = startX + font.padX;
                // getLineOffset returns non-zero only in wrap mode 1, so the fitted modes start
                // every line at lineStartX.
                float cursorX = lineStartX + getLineOffset(0);
                float cursorY = startY;
                int lineIndex = 0;
                int vertexIndex = 0;
                // Reset on each rebuild; the loop clears it at the first glyph whose texture
                // differs from the first visible one.
                singleTexture = true;
                Texture baseTexture = null;
                for (int i = 0; i < length; i++) {
                    final Glyph glyph = glyphs[i];
                    final float lineHeight = lineHeights.items[lineIndex];
                    final float yOffset = glyph.offsetY;
                    char ch = glyph.ch;
                    if (ch == '\n') {
                        // Each new line moves down by the line's height at the current scale plus
                        // the unscaled lineSpacing.
                        cursorY += lineHeight * scale + lineSpacing;
                        lineIndex++;
                        cursorX = lineStartX + getLineOffset(lineIndex);
                    } else {
                        float ax;
                        // Here only the first character of the text gets the bearing shift; after
                        // a newline, the advance comes from the previous glyph like any other
                        // character.
                        if (i == 0) {
                            if (!glyph.skipLeading) {
                                ax = -glyph.bearingX * scale;
                            } else {
                                ax = 0;
                            }
                        } else {
                            Glyph prev = glyphs[i - 1];
                            if (prev.ch == ' ') {
                                ax = spaceWidth;
                            } else {
                                float kern = prev.kerning(ch);
                                ax = (prev.advance + kern) * scale;
                            }
                        }
                        cursorX += ax;
                        // Spaces and NUL glyphs move the cursor but get no quad, which matches
                        // visibleCount.
                        if (ch == ' ' || ch == 0)
                            continue;
                        if (baseTexture == null) {
                            baseTexture = glyph.region.texture;
                        } else if (baseTexture != glyph.region.texture) {
                            singleTexture = false;
                        }
                        // Quad corners in local space: x is the cursor plus the bearing, and y is
                        // the cursor plus the glyph's vertical offset, both scaled.
                        final float x1 = cursorX + glyph.bearingX * scale;
                        final float y1 = cursorY + yOffset * scale;
                        final float x2 = x1 + glyph.width * scale, y2 = y1 + glyph.height * scale;
                        final int idx = vertexIndex * 20;
                        final float m00 = a, m01 = c;
                        final float m10 = b, m11 = d;
                        final float mx = tx, my = ty;
                        final float A00 = m00 * x1, A01 = m01 * y1;
                        final float A10 = m10 * x1, A11 = m11 * y1;
                        final float B00 = m00 * x2, B01 = m01 * y2;
                        final float B10 = m10 * x2, B11 = m11 * y2;
                        // Each corner is mapped by the node matrix as x' = a*x + c*y + tx and y' =
                        // b*x + d*y + ty, in the order (x1,y1), (x2,y1), (x2,y2), (x1,y2); the
                        // renderer's matrix is applied afterwards.
                        verts[0 + idx] = A00 + A01 + mx;
                        verts[1 + idx] = A10 + A11 + my;
                        verts[5 + idx] = B00 + A01 + mx;
                        verts[6 + idx] = A11 + B10 + my;
                        verts[10 + idx] = B00 + B01 + mx;
                        verts[11 + idx] = B11 + B10 + my;
                        verts[15 + idx] = A00 + B01 + mx;
                        verts[16 + idx] = A10 + B11 + my;
                        UiUtils.transformQuadVertices(verts, idx, context.renderer.matrix);
                        vertexIndex++;
                    }
                }
                // With one shared texture, onDraw draws all quads from this texture in one call.
                if (singleTexture) {
                    this.texture = baseTexture;
                }
            }
        }
    }

    /**
     * Maps each character of currentText to its font glyph, substituting the font's missing glyph,
     * and sizes lineHeights and lineWidths to the line count. The glyph array is reused unless the
     * text is longer or more than 16 shorter; with 40 slots, 30 characters keep it and 20 replace
     * it.
     */
    private void fillGlyphs() {
        final int ratio = length - glyphs.length;
        if (ratio > 0 || ratio < -16) {
            glyphs = new Glyph[length];
        }
        int lineCount = 1;
        for (int i = 0; i < length; i++) {
            final Glyph glyph;
            final Glyph sg = font.charMap.get(currentText.charAt(i));
            if (sg == null) {
                //没有对应的字形则使用缺省字形。
                glyph = font.missingGlyph;
                if (UiUtils.loggingEnabled)
                    UiUtils.logDebug("TextField", "lost:" + currentText.charAt(i));
            } else glyph = sg;
            // Every newline, the first character too, starts another line entry.
            if (glyph.ch == '\n') {
                lineCount++;
            }
            glyphs[i] = glyph;
        }
        // layout writes by line index into these arrays without growing them, so their sizes must
        // be set here first.
        lineHeights.setSize(lineCount);
        lineWidths.setSize(lineCount);
    }

    public boolean isEmpty() {
        return currentText == null || currentText.isEmpty();
    }

    /**
     * Stores the text, counts the visible characters and rebuilds the glyphs and line metrics;
     * vertices are rebuilt only on the next updateColor. It has no equality check, unlike
     * applyText, so it always relays out.
     */
    void setTextAndLayout(String text) {
        this.currentText = text;
        if (useLayout) {
            if (glyphLayout == null) {
                this.glyphLayout = new GlyphLayout();
            }
            // The layout may change the text, so currentText takes its result and character
            // indices match glyphLayout.colorAt().
            glyphLayout.setText(this.currentText);
            this.currentText = glyphLayout.getText();
            dirtyColor = true;
        }
        // length and visibleCount come from the possibly rewritten text.
        this.length = this.currentText.length();
        this.needsRebuild = true;
        this.visibleCount = 0;
        for (int i = 0; i < length; i++) {
            final char ch = currentText.charAt(i);
            if (ch != 0 && ch != ' ' && ch != '\n') {
                this.visibleCount++;
            }
        }
        this.fillGlyphs();
        this.layout();
    }

    @Override
    public void onDraw(Renderer c) {
        // Nothing is drawn when there is no visible glyph or no texture.
        if (this.visibleCount > 0 && this.texture != null) {
            c.setBatch(c.batch);
            // Stroke and shadow modes are opened here and closed after drawing, in reverse order.
            if (bordered) {
                c.batch.setStroke(outline.strokeColor, outline.strokeWidth, touchDisabled);
            }
            if (hasShadow) {
                int shadowColor = this.shadow.color;
                if (bordered) {
                    //暗色
                    shadowColor = 0x222222;
                }
                // A bordered label always uses the fixed dark shadow colour instead of its own.
                c.batch.setShadow(shadowColor, 0.8f, this.shadow.offsetX, this.shadow.offsetY);
            }
            // One call covers all quads only when they share a texture and per-glyph stroke
            // colours are not in use; multicoloured bordered text is drawn glyph by glyph.
            if (singleTexture && (!useLayout || !bordered || glyphLayout == null)) {
                if (texture != null) {
                    c.batch.drawVertices(texture, this.text, srcBlend, dstBlend, vertices, visibleCount * 20);
                }
            } else {
                int drawColor = this.color;
                if (bordered) {
                    drawColor = this.outline.strokeColor;
                }
                int vertexIndex = 0;
                for (int i = 0; i < length; i++) {
                    final Glyph glyph = glyphs[i];
                    if (glyph.ch != ' ' && glyph.ch != '\n') {
                        if (glyph.region.texture == null) continue;
                        //多颜色的情况。
                        if (useLayout && bordered && glyphLayout != null) {
                            // The stroke is reset only when a glyph's colour differs from the
                            // previous one, so a run of one colour shares a stroke setting.
                            int color = glyphLayout.colorAt(i, this.outline.strokeColor);
                            if (color != drawColor) {
                                drawColor = color;
                                c.batch.setStroke(drawColor, outline.strokeWidth, touchDisabled);
                            }
                        }
                        c.batch.drawVertices(glyph.region.texture, this.text, srcBlend, dstBlend, vertices, vertexIndex * 20, 20);
                        vertexIndex++;
                    }
                }
            }

            if (hasShadow) {
                c.batch.endShadow();
            }
            // The stroke is closed only for a bordered label that has an outline.
            if (bordered && outline != null) {
                c.batch.endStroke();
            }
        }
    }

}
