/*
 * Plain data for one saved child, read by the scene manager when it builds a component; every
 * field starts at zero or null except alpha and visible.
 */
package com.calrivio;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * One child's saved properties in a component. size and width carry the design size, scale the
 * scale factors, origin and pivot the pivot.
 */
public class StyleSource {
    public ObjectType type;
    public String resName, name;
    public int flags;
    public float x, y;
    public Rectangle maxSize;
    public Vector2 size, scale, origin, pivot;
    public boolean pivotAsAnchor;
    public float rotation, alpha = 1, width;
    public boolean touchDisabled, visible = true;
    public StyleData data;
}
