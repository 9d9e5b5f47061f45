package com.calrivio;

/**
 * A render pass made by a Renderer.Factory from the Config and handed to the renderer, which
 * keeps none: it draws with its SpriteBatch.
 */
public class RenderPass {
}
