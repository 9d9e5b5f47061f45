/*
 * Places cells in ScrollLayout lists and drives the lists with touches sent to a shared root. Each
 * list is added to the root's scene, styled with a cell spacing of 10 and a scroll axis where one
 * is given, and filled with solid cells of one size. The 540x960 root maps touch pixels one to one
 * onto stage units, with y downward. Each test disposes its lists, since the root and scene live
 * across the whole class.
 */
package com.calrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ScrollLayout cell layouts, and drag scrolling and paging by touches on the root.
 */
public class ScrollLayoutTest {
    /**
     * One root for the class, made once before any test runs.
     */
    static CoreRoot root;

    @BeforeClass
    public static void start() throws InterruptedException {
        root = CoreRoot.plain(540, 960);
    }

    /** A list as a package would describe it, with cells of cw x ch. */
    static ScrollLayout list(LayoutStyle style, float x, float y, float w, float h, int cells, float cw, float ch) {
        ScrollLayout list = new ScrollLayout();
        root.getScene().addChild(list);
        // The state carries the list's place, size and style, as a package would.
        list.applyState(CoreRoot.state(x, y, w, h, style));
        for (int i = 0; i < cells; i++) {
            ColorRect cell = new ColorRect(0x3366cc);
            cell.setSize(cw, ch);
            list.addCell(cell);
        }
        return list;
    }

    static LayoutStyle style(LayoutMode mode, ScrollAxis axis, boolean paged) {
        LayoutStyle style = new LayoutStyle();
        style.layoutMode = mode;
        style.spaceX = 10;
        style.spaceY = 10;
        if (axis != null) {
            style.scrollMode = ScrollMode.Scroll;
            style.scroll = new LayoutStyle.ScrollSettings();
            style.scroll.axis = axis;
            style.scroll.paged = paged;
            style.scroll.bounce = true;
        }
        return style;
    }

    /** Presses at x0, y0 and drags through x1, y1 to x2, y2; the finger stays down. */
    static void drag(int x0, int y0, int x1, int y1, int x2, int y2) {
        // The press and drags go to the root; advancing a frame lets the list act on them.
        root.touchDown(x0, y0, 0, 0);
        root.touchDragged(x1, y1, 0);
        root.touchDragged(x2, y2, 0);
        root.advance(0.01f);
    }

    @Test
    public void dragScrollsTheContentWithinItsEnds() {
        // Ten 50-tall cells with 10 between them fill 10 * 50 + 9 * 10 = 590, so in the 200-tall
        // list the content can move from 0 up to 200 - 590 = -390.
        ScrollLayout list = list(style(LayoutMode.SingleColumn, ScrollAxis.Vertical, false), 20, 100, 300, 200, 10, 100, 50);
        root.advance(0.01f);
        // A drag of 100 units upward moves the content by the same 100 while it stays within its
        // ends.
        drag(50, 250, 50, 200, 50, 150);
        assertEquals(-100, list.getContent().getY(), 0);
        assertTrue(list.isScrolling());
        root.touchUp(50, 150, 0, 0);
        // After release the content may coast on, but it is expected to stop between -100 and
        // -390.
        root.advance(2);
        assertFalse(list.isScrolling());
        assertTrue(list.getContent().getY() <= -100 && list.getContent().getY() >= 200 - 590);

        // Past the top the content gives way less than the finger, then springs back.
        drag(50, 120, 50, 200, 50, 290);
        float pulled = list.getContent().getY();
        root.touchUp(50, 290, 0, 0);
        root.advance(2);
        assertTrue(pulled > 0 && pulled < 170);
        assertEquals(0, list.getContent().getY(), 0);
        list.dispose();
    }

    @Test
    public void pagedListSnapsToThePageDraggedTo() {
        // A 300x200 page holds three 90-wide columns at 0, 100 and 200 in two rows, so six cells
        // fit on a page and the second page starts at x 300.
        ScrollLayout list = list(style(LayoutMode.Pagination, ScrollAxis.Horizontal, true), 0, 300, 300, 200, 10, 90, 90);
        root.advance(0.01f);
        // Dragging 120 units left is expected to snap the content to the second page, at -300.
        drag(250, 350, 200, 350, 130, 350);
        root.touchUp(130, 350, 0, 0);
        root.advance(1);
        assertEquals(-300, list.getContent().getX(), 0);

        // A pull back of 60 units is expected to leave the list on the second page.
        drag(100, 350, 130, 350, 160, 350);
        root.touchUp(160, 350, 0, 0);
        root.advance(1);
        assertEquals(-300, list.getContent().getX(), 0);
        list.dispose();
    }

    @Test
    public void cellsArePlacedByLayoutMode() {
        LayoutStyle column = style(LayoutMode.SingleColumn, null, false);
        column.hasPadding = true;
        column.paddingTop = 5;
        column.cellAlign = CellAlign.Right;
        ScrollLayout c = list(column, 0, 0, 300, 200, 3, 100, 50);
        // Right-aligned in 300, the x is 300 - 100 = 200; the y is the padding of 5 plus two steps
        // of 50 + 10.
        assertEquals(200, c.getCell(2).getX(), 0);
        assertEquals(5 + 2 * 60, c.getCell(2).getY(), 0);

        LayoutStyle rowStyle = style(LayoutMode.SingleRow, null, false);
        rowStyle.rowAlign = VerticalAlign.Bottom;
        ScrollLayout row = list(rowStyle, 0, 0, 300, 200, 3, 100, 50);
        // The third cell in a row sits at 2 * (100 + 10) = 220; bottom-aligned in 200, its y is
        // 200 - 50 = 150.
        assertEquals(220, row.getCell(2).getX(), 0);
        assertEquals(150, row.getCell(2).getY(), 0);

        LayoutStyle flowStyle = style(LayoutMode.FlowHorizontal, null, false);
        flowStyle.cellAlign = CellAlign.Center;
        ScrollLayout flow = list(flowStyle, 0, 0, 250, 400, 5, 100, 50);
        // Two cells fit in 250 and take 210, so the row is centred with 20 on each side. The third
        // cell wraps to y 50 + 10 = 60, and the fifth sits alone at (250 - 100) / 2 = 75.
        assertEquals(20, flow.getCell(0).getX(), 0);
        assertEquals(130, flow.getCell(1).getX(), 0);
        assertEquals(60, flow.getCell(2).getY(), 0);
        assertEquals(75, flow.getCell(4).getX(), 0);

        ScrollLayout pages = list(style(LayoutMode.Pagination, null, false), 0, 0, 300, 200, 10, 90, 90);
        // Cell 4 is in the second row, at y 100. Cell 6 opens the second page at 300,0, and cell
        // 9, its fourth cell, is in the second row of its first column.
        assertEquals(100, pages.getCell(4).getY(), 0);
        assertEquals(300, pages.getCell(6).getX(), 0);
        assertEquals(0, pages.getCell(6).getY(), 0);
        assertEquals(300, pages.getCell(9).getX(), 0);
        assertEquals(100, pages.getCell(9).getY(), 0);
        for (ScrollLayout l : new ScrollLayout[]{c, row, flow, pages})
            l.dispose();
    }
}
