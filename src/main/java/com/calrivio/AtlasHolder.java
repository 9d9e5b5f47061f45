package com.calrivio;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Holds a texture atlas shared by the context until disposed.
 */
public class AtlasHolder {
    public TextureAtlas atlas;

    public void dispose() {
        if (atlas != null)
            atlas.dispose();
        atlas = null;
    }
}
