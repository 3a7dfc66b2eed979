/*
 * Pages through a list of strings in a ViewSwitcher, LINE items per page, each shown as a
 * clickable TextView with a right arrow. setData counts the pages, fills the current child with
 * page 1 and sets mCurrentPage to 1; each handler tick then raises mCurrentPage, fills the hidden
 * child with that page and calls showNext, so the two children alternate. mCurrentPage wraps to 0
 * once the last page is shown, and a click reports the item's index in mDataList to the listener.
 * Delay and animation duration are static and shared by all instances.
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
import com.valvanor.tiananyungu.utils.UIUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AutoSwitchTextV3 extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    private static long DELAYTIME_MILLS = 2000;
    private static long DURATION_MILLIS = 1200;

    private static final int SWITCH_MSG = 0;
    /**
     * Both the number of TextViews per child and the items per page; makeView, pageCount and the
     * sublist bounds all depend on it.
     */
    private static final int LINE = 1;

    private float mTextSize = 0;
    private int mTextColor = 0;
    private boolean isSingleLine = true;
    private int mGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private Context mContext;

    private List<String> mDataList;
    /**
     * Number of the page last shown, counted from 1; set to 0 after the last page so the next tick
     * starts again at page 1.
     */
    private int mCurrentPage;
    private int mTotalPage;
    private long mSwitchDelay = DELAYTIME_MILLS;

    private Handler mHandler;
    private TextView tv_show;

    public AutoSwitchTextV3(Context context) {
        this(context, null);
    }

    public AutoSwitchTextV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mHandler = new SwitchHandler(this);
        mDataList = new ArrayList<String>();
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoTextSwitcher);
            mTextSize = ta.getDimension(3, 0);
            mTextColor = ta.getColor(2, 0);
            isSingleLine = ta.getBoolean(1, true);
            mGravity = ta.getInt(0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ta.recycle();
        }

        setDefaultAnimation();
        setFactory(this);

    }

    public View makeView() {
        // Called twice by setFactory, once per child; the cast requires the layout's root to be a
        // LinearLayout.
        LinearLayout root = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.auto_switch_text_layout, null);
        for (int i = 0; i < LINE; i++) {
            TextView tv = new TextView(mContext);
            tv.setGravity(mGravity);
            if (mTextSize != 0)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            if (mTextColor != 0)
                tv.setTextColor(mTextColor);
            if (isSingleLine) {
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
            }
            UIUtil.setTextVieDrawableRight(mContext,tv,R.drawable.ic_right_arrow_yundong);
            tv.setCompoundDrawablePadding(UIUtil.dip2px(mContext,3));
            //设置布局
            root.addView(tv);
        }
        return root;
    }

    /**
     * 设置显示数据
     */
    public void setData(List<String> datas) {
        // A null or empty list is ignored; otherwise the pages are recounted and page 1 is drawn
        // into the current child without animation.
        if (datas != null && datas.size() > 0) {
            mDataList.clear();
            mDataList.addAll(datas);
            mTotalPage = pageCount();
            Timber.i("pages: " + mTotalPage);
            Timber.i("dataSize: " + mDataList.size());
            mCurrentPage = 0;
            setCurrentLine();
        }
    }

    /**
     * 设置第一行显示数据
     */
    private void setCurrentLine() {
        LinearLayout root = (LinearLayout) getCurrentView();
        List<String> lines;

        // Takes the first page: the whole list when it has no more than LINE items, else the first
        // LINE of them.
        if (LINE >= mDataList.size()) {
            lines = mDataList;
        } else {
            lines = mDataList.subList(0, LINE);
        }

        if (lines.size() > 0) {
            for (int i = 0; i < lines.size(); i++) {
                TextView tv = (TextView) root.getChildAt(i);
                tv.setText(lines.get(i));
                final int index=i;
                // The listener is called without a null check, so setOnItemClickListener must come
                // before any click. index is the item's position in mDataList. Only the current
                // child's views get listeners here; setText sets them for later pages.
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(index);
                    }
                });

            }
        }
        // Marks page 1 as shown, so the next switchOnce asks for page 2.
        mCurrentPage++;
    }

    /**
     * 设置单次显示数据
     */
    public void setText(int currentPage, View view) {

        LinearLayout root = (LinearLayout) view;
        List<String> lines;
        if (LINE > mDataList.size()) {
            lines = mDataList;
        } else if (currentPage * LINE >= mDataList.size()) {
            lines = mDataList.subList((currentPage - 1) * LINE, mDataList.size());
        } else {
            lines = mDataList.subList((currentPage - 1) * LINE, currentPage * LINE);
        }
        // The reset comes after the bounds are taken, so the last page is still drawn; with 3
        // pages the ticks after setData show pages 2, 3, 1, 2.
        if (mCurrentPage == mTotalPage)
            mCurrentPage = 0;

        if (lines.size() <= 0)
            return;

        //设置当前行的值
        for (int i = 0; i < lines.size(); i++) {
            TextView tv = (TextView) root.getChildAt(i);
            tv.setText(lines.get(i));
            final int index = (currentPage - 1) * LINE + i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(index);
                }
            });
            // Remembers the last filled TextView for getTextView.
            tv_show = tv;
            // getCompoundDrawables()[0] is the left slot; when it is null the arrow is set again
            // through UIUtil.
            if (tv_show.getCompoundDrawables()[0] == null) {
                UIUtil.setTextVieDrawableRight(mContext, tv_show, R.drawable.ic_right_arrow_yundong);
            }
        }
        // On a last page with fewer items than LINE, the unused TextViews are blanked and passed
        // to UIUtil.setDrawableLeft with 0, so text from an earlier page does not remain.
        if (root.getChildCount() > lines.size()) {

            for (int i = lines.size(); i < root.getChildCount(); i++) {
                TextView tv2 = (TextView) root.getChildAt(i);
                tv2.setText("");
                UIUtil.setDrawableLeft(mContext,tv2,0);

            }
        }
        // Swaps in the child filled above, running the in and out animations.
        showNext();
    }


    public void startAutoSwitch() {
        startAutoSwitch(DELAYTIME_MILLS);
    }

    public void startAutoSwitch(long delayMills) {
        // Fewer than two items means a single page, so no switching is scheduled.
        if (mDataList.size() < 2) return;
        mSwitchDelay = delayMills;
        sendSwitchMessage(delayMills);
    }

    public void startAutoSwitch(List<String> texts) {
        setData(texts);
        startAutoSwitch();
    }

    public void startAutoSwitch(List<String> texts, long delayMills) {
        setData(texts);
        startAutoSwitch(delayMills);
    }

    public void stopAutoSwitch() {
        mHandler.removeMessages(SWITCH_MSG);
    }

    public void setAutoSwitchDelay(long millis) {
        DELAYTIME_MILLS = millis;
        mSwitchDelay = millis;
    }

    public void setAnimationDuration(long millis) {
        DURATION_MILLIS = millis;
    }

    public void setDefaultAnimation() {
        Animation inAnim = new PortraitTranslateAnimation(true);
        inAnim.setDuration(DURATION_MILLIS);
        inAnim.setFillAfter(false);
        inAnim.setInterpolator(new AccelerateInterpolator());

        Animation outAnim = new PortraitTranslateAnimation(false);
        outAnim.setDuration(DURATION_MILLIS);
        outAnim.setFillAfter(false);
        outAnim.setInterpolator(new AccelerateInterpolator());

        setInAnimation(inAnim);
        setOutAnimation(outAnim);
    }

    public void setInOutAnimation(Animation in, Animation out) {
        setInAnimation(in);
        setOutAnimation(out);
    }

    private void sendSwitchMessage(long millis) {
        // At most one switch stays pending, so repeated start calls do not speed up the cycle.
        mHandler.removeMessages(SWITCH_MSG);
        mHandler.sendEmptyMessageDelayed(SWITCH_MSG, millis);
    }

    /**
     * 计算页数
     */
    private int pageCount() {
        if (mDataList.size() == 0) return 0;
        return (mDataList.size() + LINE - 1) / LINE;
    }

    private void switchOnce() {
        if (mDataList.size() == 0) return;
        mCurrentPage++;
        // getNextView is the child not on screen, so filling it before showNext leaves the visible
        // text unchanged until the animation starts.
        setText(mCurrentPage, getNextView());
    }


    private static class SwitchHandler extends Handler {
        /**
         * Weak reference so pending messages do not hold the view; a collected owner ends the
         * loop.
         */
        private final WeakReference<AutoSwitchTextV3> ownerRef;

        public SwitchHandler(AutoSwitchTextV3 owner) {
            ownerRef = new WeakReference<AutoSwitchTextV3>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SWITCH_MSG) {
                AutoSwitchTextV3 owner = ownerRef.get();
                if (owner != null) {
                    owner.switchOnce();
                    // Ticks are spaced by the delay plus the slide time, 3200 ms with the
                    // defaults.
                    owner.sendSwitchMessage(owner.mSwitchDelay + DURATION_MILLIS);
                }
            }
        }
    }


    public class PortraitTranslateAnimation extends Animation {
        private int mFromYType = ABSOLUTE;
        private int mToYType = ABSOLUTE;
        private float mFromYDelta;
        private float mToYDelta;

        private boolean in = true;

        public PortraitTranslateAnimation(boolean in) {
            this.in = in;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float dy = mFromYDelta;
            if (mFromYDelta != mToYDelta) {
                dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
            }
            t.getMatrix().setTranslate(0, dy);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            if (in) {
                // ABSOLUTE offsets resolve to the values given: incoming text slides from height
                // to 0, outgoing text from 0 to -height.
                mFromYDelta = resolveSize(mFromYType, height, height, parentHeight);
                mToYDelta = resolveSize(mToYType, 0, height, parentHeight);
            } else {
                mFromYDelta = resolveSize(mFromYType, 0, height, parentHeight);
                mToYDelta = resolveSize(mToYType, -height, height, parentHeight);
            }
        }
    }

    //点击事件
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // The click handlers read this field at tap time, so setting it after setData still takes
        // effect.
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    // 用于获取当前的控件
    public TextView getTextView() {
        // Null until the first switch, since setCurrentLine does not set tv_show.
        return tv_show;
    }
}
