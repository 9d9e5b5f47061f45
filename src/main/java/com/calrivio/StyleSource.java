package com.calrivio;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * One child's saved properties in a component. scale and scaleX carry the design size, size the
 * scale factors, origin and offset the pivot, pivotX the rotation.
 */
public class StyleSource {
    public ObjectType type;
    public String resName, name;
    public int flags;
    public float x, y;
    public Rectangle maxSize;
    public Vector2 scale, size, origin, offset;
    public boolean offsetVisible;
    public float pivotX, alpha = 1, scaleX;
    public boolean touchDisabled, visible = true;
    public StyleData data;
}
