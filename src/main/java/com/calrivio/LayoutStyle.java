/*
 * Plain record of a list's layout, spacing, alignment, padding and scrolling, together with its
 * initial cells. The defaults are a single column, visible scrolling, top row alignment and left
 * cell alignment. scroll and childSpecs stay null until something assigns them.
 */
package com.calrivio;

/**
 * List properties: layout, gaps, alignment, padding, scrolling and the initial cells.
 */
public class LayoutStyle extends StyleData {
    public boolean hasPadding;
    public float paddingTop, paddingLeft, paddingBottom, paddingRight;
    public LayoutMode layoutMode = LayoutMode.SingleColumn;
    public int spaceX, spaceY;
    public ScrollMode scrollMode = ScrollMode.Visible;
    public VerticalAlign rowAlign = VerticalAlign.Top;
    public CellAlign cellAlign = CellAlign.Left;
    public boolean expandCells;
    public short maxPerColumn, maxPerRow;
    public ScrollSettings scroll;
    public ChildSpec[] childSpecs;

    public static class ScrollSettings {
        public boolean bounce, fillPage, paged;
        public ScrollAxis axis = ScrollAxis.Vertical;
        public int scrollWidth, scrollHeight, scrollDepth, scrollLength;
    }

    /**
     * One initial cell: the node to create, plus its text and title.
     */
    public static class ChildSpec {
        public String nodeName, text, title;
    }
}
