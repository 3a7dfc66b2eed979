package com.valvanor.tiananyungu.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow for showAsDropDown with a MATCH_PARENT height: from Android 7 such a window covers
 * the whole screen, anchor included, so its height is cut to the space below the anchor.
 */
public class Solve7PopupWindow extends PopupWindow {

    private final boolean fillBelowAnchor;

    public Solve7PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        fillBelowAnchor = height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && fillBelowAnchor) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            setHeight(screenHeight - visibleFrame.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
