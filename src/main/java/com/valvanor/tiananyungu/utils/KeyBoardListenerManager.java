/*
 * Shrinks an activity's root content view to the visible window height while the soft keyboard is
 * up, and restores the full height when it goes away. create builds the object and init must then
 * be called once the content view exists. init registers a global layout listener on the first
 * child of android.R.id.content and keeps that child's layout params, which every layout pass
 * adjusts after comparing the visible display frame with the root view height.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyBoardListenerManager {
    private static KeyBoardListenerManager instance;
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private Activity activity;

    public static KeyBoardListenerManager create(Activity activity) {
        // Each call replaces the static instance with a new one.
        instance = new KeyBoardListenerManager(activity);
        return instance;
    }

    public KeyBoardListenerManager(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Needs setContentView to have run, otherwise the content frame has no child and this is
        // null.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Acting only on a change avoids calling requestLayout on every layout pass;
        // usableHeightPrevious starts at 0, so the first pass always applies.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as an open keyboard: with a
            // 2000 px root and 1200 px visible, the 800 px gap exceeds 500, so the height becomes
            // 1200.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame excludes whatever the keyboard covers, so this height falls while it
        // is shown.
        return (r.bottom - r.top);
    }
}
