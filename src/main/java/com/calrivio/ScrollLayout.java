/*
 * Lays out a list of cells inside one inner content node and scrolls them by moving that node.
 * relayout places cells in a row, a column, wrapping rows or columns, or pages, depending on
 * layoutMode. computeSize then measures the result, and updateCellCulling disables cells outside
 * the visible box. Touch callbacks and the desktop mouse wheel write per-axis ScrollState. Each
 * onUpdate hands that state to stepScroll, which turns it into a fling, a rubber-band overshoot or
 * a spring back, and listeners get onScrollEnd once motion settles. In paged mode, releasing the
 * touch snaps to the nearest page with pageTween, and draw clips children to scissorBounds when
 * clipEnabled is set.
 */
package com.calrivio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;

import unnamed.ActionFactory;
import unnamed.Attachment;
import unnamed.Listener;

/**
 * Scrolling listed view with cell alignment. Cells need not be of equal sizes.
 */
public class ScrollLayout extends SceneNode implements ActionType, UiContext.ScrollHandler {

    /**
     * Padding insets cells from the content's edges during layout and is added to the measured
     * content size; paddingRight and paddingBottom also shrink the clip rectangle in draw.
     */
    float paddingTop = 0, paddingBottom = 0, paddingLeft = 0, paddingRight = 0;
    /**
     * Gaps added between neighbouring cells, horizontally and vertically.
     */
    int spaceX = 0, spaceY = 0;
    /**
     * Set by computeSize and never smaller than the node itself; stepScroll derives the scroll
     * limits from these.
     */
    float contentWidth, contentHeight;
    LayoutMode layoutMode = LayoutMode.SingleColumn;
    /**
     * Cell-count limits for a row or a column; 0 means no count limit, so wrapping then depends
     * only on available space.
     */
    private short maxPerRow;
    private short maxPerColumn;
    /**
     * Screen-space clip rectangle, recomputed in draw and passed to ScissorStack.
     */
    Rectangle scissorBounds = new Rectangle(0, 0, 0, 0);
    /**
     * Parent of every cell; its transform x and y are the scroll offset, which is 0 or negative
     * once scrolled.
     */
    private SceneNode content;

    private ScrollMode scrollMode;
    private ScrollConfig scrollConfig = new ScrollConfig();

    private int pageIndex;
    /**
     * A 0.3 second QuadOut tween used to snap between pages; a nonzero startedAt marks it as
     * running for onUpdate.
     */
    private Attachment pageTween;

    private boolean bounceEnabled = true;
    private boolean scrollEnabled = true;
    private Array<ScrollListener> listeners;
    /**
     * Set when the transform has changed, consumed by draw to recompute scissorBounds.
     */
    private boolean needsLayout = true;

    private CellAlign cellAlign;
    private VerticalAlign rowAlign;
    /**
     * True while a finger is down and moving, or for a single update after a wheel step.
     */
    private boolean touchDragging = false;
    private boolean expandCells;
    private ScrollState scrollX = new ScrollState();
    private ScrollState scrollY = new ScrollState();
    private boolean touchDown = false;
    /**
     * While true, onUpdate keeps stepping the scroll state.
     */
    private boolean scrolling = false;
    /**
     * Tunes fling decay, spring-back speed and bounce amplitude; at 1 these yield the rates worked
     * out in stepScroll.
     */
    private float friction = 1;
    /**
     * flingDone is set to true before each step and cleared by stepScroll while anything still
     * moves. overshooting means the content was pulled past an edge.
     */
    private boolean flingDone = false, overshooting;
    private boolean clipEnabled = true, clipCells = true, pagedScroll = false;
    /**
     * Number of pages found by the Pagination layout; 0 until that layout runs.
     */
    private int pageCount = 0;

    /**
     * Linear interpolation with the fraction clamped to [0,1], so a large dt jumps straight to x1;
     * e.g. easeTowards(20, 0, 0.125) = 17.5.
     */
    static float easeTowards(float x0, float x1, float dt) {
        dt = dt > 1 ? 1 : dt < 0 ? 0 : dt;
        return x0 + (x1 - x0) * dt;
    }


    /**
     * The content node is the only child added here, so cells always live one level down, inside
     * content.
     */
    public ScrollLayout() {
        content = new SceneNode();
        addChild(content);
        pageTween = ActionFactory.create(0.3f, 0, 0, Listener.QuadOut);
    }

    @Override
    void applyState(StyleSource state) {
        super.applyState(state);
        // Without style data, only the base state is applied and every layout setting keeps its
        // old value.
        StyleData data = state.data;
        if (data == null) {
            return;
        }
        // The cast requires the style data of this node to be a LayoutStyle.
        LayoutStyle settings = (LayoutStyle) data;
        if (settings.hasPadding) {
            paddingTop = settings.paddingTop;
            paddingLeft = settings.paddingLeft;
            paddingBottom = settings.paddingBottom;
            paddingRight = settings.paddingRight;
        }
        layoutMode = settings.layoutMode;

        spaceX = settings.spaceX;
        spaceY = settings.spaceY;

        scrollMode = settings.scrollMode;
        rowAlign = settings.rowAlign;
        cellAlign = settings.cellAlign;
        expandCells = settings.expandCells;
        maxPerColumn = settings.maxPerColumn;
        maxPerRow = settings.maxPerRow;

        if (settings.scroll != null) {
            bounceEnabled = settings.scroll.bounce;
        }

        // Scroll mode reads settings.scroll, so such a style must carry one. It replaces the whole
        // ScrollConfig, turns on touch handling, and clips unless fillPage is set. Any other mode
        // disables touch handling and clips only when the mode is Hidden.
        if (scrollMode == ScrollMode.Scroll) {
            ScrollConfig scrollConfig = new ScrollConfig();
            this.scrollConfig = scrollConfig;
            scrollConfig.axis = settings.scroll.axis;
            scrollConfig.fillPage = settings.scroll.fillPage;
            setHandleActive(true);
            pagedScroll = settings.scroll.paged;
            clipEnabled = !scrollConfig.fillPage;

        } else {
            clipEnabled = scrollMode == ScrollMode.Hidden;
            setHandleActive(false);
        }

        // Each named spec is looked up or created by the scene manager, given its text and title,
        // and appended after existing cells. relayout runs only when specs are present.
        if (settings.childSpecs != null) {
            for (int i = 0; i < settings.childSpecs.length; i++) {
                LayoutStyle.ChildSpec s = settings.childSpecs[i];
                if (s.nodeName != null) {
                    SceneNode node = context.sceneManager.findOrCreate(s.nodeName);
                    String text = s.text;
                    if (text != null) {
                        node.onTextChanged(text);
                    }
                    String title = s.title;
                    if (title != null) {
                        node.setTitle(title);
                    }
                    content.addChild(node);
                }
            }
            relayout();
        }

    }

    /**
     * Takes the bounding box of all cells and adds padding. The size never drops below the node's
     * own size. E.g. cells spanning 0..200 with 10 padding on each side give 220, which a 300-wide
     * node raises to 300. In paged mode the width is instead pageCount times the node width: 3
     * pages of 300 give 900. With no cells the previous size is kept.
     */
    private void computeSize() {
        if (content.children.size > 0) {
            float maxY = -1000000000f;
            float minX = 1000000000f;
            float maxX = -1000000000f;
            float minY = 1000000000f;

            for (int i = 0; i < content.children.size; i++) {
                SceneNode child = content.children.get(i);
                float cellLeft = UiUtils.leftEdge(child);
                float cellRight = UiUtils.rightEdge(child);
                float cellTop = UiUtils.topEdge(child);
                float cellBottom = UiUtils.bottomEdge(child);

                // Width is measured from leftEdge to rightEdge and height from topEdge to
                // bottomEdge. relayout uses the same pairing when it moves positionX forward by
                // rightEdge. The ±1e9 seeds are replaced by the first cell.
                if (minX > cellLeft) {
                    minX = cellLeft;
                }
                if (minY > cellTop) {
                    minY = cellTop;
                }
                if (maxX < cellRight) {
                    maxX = cellRight;
                }
                if (maxY < cellBottom) {
                    maxY = cellBottom;
                }
            }

            contentWidth = (maxX - minX) + paddingLeft + paddingRight;
            contentHeight = (maxY - minY) + paddingTop + paddingBottom;
            if (contentHeight < transform.height) {
                contentHeight = transform.height;
            }
            if (contentWidth < transform.width) {
                contentWidth = transform.width;
            }
            if (pagedScroll) {
                contentWidth = pageCount * transform.width;
            }
        }
    }

    /**
     * Positions every cell for the current layoutMode by top-left corner, then refreshes content
     * size and culling, so it must run after any change to cells, padding or node size.
     */
    public void relayout() {
        int cellCounter;

        if (layoutMode == LayoutMode.SingleRow) {
            float positionX = paddingLeft;

            for (int i = 0; i < content.children.size; i++) {
                SceneNode child = content.children.get(i);
                if (expandCells) {
                    child.setHeight(transform.height);
                }
                float deltaY;
                if (rowAlign == VerticalAlign.Middle) {
                    deltaY = UiUtils.alignCenterY(child, transform.height * 0.5f);
                } else if (rowAlign == VerticalAlign.Bottom) {
                    deltaY = UiUtils.retractBottom(child, transform.height);
                } else {
                    deltaY = 0;
                }

                // The alignment offset is raised to at least paddingTop, so no cell starts inside
                // the top padding.
                if (paddingTop > deltaY) {
                    deltaY = paddingTop;
                }
                UiUtils.positionCornerTop(child, positionX, deltaY);
                // The next cell starts spaceX past this cell's rightEdge.
                positionX = UiUtils.rightEdge(child) + spaceX;
            }
        } else if (layoutMode == LayoutMode.SingleColumn) {
            // Cells are stacked downward, each spaceY below the previous cell's bottomEdge.
            float positionY = paddingTop;

            for (int i = 0; i < content.children.size; i++) {
                SceneNode child = content.children.get(i);
                if (expandCells) {
                    child.setWidth(transform.width);
                }
                float deltaX;
                if (cellAlign == CellAlign.Center) {
                    deltaX = UiUtils.alignCenterX(child, transform.width * 0.5f);
                } else if (cellAlign == CellAlign.Right) {
                    deltaX = UiUtils.alignRight(child, transform.width);
                } else {
                    deltaX = 0;
                }

                // As in the row layout, alignment never places a cell left of paddingLeft.
                if (paddingLeft > deltaX) {
                    deltaX = paddingLeft;
                }
                UiUtils.positionCornerTop(child, deltaX, positionY);
                positionY = UiUtils.bottomEdge(child) + spaceY;
            }
        } else if (layoutMode == LayoutMode.FlowHorizontal) {
            // Cells go left to right. A row ends when it already holds maxPerRow cells, or when
            // the next cell, placed after this one, would reach past the node width; contentX adds
            // the current scroll offset to that test. Cells are also collected per row for the
            // alignment pass.
            float positionX = paddingLeft;
            float positionY = paddingTop;
            float contentX = content.transform.x;
            Array<Array<SceneNode>> rows = new Array<>();
            Array<SceneNode> row = new Array<>();
            rows.add(row);
            float maxBottom = 0;
            float maxRight = 0;
            cellCounter = 1;

            for (int i = 0; i < content.children.size; i++) {
                SceneNode child = content.children.get(i);
                SceneNode next = i != content.children.size - 1 ? content.children.get(i + 1) : null;
                UiUtils.positionCornerTop(child, positionX, positionY);
                float cellBottom = UiUtils.bottomEdge(child);
                float cellRight = UiUtils.rightEdge(child);

                if (cellBottom > maxBottom) {
                    maxBottom = cellBottom;
                }
                if (cellRight > maxRight) {
                    maxRight = cellRight;
                }

                if (cellCounter >= maxPerRow && maxPerRow != 0
                        || next != null && UiUtils.extendRight(next, spaceX + cellRight + contentX) > transform.width) {
                    // The next row starts below the largest bottomEdge seen so far over all rows,
                    // not just the current one.
                    positionY = spaceY + maxBottom;
                    positionX = paddingLeft;
                    // The wrapping cell closes its row; when this is the last cell, a trailing
                    // empty row is added, which the alignment pass shifts nothing in.
                    row.add(child);
                    row = new Array<>();
                    rows.add(row);
                    cellCounter = 1;
                } else {
                    row.add(child);
                    ++cellCounter;
                    positionX = cellRight + spaceX;
                }
            }

            // Shifts each row narrower than the node. Row width is the sum of cell widths plus
            // spaceX between them. E.g. widths 50 and 60 with spaceX 10 give 120; in a 300-wide
            // node Center moves the row by 90 and Right by 180, on top of positions that already
            // start at paddingLeft.
            if (cellAlign != CellAlign.Left) {
                for (int i = 0; i < rows.size; i++) {
                    row = rows.get(i);
                    float rowWidth = 0;
                    for (int j = 0; j < row.size; j++) {
                        rowWidth += row.get(j).getWidth();
                        if (j != row.size - 1) {
                            rowWidth += spaceX;
                        }
                    }

                    if (transform.width > rowWidth) {
                        float offset;
                        switch (cellAlign) {
                            case Center:
                                offset = (transform.width - rowWidth) / 2;
                                break;
                            case Right:
                                offset = transform.width - rowWidth;
                                break;
                            default:
                                offset = 0;
                        }

                        for (int j = 0; j < row.size; ++j) {
                            row.get(j).translate(offset, 0);
                        }
                    }
                }
            }
        } else if (layoutMode == LayoutMode.FlowVertical) {
            // Column counterpart of the flow layout: cells go downward, and a new column starts at
            // the top padding, spaceX right of the widest right edge seen so far. No alignment
            // pass follows.
            float positionX = paddingLeft;
            float positionY = paddingTop;
            float contentY = content.transform.y;
            float maxBottom = 0;
            float maxRight = 0;
            cellCounter = 1;

            for (int i = 0; i < content.children.size; i++) {
                SceneNode child = content.children.get(i);
                SceneNode next = i != content.children.size - 1 ? content.children.get(i + 1) : null;
                UiUtils.positionCornerTop(child, positionX, positionY);
                float cellBottom = UiUtils.bottomEdge(child);
                float cellRight = UiUtils.rightEdge(child);

                if (cellBottom > maxBottom) {
                    maxBottom = cellBottom;
                }
                if (cellRight > maxRight) {
                    maxRight = cellRight;
                }

                if (cellCounter >= maxPerColumn && maxPerColumn != 0
                        || next != null && UiUtils.extendBottom(next, spaceY + cellBottom + contentY) > transform.height) {
                    positionY = paddingTop;
                    positionX = spaceX + maxRight;
                    cellCounter = 1;
                } else {
                    ++cellCounter;
                    positionY = cellBottom + spaceY;
                }
            }
        } else if (layoutMode == LayoutMode.Pagination) {
            // Fills pages of the node's width. A row ends at maxPerRow cells or the current page's
            // right edge (currentPage * width). The next row stays on the page unless maxPerColumn
            // rows are reached or the next cell would pass the bottom; then the next page starts
            // at currentPage * width, e.g. x 300 for page 2 of a 300-wide node. A new row on the
            // same page starts at paddingLeft within that page, below the current cell's bottom.
            float positionX = paddingLeft;
            float positionY = paddingTop;
            float contentX = content.transform.x;
            float contentY = content.transform.y;
            float maxBottom = 0;
            float maxRight = 0;
            int currentPage = 1;
            cellCounter = 1;
            int pageRow = 1;

            for (int i = 0; i < content.children.size; i++) {
                SceneNode child = content.children.get(i);
                SceneNode next = i != content.children.size - 1 ? content.children.get(i + 1) : null;
                UiUtils.positionCornerTop(child, positionX, positionY);
                float cellBottom = UiUtils.bottomEdge(child);
                float cellRight = UiUtils.rightEdge(child);

                if (cellBottom > maxBottom) {
                    maxBottom = cellBottom;
                }
                if (cellRight > maxRight) {
                    maxRight = cellRight;
                }

                if (cellCounter >= maxPerRow && maxPerRow != 0
                        || next != null && UiUtils.extendRight(next, spaceX + cellRight + contentX) > currentPage * transform.width) {
                    positionX = (currentPage - 1) * transform.width + paddingLeft;
                    if (pageRow >= maxPerColumn && maxPerColumn != 0
                            || next != null && UiUtils.extendBottom(next, spaceY + cellBottom + contentY) > transform.height) {
                        positionY = paddingTop;
                        positionX = currentPage * transform.width;
                        ++currentPage;
                        cellCounter = 1;
                        pageRow = 1;
                    } else {
                        ++pageRow;
                        positionY = cellBottom + spaceY;
                        cellCounter = 1;
                    }
                } else {
                    ++cellCounter;
                    positionX = cellRight + spaceX;
                }
            }
            // currentPage counts the page the last cell landed on, so a single page gives 1.
            pageCount = currentPage;
        }

        computeSize();
        updateCellCulling();
    }

    @Override
    public void onUpdate(float f) {
        // Paged mode steps only the horizontal axis and sets only content x.
        if (pagedScroll) {
            if (scrolling) {
                flingDone = true;
                // Seeding roundedPosition from the actual content offset means an axis stepScroll
                // skips keeps its place.
                scrollX.roundedPosition = content.transform.x;
                scrollY.roundedPosition = content.transform.y;
                stepScroll(0, f);
                content.setX(scrollX.roundedPosition);
                updateCellCulling();
                // No step cleared flingDone, so motion has settled: stepping stops and each
                // listener gets onScrollEnd once.
                if (flingDone) {
                    scrolling = false;
                    if (listeners != null) {
                        for (int i = 0; i < listeners.size; i++)
                            listeners.items[i].onScrollEnd();
                    }
                }

                // Pulling past an edge cancels a page tween still in flight.
                if (overshooting) {
                    pageTween.startedAt = 0;
                }
            } else if (pageTween.startedAt != 0) {
                pageTween.update(f);
                if (pageTween.isFinished()) {
                    pageTween.finish();
                    pageTween.startedAt = 0;
                }
            }
        } else {
            if (scrolling) {
                flingDone = true;
                scrollX.roundedPosition = content.transform.x;
                scrollY.roundedPosition = content.transform.y;
                // Only the axes allowed by the config are stepped; an axis outside it keeps its
                // current offset in moveTo.
                switch (scrollConfig.axis) {
                    case Both:

                        stepScroll(0, f);
                        stepScroll(1, f);

                        break;
                    case Horizontal:
                        stepScroll(0, f);
                        break;
                    case Vertical:
                        stepScroll(1, f);
                        break;
                    default:
                        break;
                }

                content.moveTo(scrollX.roundedPosition, scrollY.roundedPosition);
                updateCellCulling();
                if (flingDone) {
                    scrolling = false;
                    if (listeners != null) {
                        for (int i = 0; i < listeners.size; i++) {
                            listeners.items[i].onScrollEnd();
                        }
                    }
                }

            }
        }
        // A wheel step drags for this one step only; a touch drags until the finger is lifted.
        if (!touchDown)
            touchDragging = false;
    }

    // Requests a new clip rectangle when the transform has changed since the last check.
    @Override
    protected void updateColor() {
        dirtyColor = false;
        int version = transform.version;
        if (layoutStamp != version) {
            layoutStamp = version;
            needsLayout = true;
        }
    }

    /**
     * Any change to this node reruns relayout, which also recomputes content size and culling.
     */
    @Override
    protected void notifyChanged() {
        super.notifyChanged();
        if (layoutMode == LayoutMode.SingleColumn && expandCells) {
            for (int i = 0; i < content.children.size; i++) {
                SceneNode child = content.children.get(i);
                child.setWidth(transform.width);
            }
        }
        relayout();
    }

    /**
     * Advances one axis (0 is x, 1 is y) by one frame. contentPadding is the lowest allowed
     * offset: node size minus content size, capped at 0. E.g. width 300 with content 900 gives
     * -600; content that fits gives 0. The valid range is [contentPadding, 0].
     */
    private void stepScroll(int axis, float f) {
        ScrollState scrollVec;
        if (axis == 0) {
            scrollVec = scrollX;
        } else {
            scrollVec = scrollY;
        }

        float contentPadding = -100;
        if (axis == 0) {
            contentPadding = Math.min(Math.round(transform.width - contentWidth), 0);
        } else if (axis == 1) {
            contentPadding = Math.min(Math.round(transform.height - contentHeight), 0);
        }

        float targetPosition;
        // Fling: the position moves by the velocity, which decays at rate (2.5 / max(friction,
        // 0.01) + 5) * f. With friction 1 at f = 1/60 that is 0.125, so a velocity of 20 drops to
        // 17.5. The position is then clamped to the valid range.
        if (!touchDragging && Math.round(scrollVec.velocity) != 0) {
            float velocity = scrollVec.velocity;
            scrollVec.position += velocity;
            scrollVec.velocity = easeTowards(velocity, 0, (2.5f / Math.max(friction, 0.01f) + 5) * f);
            targetPosition = scrollVec.position;
            if (targetPosition > 0) {
                scrollVec.position = 0;
            } else if (targetPosition < contentPadding) {
                scrollVec.position = contentPadding;
            }
        }

        overshooting = false;
        // With no drag and no velocity left, an offset outside the range springs back toward 0 or
        // contentPadding, depending on which side the target lies. The rate (40 - friction * 30) *
        // f is about 0.167 per frame at friction 1, so a target of 60 moves to 50. The early
        // return skips the drag branch.
        if (!touchDragging && Math.round(scrollVec.velocity) == 0) {
            if (scrollVec.roundedPosition > 0 || scrollVec.roundedPosition < contentPadding) {
                if (scrollVec.target > 0) {
                    targetPosition = 0;
                } else {
                    targetPosition = contentPadding;
                }

                scrollVec.target = easeTowards(scrollVec.target, targetPosition, (40 - friction * 30) * f);
                flingDone = false;
                scrollVec.roundedPosition = Math.round(scrollVec.target);
                return;
            }
        }

        // While dragging, velocity is the target's change since the previous frame, and both axes'
        // lastPosition catch up. Past an edge the velocity is zeroed. With bounce enabled the
        // target is pulled toward an asymptote of half the node width times friction; e.g. width
        // 300 pulled 400 past gives 150 * (1 - e^-1), about 95. The far edge mirrors this from
        // contentPadding, and transform.width is used for both axes.
        if (touchDragging || Math.round(scrollVec.velocity) != 0) {
            if (touchDragging) {
                scrollVec.velocity = scrollVec.target - scrollVec.lastPosition;
                scrollX.lastPosition = scrollX.target;
                scrollY.lastPosition = scrollY.target;
            }

            float position = scrollVec.position;
            if (position > 0) {
                scrollVec.velocity = 0;
                if (bounceEnabled) {
                    targetPosition = transform.width * 0.5f * friction;
                    scrollVec.target = targetPosition * (1 - (float) Math.exp(position / -400.0D));
                    overshooting = true;
                } else {
                    overshooting = false;
                    scrollVec.target = 0;
                }
            } else if (position < contentPadding) {
                scrollVec.velocity = 0;
                if (bounceEnabled) {
                    scrollVec.target = contentPadding - transform.width * 0.5f * friction * (1 - (float) Math.exp((contentPadding - position) / -400.0F));
                    overshooting = true;
                } else {
                    overshooting = false;
                    scrollVec.target = contentPadding;
                }
            } else {
                scrollVec.target = position;
            }
            flingDone = false;
        }

        // Content is moved to whole units.
        scrollVec.roundedPosition = Math.round(scrollVec.target);
    }

    /**
     * A cell stays enabled while any part of it, or an edge, touches the node box from 0 to width
     * and 0 to height, measured after adding the content offset. Cells fully outside are disabled.
     * Nothing changes when clipping or cell clipping is off.
     */
    private void updateCellCulling() {
        if (!clipEnabled) {
            return;
        }
        if (!clipCells) {
            return;
        }
        float width = transform.width;
        float height = transform.height;
        for (int i = 0; i < content.children.size; i++) {
            SceneNode child = content.children.get(i);
            float positionX = child.getX() + content.getX();
            float right = positionX + child.getWidth();
            float positionY = child.getY() + content.getY();
            float top = positionY + child.getHeight();
            child.setEnabled(positionX <= width && positionY <= height && right >= 0 && top >= 0);
        }
    }


    public SceneNode getContent() {
        return content;
    }

    @Override
    public boolean onTouchDown(ActionHandle actionHandle) {
        // The touch is still consumed while scrolling is disabled.
        if (!scrollEnabled) {
            return true;
        }
        // Origins are captured only when no drag is in progress, so a repeated touch-down does not
        // restart the drag.
        if (!touchDragging) {
            scrollX.touchOrigin = actionHandle.x;
            scrollY.touchOrigin = actionHandle.y;
            scrollX.contentOrigin = content.transform.x;
            scrollY.contentOrigin = content.transform.y;
            touchDown = true;
            touchDragging = true;
            resetScrollOrigin();
        }
        return true;
    }

    /**
     * Aligning position and lastPosition with the real offset makes the first dragged frame start
     * with zero velocity.
     */
    private void resetScrollOrigin() {
        scrolling = true;
        attachUpdateNode();
        scrollX.lastPosition = content.transform.x;
        scrollX.position = content.transform.x;
        scrollY.lastPosition = content.transform.y;
        scrollY.position = content.transform.y;
    }

    public void setScrollEnabled(boolean value) {
        scrollEnabled = value;
    }

    /**
     * Every added cell triggers a full relayout.
     */
    public SceneNode addCell(SceneNode c) {
        return addNamedCell(c, null);
    }

    public SceneNode addNamedCell(SceneNode cell, String name) {
        if (name != null) {
            cell.setName(name);
        }

        content.addChild(cell);
        relayout();
        return cell;
    }

    /**
     * Stops stepping and cancels the page tween without moving the content.
     */
    public void resetScroll() {
        scrolling = false;
        overshooting = false;
        pageTween.startedAt = 0;
    }


    public Array<SceneNode> getCells() {
        return content.children;
    }

    public SceneNode getCell(int index) {
       return content.children.get(index);
    }

    @Override
    public void onDraw(Renderer renderer) {
    }

    public void removeListener(ScrollListener n) {
        if (listeners != null)
            listeners.removeValue(n, true);
    }

    /**
     * Lifting the finger is handled the same as a cancelled touch.
     */
    @Override
    public void onTouchUp(ActionHandle actionHandle) {
        onTouchCancelled(actionHandle);
    }

    @Override
    public void onTouchCancelled(ActionHandle fingerAction) {
        if (!scrollEnabled) {
            return;
        }
        touchDown = false;
        touchDragging = false;
        handle.moved = false;
        // Outside paged mode, or while overshooting, onUpdate carries on with the fling or spring
        // back.
        if (overshooting || !pagedScroll) {
            return;
        }
        // d is the offset in page widths, s the whole pages and b the fraction past s. A leftward
        // swipe (f < 0) moves forward once b exceeds 0.28; otherwise forward only within 0.28 of
        // the next page. E.g. width 300 at x -390: d 1.3, s 1, b 0.3; swiping left gives page 2,
        // swiping right stays on page 1.
        float f = fingerAction.x - scrollX.touchOrigin;
        double d = -content.transform.x / transform.width;
        int s = (int) d;
        double b = d - s;
        double roundingThreshold = 0.28;
        if (f < 0 ? b > roundingThreshold : 1 - b < roundingThreshold) {
            s += 1;
        }
        // The page is clamped to [0, pageCount - 1].
        int clamp = s < 0 ? 0 : s;
        if (clamp > pageCount - 1) {
            clamp = pageCount - 1;
        }
        pageIndex = clamp;
        resetScroll();
        // This comes after resetScroll, which zeroes startedAt. A nonzero startedAt is what makes
        // onUpdate advance the tween while not scrolling.
        pageTween.startedAt = 1;
        pageTween.attachTo(content);
        // The tween moves content x to the page's left edge and keeps its y.
        pageTween.setTarget(-clamp * transform.width, content.transform.y);
        pageTween.start();
        attachUpdateNode();
    }

    @Override
    public void draw(Renderer batcher) {
        // onDraw is empty here, so only the children produce output.
        onDraw(batcher);
        boolean cull = false;
        // The scissor rectangle runs from the node's mapped origin to its mapped far corner minus
        // right and bottom padding, projected through the batch's transform.
        if (needsLayout || context.viewportReady) {
            needsLayout = false;
            if (clipEnabled) {
                Vector2 uiStage = transform.matrix.mapSize(transform.width, transform.height);
                UiUtils.projectRect(transform.matrix.x, transform.matrix.y, uiStage.x - transform.matrix.x - paddingRight, uiStage.y - transform.matrix.y - paddingBottom, batcher.transformMatrix, scissorBounds);
            }
        }

        boolean scissorPushed = true;
        // Flushing first keeps earlier batched draws out of the clip. LibGDX's pushScissors
        // returns false for a zero-area rectangle, and then no child is drawn. Without clipping,
        // children draw unclipped.
        if (clipEnabled) {
            batcher.flush();
            scissorPushed = ScissorStack.pushScissors(scissorBounds);
            cull = scissorPushed;
        }
        if (scissorPushed) {
            SceneNode[] drawables = children.items;
            for (int i = 0; i < children.size; ++i)
                if (drawables[i].isActive())
                    drawables[i].draw(batcher);
            // Flushing before the pop makes the clip apply to what the children just batched.
            if (cull) {
                batcher.flush();
                ScissorStack.popScissors();
            }
        }

    }



    @Override
    protected void onDispose() {
        super.onDispose();
        // Only desktop registers for wheel events in onAttach, so only desktop unregisters here.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            context.removeScrollHandler(this);
        }
    }

    @Override
    protected void onAttach() {
        // Touch handling is turned on here, so the callbacks below run once the node is attached.
        runAction(this, true);
        handle.active = true;
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            context.addScrollHandler(this);
        }
    }

    @Override
    public void onTouchDragged(ActionHandle actionHandle) {
        if (!scrollEnabled) {
            return;
        }
        // The content follows the finger: position is the offset at touch-down plus the finger's
        // travel, and stepScroll turns that into target and velocity. handle.dragging needs a
        // squared travel over 10 along a single scroll axis, or over 100 when both axes scroll;
        // moved needs over 400, i.e. 20 units.
        if (touchDown) {
            touchDragging = true;
            float dx = actionHandle.x - scrollX.touchOrigin;
            float dy = actionHandle.y - scrollY.touchOrigin;
            scrollX.position = scrollX.contentOrigin + dx;
            scrollY.position = scrollY.contentOrigin + dy;
            ScrollAxis axis = scrollConfig.axis;
            if (axis == ScrollAxis.Horizontal) {
                handle.dragging = dx * dx > 10;
            } else if (axis == ScrollAxis.Vertical) {
                handle.dragging = dy * dy > 10;
            } else {
                handle.dragging = dx * dx + dy * dy > 100;
            }
            handle.moved = dx * dx + dy * dy > 400;
        }
    }



    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isDragging() {
        return touchDragging;
    }

    /**
     * Removes and disposes every cell. With none left, computeSize keeps the previous content
     * size.
     */
    public void invalidate() {
        content.disposeChildren();
        relayout();
    }

    @Override
    public boolean onScroll(int amount) {
        if (!scrollEnabled) {
            return false;
        }
        // The pointer is converted from screen to world coordinates through the viewport, so only
        // a wheel over this node scrolls it.
        Vector2 screenPos = new Vector2(Gdx.input.getX(), Gdx.input.getY());
        context.viewport.unproject(screenPos);
        if (containsPoint(screenPos.x, screenPos.y)) {
            scrollX.position = scrollX.lastPosition = content.transform.x;
            scrollY.position = scrollY.lastPosition = content.transform.y;
            // Each wheel unit moves both axes by 10, and touchDragging lasts one update, so that
            // step takes the drag branch of stepScroll.
            float step = amount * 10;
            scrollX.position += step;
            scrollY.position += step;
            scrolling = true;
            touchDragging = true;
            attachUpdateNode();
            return true;
        }
        return false;
    }

    public int getCellCount() {
        return content.children.size;
    }

    /**
     * Receives onScrollEnd once per scroll, when onUpdate finds that motion has settled.
     */
    public interface ScrollListener {
        void onScrollEnd();
    }

    /**
     * Vertical by default; in Scroll mode applyState replaces it with the style's axis and
     * fillPage.
     */
    static class ScrollConfig {
        boolean fillPage;
        ScrollAxis axis = ScrollAxis.Vertical;
    }


    /**
     * Per-axis scroll state. Origins are recorded at touch-down; position is the requested offset;
     * lastPosition is the previous target, used for drag velocity; target is the clamped or eased
     * goal; roundedPosition is the value applied to the content.
     */
    static class ScrollState {
        float contentOrigin, touchOrigin, position, lastPosition, velocity, target, roundedPosition;
    }
}
