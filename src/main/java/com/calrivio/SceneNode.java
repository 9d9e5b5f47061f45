/*
 * A node in a tree of UI elements that holds its own layout record, colour, alpha, child list and
 * listeners, and refreshes, draws and disposes itself together with its subtree. addChild and
 * addChildAt link a child to this parent and attach its subtree when this node is already
 * attached, while removeChild detaches and unlinks it without disposing it. refresh walks the
 * active subtree, inheriting layout from each parent, folding alpha into combinedAlpha, rebuilding
 * renderColor and re-sorting children by zIndex when flagged. draw then walks the same active
 * children, optionally culled against the view, clipped by a scissor rectangle or masked through a
 * stencil child. dispose tears down the animator, listeners, children and the registrations held
 * by the UiContext, then unlinks the node from its parent.
 */
package com.calrivio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Comparator;

import unnamed.Attachment;
import unnamed.Stage;

public class SceneNode {
    /**
     * Called from dispose before the children are disposed; dispose takes the list out first, so
     * adding or removing listeners inside the callback does not change the current run.
     */
    public interface DisposeListener {
        void onDispose(SceneNode node);
    }

    /**
     * Called by notifyChanged, which runs when setSize, setWidth or setHeight actually change the
     * stored size.
     */
    public interface ChangeListener {
        void onChanged(SceneNode node);
    }

    /**
     * Called by fireLayoutListeners after position changes through setPositionXY, setX, setY or
     * translate; rotation, scale and size changes do not fire it.
     */
    public interface LayoutListener {
        void onLayout(SceneNode node);
    }

    /**
     * Sorts ascending by zIndex; since draw walks children in array order, higher values are drawn
     * later and end up on top.
     */
    public static final Comparator<SceneNode> zIndexComparator = (a, b) -> a.zIndex - b.zIndex;
    /**
     * Scratch rectangle shared by every node for the culling test in draw, so its contents only
     * hold within a single draw call.
     */
    static Rectangle tmpRect = new Rectangle();
    /**
     * Name-to-node map read by findByPath, setTitle and hasNamedChild; null until putNamedChild or
     * addNamedChild sets it, and addNamedChild makes it the very map of the loaded child.
     */
    public ObjectMap<String, SceneNode> namedChildren;
    /**
     * When non-null, dispose asks the stage to remove this node's attachments.
     */
    public LongMap<Attachment> attachments = null;
    public int revision = 1;
    public Stage stage = null;
    public SceneNode parent;
    public UiContext context;
    public LocalText text;
    public DrawNodePool updatePool;
    /**
     * When set and active, draw switches to stencil mode; it is skipped in drawStenciled's child
     * pass and when touch disabling spreads to children.
     */
    protected SceneNode maskChild;
    /**
     * The constructor makes both names refer to one LayoutData object, so writes through either
     * are seen through the other.
     */
    public LayoutData layout, transform;
    public Animator animator = null;
    public boolean visible;
    public boolean enabled;
    public Object userData = null;
    protected ActionHandle handle = null;
    protected DrawNode updateNode = null;
    protected Array<SceneNode> children;
    protected float alpha;
    /**
     * Product of this node's alpha and every ancestor's alpha, recomputed in refresh; inactive
     * subtrees keep their last value.
     */
    protected float combinedAlpha;
    /**
     * Set by setAlpha and setColor; refresh rebuilds renderColor when it is set, then updateColor
     * clears it.
     */
    protected boolean dirtyColor;
    /**
     * Children are re-sorted by zIndex at the start of the next refresh while this is set.
     */
    protected boolean zOrderDirty;
    /**
     * 24-bit colour with no alpha byte; refresh swaps its low and high bytes when building
     * renderColor, and the default 0xffffff is white.
     */
    protected int color;
    /**
     * Copied from layout.color by updateColor on every refresh.
     */
    protected int layoutStamp;
    protected int zIndex;
    /**
     * Packed colour with the 8-bit combined alpha in the top byte, rebuilt in refresh.
     */
    protected int renderColor;
    protected boolean stencilInverted;
    protected boolean touchDisabled;
    protected LocalText selectedText;
    protected String name;
    private DrawNode languageNode;
    private Array<ChangeListener> changeListeners;
    private Array<DisposeListener> disposeListeners;
    private Array<LayoutListener> layoutListeners;
    /**
     * Size limits applied by setSize, setWidth and setHeight; a value of 0 or less means no limit.
     */
    float maxWidth, maxHeight;
    /**
     * Null until setClipping is first called; turning clipping off keeps the object.
     */
    ClipSettings clipSettings;
    /**
     * Set only by applyState, which stores the size from the style data before setSize clamps it.
     */
    public float sourceWidth;
    public float sourceHeight;
    /**
     * Makes dispose a no-op after its first run.
     */
    public boolean disposed = false;
    /**
     * Set by attachRecursive and cleared by detach; children added while this is true are attached
     * at once.
     */
    private boolean attached;

    /**
     * When true, draw skips this node and its whole subtree if its bounds fall outside
     * context.getViewBounds().
     */
    private boolean cullingEnabled = false;

    /**
     * If UiContext.instance is null, context, stage and updatePool stay null, and later calls that
     * go through them, such as createChild or attachUpdateNode, throw NullPointerException.
     * dirtyColor and zOrderDirty start true, so the first refresh builds renderColor and sorts the
     * children.
     */
    public SceneNode() {
        // Take the context, stage and update pool from the active UiContext, if any.
        UiContext ui = UiContext.instance;
        if (ui != null) {
            context = ui;
            stage = ui.stage;
            updatePool = ui.sceneUpdater;
        }
        attached = false;
        layout = transform = new LayoutData();
        sourceWidth = 0;
        sourceHeight = 0;
        namedChildren = null;
        maskChild = null;
        disposeListeners = null;
        // An ordered array typed to SceneNode, so children.items is a SceneNode[] that the draw,
        // refresh and attach loops index directly.
        children = new Array<>(true, 0, SceneNode.class);
        alpha = 1.0f;
        combinedAlpha = 1;
        dirtyColor = true;
        zOrderDirty = true;
        color = 0xffffff;
        layoutStamp = 0;
        zIndex = 0;
        renderColor = 0xffffffff;
        touchDisabled = false;
        visible = true;
        enabled = true;
        stencilInverted = false;
    }

    /**
     * Returns at once when not attached, so repeated calls do nothing. The flag is cleared first,
     * then children are detached before this node's onDetach runs, so onDetach hooks fire from the
     * leaves upward.
     */
    private void detach() {
        if (!attached)
            return;
        attached = false;
        if (children.size > 0) {
            for (int i = 0; i < children.size; i++)
                children.items[i].detach();
        }
        onDetach();
    }

    /**
     * @return children containers of this node. Use it with care !
     */
    public final Array<SceneNode> getChildren() {
        return children;
    }

    public SceneNode getMaskChild() {
        return maskChild;
    }

    /**
     * Forwards to the node stored under "title", which runs this same method on its own map;
     * without such an entry nothing happens.
     */
    public void setTitle(String title) {
        if (namedChildren != null && namedChildren.containsKey("title")) {
            namedChildren.get("title").setTitle(title);
        }
    }

    /**
     * Loads a node by name from the scene manager, adds it as a child, and takes over its
     * namedChildren map and animator, so findByPath and setTitle on this node search the loaded
     * node's names.
     */
    public void addNamedChild(String name) {
        SceneNode child = context.sceneManager.loadNode(name);
        addChild(child);
        namedChildren = child.namedChildren;
        animator = child.animator;
    }

    /**
     * Creates the map on first use; an existing entry under the same name is replaced.
     */
    public void putNamedChild(String name, SceneNode node) {
        if (namedChildren == null)
            namedChildren = new ObjectMap<>();
        namedChildren.put(name, node);
    }

    public void removeNamedChild(String name) {
        if (namedChildren != null)
            namedChildren.remove(name);
    }

    public boolean hasNamedChild(String name) {
        return namedChildren != null && namedChildren.containsKey(name);
    }

    /**
     * Unlike addNamedChild, returns the created node and leaves namedChildren and animator
     * untouched.
     */
    public SceneNode createChild(String resName) {
        SceneNode child = context.sceneManager.createNode(resName);
        addChild(child);
        return child;
    }

    public int getZIndex() {
        return this.zIndex;
    }

    /**
     * Only flags the parent; the actual re-sort happens in the parent's next refresh. When this
     * node has an action handle, the input dispatcher is also told that its ordering is stale.
     */
    public void setZIndex(int zIndex) {
        if (this.zIndex != zIndex) {
            this.zIndex = zIndex;
            if (parent != null)
                parent.zOrderDirty = true;
            if (this.handle != null)
                context.inputDispatcher.orderDirty = true;
        }
    }

    /**
     * Same steps as addChild, but inserts at index; libGDX Array.insert throws
     * IndexOutOfBoundsException when index exceeds size, and because that happens before the
     * parent link is set, the node is left unchanged.
     */
    public SceneNode addChildAt(SceneNode node, int index) {
        if (node.parent != null)
            throw new FuiException("add child failed: parent not null");

        children.insert(index, node);
        if (node.zIndex != 0)
            zOrderDirty = true;
        node.parent = this;
        node.onChildAdded(this);
        if (attached)
            node.attachRecursive();

        return node;
    }

    /**
     * Throws FuiException when the node already has a parent, so it must be removed first or moved
     * with reparent. The child is appended, linked, given onChildAdded, and attached with its
     * subtree if this node is attached; a nonzero zIndex schedules a re-sort for the next refresh.
     */
    public SceneNode addChild(SceneNode node) {
        if (node.parent != null)
            throw new FuiException("add child failed: parent not null");

        children.add(node);
        node.parent = this;
        node.onChildAdded(this);
        if (node.zIndex != 0)
            zOrderDirty = true;
        if (attached)
            node.attachRecursive();

        return node;
    }

    /**
     * Called on the child with its new parent after the parent link is set and before the child is
     * attached.
     */
    public void onChildAdded(SceneNode parent) {
    }

    /**
     * Returns null when this node has no children or node is not a direct child. Otherwise
     * detaches the subtree, unlinks it, resets its drawIndex to -1 and removes it while keeping
     * the order of the other children; the node is not disposed.
     */
    protected SceneNode removeChild(SceneNode node) {
        if (children.size == 0)
            return null;

        int idx = children.indexOf(node, false);
        if (idx == -1) //not a child of this widget
            return null;

        // Detaching before clearing the parent link lets onDetach hooks still see the parent.
        node.detach();

        node.parent = null;
        if (node.layout != null)
            node.layout.drawIndex = -1;
        children.removeIndex(idx);
        return node;
    }

    /**
     * The children are copied and the list cleared first; each child's dispose then calls
     * removeChild on an empty list, which returns at once instead of shifting the array being
     * walked.
     */
    public void disposeChildren() {
        if (children.size > 0) {
            SceneNode[] tmp = children.toArray();
            children.clear();

            for (int i = 0; i < tmp.length; i++)
                tmp[i].dispose();
        }
    }

    /**
     * Runs in a fixed order: animator, dispose listeners, the other listener lists, children,
     * named map, the onDispose hook, stage attachments, context registrations, the parent link,
     * and finally the context itself. A second call returns at once.
     */
    public void dispose() {
        if (disposed)
            return;

        disposed = true;

        if (animator != null) {
            animator.dispose();
            animator = null;
        }

        if (disposeListeners != null) {
            Array<DisposeListener> tmp = disposeListeners;
            disposeListeners = null; //in case we try remove listener when invoking we get CME
            for (int i = 0; i < tmp.size; i++) {
                tmp.items[i].onDispose(this);
                tmp.items[i] = null;
            }
        }

        changeListeners = null;
        layoutListeners = null;

        // Copy and clear before disposing, so each child's call to removeChild on this node finds
        // an empty list and returns immediately.
        if (children.size > 0) {
            SceneNode[] tmp = children.toArray();
            children.clear();

            for (int i = 0; i < tmp.length; i++) {
                SceneNode v = tmp[i];
                v.detach();
                if (v.layout != null)
                    v.layout.drawIndex = -1;
                v.dispose();
            }
        }

        namedChildren = null;

        // Runs after the children are gone but while context, stage and parent are still set, so
        // subclass cleanup can still use them.
        onDispose();

        if (attachments != null)
            stage.removeAttachments(this);

        // Handle, update and language node removal all go through the context, so it is nulled
        // only at the end.
        if (context != null) {
            if (this.handle != null)
                context.inputDispatcher.removeHandle(this);
            if (this.updateNode != null) {
                updatePool.remove(updateNode);
                updateNode = null;
            }
            if (this.languageNode != null) {
                context.languageNodes.remove(languageNode);
                languageNode = null;
            }
        }
        // removeChild also detaches this node, so onDetach runs after onDispose.
        if (parent != null) {
            parent.removeChild(this);
            parent = null;
        }
        context = null;
    }

    protected void onDispose() {
    }

    /**
     * onAttach runs on this node before its children, the reverse of detach's order; the attached
     * flag is set only after the whole subtree has been visited.
     */
    void attachRecursive() {
        onAttach();

        if (children.size > 0) {
            for (int i = 0; i < children.size; i++)
                children.items[i].attachRecursive();
        }
        attached = true;
    }

    protected void onAttach() {
    }

    protected void onDetach() {
    }

    /**
     * Only acts when the package item carries component data: it builds a new Animator for this
     * node, sets it up, then calls the onComponentLoaded hook.
     */
    void applyStyle(PackageItem pi) {
        if (pi.component != null) {
            animator = new Animator(this);
            animator.setup(pi.component, pi);
            onComponentLoaded(pi.component);
        }
    }

    /**
     * Copies name, position and rotation, alpha, width, touch and visibility unconditionally, and
     * the optional fields only when present. The limits from maxSize are set before the size so
     * setSize clamps against them.
     */
    void applyState(StyleSource ps) {
        this.name = ps.name;

        setPositionXY(ps.x, ps.y);

        if (ps.maxSize != null)
            setMaxSize(ps.maxSize.width, ps.maxSize.height);

        // sourceWidth and sourceHeight keep the unclamped values: with maxWidth 50 and a size of
        // 80 by 20, sourceWidth is 80 while the width becomes 50. The later setWidth call then
        // sets the width again from ps.width.
        if (ps.size != null)
            setSize(sourceWidth = ps.size.x, sourceHeight = ps.size.y);

        if (ps.scale != null)
            setScale(ps.scale.x, ps.scale.y);

        if (ps.origin != null)
            setOrigin(ps.origin.x, ps.origin.y);

        if (ps.pivot != null)
            setPivotAndAnchor(ps.pivot.x, ps.pivot.y, ps.pivotAsAnchor);

        setRotation(ps.rotation);
        setAlpha(ps.alpha);
        setWidth(ps.width);
        setTouchDisabled(ps.touchDisabled);
        setVisible(ps.visible);
    }

    protected void onComponentLoaded(ComponentData config) {
    }

    /**
     * Hook for subclasses to apply component state data.
     */
    public void onStateLoaded(StyleSource cs) {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Hook for subclasses.
     *
     * @return true if handled
     */
    public boolean applyLanguage(UiContext.LanguageEntry entry, boolean rebind) {
        return false;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Called by refresh on every pass, whether or not the colour changed.
     */
    protected void updateColor() {
        dirtyColor = false;

        layoutStamp = layout.color;
    }

    /**
     * Uses the renderer's shared text for the key without copying it and without marking it
     * selected.
     */
    public LocalText loadText(String text) {
        updateText(text, false, false);
        return this.text;
    }

    /**
     * With copy set, wraps the renderer's text in a new LocalText on every call. Otherwise it
     * fetches only when there is no text yet or the key differs, so repeated calls with the same
     * key keep the same object.
     */
    public LocalText updateText(String text, boolean copy, boolean setSelected) {
        if (copy)
            this.text = new LocalText(context.renderer.getText(text));
        else if (this.text == null || !this.text.key.equals(text))
            this.text = context.renderer.getText(text);

        if (setSelected)
            selectedText = this.text;

        return this.text;
    }

    /**
     * Note the argument order: the vertical offset comes before the insets and the horizontal
     * offset comes last. draw reads these values on every clipped frame.
     */
    public void setClipping(boolean clip, float offY, float widthInset, float heightInset, float offX) {
        if (clipSettings == null)
            clipSettings = new ClipSettings();
        clipSettings.enabled = clip;
        clipSettings.dirty = true;
        clipSettings.widthInset = widthInset;
        clipSettings.heightInset = heightInset;
        clipSettings.offsetX = offX;
        clipSettings.offsetY = offY;
    }

    public void onInput(InputEvent event) {
    }

    public void onInit() {
    }

    /**
     * False when the node has no action handle.
     */
    public boolean isHandleReady() {
        if (handle != null)
            return handle.ready;
        return false;
    }

    /**
     * draw and refresh both skip children that fail this test, so a disabled or hidden node is
     * neither refreshed nor drawn, nor is its subtree.
     */
    public boolean isActive() {
        return enabled && visible;
    }

    /**
     * Walks every ancestor up to the root and returns false at the first inactive one; the cost
     * grows with the depth of the tree.
     */
    public boolean isActiveInHierarchy() {
        if (!isActive())
            return false;

        SceneNode p = parent;
        while (p != null) {
            if (!p.isActive())
                return false;

            p = p.parent;
        }

        return true;
    }

    public void setHandleActive(boolean value) {
        if (handle != null)
            handle.setActive(value);
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * draw does not test this node's own isActive; callers do that, as the child loops here do. In
     * stencil mode, drawStenciled draws only the children, so this node's own onDraw is not
     * called.
     */
    public void draw(Renderer renderer) {
        if (cullingEnabled) {
            // Bounds here use the node's width and height. A node whose edge only touches
            // the view bounds still counts as visible.
            tmpRect.set(layout.transform.worldX, layout.transform.worldY, getWidth(), getHeight());
            Rectangle viewBounds = context.getViewBounds();
            // For example, with view bounds from x 0 to 100, a node at worldX 101 fails the test,
            // since 100 >= 101 is false, and nothing of its subtree is drawn.
            if (!(viewBounds.x <= tmpRect.x + tmpRect.width && viewBounds.x + viewBounds.width >= tmpRect.x))
                return;
            if (!(viewBounds.y <= tmpRect.y + tmpRect.height && viewBounds.y + viewBounds.height >= tmpRect.y))
                return;
        }

        if (maskChild != null && maskChild.isActive()) {
            drawStenciled(renderer);
        } else if (clipSettings != null && clipSettings.enabled) {
            // onDraw runs before the scissor is pushed, so the node's own content is not clipped,
            // only its children.
            onDraw(renderer);
            clipSettings.dirty = false;

            // The clip spans from the world origin plus the offsets to the stage position of the
            // far corner, less the insets: worldX 10, offsetX 2, far corner at x 110 and
            // widthInset 4 give x 12 and width 96.
            Vector2 global = layout.transform.localToStage(layout.width, layout.height);
            UiUtils.projectRect(layout.transform.worldX + clipSettings.offsetX, layout.transform.worldY + clipSettings.offsetY,
                    global.x - layout.transform.worldX - clipSettings.widthInset,
                    global.y - layout.transform.worldY - clipSettings.heightInset,
                    renderer.projection, clipSettings.clipRect);
            // Flushing first keeps geometry batched earlier from being clipped by the new scissor.
            renderer.flush();
            // libGDX returns false when the resulting scissor area is empty; the children are then
            // not drawn at all.
            if (ScissorStack.pushScissors(clipSettings.clipRect)) {
                SceneNode[] items = children.items;
                for (int i = 0; i < children.size; i++)
                    if (items[i].isActive())
                        items[i].draw(renderer);
                // Flushing before the pop makes the batched child geometry render while the
                // scissor is still in effect.
                renderer.flush();
                ScissorStack.popScissors();
            }
        } else {
            onDraw(renderer);

            SceneNode[] items = children.items;
            for (int i = 0; i < children.size; i++)
                if (items[i].isActive())
                    items[i].draw(renderer);
        }
    }

    /* Has to be overridden to add logic */
    public void onDraw(Renderer renderer) {

    }

    /**
     * Draws in two passes. The mask child first writes only to the stencil buffer, then the other
     * active children are drawn where the stencil equals 1. In normal mode the buffer is cleared
     * to 0 and the mask writes 1; in inverted mode it is cleared to 1 and the mask writes 0.
     */
    protected void drawStenciled(Renderer renderer) {
        // Flushing before changing GL state keeps earlier batched geometry outside the stencil
        // test.
        renderer.flush();

        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);

        // Colour writes are off so the mask child changes the stencil buffer but no pixels.
        Gdx.gl.glColorMask(false, false, false, false);
        Gdx.gl.glStencilMask(0xff);
        if (stencilInverted) {
            Gdx.gl.glClearStencil(1);
            Gdx.gl.glClear(GL20.GL_STENCIL_BUFFER_BIT);
            Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, 0, 0xff);
            Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_REPLACE);
        } else {
            Gdx.gl.glClearStencil(0);
            Gdx.gl.glClear(GL20.GL_STENCIL_BUFFER_BIT);
            Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, 1, 0xff);
            Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_REPLACE);
        }

        maskChild.draw(renderer);
        // This flush must happen while stencil writing is still enabled, or the batched mask
        // geometry would not reach the stencil buffer.
        renderer.flush();

        // A write mask of 0 freezes the stencil buffer while the children are tested against it.
        Gdx.gl.glStencilMask(0x00);

        Gdx.gl.glStencilFunc(GL20.GL_EQUAL, 1, 0xff);
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP);
        Gdx.gl.glColorMask(true, true, true, true);

        SceneNode[] items = children.items;
        for (int i = 0; i < children.size; i++) {
            // The mask child is skipped because it has already been used for the stencil pass.
            if (items[i].isActive() && items[i] != maskChild)
                items[i].draw(renderer);
        }

        renderer.flush();
        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
    }

    /**
     * If the entry has no attributes of its own but has texts by index, and the animator has a
     * text selector, the selected sub-entry is used. Then the text for the current language code
     * is taken, and for mode 1 entries a text in context.commonTexts under itemCode overrides it.
     * For example, with language "en" and commonTexts["btn"]["en"] set to "OK",
     * getStyledText(entry, "btn") returns "OK".
     */
    public String getStyledText(UiContext.LanguageEntry commonEntry, String itemCode) {
        if (commonEntry == null)
            return null;
        UiContext.LanguageEntry entry;
        if (commonEntry.attributes.size == 0 && commonEntry.textsByIndex != null && animator != null && animator.textSelector != null) {
            entry = commonEntry.textsByIndex.get(animator.textSelector.select(TextKey.Text));
        } else
            entry = commonEntry;
        if (entry == null)
            return null;
        String t = context.getLanguageCode();
        String e = entry.attributes.get(t);
        if (entry.mode == 1) {
            ObjectMap<String, ObjectMap<String, String>> tmp = context.commonTexts;
            if (tmp != null && itemCode != null) {
                ObjectMap<String, String> val = tmp.get(itemCode);
                if (val != null && val.containsKey(t))
                    e = val.get(t);
            }
        }
        return e;
    }

    /**
     * alphaf holds the 8-bit alpha from before the update, so renderColor is rebuilt only when
     * that byte changes or the colour was flagged. With a parent combinedAlpha of 0.5 and alpha
     * 0.5, combinedAlpha is 0.25 and the byte is 63, since the cast truncates 63.75.
     */
    public void refresh() {
        int alphaf = (int) (combinedAlpha * 255);
        if (parent != null) {
            layout.inherit(parent.layout);
            combinedAlpha = alpha * parent.combinedAlpha;
        } else {
            layout.inherit(LayoutData.ROOT);
            combinedAlpha = alpha;
        }

        int alphaNow = (int) (combinedAlpha * 255);
        if (alphaf != alphaNow || dirtyColor) {
            dirtyColor = true;
            // With color 0x112233 and alpha byte 255 this gives 0xFF332211: the blue and red bytes
            // trade places and alpha goes on top.
            renderColor = (alphaNow << 24) | ((color & 0xff) << 16) | (color & 0xff00) | ((color & 0xff0000) >> 16);
        }

        updateColor();

        // Sorting before the recursion means children are refreshed, and later drawn, in z order.
        if (zOrderDirty) {
            zOrderDirty = false;
            children.sort(zIndexComparator);
        }

        SceneNode[] items = children.items;
        for (int i = 0, n = children.size; i < n; i++) {
            // Inactive children are skipped, so their layout and combinedAlpha stay stale until
            // they are active again.
            if (items[i].isActive())
                items[i].refresh();
        }
    }

    /**
     * Recurses to the root first, then each level inherits from its parent on the way back down,
     * so the whole chain is current before a transform query. The root itself inherits nothing
     * here, unlike in refresh.
     */
    public void validate() {
        if (parent != null) {
            parent.validate();
            layout.inherit(parent.layout);
        }
    }

    /**
     * Each component is looked up in the previous node's named map; findByPath("panel", "ok")
     * returns the node named "ok" in the map of the node named "panel". An empty path returns this
     * node, and any missing map or name gives null.
     */
    public SceneNode findByPath(String... components) {
        if (components == null)
            return null;

        SceneNode node = this;
        for (int i = 0; i < components.length; i++) {
            if (node.namedChildren == null)
                return null;

            node = node.namedChildren.get(components[i]);
            if (node == null)
                return null;
        }

        return node;
    }

    /**
     * Reparent current element to another container. Marks the new parent's z order as dirty.
     *
     * @param newParent the new parent object
     * @param fixPos    if set to true the position is first set to this node's origin in the new parent's space.
     */
    public void reparent(SceneNode newParent, boolean fixPos) {
        if (parent == newParent)
            return;

        if (fixPos) {
            Vector2 pt = newParent.localToOther(this);
            setPosition(pt);
        }
        if (parent != null) {
            parent.removeChild(this);
            parent = null;
        }
        // The new parent's order is marked dirty whatever this node's zIndex is, unlike a plain
        // addChild.
        layout.version += 1;
        newParent.zOrderDirty = true;
        newParent.addChild(this);

        if (handle != null)
            context.inputDispatcher.orderDirty = true;
    }

    public boolean containsPoint(float tx, float ty) {
        // The point is first converted from stage space into this node's local space.
        Vector2 outV = layout.transform.stageToLocal(tx, ty);
        tx = outV.x;
        ty = outV.y;

        // Hit area grows around the node by (1 / hitScale - 1) of its extent on each side.
        float marginScale = 1.0f / layout.hitScale - 1.0f;
        // For example, hitScale 0.5 gives a margin factor of 1, so a node 100 wide accepts local x
        // from -100 up to, but not including, 200; the right edge is exclusive while the bottom
        // edge is inclusive.
        float marginX = layout.width * marginScale;
        float marginY = marginScale * layout.height;
        return tx >= -marginX && tx < layout.width + marginX
                && ty >= -marginY && ty <= layout.height + marginY;
    }

    /**
     * Register attachment to this element.
     */
    public Attachment registerAttachment(Attachment attachment) {
        // Delegates to the stage and returns the same attachment so calls can be chained.
        stage.addAttachment(attachment, this);
        return attachment;
    }

    /**
     * Attach this node to the given attachment.
     */
    public void attachOnto(Attachment other) {
        stage.attachTo(this, other);
    }

    /**
     * Unlike the other setters, this bumps the layout version even when the values are unchanged.
     */
    public void setPivot(float offX, float offY) {
        layout.pivotX = offX;
        layout.pivotY = offY;
        layout.version += 1;
    }

    /**
     * The stored pivot is only reported by getPivotX and getPivotY when asAnchor is true;
     * otherwise they return 0.
     */
    public void setPivotAndAnchor(float offX, float offY, boolean asAnchor) {
        setPivot(offX, offY);
        layout.pivotAsAnchor = asAnchor;
    }

    public void setUniformScale(float scale) {
        setScale(scale, scale);
    }

    /**
     * Bumps the version only on change and, unlike setRotation and setOrigin, does not set
     * transformDirty.
     */
    public void setScale(float scaleX, float scaleY) {
        if (layout.scaleX != scaleX || layout.scaleY != scaleY) {
            layout.scaleX = scaleX;
            layout.scaleY = scaleY;
            layout.version += 1;
        }
    }

    /**
     * Sets the limits applied by setSize, setWidth and setHeight. A limit of 0 or less is not applied.
     */
    public void setMaxSize(float width, float height) {
        // Only stores the limits. The current size is not clamped until the next setSize,
        // setWidth or setHeight.
        if (maxWidth != width || maxHeight != height) {
            maxWidth = width;
            maxHeight = height;
        }
    }

    /**
     * The handle is created without starting it; runAction lets the caller choose.
     */
    public ActionHandle createAction(ActionType type) {
        return context.inputDispatcher.createHandle(this, type, false);
    }

    public ActionHandle runAction(ActionType type, boolean now) {
        return context.inputDispatcher.createHandle(this, type, now);
    }

    /**
     * Creates a handle that is started at once, then updates the dispatcher.
     */
    public ActionHandle runActionNow(ActionType type) {
        ActionHandle h = context.inputDispatcher.createHandle(this, type, true);
        h.running = true;
        h.paused = false;
        h.started = true;
        context.inputDispatcher.update();
        return h;
    }

    public void adoptChild(SceneNode child) {
        // With fixPos, the child's position becomes its pivot point expressed in this node's local
        // space.
        child.reparent(this, true);
    }

    protected void onTouchChanged() {

    }

    /**
     * Spreads the value to every child except the mask child. A child that already has the value
     * returns at once, so its subtree is not visited.
     */
    public void setTouchDisabled(boolean value) {
        if (touchDisabled != value) {
            touchDisabled = value;
            onTouchChanged();

            if (children.size > 0) {
                for (int i = 0; i < children.size; i++) {
                    SceneNode v = children.items[i];
                    if (maskChild == null || v != maskChild)
                        v.setTouchDisabled(value);
                }
            }
        }
    }

    public String getTypeName() {
        return null;
    }

    /**
     * Only a real change bumps the version and fires the layout listeners, which see the new
     * values.
     */
    public void setPositionXY(float posX, float posY) {
        if (layout.x != posX || layout.y != posY) {
            layout.x = posX;
            layout.y = posY;
            layout.version += 1;

            fireLayoutListeners();
        }
    }

    public void setX(float posX) {
        if (layout.x != posX) {
            layout.x = posX;
            layout.version += 1;

            fireLayoutListeners();
        }
    }

    public void setY(float posY) {
        if (layout.y != posY) {
            layout.y = posY;
            layout.version += 1;

            fireLayoutListeners();
        }
    }

    public void copyPosition(SceneNode other) {
        setPositionXY(other.getX(), other.getY());
    }

    /**
     * Zero offsets do nothing, so no listeners fire.
     */
    public void translate(float x, float y) {
        if (x != 0 || y != 0) {
            layout.x += x;
            layout.y += y;
            layout.version += 1;

            fireLayoutListeners();
        }
    }

    public void setPosition(Vector2 pos) {
        setPositionXY(pos.x, pos.y);
    }

    public void setPosition2(Vector2 pos) {
        setPositionXY(pos.x, pos.y);
    }

    /**
     * Set the rotation of the node, in degrees.
     *
     * @param rotation the new value
     */
    public void setRotation(float rotation) {
        // Marks the transform dirty as well as bumping the version, like setOrigin.
        if (layout.rotation != rotation) {
            layout.rotation = rotation;

            layout.transformDirty = true;
            layout.version += 1;
        }
    }

    /**
     * Set alpha value for the node, clamped to 0..1.
     */
    public void setAlpha(float alp) {
        // Values outside the range are pinned: setAlpha(1.5) stores 1 and setAlpha(-2) stores 0.
        if (alp < 0)
            alp = 0;
        if (alp > 1)
            alp = 1;

        if (this.alpha != alp) {
            this.alpha = alp;
            dirtyColor = true;
        }
    }

    /**
     * Takes a 0xRRGGBB value with no alpha; opacity comes only from setAlpha and the parents'
     * alpha.
     */
    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            dirtyColor = true;
        }
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Reads the list size on each step, so a listener added during the callbacks is also called in
     * the same pass.
     */
    public void fireLayoutListeners() {
        if (layoutListeners != null) {
            for (int i = 0; i < layoutListeners.size; i++)
                layoutListeners.items[i].onLayout(this);
        }
    }

    /**
     * The same listener can be added more than once and is then called once per add;
     * removeLayoutListener removes one occurrence, compared by identity.
     */
    public void addLayoutListener(LayoutListener l) {
        if (layoutListeners == null)
            layoutListeners = new Array<>(true, 4, LayoutListener.class);
        layoutListeners.add(l);
    }

    public void removeLayoutListener(LayoutListener l) {
        if (layoutListeners != null)
            layoutListeners.removeValue(l, true);
    }

    public float getRotation() {
        return layout.rotation;
    }

    /**
     * Returns the other node's pivot point, taken in stage space by getOrigin and converted into
     * this node's local space; both nodes are validated first.
     */
    public Vector2 localToOther(SceneNode other) {
        validate();

        //lets see what my origin in others local space
        Vector2 pt = other.getOrigin();
        layout.transform.stageToLocal(pt.x, pt.y, pt);
        return pt;
    }

    /**
     * tx and ty are fractions of the node's size: with width 200, tx 0.5 maps local x 100 to stage
     * space. A new vector is returned on each call.
     */
    public Vector2 localToStage(float tx, float ty) {
        validate();

        Vector2 pt = new Vector2();
        layout.transform.localToStage(layout.width * tx, layout.height * ty, pt);
        return pt;
    }

    /**
     * Gives the point at fractions tx and ty of the other node, expressed in this node's local
     * space.
     */
    public Vector2 positionAnchored(SceneNode other, float tx, float ty) {
        validate();

        Vector2 pt2 = other.localToStage(tx, ty);
        layout.transform.stageToLocal(pt2.x, pt2.y, pt2);
        return pt2;
    }

    /**
     * The pivot point in stage space; when the pivot is not an anchor, getPivotX and getPivotY
     * return 0, so this is the node's local origin.
     */
    public Vector2 getOrigin() {
        validate();

        Vector2 pt = new Vector2();
        layout.transform.localToStage(layout.width * getPivotX(),
                layout.height * getPivotY(), pt);
        return pt;
    }

    public Vector2 stageToLocal(float tx, float ty) {
        validate();

        Vector2 pt = new Vector2();
        layout.transform.stageToLocal(tx, ty, pt);
        return pt;
    }

    public void onTextChanged(String text) {
    }

    public void setOrigin(float tx, float ty) {
        if (layout.originX != tx || layout.originY != ty) {
            layout.originX = tx;
            layout.originY = ty;

            layout.transformDirty = true;
            layout.version += 1;
        }
    }

    /**
     * Registers this node to resolve its language text again when the language changes.
     */
    public void attachLanguageNode() {
        // A registered node that is not released is left alone, so the node is never added twice.
        // A released node is reused after its links are reset.
        if (this.languageNode == null) {
            languageNode = new DrawNode();
            languageNode.owner = this;
            context.languageNodes.add(languageNode);
        } else if (languageNode.released) {
            languageNode.owner = this;
            languageNode.released = false;
            languageNode.prev = null;
            languageNode.next = null;
            context.languageNodes.add(languageNode);
        }
    }

    /**
     * Registers this node for the per-frame onUpdate call.
     */
    public void attachUpdateNode() {
        // Same reuse rules as attachLanguageNode, but the node goes into updatePool, which is null
        // when no UiContext existed at construction.
        if (this.updateNode == null) {
            updateNode = new DrawNode();
            updateNode.owner = this;
            updatePool.add(updateNode);
        } else if (updateNode.released) {
            updateNode.owner = this;
            updateNode.released = false;
            updateNode.prev = null;
            updateNode.next = null;
            updatePool.add(updateNode);
        }
    }

    /**
     * @return alpha factor variable of node
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * If true, the children are drawn where the mask child was not drawn;
     * otherwise they are drawn only where it was drawn.
     */
    public void setStencilInverted(boolean value) {
        stencilInverted = value;
    }

    /**
     * Returns 0 unless the pivot is marked as the anchor.
     */
    public float getPivotX() {
        return layout.pivotAsAnchor ? layout.pivotX : 0;
    }

    public void setSize(float x, float y) {
        LayoutData la = layout;

        // For example, with maxWidth 50, setSize(80, 20) stores 50 and 20.
        if (maxWidth > 0 && x > maxWidth)
            x = maxWidth;
        if (maxHeight > 0 && y > maxHeight)
            y = maxHeight;

        // notifyChanged fires only when the stored size really changes, so repeated calls clamped
        // to the same limit stay silent.
        if (la.width != x || la.height != y) {
            la.width = x;
            la.height = y;
            la.version += 1;
            notifyChanged();
        }
    }

    public void setWidth(float x) {
        if (maxWidth > 0 && x > maxWidth)
            x = maxWidth;

        LayoutData la = layout;
        if (la.width != x) {
            la.width = x;
            la.version += 1;
            notifyChanged();
        }
    }

    public void setHeight(float y) {
        if (maxHeight > 0 && y > maxHeight)
            y = maxHeight;

        LayoutData la = layout;
        if (la.height != y) {
            la.height = y;
            la.version += 1;
            notifyChanged();
        }
    }

    /**
     * refresh and draw skip hidden nodes and their subtrees.
     */
    public void setVisible(boolean value) {
        if (visible != value) {
            visible = value;
            layout.version += 1;
        }
    }

    /**
     * Asks the stage to stop this node's actions, passing -1; neither zIndex nor the child order
     * is changed.
     */
    public void sendToBack() {
        stage.stopActions(this, -1);
    }

    /**
     * Get the pivot y of the node, 0 unless the pivot is its anchor
     */
    public float getPivotY() {
        return layout.pivotAsAnchor ? layout.pivotY : 0;
    }

    public float getX() {
        return layout.x;
    }

    public float getWorldX() {
        return layout.transform.worldX;
    }

    public float getY() {
        return layout.y;
    }

    public float getWidth() {
        return layout.width;
    }

    public float getHeight() {
        return layout.height;
    }

    @Override
    public String toString() {
        // Gives the simple class name, followed by the node name when one is set.
        String cls = getClass().getSimpleName();
        return name != null ? cls + ", name:" + name : cls;
    }

    /**
     * Marks clipping dirty, then calls the animator's change handler, then every change listener
     * in the order they were added.
     */
    protected void notifyChanged() {
        if (clipSettings != null)
            clipSettings.dirty = true;

        if (animator != null && animator.changeHandler != null)
            animator.changeHandler.onNodeChanged(this);

        if (changeListeners != null)
            for (int i = 0; i < changeListeners.size; i++)
                changeListeners.items[i].onChanged(this);
    }

    public ChangeListener addChangeListener(ChangeListener listener) {
        if (changeListeners == null)
            changeListeners = new Array<>(true, 4, ChangeListener.class);
        changeListeners.add(listener);
        return listener;
    }

    public void removeChangeListener(ChangeListener listener) {
        if (changeListeners != null)
            changeListeners.removeValue(listener, true);
    }

    /**
     * A listener added while dispose is running goes into a fresh list that dispose never calls.
     */
    public DisposeListener addDisposeListener(DisposeListener listener) {
        if (disposeListeners == null)
            disposeListeners = new Array<>(true, 4, DisposeListener.class);
        disposeListeners.add(listener);
        return listener;
    }

    public void removeDisposeListener(DisposeListener listener) {
        if (disposeListeners != null)
            disposeListeners.removeValue(listener, true);
    }

    public void onUpdate(float dt) {
    }

    public void moveTo(float posX, float posY) {
        setPositionXY(posX, posY);
    }

    public void setPosition(float posX, float posY) {
        setPositionXY(posX, posY);
    }

    public void setPivot(float offX, float offY, boolean asAnchor) {
        setPivotAndAnchor(offX, offY, asAnchor);
    }

    public void setSortingOrder(int order) {
        setZIndex(order);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Detaches and disposes this node.
     */
    public void remove() {
        // Same effect as dispose, including removal from the parent.
        dispose();
    }

    /**
     * Registers the attachment with the stage exactly as registerAttachment does.
     */
    public Attachment createAction(Attachment attachment) {
        return registerAttachment(attachment);
    }

    /**
     * Per-node scissor data for draw: clipRect is filled again on each clipped draw, and dirty is
     * set by setClipping and notifyChanged and cleared in draw.
     */
    static class ClipSettings {
        Rectangle clipRect;
        float heightInset;
        float widthInset;
        float offsetX;
        float offsetY;

        private boolean enabled;
        private boolean dirty;

        public ClipSettings() {
            clipRect = new Rectangle(0, 0, 0, 0);
        }
    }
}
