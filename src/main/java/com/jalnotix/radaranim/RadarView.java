/*
 * A radar-style scan widget built by inflating its own layout into this RelativeLayout. A tap on
 * the scan icon starts a scan: the icon spins and a repeating cycle of background pulses begins.
 * In that cycle, the bottom image grows, then the top image, then a fading ring. When the top
 * pulse ends, the next cycle starts for as long as the scan is still active. stop() ends the spin
 * and lets the cycle die out after its current round. The tip text is set at scan start and by
 * setEndTip.
 */
package com.jalnotix.radaranim;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RadarView extends RelativeLayout {
    private final static String TAG = "RadarView";
    private Context mContext;
    /**
     * True while idle and false while a scan plays; startScan sets it false, stop sets it true,
     * and the animation callbacks read it to decide whether to loop or hide.
     */
    private boolean isRunning = true;

    private ImageView ovalBorderImg;
    private ImageView topBgImg;
    private ImageView bottomBgImg;
    private ImageView scaningImg;
    private TextView mTipTv;

    /**
     * Optional outside listener, called after a tap has started a scan; taps made during a scan
     * never reach it.
     */
    View.OnClickListener mOnClickListener;

    public RadarView(Context context) {
        super(context);
        init(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The layout is inflated with this view as parent and attached, so the findViewById lookups
     * below search that inflated content. The icon's handler ignores taps while a scan runs, so a
     * second tap cannot start overlapping cycles.
     */
    protected void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.radar_main,
                this, true);
        ovalBorderImg = (ImageView) findViewById(R.id.radar_oval_border);
        topBgImg = (ImageView) findViewById(R.id.radar_top_bg_img);
        bottomBgImg = (ImageView) findViewById(R.id.radar_bttom_bg_img);
        scaningImg = (ImageView) findViewById(R.id.radar_scaning_iv);
        mTipTv = (TextView) findViewById(R.id.radar_tips);

        scaningImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunning) {
                    Log.i(TAG, "已经在运行中!!");
                    return;
                }
                startScan(v);
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Sets the state to scanning before starting the first bottom pulse, because the pulse
     * callbacks read isRunning to decide whether to keep looping.
     */
    public void startScan(View v) {
        Log.i(TAG, "开始运行...");
        isRunning = false;
        mTipTv.setText("正在寻找附近园区...");
        startScanIconRotation();
        playBottomBgAnim();
    }

    /**
     * Only the icon spin is cleared at once. The background cycle stops itself when the current
     * top pulse ends and sees the idle state. The tip text is left as it is.
     */
    public void stop() {
        isRunning = true;
        scaningImg.clearAnimation();
    }

    public void setScaningBtnOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }
    
    /**
     * Shows the ring and plays the grow-and-fade set on it, hiding the ring again when the set
     * ends.
     */
    private void playOvalBorderAnim() {
        ovalBorderImg.setVisibility(View.VISIBLE);

        AnimationSet scaleAnimationSet = getAnnularAnim();
        scaleAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ovalBorderImg.setVisibility(View.GONE);
            }
        });

        ovalBorderImg.startAnimation(scaleAnimationSet);
    }

    /**
     * The 700 ms set on the AnimationSet is pushed down to its scale child, replacing that child's
     * 900 ms. Started 400 ms into a cycle, this pulse ends at about 1100 ms. Its end hides the
     * ring and the top image and, while still scanning, begins the next cycle.
     */
    private void playTopBgAnim() {
        AnimationSet animationSet = getBGScaleAnim();
        animationSet.setRepeatCount(0);
        animationSet.setDuration(700);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ovalBorderImg.setVisibility(View.GONE);
                topBgImg.setVisibility(View.GONE);
                if (!isRunning) {
                    playBottomBgAnim();
                }
            }
        });

        topBgImg.setVisibility(View.VISIBLE);
        topBgImg.startAnimation(animationSet);
    }

    /**
     * One cycle on a shared timeline: the bottom pulse starts at 0 ms and runs 900 ms, the top
     * pulse at 400 ms, and the ring at 600 ms. The bottom image is hidden at its end only if the
     * scan has already stopped by then. Otherwise fillAfter keeps it at full size until the next
     * cycle restarts it.
     */
    private void playBottomBgAnim() {
        AnimationSet animationSet = getBGScaleAnim();
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isRunning) {
                    bottomBgImg.setVisibility(View.GONE);
                }
            }
        });

        bottomBgImg.setVisibility(View.VISIBLE);
        bottomBgImg.startAnimation(animationSet);

        // 播放上面一张图片
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playTopBgAnim();
            }
        }, 400);

        // The ring starts 200 ms after the top pulse, so it shows over the growing top image.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playOvalBorderAnim();
            }
        }, 600);
    }

    private void startScanIconRotation() {
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.radar_rotate);
        // A linear interpolator keeps the spin at a constant speed, with no easing at the ends of
        // each turn.
        operatingAnim.setInterpolator(new LinearInterpolator());
        scaningImg.startAnimation(operatingAnim);
    }

    /**
     * Builds a fresh set on each call: grow from 30% to full size about the image centre, linear
     * over 900 ms, with fillAfter keeping the final size.
     */
    private AnimationSet getBGScaleAnim() {
        AnimationSet scaleAnimationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(900);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimationSet.addAnimation(scaleAnimation);
        return scaleAnimationSet;
    }

    /**
     * Scales from 1 to 1.5 times about the centre while fading from full to 0.1 opacity. The set's
     * 400 ms is pushed down to both children, so the scale's own 500 ms does not apply.
     */
    private AnimationSet getAnnularAnim() {
        AnimationSet scaleAnimationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        scaleAnimationSet.addAnimation(alphaAnimation);
        scaleAnimationSet.setDuration(400);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimationSet.addAnimation(scaleAnimation);
        return scaleAnimationSet;
    }

    /**
     * Replaces the tip shown during scanning; nothing else in this class changes it back.
     */
    public void setEndTip(String tip) {
        mTipTv.setText(tip);
    }
}
