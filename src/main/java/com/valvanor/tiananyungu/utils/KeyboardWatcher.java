/*
 * Reports soft keyboard show and hide events for an activity by watching the height of one view on
 * each global layout pass of the activity's content view. The constructor checks that the window's
 * input mode has the adjustResize bit, then registers the listener; destroy must be called to
 * unregister it. Activity, views and listener are all held weakly, and callbacks are skipped once
 * the listener is gone.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Utility class used to determine keyboard state.
 */
public class KeyboardWatcher {
    private WeakReference<Activity> activityRef;
    private WeakReference<View> watchedView;
    private WeakReference<OnKeyboardShowingListener> keyboardListener;
    private WeakReference<View> contentView;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public KeyboardWatcher(Activity activity, View watchedView) {
        activityRef = new WeakReference<>(activity);
        this.watchedView = new WeakReference<>(watchedView);
        initialize();
    }

    public void setOnKeyboardShowingListener(OnKeyboardShowingListener listener) {
        // Only a weak reference is kept, so the caller must hold the listener itself or callbacks
        // stop after it is collected.
        keyboardListener = new WeakReference<>(listener);
    }

    /**
     * Call this method to discharge
     */
    public void destroy() {
        // Does nothing if the content view has already been collected.
        if (contentView.get() != null) {
            // removeOnGlobalLayoutListener exists only from API 16; older releases need the
            // deprecated method name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.get().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            } else {
                contentView.get().getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            }
        }
    }

    private void initialize() {
        // Throwing here fails the constructor, so no watcher exists for an activity without the
        // adjustResize bit.
        if (!isAdjustResizeSet()) {
            throw new IllegalArgumentException(String.format("Activity %s should have windowSoftInputMode=\"adjustResize\"" +
                    "to make KeyboardWatcher working. You can set it in AndroidManifest.xml", activityRef.get().getClass().getSimpleName()));
        }

        globalLayoutListener = new GlobalLayoutListener();
        // The listener goes on the content view, while heights are read from the separately
        // supplied watched view.
        contentView = new WeakReference<>(activityRef.get().findViewById(android.R.id.content));
        contentView.get().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private boolean isAdjustResizeSet() {
        return (activityRef.get().getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) != 0;
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        int lastHeight;
        boolean keyboardShown;
        boolean initialized;

        @Override
        public void onGlobalLayout() {
            int initialValue = 0;
            // A lastHeight of 0 means no baseline yet: the pass only records the height, and if
            // the view still measures 0 the next pass tries again.
            if (lastHeight == initialValue) {
                lastHeight = watchedView.get().getHeight();
                Timber.i("initialValue:" + lastHeight);
                return;
            }

            // The baseline is never updated after it is first recorded, so any height below it
            // means the keyboard is up; a view first measured at 1800 and now 1100 reports 700.
            if (lastHeight > watchedView.get().getHeight()) {
                Timber.i("initialValue22: " + watchedView.get().getHeight());
                // keyboardShown keeps repeated layout passes from firing onKeyboardShown again
                // until a close is seen; before initialized is set, the first comparison always
                // fires.
                if (keyboardListener.get() != null && (!initialized || !keyboardShown)) {
                    keyboardShown = true;
                    keyboardListener.get().onKeyboardShown(lastHeight - watchedView.get().getHeight());
                }
            } else if (!initialized || keyboardShown) {
                keyboardShown = false;
                // The close callback is posted to the content view's queue, so it runs after the
                // current layout pass rather than during it.
                contentView.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (keyboardListener.get() != null) {
                            keyboardListener.get().onKeyboardClosed();
                        }
                    }
                });
            }
            // Set after the first pass that compares against the baseline, whichever branch ran.
            initialized = true;
        }
    }

    public interface OnKeyboardShowingListener {
        void onKeyboardShown(int height);

        void onKeyboardClosed();
    }
}
