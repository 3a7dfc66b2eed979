/*
 * Holds a ViewPager whose adapter reads the shared models list. setBannerData replaces that list
 * and installs a new adapter, then calls setAutoPlayAble to restart the timer for the new count.
 * The timer is autoPlayTask on a main-looper handler, and it reposts itself every interval while
 * play is enabled and there is more than one model. Attach restarts the timer and detach cancels
 * it.
 */
package com.valvanor.tiananyungu.widget.xbanner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvanor.tiananyungu.widget.xbanner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: one ImageView page per model, filled by the loader given to loadImage. With auto
 * play it turns a page every few seconds and starts again after the last; in clip-children mode
 * the neighbouring pages show at the sides. A tap on a page reports its model and position.
 */
public class XBanner extends FrameLayout {

    /** Fills a page's view (an ImageView) for its model. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    /**
     * Milliseconds between page turns, and also the delay before the first turn.
     */
    private static final long AUTO_PLAY_INTERVAL = 5000;

    private final ViewPager viewPager;
    /**
     * Holds the banner's data; the pager adapter and autoPlayTask both read this list, and only
     * setBannerData replaces it.
     */
    private final List<Object> models = new ArrayList<>();
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener itemClickListener;
    private boolean autoPlayAble;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This task reposts itself, so exactly one chain runs as long as every start goes through
     * setAutoPlayAble.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (!autoPlayAble || models.size() <= 1) {
                return;
            }
            // With 3 models on page 2, next is 0, and the jump back to the first page is made
            // without animation.
            int next = (viewPager.getCurrentItem() + 1) % models.size();
            viewPager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadImage(XBannerAdapter adapter) {
        this.bannerAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        // Any pending turn is cancelled first, so repeated calls never run two timers side by
        // side.
        handler.removeCallbacks(autoPlayTask);
        if (autoPlayAble && !models.isEmpty()) {
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    public void setIsClipChildrenMode(boolean clipChildrenMode) {
        // In clip mode a 24 dp padding on each side leaves room for the neighbouring pages, and an
        // 8 dp page margin separates them.
        int side = clipChildrenMode ? dp(24) : 0;
        // Clipping is turned off on the banner and on the pager, so the neighbouring pages are
        // drawn inside the padding.
        setClipChildren(!clipChildrenMode);
        viewPager.setClipChildren(!clipChildrenMode);
        viewPager.setClipToPadding(!clipChildrenMode);
        viewPager.setPadding(side, 0, side, 0);
        viewPager.setPageMargin(clipChildrenMode ? dp(8) : 0);
    }

    public void setBannerData(List<? extends SimpleBannerInfo> data, Activity activity) {
        models.clear();
        if (data != null) {
            models.addAll(data);
        }
        // A fresh adapter makes the pager rebuild every page from the new models.
        viewPager.setAdapter(new BannerPagerAdapter());
        // The limit is set to the model count minus one, so all pages stay alive (4 models give a
        // limit of 3); zero or one model still gives a limit of 1.
        viewPager.setOffscreenPageLimit(Math.max(1, models.size() - 1));
        // The timer is restarted so it follows the new model count.
        setAutoPlayAble(autoPlayAble);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer was cancelled on detach; this restarts it if play is still enabled.
        setAutoPlayAble(autoPlayAble);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending turn is cancelled so the handler does not keep turning pages while the view
        // is off screen.
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView is built each time a page is created; destroyItem removes it, and
            // nothing is reused.
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final Object model = models.get(position);
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(XBanner.this, model, imageView, position);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The click reports the model and position captured when the page was
                        // created.
                        itemClickListener.onItemClick(XBanner.this, model, v, position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
