/*
 * Wraps Android's Resources.getIdentifier, looking the name and type up in the calling app's own
 * package.
 */
package unnamed;

import android.content.Context;

/**
 * Resource ids looked up by name; 0 when there is none.
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
