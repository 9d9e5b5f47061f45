/*
 * Reads one component record by jumping between numbered blocks with seekBlock; an absent block
 * leaves its list empty or its field at its default. Controller, child and transition entries each
 * start with their byte length, and the reader seeks past that length after every entry, so a
 * partial read cannot misalign the next one. Any runtime error while reading surfaces as
 * FuiException.
 */
package com.calrivio;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * A component's definition read from its package data: pivot, controllers, children (as
 * StyleSource records), mask, custom data and transitions. Every record starts with its own block table, as the package does.
 */
public class ComponentData {
    public Vector2 pivot;
    public boolean pivotAsAnchor;
    public Array<Controller> controllers = new Array<>();
    public Array<StyleSource> children = new Array<>();
    public int maskIndex = -1;
    public boolean maskInverted;
    public JsonValue json;
    public Array<TransitionInfo> transitions = new Array<>();
    /**
     * Set first in load because readChild looks up child resources through it.
     */
    private UiPackage owner;

    public static class Controller {
        public String name;
        public Array<String> pageIds = new Array<>(), pageNames = new Array<>();
    }

    public static class TransitionInfo {
        public String name;
        public boolean autoPlay;
        public int autoPlayTimes;
        public float autoPlayDelay;
    }

    public void load(PackageBuffer raw, UiPackage owner) {
        this.owner = owner;
        try {
            raw.seekBlock(0, 0);
            // The skips and discarded reads pass fields that are not kept; each readBool flags
            // whether the optional group after it is present, so the 16 or 8 bytes are skipped
            // only when it is true.
            raw.skip(8);
            if (raw.readBool())
                raw.skip(16);
            if (raw.readBool()) {
                pivot = new Vector2(raw.readFloat(), raw.readFloat());
                pivotAsAnchor = raw.readBool();
            }
            if (raw.readBool())
                raw.skip(16);
            raw.readByte();
            if (raw.readBool())
                raw.skip(8);

            if (raw.seekBlock(0, 1)) {
                int count = raw.readShort();
                for (int i = 0; i < count; i++) {
                    // The length counts from just after the short: a length of 20 read from a
                    // short at position 100 leaves the position at 102, so next is 122.
                    int next = raw.readShort() + raw.getPosition();
                    // readController seeks blocks relative to this entry's start and may stop
                    // anywhere, so seek(next) restores the position for the following entry.
                    controllers.add(readController(raw, raw.getPosition()));
                    raw.seek(next);
                }
            }

            if (raw.seekBlock(0, 2)) {
                int count = raw.readShort();
                for (int i = 0; i < count; i++) {
                    int len = raw.readShort();
                    int begin = raw.getPosition();
                    children.add(readChild(raw, begin));
                    raw.seek(begin + len);
                }
            }

            if (raw.seekBlock(0, 4)) {
                String customData = raw.readString();
                raw.readBool();
                maskIndex = raw.readShort();
                // The inverted flag is present only when a mask index is set.
                if (maskIndex != -1)
                    maskInverted = raw.readBool();
                // Only text beginning with "{" is parsed as JSON; other custom data, or none,
                // leaves json null.
                if (customData != null && customData.startsWith("{"))
                    json = new JsonReader().parse(customData);
            }

            if (raw.seekBlock(0, 5)) {
                int count = raw.readShort();
                for (int i = 0; i < count; i++) {
                    int next = raw.readShort() + raw.getPosition();
                    TransitionInfo t = new TransitionInfo();
                    // Only the name and the auto-play settings are kept from each transition; the
                    // rest of its entry is passed over by seek(next).
                    t.name = raw.readString();
                    raw.readInt();
                    t.autoPlay = raw.readBool();
                    t.autoPlayTimes = raw.readInt();
                    t.autoPlayDelay = raw.readFloat();
                    transitions.add(t);
                    raw.seek(next);
                }
            }
        } catch (RuntimeException e) {
            // An existing FuiException passes through unchanged; anything else, such as an
            // out-of-range enum ordinal, is wrapped with its message.
            throw e instanceof FuiException ? (FuiException) e : new FuiException("bad component data: " + e);
        }
    }

    /**
     * The extension block (6) of a button or a progress bar: nothing reads its values, so none
     * are kept.
     */
    public void parseExtra(int objectType, PackageBuffer raw) {
    }

    private static Controller readController(PackageBuffer raw, int begin) {
        Controller c = new Controller();
        // The name is in block 0 and the page list in block 1; page ids and names alternate, so
        // pageIds.get(i) pairs with pageNames.get(i).
        raw.seekBlock(begin, 0);
        c.name = raw.readString();
        raw.seekBlock(begin, 1);
        int pages = raw.readShort();
        for (int i = 0; i < pages; i++) {
            c.pageIds.add(raw.readString());
            c.pageNames.add(raw.readString());
        }
        return c;
    }

    private StyleSource readChild(PackageBuffer raw, int begin) {
        StyleSource s = new StyleSource();
        raw.seekBlock(begin, 0);
        // The byte is an ObjectType ordinal; a value past the enum's size throws, and load turns
        // that into a FuiException.
        s.type = ObjectType.values()[raw.readByte()];
        s.resName = raw.readString();
        raw.readString();
        raw.readString();
        s.name = raw.readString();
        s.x = raw.readInt();
        s.y = raw.readInt();
        // An explicit size wins; otherwise the referenced resource's size is used, and with
        // neither, size stays null and width is 0.
        PackageItem res = s.resName != null ? owner.itemsByName.get(s.resName) : null;
        if (raw.readBool())
            s.size = new Vector2(raw.readInt(), raw.readInt());
        else if (res != null)
            s.size = new Vector2(res.width, res.height);
        s.width = s.size != null ? s.size.x : 0;
        if (raw.readBool()) {
            float minW = raw.readInt(), maxW = raw.readInt(), minH = raw.readInt(), maxH = raw.readInt();
            s.maxSize = new Rectangle(minW, minH, maxW, maxH);
        }
        s.scale = raw.readBool() ? new Vector2(raw.readFloat(), raw.readFloat()) : new Vector2(1, 1);
        if (raw.readBool())
            raw.skip(8);
        if (raw.readBool()) {
            s.origin = new Vector2(raw.readFloat(), raw.readFloat());
            // pivot and origin are the same Vector2 object, so changing one changes the other.
            s.pivot = s.origin;
            s.pivotAsAnchor = raw.readBool();
        }
        s.alpha = raw.readFloat();
        s.rotation = raw.readFloat();
        s.visible = raw.readBool();
        s.touchDisabled = !raw.readBool();
        s.flags = raw.readBool() ? 1 : 0;
        // Only the text kinds and lists carry a style block; other kinds leave data unset.
        if (s.type == ObjectType.Text || s.type == ObjectType.RichText || s.type == ObjectType.InputText)
            s.data = readText(raw, begin);
        else if (s.type == ObjectType.List)
            s.data = readList(raw, begin);
        return s;
    }

    private static int readColor(PackageBuffer raw) {
        int rgb = raw.readInt();
        // The unsigned shift drops the low byte and fills with zeros: 0x11223344 gives 0x112233,
        // never a negative value.
        return rgb >>> 8;
    }

    private static LabelStyle readText(PackageBuffer raw, int begin) {
        LabelStyle t = new LabelStyle();
        // Reads the text style from block 5 in the exact field order of the data; the three-byte
        // skip passes fields that are not kept.
        raw.seekBlock(begin, 5);
        t.fontName = raw.readString();
        t.fontSize = raw.readShort();
        t.color = readColor(raw);
        t.horizontalAlign = raw.readByte();
        t.verticalAlign = raw.readByte();
        t.lineSpacing = raw.readShort();
        t.spareShort = (short) raw.readShort();
        t.useLayout = raw.readBool();
        t.wrapMode = raw.readByte();
        raw.skip(3);
        t.spareFlag = raw.readBool();
        if (t.bordered = raw.readBool()) {
            t.color = readColor(raw);
            // The float width is truncated, so 1.8 becomes 1, and both stroke fields get the same
            // value.
            t.strokeSize = t.strokeWidth = (int) raw.readFloat();
        }
        if (t.hasShadow = raw.readBool()) {
            t.shadowColor = readColor(raw);
            t.shadowOffsetX = raw.readFloat();
            t.shadowOffsetY = raw.readFloat();
        }
        t.templated = raw.readBool();
        // The raw text lives in its own block 6 and is not set when that block is absent.
        if (raw.seekBlock(begin, 6))
            t.rawText = raw.readString();
        return t;
    }

    private static LayoutStyle readList(PackageBuffer raw, int begin) {
        LayoutStyle l = new LayoutStyle();
        raw.seekBlock(begin, 5);
        // Enum bytes are used as ordinals, so the data must stay within each enum's range.
        l.layoutMode = LayoutMode.values()[raw.readByte()];
        raw.readByte();
        l.cellAlign = CellAlign.values()[raw.readByte()];
        l.rowAlign = VerticalAlign.values()[raw.readByte()];
        l.spaceY = raw.readShort();
        l.spaceX = raw.readShort();
        l.maxPerColumn = (short) raw.readShort();
        l.maxPerRow = (short) raw.readShort();
        l.expandCells = raw.readBool();
        raw.skip(3);
        if (l.hasPadding = raw.readBool()) {
            l.paddingTop = raw.readInt();
            l.paddingBottom = raw.readInt();
            l.paddingLeft = raw.readInt();
            l.paddingRight = raw.readInt();
        }
        l.scrollMode = ScrollMode.values()[raw.readByte()];
        // Scroll settings are read only in Scroll mode; otherwise scroll stays unset.
        if (l.scrollMode == ScrollMode.Scroll)
            l.scroll = readScroll(raw, begin);
        if (raw.seekBlock(begin, 8)) {
            String defaultItem = raw.readString();
            int count = raw.readShort();
            Array<LayoutStyle.ChildSpec> specs = new Array<>(LayoutStyle.ChildSpec.class);
            for (int i = 0; i < count; i++) {
                int next = raw.readShort() + raw.getPosition();
                LayoutStyle.ChildSpec spec = new LayoutStyle.ChildSpec();
                spec.nodeName = raw.readString();
                if (spec.nodeName == null)
                    spec.nodeName = defaultItem;
                spec.title = raw.readString();
                spec.text = raw.readString();
                specs.add(spec);
                raw.seek(next);
            }
            l.childSpecs = specs.toArray();
        }
        return l;
    }

    /**
     * Scroll settings in block 7 of the record at begin; the position is kept. Flags: 8 paged,
     * 128 bounce off, 512 no clipping (fillPage).
     */
    private static LayoutStyle.ScrollSettings readScroll(PackageBuffer raw, int begin) {
        // Saving and restoring the position leaves the caller's read position in block 5
        // untouched, whatever block 7 holds.
        int saved = raw.getPosition();
        LayoutStyle.ScrollSettings s = new LayoutStyle.ScrollSettings();
        if (raw.seekBlock(begin, 7)) {
            s.axis = ScrollAxis.values()[raw.readByte()];
            raw.readByte();
            int flags = raw.readInt();
            if (raw.readBool()) {
                s.scrollWidth = raw.readInt();
                s.scrollHeight = raw.readInt();
                s.scrollDepth = raw.readInt();
                s.scrollLength = raw.readInt();
            }
            s.paged = (flags & 8) != 0;
            s.bounce = (flags & 128) == 0;
            s.fillPage = (flags & 512) != 0;
        }
        raw.seek(saved);
        return s;
    }
}
