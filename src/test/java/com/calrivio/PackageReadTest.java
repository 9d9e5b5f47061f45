/*
 * Builds a complete package in memory with PackageWriter, writes it beside a real atlas image on
 * the class path, and loads it through the root. It then checks what the reader makes of each
 * item: image regions, clip frames, bitmap and image fonts, sounds, hit-test pixels, and a button
 * component with a label, a list, a controller, a mask and a transition. The second test drives
 * PackageBuffer directly over hand-built bytes. It checks block seeking and the null, empty and
 * indexed string forms, and that bad UTF-8 and a wrong header both throw.
 */
package com.calrivio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

import java.io.File;
import java.io.UTFDataFormatException;

/**
 * A package read through the root (items, sprites, clip frames, fonts, a component built as
 * a node), and the reader's blocks, strings and bad data.
 */
public class PackageReadTest {

    /**
     * Atlas, scale-9 image, looping clip, pixel font, image font, button component, sound, music,
     * hit test.
     */
    static byte[] samplePackage() {
        // One writer is shared by every part, so all names land in a single string table, which
        // build writes last.
        PackageWriter w = new PackageWriter();
        // Clip record made of a header block and a frame block holding three frames; the header's
        // true flag is what the test expects back as looping.
        byte[] clip = PackageWriter.record(
                w.out().i(100).bool(true).i(0).get(),
                w.out().s(3).raw(frame(w, "mc_0", 0)).raw(frame(w, "mc_1", 50)).raw(frame(w, null, 0)).get());
        // Bitmap font record whose one glyph, 'A', sits at the origin of the font1 sprite with a
        // bearing of 1,2.
        byte[] font = PackageWriter.record(
                w.out().bool(true).bool(true).bool(false).bool(false).i(20).i(16).i(18).get(),
                w.out().i(1).raw(glyph(w, 'A', 0, 0, 1, 2, 10, 12, 11)).get());
        // Glyphs drawn from image items, and no line height of its own.
        byte[] imageFont = PackageWriter.record(
                w.out().bool(false).bool(false).bool(false).bool(false).i(0).i(0).i(0).get(),
                w.out().i(1).raw(w.out().shortLen(w.out().s('B').str("img1").i(0).i(0).i(0).i(0).i(0).i(0).i(9).b(0).get()).get()).get());
        // Text child made of a style block, four absent blocks, a label block and the raw text;
        // its colors are written with a low byte that the reader drops.
        byte[] text = PackageWriter.record(
                w.out().b(ObjectType.Text.ordinal()).str(null).str(null).str("n1").str("price").i(5).i(6)
                        .bool(true).i(120).i(30).bool(false).bool(false).bool(false).bool(false)
                        .f(1).f(0).bool(true).bool(true).bool(false).b(0).b(0).str(null).get(),
                null, null, null, null,
                w.out().str("fonts/main|24|0").s(24).i(0x11223344).b(1).b(2).s(4).s(0).bool(true).b(3)
                        .bool(false).bool(false).bool(false).bool(true).bool(false)
                        .bool(true).i(0x445566ff).f(2).f(3).bool(true).get(),
                w.out().str("Hello {name}").get());
        byte[] list = PackageWriter.record(
                w.out().b(ObjectType.List.ordinal()).str(null).str(null).str("n2").str("cells").i(0).i(40)
                        .bool(true).i(300).i(200).bool(true).i(0).i(400).i(0).i(500).bool(true).f(2).f(3)
                        .bool(false).bool(true).f(0.5f).f(0.5f).bool(true).f(0.8f).f(90).bool(false).bool(false)
                        .bool(true).b(0).b(0).str(null).get(),
                null, null, null, null,
                w.out().b(LayoutMode.Pagination.ordinal()).b(0).b(CellAlign.Center.ordinal())
                        .b(VerticalAlign.Bottom.ordinal()).s(7).s(8).s(2).s(3).bool(true).b(0).s(0)
                        .bool(true).i(1).i(2).i(3).i(4).b(ScrollMode.Scroll.ordinal()).get(),
                null,
                w.out().b(ScrollAxis.Horizontal.ordinal()).b(0).i(8 | 512).bool(true).i(9).i(10).i(11).i(12).get(),
                w.out().str("cell").s(2).shortLen(w.out().str(null).str("Gold").str("x5").get())
                        .shortLen(w.out().str("ui://pkg1/other").str(null).str(null).get()).get());
        // Controller named button with two pages, 0 "up" and 1 "down".
        byte[] controller = PackageWriter.record(w.out().str("button").bool(false).get(),
                w.out().s(2).str("0").str("up").str("1").str("down").get());
        // Button component record: size 200x80, the controller, the two children, a class name
        // given as a JSON-like string, mask index 1 with the inverted flag, and one transition
        // named "come".
        byte[] component = PackageWriter.record(
                w.out().i(200).i(80).bool(false).bool(true).f(0.5f).f(0.5f).bool(true).bool(false)
                        .b(ScrollMode.Hidden.ordinal()).bool(false).get(),
                w.out().s(1).shortLen(controller).get(),
                w.out().s(2).shortLen(text).shortLen(list).get(),
                null,
                w.out().str("{className:\"AdButton\"}").bool(false).s(1).bool(true).get(),
                w.out().s(1).shortLen(w.out().str("come").i(0).bool(true).i(2).f(0).get()).get());
        // Eight items, each a length-prefixed record; the asset lists are expected to hold the
        // atlas and sound files with res/sample_ in front of their file names.
        byte[] items = w.out().s(8)
                .raw(w.item(PackageItemType.Atlas, "atlas0", null, "/", "atlas0.png", 64, 64, new byte[0]))
                .raw(w.item(PackageItemType.Image, "img1", "icon", "/img/", null, 16, 8,
                        w.out().b(1).i(2).i(3).i(4).i(5).i(0).bool(true).get()))
                .raw(w.item(PackageItemType.MovieClip, "mc", "spin", "/", null, 8, 8,
                        w.out().bool(false).intLen(clip).get()))
                .raw(w.item(PackageItemType.Font, "font1", "digits", "/font/", null, 0, 0, w.out().intLen(font).get()))
                .raw(w.item(PackageItemType.Font, "font2", "letters", "/font/", null, 0, 0, w.out().intLen(imageFont).get()))
                .raw(w.item(PackageItemType.Component, "btn1", "spinBtn", "/", null, 200, 80,
                        w.out().b(ObjectType.Button.ordinal()).intLen(component).get()))
                .raw(w.item(PackageItemType.Sound, "snd1", "click", "/sound/", "click.mp3", 0, 0, new byte[0]))
                .raw(w.item(PackageItemType.Sound, "mus1", "bgm", "/music/", "bgm.mp3", 0, 0, new byte[0])).get();
        // Each sprite names a region of atlas0 as x, y, width, height and a rotated flag; regions
        // on the 64x64 atlas give UVs such as 16 / 64 for img1.
        PackageWriter.Out sprites = w.out().s(4);
        sprites.shortLen(w.out().str("img1").str("atlas0").i(16).i(0).i(16).i(8).bool(false).get());
        sprites.shortLen(w.out().str("mc_0").str("atlas0").i(0).i(32).i(8).i(8).bool(false).get());
        sprites.shortLen(w.out().str("mc_1").str("atlas0").i(8).i(32).i(8).i(8).bool(true).get());
        sprites.shortLen(w.out().str("font1").str("atlas0").i(0).i(40).i(20).i(12).bool(false).get());
        // One hit test for img1; its length of 3 followed by three bytes becomes the pixel array
        // {1, 0, 1}.
        byte[] hitTests = w.out().s(1).intLen(w.out().str("img1").i(0).i(16).b(1).i(3).b(1).b(0).b(1).get()).get();
        return w.build("pkg1", "sample", items, sprites.get(), hitTests);
    }

    /**
     * Frame block: four ints, then the delay, then the sprite name; a null name leaves the frame
     * without a texture.
     */
    private static byte[] frame(PackageWriter w, String sprite, int delay) {
        return w.out().shortLen(w.out().i(0).i(0).i(1).i(0).i(delay).str(sprite).get()).get();
    }

    /**
     * Glyph block: the character, a null image name, the glyph's place in its sprite, its bearing,
     * size and advance, and a trailing byte.
     */
    private static byte[] glyph(PackageWriter w, char ch, int x, int y, int bx, int by, int gw, int gh, int adv) {
        return w.out().shortLen(w.out().s(ch).str(null).i(x).i(y).i(bx).i(by).i(gw).i(gh).i(adv).b(0).get()).get();
    }

    @Test
    public void readsItemsSpritesClipsFontsAndComponent() throws Exception {
        CoreRoot root = CoreRoot.plain(540, 960);
        // The package file goes beside its atlas on the class path, where res/ files are found.
        File file = new File(new File(PackageReadTest.class.getResource("/res/sample_atlas0.png").toURI()).getParentFile(), "sample.fui");
        // The file is removed when the JVM exits, because the class-path directory outlives the
        // test.
        file.deleteOnExit();
        Gdx.files.absolute(file.getPath()).writeBytes(samplePackage(), false);
        // Preloading reads the package and names it after its path without the extension, which
        // the pkgName assertion below checks.
        root.preloadScene("res/sample.fui");
        UiPackage pkg = root.sceneManager.findAssets("sample");
        // Building the item by package and name makes a node tree; mask index 1 points at the
        // second child, the list, so the mask child is a ScrollLayout.
        SceneNode spin = root.sceneManager.createNode("sample/spinBtn");
        assertTrue(spin.findByPath("price") instanceof Label);
        assertTrue(spin.getMaskChild() instanceof ScrollLayout);

        assertEquals("res/sample", pkg.pkgName);
        assertEquals(8, pkg.items.size);
        assertTrue(pkg.hasItem("img/icon") && pkg.hasItem("spin") && pkg.hasItem("font/digits"));
        assertEquals("res/sample_atlas0.png", pkg.assetLists.textures.first());
        assertEquals("res/sample_click.mp3", pkg.assetLists.sounds.first());
        // The sound under /music/ is expected to come back as Misc, with its file in the models
        // list rather than among the sounds.
        assertEquals("res/sample_bgm.mp3", pkg.assetLists.models.first());
        assertSame(PackageItemType.Misc, pkg.itemsByName.get("mus1").type);
        assertArrayEquals(new byte[]{1, 0, 1}, pkg.itemsByName.get("img1").hitTestData.pixels);

        PackageItem image = pkg.getItem("img/icon");
        assertEquals("Scale9Sprite", image.className);
        // img1 starts 16 pixels into the 64-wide atlas, so its u is 16 / 64 = 0.25.
        assertEquals(16 / 64f, image.region.u, 1e-6);

        Animation clip = pkg.getItem("spin").animation;
        assertTrue(clip.looping);
        // Three frames are written but five are expected back, with mc_1 carrying the rotated flag
        // and the unnamed frame a null texture.
        assertEquals(5, clip.frames.length);
        assertEquals(0.1f, clip.frames[0].time, 1e-6);
        assertEquals(0.5f, clip.frames[3].time, 1e-6);
        assertTrue(clip.frames[1].texture.rotated);
        assertNull(clip.frames[2].texture);

        FontData font = pkg.getItem("font/digits").font;
        Glyph a = font.charMap.get('A');
        assertEquals(1, a.bearingX, 0);
        assertEquals(18, a.maxHeight, 0);
        // The font1 sprite starts 40 pixels down the 64-tall atlas and 'A' sits at its origin, so
        // v is 40 / 64.
        assertEquals(40 / 64f, a.region.v, 1e-6);
        // A newline glyph, a space width and a missing-glyph entry are expected even though the
        // package defines only 'A'.
        assertEquals('\n', font.charMap.get('\n').ch);
        assertTrue(font.metrics.spaceWidth > 0);
        assertTrue(font.missingGlyph.region != null && font.missingGlyph.ch > ' ');
        FontData letters = pkg.getItem("font/letters").font;
        // The expected 8 matches the height of img1, the image item that draws 'B'.
        assertEquals(8, letters.lineHeight, 0);
        assertEquals(8, letters.size, 0);

        PackageItem button = pkg.getItem("spinBtn");
        assertEquals("AdButton", button.className);
        ComponentData c = button.component;
        assertEquals("down", c.controllers.first().pageNames.get(1));
        assertEquals(1, c.maskIndex);
        assertTrue(c.maskInverted);
        assertEquals("come", c.transitions.first().name);

        StyleSource price = c.children.get(0);
        assertSame(ObjectType.Text, price.type);
        assertEquals(120, price.width, 0);
        LabelStyle ls = (LabelStyle) price.data;
        assertEquals("fonts/main|24|0", ls.fontName);
        // The low byte of 0x11223344 is dropped; likewise 0x445566ff gives the shadow color
        // 0x445566.
        assertEquals(0x112233, ls.color);
        assertEquals(3, ls.wrapMode);
        assertTrue(ls.useLayout && ls.templated && ls.hasShadow && !ls.bordered);
        assertEquals(0x445566, ls.shadowColor);
        assertEquals("Hello {name}", ls.rawText);

        StyleSource cells = c.children.get(1);
        assertEquals(400, cells.maxSize.width, 0);
        LayoutStyle layout = (LayoutStyle) cells.data;
        assertSame(LayoutMode.Pagination, layout.layoutMode);
        assertEquals(3, layout.maxPerRow);
        assertSame(ScrollAxis.Horizontal, layout.scroll.axis);
        assertTrue(layout.scroll.paged && layout.scroll.bounce && layout.scroll.fillPage);
        assertEquals("cell", layout.childSpecs[0].nodeName);
        assertEquals("ui://pkg1/other", layout.childSpecs[1].nodeName);
    }

    @Test
    public void blocksStringsAndBadData() throws UTFDataFormatException {
        PackageWriter w = new PackageWriter();
        // An int 7, then a two-block record whose first block holds a null, an empty and an
        // indexed string and whose second block is absent.
        byte[] data = w.out().i(7).raw(PackageWriter.record(w.out().str(null).str("").str("x").get(), null))
                .get();
        PackageBuffer b = new PackageBuffer(data, 0, -1);
        // The writer indexed "x" as 0, so the table set here must hold it at that slot.
        b.stringTable = new String[]{"x"};
        assertEquals(7, b.readInt());
        // The record starts at 4. Block 1 has offset 0 and so counts as absent, and block 5 is
        // past the count of two, so both seeks fail without moving the position.
        assertFalse(b.seekBlock(4, 1));
        assertFalse(b.seekBlock(4, 5));
        assertEquals(4, b.getPosition());
        // Block 0's offset is 2 + 4 * 2 = 10, so the seek lands at 14, where the strings begin.
        assertTrue(b.seekBlock(4, 0));
        // 0xFFFE reads as null, 0xFFFD as the empty string, and any other short as an index into
        // the string table.
        assertNull(b.readString());
        assertEquals("", b.readString());
        assertEquals("x", b.readString());

        // A header-string length of 2 followed by two bytes that are not valid UTF-8.
        PackageBuffer bad = new PackageBuffer(new byte[]{0, 2, (byte) 0xC3, 0x28}, 0, -1);
        try {
            bad.readHeaderString();
            throw new AssertionError("bad UTF-8 was read");
        } catch (UTFDataFormatException expected) {
        }
        try {
            // Four bytes that do not begin with the writer's magic int, so construction must fail.
            new UiPackage("old.fui", new byte[]{1, 2, 3, 4}, null);
            throw new AssertionError("wrong magic was read");
        } catch (FuiException expected) {
        }
    }
}
