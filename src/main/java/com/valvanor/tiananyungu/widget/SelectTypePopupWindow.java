/*
 * Animates only menuLayout, not the rest of the content, and puts off closing: dismiss starts the
 * slide-out, and PopupWindow's own dismiss runs after it ends. The dismissing flag marks that
 * wait, so repeated calls such as a back press during the slide start no second animation.
 * showAtLocation clears the flag.
 */
package com.valvanor.tiananyungu.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * Full-screen pop-up whose menu part (setMenuLayout) slides up and fades in when shown, and slides
 * back down before the window closes. setDuration sets the length of both animations.
 */
public class SelectTypePopupWindow extends PopupWindow {

    private View menuLayout;
    /**
     * Length in milliseconds of each of the two animations.
     */
    private int duration = 300;
    private boolean dismissing;

    public SelectTypePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setMenuLayout(View menuLayout) {
        this.menuLayout = menuLayout;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Clears the flag so a later dismiss for this showing is not ignored.
        dismissing = false;
        if (menuLayout != null) {
            menuLayout.startAnimation(buildAnimation(true));
        }
    }

    @Override
    public void dismiss() {
        // Without a menu view, or when the window isn't showing, it closes at once with no
        // animation.
        if (menuLayout == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        Animation out = buildAnimation(false);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted instead of called directly, so the window is not torn down inside the
                // animation's own callback.
                menuLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissing = false;
                        // Calls PopupWindow's dismiss, bypassing this override and its animation.
                        SelectTypePopupWindow.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        menuLayout.startAnimation(out);
    }

    private Animation buildAnimation(boolean in) {
        // true makes both animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        // Offsets are fractions of the menu's own height: in runs from one full height below up to
        // its place, and out runs the reverse.
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, in ? 1f : 0f, Animation.RELATIVE_TO_SELF, in ? 0f : 1f));
        set.addAnimation(new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f));
        set.setDuration(duration);
        // Keeps the last frame, so a menu that has slid out stays hidden until the window closes
        // instead of jumping back.
        set.setFillAfter(true);
        return set;
    }
}
