package com.valvanor.tiananyungu.widget.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * The "liked" bounce: the view grows to 1.4 times its size and springs back.
 */
public class LikeAnimator {

    private static final float PEAK = 1.4f;

    public void play(View target, long duration, long startDelay, TimeInterpolator interpolator,
                     Animator.AnimatorListener listener) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 1f, PEAK, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f, PEAK, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        set.setInterpolator(interpolator);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
