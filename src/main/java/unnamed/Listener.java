/*
 * Functional easing interface; QuadOut adapts libGDX's pow2Out curve through a method reference.
 */
package unnamed;

import com.badlogic.gdx.math.Interpolation;

/**
 * An easing curve: maps a tween's linear progress 0..1 to the eased progress.
 */
public interface Listener {
    Listener QuadOut = Interpolation.pow2Out::apply;

    float apply(float t);
}
