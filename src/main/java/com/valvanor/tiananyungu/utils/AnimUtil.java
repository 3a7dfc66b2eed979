/*
 * Provides small animation helpers: click throttling, a praise scale, a centred rotation, and a
 * staggered slide of a ViewGroup's children in and out. The slide pair mirror each other.
 * slideInChildren staggers the children from first to last with an overshoot. slideOutChildren
 * reverses that order with an anticipate curve and, when its last-started child finishes, hides
 * every view and dismisses the PopupWindow. Both use offset, which is subtracted from duration
 * before the delay is spread across the children.
 */
package com.valvanor.tiananyungu.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.valvanor.tiananyungu.R;

public class AnimUtil {

    /**
     * Time of the last click that was let through, shared by every caller of isFastClick.
     */
    private static long lastClickTime;
    private static int offset = 50;


    /**
     * 设置一个点击间隔时间，防止点击过快的方法
     *
     * @return
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only accepted clicks update lastClickTime, so a burst is measured from its last accepted
        // click. A zero or negative gap counts as a normal click. On the first call lastClickTime
        // is 0, so the gap is huge and the method returns false.
        if (0<timeD && timeD < 300) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * 点赞动画效果
     *
     * @param context
     * @param view
     */
    public static void playPraiseAnimation(Context context, View view) {
        Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.praise_scale);
        view.startAnimation(scaleAnim);

    }

    /**
     * 创建一个旋转动画
     *
     * @param from
     * @param to
     * @param duration
     * @return
     */
    public static Animation createRotateAnimation(float from, float to, int duration) {
        RotateAnimation rotateAnimation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    /**
     * 滑动子VIEW，执行动画
     *
     * @param layout
     * @param duration
     * @param context
     */
    public static void slideInChildren(ViewGroup layout, int duration, Context context) {
        layout.setVisibility(View.VISIBLE);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            int visibleHeight = UIUtil.getScreenHeight(context);
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                    visibleHeight / 2f + child.getHeight(), child.getHeight() / 2f);
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(duration);
            // Example: with duration 300 and three children, (300-50)*i/2 gives start offsets of
            // 0, 125 and 250 ms. Math.max stops a single child from dividing by zero.
            translateAnimation.setStartOffset((duration - offset) * i / Math.max(1, layout.getChildCount() - 1));
            translateAnimation.setInterpolator(new OvershootInterpolator(2f));
            child.startAnimation(translateAnimation);
        }
    }

    /**
     * 消失子VIEW，执行动画
     *
     * @param layout
     * @param duration
     * @param popup
     * @param type
     * @param context
     */
    public static void slideOutChildren(ViewGroup layout, int duration, PopupWindow popup, int type, Context context) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            int visibleHeight = UIUtil.getScreenHeight(context);
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                    child.getHeight() / 2f, visibleHeight / 2f + child.getHeight());
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(duration);
            // The order is reversed here. With duration 300 and three children, indexes 0, 1 and 2
            // start at 375, 250 and 125 ms, so child 0 starts last.
            translateAnimation.setStartOffset((duration - offset) * (layout.getChildCount() - i) / Math.max(1, layout.getChildCount() - 1));
            translateAnimation.setInterpolator(new AnticipateInterpolator(2f));
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This matches only the offset given to child 0 (375 in the example above), so
                    // the hide-and-dismiss runs once, after the last-started child ends.
                    if ((duration - offset) * layout.getChildCount() / Math.max(1, layout.getChildCount() - 1) == animation.getStartOffset()) {
                        for (int i = 0; i < layout.getChildCount(); i++)
                            layout.getChildAt(i).setVisibility(View.GONE);

                        layout.setVisibility(View.GONE);
                        // Posted to the current thread's looper, so the dismiss runs after this
                        // animation callback returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                popup.dismiss();
                                if (context != null) {
                                    int selectedType = type;
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            child.startAnimation(translateAnimation);
        }
    }
}
