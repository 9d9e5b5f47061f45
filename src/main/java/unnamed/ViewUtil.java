/*
 * Rounds a view's corners by giving it an outline provider and switching on clipping to that
 * outline.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * View shape helpers.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    // clips the view to a rectangle with rounded corners of the given radius in pixels
    public static void setCornerRadius(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The outline reads the view's current size each time it is asked for, so the
                // rounding follows resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
