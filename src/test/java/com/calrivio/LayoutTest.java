/*
 * Checks how the root sizes its stage from the screen, and how scene nodes map points between
 * their own box and the stage. A tall screen keeps a stage width of 540 and lets the height follow
 * the aspect ratio. A wide screen keeps a height of 960 and lets the width follow. Touches arrive
 * in stage units. The second test takes one child node through pivot, scale, anchor and rotation
 * changes, and checks each by mapping points both ways.
 */
package com.calrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

/**
 * UiContext.computeLayout on tall and wide screens; the node transforms layout rests on.
 */
public class LayoutTest {
    /**
     * Compares both coordinates of a mapped point within a thousandth, since the transforms go
     * through float math.
     */
    static void assertPoint(float x, float y, Vector2 p) {
        assertEquals(x, p.x, 0.001f);
        assertEquals(y, p.y, 0.001f);
    }

    @Test
    public void tallScreensFixTheWidthAndWideScreensTheHeight() throws InterruptedException {
        // 1080x2400 halves to 540 wide, so the height is 2400 / 2 = 1200, and the viewport, scene
        // and view bounds must all share it.
        CoreRoot tall = CoreRoot.plain(1080, 2400);
        assertEquals(540, tall.getWidth(), 0);
        assertEquals(1200, tall.getHeight(), 0);
        assertEquals(1200, tall.viewport.getWorldHeight(), 0);
        assertEquals(1200, tall.getScene().getHeight(), 0);
        assertEquals(1200, tall.getViewBounds().height, 0);
        InputTest.Pad pad = new InputTest.Pad();
        pad.setPositionXY(0, 1100);
        pad.setSize(540, 100);
        tall.getScene().addChild(pad);
        tall.advance(0.02f);
        // Screen pixels halve into stage units with y counted downward, so 540,2300 becomes
        // 270,1150, which lies inside the pad's band from 1100 to 1200.
        tall.touchDown(540, 2300, 0, 0);
        assertEquals("down 270,1150|", pad.log.toString());

        CoreRoot wide = CoreRoot.plain(1920, 1080);
        // The height is held at 960, so the width is 1920 * 960 / 1080 = 1706.7, expected back as
        // 1706.
        assertEquals(1706, wide.getWidth(), 0);
        assertEquals(960, wide.getHeight(), 0);
        assertEquals(1706, wide.viewport.getWorldWidth(), 0);
    }

    @Test
    public void nodesScaleAndRotateAboutTheirPivot() {
        SceneNode parent = new SceneNode();
        parent.setPositionXY(100, 50);
        parent.refresh();
        SceneNode node = new SceneNode();
        parent.addChild(node);
        node.setPositionXY(10, 20);
        node.setSize(40, 20);
        // The arguments act as fractions of the node's size: (1,1) lands at the parent's 100,50,
        // plus the node's 10,20, plus its 40x20 size.
        assertPoint(110, 70, node.localToStage(0, 0));
        assertPoint(150, 90, node.localToStage(1, 1));
        int stamp = node.transform.stamp;
        // Validating with nothing changed must leave the stamp alone, while the scale change below
        // is expected to move it.
        node.validate();
        assertEquals(stamp, node.transform.stamp);

        // Scale factor 2 about the centre: the centre stays, the box doubles.
        node.setPivot(0.5f, 0.5f, false);
        node.setUniformScale(2);
        assertPoint(130, 80, node.localToStage(0.5f, 0.5f));
        // The centre stays at 130,80, so the top-left corner moves out by twice its half-size: 130
        // - 40 and 80 - 20.
        assertPoint(90, 60, node.localToStage(0, 0));
        assertNotEquals(stamp, node.transform.stamp);
        // The scaled box begins at x 90, so 91 falls inside and 89 outside.
        assertTrue(node.containsPoint(91, 61));
        assertFalse(node.containsPoint(89, 61));
        // As an anchor the position names the pivot itself.
        node.setPivot(0.5f, 0.5f, true);
        assertPoint(110, 70, node.localToStage(0.5f, 0.5f));
        // A quarter turn takes the right edge's middle below the pivot.
        node.setRotation(90);
        // Before turning, the right edge's middle sits 20 * 2 = 40 units right of the pivot; a
        // quarter turn with y downward puts it 40 below the pivot, at 110,110.
        assertPoint(110, 110, node.localToStage(1, 0.5f));
        // Mapping the pivot's stage point back gives local pixels rather than fractions: the
        // centre of the 40x20 box is 20,10.
        assertPoint(20, 10, node.stageToLocal(110, 70));
    }
}
