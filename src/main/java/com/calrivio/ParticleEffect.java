/*
 * Draws a spinning, pulsing ring of small squares around the node's origin, and non-looping
 * effects remove themselves after a fixed time. The constructor decides looping from the name and
 * registers for updates only when a context exists. onUpdate advances the clock, which onDraw then
 * uses for the animation.
 */
package com.calrivio;

/**
 * Placeholder for a particle effect whose definition and art are absent: a ring of small sparks
 * around the node's position. A .plist emitter (a standing light) runs until removed; a named
 * burst removes itself after BURST_TIME.
 */
public class ParticleEffect extends SceneNode {
    static final float BURST_TIME = 1f, RADIUS = 30, SPARK = 6;
    static final int SPARKS = 6, SPARK_COLOR = 0xffd54f;

    private final boolean looping;
    private final float[] verts = new float[SPARKS * 20];
    private float time;

    public ParticleEffect(String effectName) {
        name = effectName;
        // Names ending in .plist loop until removed; any other name is a one-shot burst.
        looping = effectName.endsWith(".plist");
        setColor(SPARK_COLOR);
        // Registration for onUpdate calls happens only when a context is present at construction.
        if (context != null)
            attachUpdateNode();
    }

    @Override
    public void onUpdate(float dt) {
        time += dt;
        // The check is >=, so the update that brings time to one second removes the effect.
        if (!looping && time >= BURST_TIME)
            remove();
    }

    @Override
    public void onDraw(Renderer renderer) {
        // The sparks turn and breathe with time.
        float r = RADIUS * (0.75f + 0.25f * (float) Math.sin(time * 6));
        for (int i = 0; i < SPARKS; i++) {
            // Sparks sit 2π/6, or 60 degrees, apart, and the ring turns at 2 radians per second.
            double a = time * 2 + i * Math.PI * 2 / SPARKS;
            float x = (float) Math.cos(a) * r, y = (float) Math.sin(a) * r;
            // Each 6 × 6 square is centred on its ring point and written at i × 20: four vertices
            // of five floats each.
            ColorRect.fill(renderer, this, x - SPARK / 2, y - SPARK / 2, SPARK, SPARK, verts, i * 20);
        }
        ColorRect.draw(renderer, this, verts, SPARKS * 20);
    }
}
