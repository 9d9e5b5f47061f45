/*
 * Lays out labels on a shared root and checks sizes, line offsets and the vertex data recorded for
 * the last frame. Each label is disposed after the frame it was drawn in, so later frames hold
 * only newer labels' quads. bounds reads quads by index, so the order labels are built in decides
 * which quads belong to which label.
 */
package com.calrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Label lines, alignment, wrap modes, templates and colour markup, as drawn by the root.
 */
public class LabelLayoutTest {
    static CoreRoot root;
    /**
     * Used as one line's height at font size 24 and the gap between lines, so n lines are n*LINE +
     * (n-1)*SPACING high.
     */
    static final float LINE = 28, SPACING = 3;

    @BeforeClass
    public static void start() throws InterruptedException {
        root = CoreRoot.plain(540, 960);
    }

    /** A text child as a package would describe it. */
    static Label label(int wrapMode, int hAlign, int vAlign, float x, float y, float w, float h, String text) {
        LabelStyle style = new LabelStyle();
        style.fontSize = 24;
        style.lineSpacing = SPACING;
        style.color = 0xffffff;
        style.wrapMode = wrapMode;
        style.horizontalAlign = (byte) hAlign;
        style.verticalAlign = (byte) vAlign;
        style.rawText = text;
        // Braces alone switch on templating and square brackets alone switch on markup.
        style.templated = text.contains("{");
        style.useLayout = text.contains("[");
        Label label = new Label();
        root.getScene().addChild(label);
        label.applyState(CoreRoot.state(x, y, w, h, style));
        return label;
    }

    /** Left, right, top and bottom of the quads drawn this frame, from quad first to quad last. */
    static float[] bounds(int first, int last) {
        float l = Float.MAX_VALUE, r = -Float.MAX_VALUE, t = Float.MAX_VALUE, b = -Float.MAX_VALUE;
        // Each quad is 20 floats, 4 vertices of 5 with x and y first, so quad 2 starts at float
        // 40.
        for (int i = first * 20; i < (last + 1) * 20; i += 5) {
            l = Math.min(l, root.drawn.get(i));
            r = Math.max(r, root.drawn.get(i));
            t = Math.min(t, root.drawn.get(i + 1));
            b = Math.max(b, root.drawn.get(i + 1));
        }
        return new float[]{l, r, t, b};
    }

    @Test
    public void linesAreSizedAndAligned() {
        // Mode 1 in a 10x10 box grows to the text: two lines plus one spacing.
        Label label = label(1, 1, 0, 100, 200, 10, 10, "Hi\nWorld");
        root.advance(0.01f);
        label.dispose();

        assertEquals("Hi\nWorld", label.getText());
        assertEquals(2 * LINE + SPACING, label.getHeight(), 0.01);
        float narrow = (label.getWidth() - label.getLineOffset(0) * 2);
        // Centring pushes the shorter first line in by a positive offset; the longer second line
        // has offset 0.
        assertTrue(label.getLineOffset(0) > 0 && narrow < label.getWidth());
        assertEquals(0, label.getLineOffset(1), 0);
        // Seven quads, one per letter of Hi and World; the newline draws nothing.
        assertEquals(7 * 20, root.drawn.size);
        float[] first = bounds(0, 1), second = bounds(2, 6);
        // Centred Hi starts more than 10 units to the right of World.
        assertTrue(first[0] > second[0] + 10);
        assertEquals(LINE + SPACING, second[2] - first[2], 1);
        assertTrue(first[2] >= 200 && second[3] <= 200 + label.getHeight());

        // A box kept at its size aligns every line alike; a leading newline is a line of its own.
        Label right = label(0, 2, 0, 0, 100, 400, 100, "ab\nab");
        Label leading = label(1, 0, 0, 0, 300, 10, 10, "\nHi");
        root.advance(0.01f);
        right.dispose();
        leading.dispose();
        // Right alignment in mode 0 ends both lines of right at the same x.
        assertEquals(bounds(0, 1)[1], bounds(2, 3)[1], 1);
        assertEquals(2 * LINE + SPACING, leading.getHeight(), 0.01);
    }

    @Test
    public void wrapModesKeepOrFitTheBox() {
        // Mode 2 keeps the 300 width and grows the height to three lines: 3*28 + 2*3 = 90.
        Label height = label(2, 0, 0, 0, 0, 300, 10, "one\ntwo\nthree");
        assertEquals(300, height.getWidth(), 0);
        assertEquals(3 * LINE + 2 * SPACING, height.getHeight(), 0.01);

        Label shrink = label(3, 0, 0, 0, 0, 60, 40, "a long line of text");
        Label none = label(0, 2, 2, 0, 100, 400, 100, "right");
        root.advance(0.01f);
        height.dispose();
        shrink.dispose();
        none.dispose();
        assertEquals(60, shrink.getWidth(), 0);
        assertEquals(40, shrink.getHeight(), 0);
        // Quads are counted by letters: 11 for height, 15 for shrink, then 5 for none.
        int heightQuads = "onetwothree".length(), shrinkQuads = "alonglineoftext".length();
        float[] fitted = bounds(heightQuads, heightQuads + shrinkQuads - 1);
        // Shrink's quads stay within its 60-wide box, with one unit of slack each side.
        assertTrue(fitted[0] >= -1 && fitted[1] <= 61);
        float[] right = bounds(heightQuads + shrinkQuads, heightQuads + shrinkQuads + 4);
        assertEquals(400, right[1], 3);
        // Bottom alignment puts the bottom of right's glyphs just above the box bottom at 200.
        assertTrue(right[3] > 180 && right[3] <= 200);
    }

    @Test
    public void templatesAndColourMarkup() {
        Label templated = label(1, 0, 0, 0, 0, 10, 10, "Hello {name}, {n} left");
        templated.putParam("name", "Bob").putParam("n", 3).formatText();
        assertEquals("Hello Bob, 3 left", templated.getText());

        Label plain = label(1, 0, 0, 0, 0, 10, 10, "Hi");
        // With no braces the label is not templated, so params leave its text unchanged.
        plain.putParam("name", "Bob").formatText();
        assertEquals("Hi", plain.getText());

        Label coloured = label(1, 0, 0, 0, 0, 10, 10, "[color=#ff0000]A[/color]B");
        root.advance(0.01f);
        templated.dispose();
        plain.dispose();
        coloured.dispose();
        assertEquals("AB", coloured.getText());
        // Skips 14 quads for the templated label and 2 for Hi to reach A, then compares float 2 of
        // A's first vertex with that of B.
        int at = ("HelloBob,3left".length() + 2) * 20;
        assertNotEquals(root.drawn.get(at + 2), root.drawn.get(at + 20 + 2), 0);
    }
}
