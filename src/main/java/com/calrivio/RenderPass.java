package com.calrivio;

/**
 * A render pass made by a Renderer.Factory from the Config and kept by the renderer.
 */
public class RenderPass {
}
