/*
 * Tracks how much of this node has been scratched away by touch, using a coarse grid of cells next
 * to a mask layer that does the visible erasing. Touch down and drag positions are turned into
 * grid coordinates and passed to eraseAt, which counts each newly erased cell once. eraseAt also
 * reports the erased fraction to listeners and calls finish once the fraction reaches the
 * threshold. Drags also erase the mask along the path from the previous touch. The grid is built
 * in initGrid on attach, sized from the node's width and height at that moment.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.calrivio.DebugLog;
import com.calrivio.MaskLayer;
import com.calrivio.SceneNode;
import com.calrivio.TouchEvent;
import com.calrivio.TouchListener;

public class ScratchEraser extends SceneNode implements TouchListener {

    private MaskLayer maskLayer;
    /**
     * One entry per cell in row-major order, so each index is col + row * columns.
     */
    private Array<Integer> cells = new Array<Integer>();
    /**
     * For example, a 400 by 300 node gets ceil(2.5) = 3 columns and ceil(1.875) = 2 rows, which
     * makes 6 cells.
     */
    private float cellSize = 160;
    private int columns;
    private int cellCount;
    private float progress;
    private boolean initialized;
    public static String logTag = "ScratchEraser";
    private float threshold = 0.5f;
    /**
     * A SnapshotArray lets eraseAt walk a begin() snapshot while listeners are being changed.
     */
    private SnapshotArray<ScratchListener> listeners;
    private Vector2 startPoint;

    private void clearListeners() {
        if (listeners != null) {
            listeners = null;
        }
    }

    public interface ScratchListener {
        void onStart();

        void onProgress(float f);

        void complete();
    }

    private Vector2 lastTouch = new Vector2();
    private boolean completed = false;

    public ScratchEraser() {
        maskChild = addChild(new MaskLayer());
        createAction(this);
    }

    public void initGrid() {
        setStencilInverted(true);
        startPoint = new Vector2(getX(), getY());
        maskLayer = (MaskLayer) getMaskChild();

        columns = (int) Math.ceil(getWidth() / cellSize);
        cellCount = columns * (int) Math.ceil(getHeight() / cellSize);

        // every cell starts uncovered-weight 1 and drops to 0 once erased
        for (int i = 0; i < cellCount; i++) {
            cells.add(1);
        }
    }

    @Override
    public void onUpdate(float size) {
        super.onUpdate(size);

    }

    public void eraseAt(float x, float y) {
        int col = (int) Math.floor(x / cellSize);
        int row = (int) Math.floor(y / cellSize);
        int index = col + row * columns;

        // The column check is needed on its own, since col 3 in a 3-column grid would map to index
        // 3, the first cell of the next row.
        if (completed || col < 0 || col >= columns || index < 0 || index >= cellCount) {
            return;
        }
        // An erased cell already holds 0, so scratching the same cell again adds nothing to
        // progress.
        progress += cells.get(index);
        cells.set(index, 0);

        int removedRows = (int) Math.floor(progress / columns);
        ScratchListener[] listenersArray = null;
        if (listeners != null) {
            // Each begin() here is matched by the end() call after the callbacks.
            listenersArray = listeners.begin();
        }
        // onStart fires once, on the first erase that lands inside the grid.
        if (!initialized) {
            if (listeners != null) {
                for (int j = 0; j < listeners.size; j++) {
                    listenersArray[j].onStart();
                }
            }
            initialized = true;
        }

        // For example, 3 erased cells out of 6 gives 0.5, which meets the default threshold and
        // triggers finish.
        float ratio = progress / cellCount;
        if (listeners != null) {
            for (int j = 0; j < listeners.size; j++) {
                listenersArray[j].onProgress(ratio);
            }
        }

        if (ratio >= threshold && !completed) {
            DebugLog.logDebug(getName(), "evaluatePoint", removedRows, progress, ratio);
            finish();
            if (listeners != null) {
                for (int j = 0; j < listeners.size; j++) {
                    listenersArray[j].complete();
                }
            }
        }
        if (listeners != null) listeners.end();

    }

    @Override
    public boolean touchDown(TouchEvent event) {

        Vector2 v = new Vector2(event.x, event.y);
        lastTouch.set(v);
        // Touches come in stage coordinates, so the grid origin is taken on the stage as well.
        startPoint = localToStage(0, 0);

        eraseAt(event.x - startPoint.x, event.y - startPoint.y);
        Vector2 hv = maskLayer.toLocal(v.x, v.y);
        maskLayer.eraseAt(hv.x, hv.y);

        return true;
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        DebugLog.logDebug(logTag, "onEnter");
        initGrid();
    }

    @Override
    public void touchCancelled(TouchEvent event) {

    }

    @Override
    public void touchUp(TouchEvent event) {
        touchCancelled(event);
    }

    public void finish() {

        // Zeroing every cell and setting completed stops any later eraseAt from adding progress or
        // firing callbacks again.
        for (int j = 0; j < cells.size; j++) {
            cells.set(j, 0);
        }
        completed = true;
        progress = 1;
        setEnabled(false);
    }

    @Override
    public void touchDragged(TouchEvent event) {

        // This reuses the grid origin taken at the last touchDown.
        eraseAt(event.x - startPoint.x, event.y - startPoint.y);


        float distance = lastTouch.dst(event.x, event.y);

        Vector2 lv = new Vector2(event.x - lastTouch.x, event.y - lastTouch.y);
        // Movements of one unit or less skip mask interpolation.
        if (lv.len2() > 1) {
            // fill the gap between the last and the current touch in steps of 10 units
            lv.nor();
            // For example, a distance of 35 gives 3 steps that erase at 0, 10 and 20 units from
            // lastTouch, while a distance under 20 gives a single step at lastTouch.
            int check = (int) (distance / 10);
            int totalSteps = check <= 1 ? 1 : check;
            for (int i = 0; i < totalSteps; i++) {
                Vector2 hv = new Vector2(lastTouch).add(lv.x * i * 10, lv.y * i * 10);
                hv = maskLayer.toLocal(hv.x, hv.y);
                maskLayer.eraseAt(hv.x, hv.y);
            }
        }
        lastTouch.set(event.x, event.y);

    }

    @Override
    protected void onDispose() {
        // The mask is disposed before the listeners are dropped and the base cleanup runs.
        maskLayer.dispose();
        maskLayer = null;
        clearListeners();
        super.onDispose();
    }

    /**
     * The list is created on first use, and adding the same listener twice registers it twice.
     */
    public ScratchListener addScratchListener(ScratchListener l) {
        if (listeners == null) {
            listeners = new SnapshotArray<ScratchListener>(ScratchListener.class);
        }
        listeners.add(l);
        return l;
    }

}
