package solid.ren.skinlibrary.loader;

import android.content.Context;

import solid.ren.skinlibrary.SkinLoaderListener;

/**
 * Stand-in for the skin library's SkinManager (solid.ren skinlibrary, not served by any registry).
 * It holds only the default skin: loading any other skin file fails, and restoring the default
 * changes nothing.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private Context context;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Always fails after onStart, where the library loads the named skin package.
     */
    public void loadSkin(String skinName, SkinLoaderListener callback) {
        callback.onStart();
        callback.onFailed("skin " + skinName + " not available, only the default skin is");
    }

    /** Restores the default skin, which is always the one in use. */
    public void restoreDefaultTheme() {
    }
}
