package solid.ren.skinlibrary;

/**
 * Stand-in for the skin library's load callback (solid.ren skinlibrary, not served by any registry).
 */
public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String errMsg);

    void onProgress(int progress);
}
