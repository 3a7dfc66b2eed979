/*
 * Always true here; the skin library checks the saved custom skin path instead.
 */
package solid.ren.skinlibrary;

import android.content.Context;

/**
 * Stand-in for the skin library's SkinConfig (solid.ren skinlibrary, not served by any registry).
 * Only the default skin exists here, so the app always runs on it.
 */
public class SkinConfig {

    /** Whether the default skin is in use. */
    public static boolean isDefaultSkin(Context context) {
        return true;
    }
}
