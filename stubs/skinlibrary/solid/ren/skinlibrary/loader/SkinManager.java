package solid.ren.skinlibrary.loader;

import android.content.Context;

import solid.ren.skinlibrary.SkinLoaderListener;

/**
 * Stand-in for the skin library's SkinManager (solid.ren skinlibrary, not served by any registry).
 * It holds only the default skin: loading any other skin file fails, and restoring the default
 * changes nothing. Members are named as the callers call them.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private Context context;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** getInstance under the name some callers use. */
    public static SkinManager aFP() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void loadSkin(String skinName, SkinLoaderListener callback) {
        callback.onStart();
        callback.onFailed("skin " + skinName + " not available, only the default skin is");
    }

    /** loadSkin under the name some callers use. */
    public void a(String skinName, SkinLoaderListener callback) {
        loadSkin(skinName, callback);
    }

    /** Restores the default skin, which is always the one in use. */
    public void aFT() {
    }
}
