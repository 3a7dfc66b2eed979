/*
 * Shows a list of strings one entry at a time in a ViewSwitcher and moves to the next entry on a
 * timer, sliding the new entry up from below while the old one leaves through the top. setData
 * fills the visible page and sets a 1-based page counter. startAutoSwitch posts a delayed message
 * to a handler, which calls switchOnce: that raises the counter, fills the hidden page through
 * setText, calls showNext and schedules the next message. The counter wraps to 0 after the last
 * page, and the click listener turns it back into a list position. The switch delay and animation
 * duration are static fields, so their setters affect every instance.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.UIUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AutoSwitchTextVNoSpot extends ViewSwitcher implements ViewSwitcher.ViewFactory {
    //控件切换handler标识
    private static final int SWITCH_MSG = 0;
    //每屏行数
    private static final int LINE = 1;
    /**
     * Read by makeView, which ViewSwitcher calls while setFactory runs, so init must set it first.
     */
    private Context mContext;
    //文字大小
    private float mTextSize = 0;
    //文字颜色
    private int mTextColor = 0;
    //总数据
    private List<String> mDataList;
    //handler
    private Handler mHandler;
    //是否单行显示，默认单行
    private boolean isSingleLine = true;
    //文字在TextView中的位置，默认垂直居中靠左
    private int mGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

    //控件切换间隔时间 默认2秒
    private static long DELAYTIME_MILLS = 2000;
    //动画时间
    private static long DURATION_MILLIS = 1200;

    /**
     * Page now shown, 1-based. setData leaves it at 1, and setText sets it to 0 once the last page
     * is shown, so 0 also means the last page. With three items the sequence is 1, 2, 3→0, 1, and
     * so on.
     */
    private int mCurrentPage;
    /**
     * Count of pages, which equals the item count while LINE is 1.
     */
    private int mTotalPage;
    /**
     * This instance's switch interval; each rescheduled switch adds DURATION_MILLIS to it.
     */
    private long mSwitchDelay = DELAYTIME_MILLS;
    private OnItemClickListener itemClickListener;

    /**
     * Holds the view weakly so a pending delayed message does not keep it reachable. If the view
     * has been collected, the message is dropped and no new one is posted, which ends the loop.
     */
    private static class SwitchHandler extends Handler {
        private final WeakReference<AutoSwitchTextVNoSpot> spotRef;

        public SwitchHandler(AutoSwitchTextVNoSpot spot) {
            spotRef = new WeakReference<>(spot);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SWITCH_MSG) {
                AutoSwitchTextVNoSpot theSpot = spotRef.get();
                if (theSpot == null) {
                    return;
                }
                theSpot.switchOnce();
                // The next switch waits for the interval plus the animation time, so with the
                // defaults switches come 3200 ms apart (2000 + 1200). The first switch after start
                // waits only the start delay.
                theSpot.sendSwitchMessage(theSpot.mSwitchDelay + DURATION_MILLIS);
            }
        }
    }

    @Override
    public View makeView() {
        // Builds one page: the inflated LinearLayout gets LINE TextViews, and setCurrentLine and
        // setText later find them by child index. ViewSwitcher asks the factory for two such
        // pages.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.auto_switch_text_layout, null);
        for (int i = 0; i < LINE; i++) {
            TextView textView = new TextView(mContext);
            textView.setGravity(mGravity);
            // Zero means no size came from attributes, so the default size stays. The size is
            // applied in pixels because getDimension returns pixels.
            if (mTextSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            if (mTextColor != 0) {
                textView.setTextColor(mTextColor);
            }
            // When a MainActivity instance exists, its dynamicAddView receives this TextView with
            // the textColor attribute and a color resource.
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().dynamicAddView(textView, "textColor", R.color.auto_switch_textvno_spot_color);
            }
            if (isSingleLine) {
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            // 3 dp converted to pixels for this context; this is the gap between the text and any
            // compound drawable.
            textView.setCompoundDrawablePadding(UIUtil.dip2px(mContext,3));
            ll.addView(textView);
        }
        return ll;
    }

    /**
     * 没有ATTR
     *
     * @param context
     */
    public AutoSwitchTextVNoSpot(Context context) {
        this(context, null);
    }

    /**
     * 需要ATTR
     *
     * @param context
     * @param attrs
     */
    public AutoSwitchTextVNoSpot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mHandler = new SwitchHandler(this);
        mDataList = new ArrayList<>();

        // Attributes are read by index from the AutoTextSwitcher styleable: index 3 is the size (0
        // if absent), 1 is single-line (default true) and 0 is the gravity. This must happen
        // before setFactory, because makeView reads these fields.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoTextSwitcher);
            mTextSize = typedArray.getDimension(3, 0);
            isSingleLine = typedArray.getBoolean(1, true);
            mGravity = typedArray.getInt(0, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            typedArray.recycle();
        }
        // The animations take the DURATION_MILLIS value current at this moment, and a later
        // setAnimationDuration does not change them.
        setDefaultAnimation();
        this.setFactory(this);
    }

    public void setData(List<String> data) {
        // Null or empty input is ignored, so the previous items, counters and text stay as they
        // were.
        if (data != null && data.size() > 0) {
            mDataList.clear();
            mDataList.addAll(data);
            mTotalPage = pageCount();
            // Set to 0 here; setCurrentLine then raises it to 1 to mark the first page as shown.
            mCurrentPage = 0;
            Timber.i("pages: " + mTotalPage);
            Timber.i("dataSize: " + mDataList.size());
            setCurrentLine();
        }
    }

    /**
     * 设置当前行
     */
    private void setCurrentLine() {
        LinearLayout currentView = (LinearLayout) getCurrentView();
        // Takes the first LINE items, or all items if there are fewer.
        List<String> datas = (LINE >= mDataList.size()) ? mDataList : mDataList.subList(0, LINE);
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                TextView textView = (TextView) currentView.getChildAt(i);
                textView.setText(datas.get(i));
                // The click listener is attached only when the TextView has no left compound
                // drawable.
                if (textView.getCompoundDrawables()[0] == null) {
                    textView.setOnClickListener(lineClickListener);
                }
            }
        }
        mCurrentPage++;

    }

    private TextView tv_show;

    private final OnClickListener lineClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LogCatUtil.logMessage("========" + mCurrentPage + "总数" + "====================" + mDataList.size());
            // Turns the 1-based page into a 0-based position: page 2 gives position 1, and 0 (set
            // after the last page) gives the last position. This relies on one item per page, and
            // a listener must be set before any click.
            if (mCurrentPage == 0) {
                itemClickListener.onItemClick(mDataList.size() - 1);
            } else if (mCurrentPage > 0) {
                itemClickListener.onItemClick(mCurrentPage - 1);
            }
        }
    };

    /**
     * set每一行Text
     *
     * @param page
     * @param ll
     */
    public void setText(int page, View ll) {
        // page is 1-based, and page p covers items (p-1)*LINE up to p*LINE, cut at the end of the
        // list. For example, five items and page 5 give subList(4, 5). With fewer items than LINE,
        // the whole list is used.
        List<String> datas = mDataList;
        if (LINE <= mDataList.size()) {
            if (page * LINE >= mDataList.size()) {
                datas = mDataList.subList((page - 1) * LINE,
                        mDataList.size());
            } else {
                datas = mDataList.subList((page - 1) * LINE, page * LINE);
            }
        }
        // After the last page the counter becomes 0, so the next switchOnce raises it to 1 and
        // starts over.
        if (mCurrentPage == mTotalPage) {
            mCurrentPage = 0;
        }
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                TextView textView = (TextView) ((LinearLayout) ll).getChildAt(i);
                textView.setText(datas.get(i));
                // Keeps the last TextView filled, which getTextView returns; it stays null until
                // the first switch.
                tv_show = textView;
                if (textView.getCompoundDrawables()[0] == null) {
                    textView.setOnClickListener(lineClickListener);
                }

            }
            // Rows beyond the data are emptied and lose their left drawable, so text from an
            // earlier use of this page does not remain.
            if (((LinearLayout) ll).getChildCount() > datas.size()) {
                for (int i = datas.size(); i < ((LinearLayout) ll).getChildCount(); i++) {
                    final TextView tv = (TextView) ((LinearLayout) ll).getChildAt(i);
                    tv.setText("");
                    UIUtil.setDrawableLeft(mContext,tv,0);

                }

            }
            // Animates from the current page to the page just filled.
            showNext();
        }
    }

    /**
     * 开始滚动
     */
    public void startAutoSwitch() {
        startAutoSwitch(DELAYTIME_MILLS);
    }

    /**
     * 开始滚动，并可以设置滚动间隔
     *
     * @param delayTime
     */
    public void startAutoSwitch(long delayTime) {
        // With fewer than two items no timer starts, so a single item stays still.
        if (mDataList.size() < 2) {
            return;
        }
        mSwitchDelay = delayTime;
        sendSwitchMessage(delayTime);
    }

    /**
     * 开始滚动
     *
     * @param newData
     */
    public void startAutoSwitch(List<String> newData) {
        setData(newData);
        startAutoSwitch();
    }

    /**
     * 开始滚动，设置新的数据源，设置间隔时间
     *
     * @param newData
     */
    public void startAutoSwitch(List<String> newData, long delayTime) {
        setData(newData);
        startAutoSwitch(delayTime);
    }

    /**
     * 停止滚动
     */
    public void stopAutoSwitch() {
        // Removes the pending switch message; the page now shown stays.
        mHandler.removeMessages(SWITCH_MSG);
    }

    /**
     * 设置自动切换时间间隔
     *
     * @param delayTime
     */
    public void setAutoSwitchDelay(long delayTime) {
        // Writes the static default as well, so later no-argument startAutoSwitch calls on every
        // instance use this value.
        DELAYTIME_MILLS = delayTime;
        mSwitchDelay = delayTime;
    }

    /**
     * 设置切换动画时长
     *
     * @param duration
     */
    public void setAnimationDuration(long duration) {
        // Static: the rescheduling gap changes right away for every instance. Animations already
        // set keep their old duration until setDefaultAnimation runs again.
        DURATION_MILLIS = duration;
    }

    /**
     * 默认动画
     */
    public void setDefaultAnimation() {
        PortraitTranslateAnimation in = new PortraitTranslateAnimation(true);
        in.setDuration(DURATION_MILLIS);
        in.setFillAfter(false);
        in.setInterpolator(new AccelerateInterpolator());
        PortraitTranslateAnimation out = new PortraitTranslateAnimation(false);
        out.setDuration(DURATION_MILLIS);
        out.setFillAfter(false);
        out.setInterpolator(new AccelerateInterpolator());
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 设置切换动画
     *
     * @param in
     * @param out
     */
    public void setInOutAnimation(Animation in, Animation out) {
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 距下次切换时间
     *
     * @param delay
     */
    private void sendSwitchMessage(long delay) {
        // Clearing first keeps at most one switch message pending, so repeated start calls do not
        // stack timers.
        mHandler.removeMessages(SWITCH_MSG);
        mHandler.sendEmptyMessageDelayed(SWITCH_MSG, delay);
    }

    /**
     * 共几页
     *
     * @return
     */
    private int pageCount() {
        if (mDataList.size() == 0) {
            return 0;
        }
        return (mDataList.size() + LINE - 1) / LINE;
    }

    /**
     * 切一次
     */
    private void switchOnce() {
        if (mDataList.size() == 0) return;
        mCurrentPage++;
        // getNextView is the hidden page; setText fills it and then shows it.
        setText(mCurrentPage, getNextView());
    }

    public TextView getTextView() {
        return tv_show;
    }

    /**
     * Moves views only vertically. The entering view moves from an offset of its own height to 0,
     * so it rises from below. The leaving view moves from 0 to minus its height, so it rises out
     * of sight.
     */
    public class PortraitTranslateAnimation extends Animation {
        private int mFromYType = ABSOLUTE;
        private int mToYType = ABSOLUTE;
        private float mFromYDelta;
        private float mToYDelta;
        private boolean in;

        public PortraitTranslateAnimation(boolean isIn) {
            this.in = isIn;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float dy = mFromYDelta;
            if (mFromYDelta != mToYDelta) {
                // Interpolates linearly between the two offsets by interpolatedTime, which the
                // accelerate interpolator has already eased. For a 40 px row entering, a time of
                // 0.5 gives dy = 20.
                dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
            }
            t.getMatrix().setTranslate(0, dy);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            if (in) {
                // With ABSOLUTE types, resolveSize returns the given value unchanged, so the
                // offsets are this view's height in pixels.
                this.mFromYDelta = resolveSize(mFromYType, height, height, parentHeight);
                this.mToYDelta = resolveSize(mToYType, 0.0f, height, parentHeight);
            } else {
                this.mFromYDelta = resolveSize(mFromYType, 0.0f, height, parentHeight);
                this.mToYDelta = resolveSize(mToYType, -height, height, parentHeight);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
