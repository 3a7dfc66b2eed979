package solid.ren.skinlibrary.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import solid.ren.skinlibrary.loader.SkinManager;

/**
 * Stand-in for the skin library's resource lookup (solid.ren skinlibrary, not served by any
 * registry): with only the default skin, resources come from the app itself.
 */
public class SkinResourcesUtils {

    /**
     * Reads the app's own resources, never a loaded skin's.
     */
    public static int getColor(int resId) {
        return ContextCompat.getColor(SkinManager.getInstance().getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(SkinManager.getInstance().getContext(), resId);
    }
}
