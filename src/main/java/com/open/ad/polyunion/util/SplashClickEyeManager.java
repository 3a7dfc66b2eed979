/*
 * Shrinks a bound splash ad view into a small floating window near a bottom corner of the screen,
 * then moves it into another container. bindSplashAd has to run first: it stores the ad through a
 * soft reference, along with the view and its parent's size, and then recomputes the target size.
 * attachClickEye checks that this state is still present and calls animateToCorner.
 * animateToCorner moves the view into bgView and animates its scale and position. When the
 * animation ends, it wraps the view in a FrameLayout placed at the same spot inside containerView.
 * Margins, alignment and duration are set in the constructor, and one shared instance is created
 * lazily by getInstance.
 */
package com.open.ad.polyunion.util;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.SoftReference;

public class SplashClickEyeManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile SplashClickEyeManager instance;

    /**
     * Held softly, so the ad can be collected under memory pressure; get() then returns null,
     * which attachClickEye treats as nothing bound.
     */
    public SoftReference<CSJSplashAd> splashAdRef; // 开屏广告

    public int[] sourceLocation=new int[2]; //开屏广告View的位置

    public int sourceWidth; //开屏广告宽

    public int sourceHeight; //开屏广告高

    /**
     * Changed only through setShowing; neither bindSplashAd nor the animation methods touch it.
     */
    public boolean showing = false; //正在展示

    public View clickEyeView; // 开屏广告View

    /**
     * computeClickEyeSize runs here while splashAdRef is still null, so the size starts from the
     * screen-based fallback. Margins are converted from dp, so at density 3 edgeMargin is 48 px
     * and bottomMargin is 300 px.
     */
    public SplashClickEyeManager(Context context) {
        computeClickEyeSize(context);
        edgeMargin = UIUtils.dp2px(context, 16f);
        bottomMargin = UIUtils.dp2px(context, 100f);
        alignment = 1;
        animDuration = 300;
    }

    public int animDuration; //缩小动画时间

    /**
     * The context is used only when the instance is first created; later calls return that
     * instance and ignore their argument.
     */
    public static SplashClickEyeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashClickEyeManager.class) {
                if (instance == null) {
                    instance = new SplashClickEyeManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * A value of 0 puts the small window at the left edge; any other value, including the
     * constructor's 1, puts it at the right edge.
     */
    public int alignment;//位置

    public int edgeMargin;// 开屏广告X

    public int bottomMargin;//开屏广告Y

    public int clickEyeWidth; //开屏广告宽度

    public int clickEyeHeight;//开屏广告高度


    /**
     * Returns null without animating when either group is null, when no ad was bound or its soft
     * reference has been cleared, or when no view was bound. Otherwise it returns the wrapper from
     * animateToCorner.
     */
    public ViewGroup attachClickEye(ViewGroup bgView, final ViewGroup containerView, final AnimationCallBack callBack) {
        if (bgView == null || containerView == null) {
            return null;
        }
        SoftReference<CSJSplashAd> splashAdRef = this.splashAdRef;
        if (splashAdRef == null || splashAdRef.get() == null) {
            return null;
        }

        final View eyeView = clickEyeView;
        if (eyeView == null) {
            return null;
        }
        return animateToCorner(eyeView, bgView, containerView, callBack);
    }


    public interface AnimationCallBack {

        void onClickEyeEnd();

        void onClickEyeStart(int duration);
    }

    /**
     * Must be called before attachClickEye. The ad reference is stored before computeClickEyeSize
     * so that the ad's own dp size, if it supplies one, replaces the fallback. parentView's size
     * is kept for use when bgView has not been laid out yet.
     */
    public void bindSplashAd(CSJSplashAd splashAd, View clickEyeView, View parentView, Context context) {
        this.splashAdRef = new SoftReference<>(splashAd);
        this.clickEyeView=clickEyeView;
        clickEyeView.getLocationOnScreen(sourceLocation);
        this.sourceWidth=parentView.getWidth();
        this.sourceHeight=parentView.getHeight();
        computeClickEyeSize(context);
    }

    /**
     * Drops the ad and the view, so attachClickEye returns null until the next bind; showing is
     * left unchanged.
     */
    public void release() {
        this.splashAdRef = null;
        this.clickEyeView=null;
    }

    public CSJSplashAd getSplashAd() {
        if (splashAdRef != null) {
            return splashAdRef.get();
        }
        return null;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Returns the wrapper at once, before the animation runs; the wrapper stays empty and detached
     * until onAnimationEnd. Returns null if eyeView or containerView is null.
     */
    public  ViewGroup animateToCorner(final View eyeView, final ViewGroup bgView, final ViewGroup containerView,final  AnimationCallBack callBack) {
        if (eyeView != null && containerView != null) {
            //获取起始位置
            final int[] startLocation = new int[2];
            eyeView.getLocationOnScreen(startLocation);
            Context context = containerView.getContext();
            int startW = eyeView.getWidth();
            int startH = eyeView.getHeight();

            //计算目标位置
            int ww = bgView.getWidth();
            int hh = bgView.getHeight();
            // A bgView that has not been laid out reports a width or height of 0, so the size
            // saved by bindSplashAd is used instead.
            int initialW = ww == 0 ? sourceWidth : ww;
            int initialH = hh == 0 ? sourceHeight : hh;
            // These factors take the view from its current size to the target size; for example, a
            // 1080 px wide view with clickEyeWidth 324 scales by 0.3.
            float scaleBx = (float) clickEyeWidth / startW;
            float scaleBy = (float) clickEyeHeight / startH;
            // Target top-left corner inside bgView. With alignment 1, a 1080x1920 bgView,
            // edgeMargin 48, bottomMargin 300 and a 324x576 window, x is 1080-48-324=708 and y is
            // 1920-300-576=1044.
            final float x = alignment == 0 ? (float) edgeMargin : (float) (initialW - edgeMargin -
                    clickEyeWidth);
            final float y = (float) (initialH - bottomMargin - clickEyeHeight);

            //1. 将目标view移动到bgView中
            UIUtils.removeFromParent(eyeView);
            final FrameLayout wrapper = new FrameLayout(context);
            // The view is re-added at its original size at the top-left of bgView, so the
            // animation starts from full size.
            ViewGroup.LayoutParams topParams = new FrameLayout.LayoutParams(startW, startH);
            bgView.addView(eyeView, topParams);
            //2. 以左上角为缩放原点
            eyeView.setPivotX(0);
            eyeView.setPivotY(0);
            // Zero tension gives an ease-out curve that does not overshoot the target.
            eyeView.animate().scaleX(scaleBx).scaleY(scaleBy).x(x).y(y).setInterpolator(new OvershootInterpolator(0f)).setDuration(
                    animDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (callBack != null) {
                        callBack.onClickEyeStart(animDuration);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //3. 将广告从bgView移除
                    UIUtils.removeFromParent(eyeView);
                    eyeView.setScaleX(1);
                    eyeView.setScaleY(1);
                    eyeView.setX(0);
                    eyeView.setY(0);
                    //计算终点与起点的距离
                    int[] topLocation = new int[2];
                    containerView.getLocationOnScreen(topLocation);
                    // Converts the bgView-relative target into containerView coordinates: x minus
                    // the container's screen x, plus the view's starting screen x. With x 708, the
                    // container at 0 and a start of 0, this gives 708.
                    float translationX = (x - (float) topLocation[0]) + (float) startLocation[0];
                    float translationY = (y - (float) topLocation[1]) + (float) startLocation[1];

                    //4. 将广告用wrapper包起来并移动到containerView
                    wrapper.addView(eyeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(clickEyeWidth,
                            clickEyeHeight);
                    // The wrapper gets the small window's size, so the MATCH_PARENT view inside it
                    // is laid out at that size instead of being scaled.
                    containerView.addView(wrapper, fp);
                    //5. 设置在containerView中的位置
                    wrapper.setTranslationX(translationX);
                    wrapper.setTranslationY(translationY);

                    if (callBack != null) {
                        callBack.onClickEyeEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            return wrapper;
        } else {
            return null;
        }
    }


    /**
     * Uses the ad's dp size when a bound ad supplies one. Otherwise the width is 30% of the
     * shorter screen side in pixels from getScreenSize, and the height is width*16/9 in integer
     * arithmetic; for example, 1080 px gives 324 and 576.
     */
    public final void computeClickEyeSize(Context context) {
        int[] widthAndHeight = UIUtils.getScreenSize(context);
        int screenShortSideDP = Math.min(widthAndHeight[0], widthAndHeight[1]);
        if (splashAdRef!=null&&splashAdRef.get().getSplashClickEyeSizeToDp()!=null){
            clickEyeWidth=UIUtils.dp2px(context, (splashAdRef.get().getSplashClickEyeSizeToDp())[0]);
            clickEyeHeight=UIUtils.dp2px(context, (splashAdRef.get().getSplashClickEyeSizeToDp())[1]);
        }else{
            clickEyeWidth = Math.round((float) screenShortSideDP * 0.3f);
            clickEyeHeight = Math.round((float) (clickEyeWidth * 16 / 9));
        }

    }

}
