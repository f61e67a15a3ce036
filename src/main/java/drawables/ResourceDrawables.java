/*
 * Loads a drawable resource by id, resolving its theme attributes against the given theme.
 */
package drawables;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourceDrawables {
    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
