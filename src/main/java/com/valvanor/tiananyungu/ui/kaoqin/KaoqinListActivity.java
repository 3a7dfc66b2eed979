/*
 * Shows attendance records one month per page, in a pager of MAX_VALUE pages whose last page is
 * the current month, so moving back a page steps back one month. The activity keeps a running
 * month and year. The page-change listener steps them one month per selection, then relabels the
 * header and asks the server for that month's records. The pager adapter rotates three inflated
 * list pages, each with its own holder, list adapter, progress bar and error view. The isFreetime
 * extra picks both the header layout and the row layout and field mapping.
 */
package com.valvanor.tiananyungu.ui.kaoqin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.KqMonthResp;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.CustomViewpager;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.Calendar;

import okhttp3.Response;

import timber.log.Timber;

/**
 * @文件描述: 考勤列表页面
 */
public class KaoqinListActivity extends BaseActivity {
    /**
     * Page count: the last index, 121, is the current month, so at most 121 earlier months can be
     * reached.
     */
    private final static int MAX_VALUE = 122;

    @BindView(R.id.cc_kq_month_vp)
    CustomViewpager mViewPager;

    @BindView(R.id.cc_kq_current_month)
    TextView mCurrentMonthTv;
    @BindView(R.id.free_wrapper)
    LinearLayout mTitleFreeLayout;
    @BindView(R.id.not_free_wrapper)
    LinearLayout mTitleLayout;

    String placeId;
    /**
     * 0 selects the regular morning/afternoon layouts; any other value selects the free-time
     * layouts.
     */
    int isFreetime;
    private int month, year;
    /**
     * Index of the last selected page. onPageSelected compares the new position with it to decide
     * which way to step the month, so it must start at the page onCreate selects.
     */
    private int mCurrentPosition = MAX_VALUE - 1;
    /**
     * True while the current-month page is shown; the next-month button then shows a toast instead
     * of paging.
     */
    private boolean atLastMonth = false;

    CalendarPageAdapter pageAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kq_list);
        ButterKnife.bind(this);

        placeId = getIntent().getStringExtra("placeId");
        isFreetime=getIntent().getIntExtra("isFreetime",0);
        // Only one of the two title rows is visible, matching the row layout chosen in
        // MListAdapter.
        if (isFreetime==0) {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleFreeLayout.setVisibility(View.GONE);
        }else{
            mTitleFreeLayout.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.GONE);
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to get 1..12, the range previousMonth,
        // nextMonth and the request use.
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
        Timber.i(month + " " + year);

        mCurrentMonthTv.setText(year + "年 " + StringUtil.formatMonth(month) + "月");

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The month moves by one per selection whatever the jump in position, so month and
            // page stay in step only while selections move one page at a time, as the buttons do.
            // The page's holder is then loaded with the new month.
            @Override public void onPageSelected(int position) {
                if (position > mCurrentPosition) {
                    nextMonth();
                } else if (position < mCurrentPosition) {
                    previousMonth();
                }
                mCurrentPosition = position;
                // With 122 pages, this is true only at position 121.
                atLastMonth = (mCurrentPosition + 1) == MAX_VALUE;

                refreshMonth(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        pageAdapter = new CalendarPageAdapter(this);
        mViewPager.setAdapter(pageAdapter);
        // If this selection reaches onPageSelected, the position equals mCurrentPosition, so the
        // month is not stepped and only refreshMonth runs for the current month.
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    @OnClick({R.id.cc_kq_pre_month, R.id.cc_kq_next_month})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.cc_kq_pre_month:
                // At page 0, ViewPager clamps the index, so pressing previous there changes
                // nothing.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.cc_kq_next_month:
                if (!atLastMonth) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                } else {
                    ToastUtil.showText("下个月还没有开始考勤");
                }
                break;
        }
    }

    /**
     * 往前一个月
     */
    private void previousMonth() {
        // January wraps to December and the year drops by one; other months just decrement.
        if (month == 1) {
            month = 12;
            year--;
        } else {
            month--;
        }
    }

    /**
     * 往后一个月
     */
    private void nextMonth() {
        // December wraps to January of the next year.
        if (this.month == 12) {
            this.month = 1;
            year++;
        } else {
            this.month++;
        }
    }

    // 打印指定页对应的年份和月份
    private void logMonthForPosition(int position) {
        // Counts months as 12 * year + month (1..12), then adds the page offset (0 on the last
        // page, negative before it) and splits the total back. For example, offset -1 in month 1
        // gives a remainder of 0, which is corrected to month 12 of the previous year.
        int offset = (position + 1) - MAX_VALUE;
        Calendar c = Calendar.getInstance();
        int m = 12 * c.get(Calendar.YEAR) + c.get(Calendar.MONTH) + 1;
        m = m + offset;

        int mm = m % 12;
        int yy = (m - mm) / 12;
        if (mm == 0) {
            yy--;
            mm = 12;
        }
        System.out.println(yy + " " + mm);
    }

    /**
     * Uses the running month and year, not the position, and loads into the holder that position %
     * 3 selects.
     */
    private void refreshMonth(int position) {
        mCurrentMonthTv.setText(year + "年 " + StringUtil.formatMonth(month) + "月");
        loadMonth(month, year, pageAdapter.getHolder(position));
    }

    void loadMonth(final int mm, int yyyy, final ViewHolder holder) {
        // The list is cleared before the request, so a reused page does not show the previous
        // month's rows while loading.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.errorView.setVisibility(View.GONE);
        final MListAdapter adapter = (MListAdapter) holder.mListView.getAdapter();
        adapter.removeAll();
        HttpParameters.queryMonthAttendance(mm, yyyy, placeId, new Callback<KqMonthResp>() {
            @Override
            public void success(KqMonthResp monthResp, Response response) {
                holder.progressBar.setVisibility(View.GONE);
                holder.errorView.setVisibility(View.GONE);
                if (monthResp != null) {
                    Timber.i(monthResp.toJson());
                    // A failed response shows the error view with whatever text it last held. A
                    // null response only hides the progress bar.
                    if (monthResp.isSuccess()) {
                        adapter.replaceAll(monthResp.record);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                holder.progressBar.setVisibility(View.GONE);
                // This text invites a retry tap, which reloads through the listener set in
                // initViews.
                holder.errorView.setText("网络出错\n请检查网络后点击重新获取");
                holder.errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Backs all 122 positions with three views, chosen by position % 3.
     */
    final class CalendarPageAdapter extends PagerAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private View[] views = new View[3];
        private ViewHolder[] holders = new ViewHolder[3];

        public CalendarPageAdapter(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(mContext);
            initViews();
        }

        public ViewHolder getHolder(int position) {
            // For example, positions 121, 120 and 119 map to holders 1, 0 and 2.
            return holders[position % views.length];
        }

        private void initViews() {
            for (int i = 0; i < views.length; i++) {
                View view = mInflater.inflate(R.layout.kq_month_list, null);
                final ViewHolder holder = new ViewHolder();
                holder.mListView = (ListView) view.findViewById(R.id.kq_month_lv);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.kq_month_pb);
                holder.errorView = (TextView) view.findViewById(R.id.kq_month_error_tv);

                holder.errorView.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        // Retry reloads the activity's current month and year, not a month stored
                        // with the page.
                        loadMonth(month, year, holder);
                    }
                });
                MListAdapter adapter = new MListAdapter(mContext);
                holder.mListView.setAdapter(adapter);

                views[i] = view;
                holders[i] = holder;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager pager = (ViewPager) container;
            int pageCount = pager.getChildCount();
            // With all three views attached, this slot's view is detached before being added
            // again, because addView throws for a view that already has a parent.
            if (pageCount == views.length) {
                pager.removeView(views[position % views.length]);
            }
            pager.addView(views[position % views.length], 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return views[position % views.length];
        }

        @Override public int getCount() {
            return MAX_VALUE;
        }

        /**
         * instantiateItem returns the page view itself, so identity comparison is enough.
         */
        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pager = (ViewPager) container;
            pager.removeView((View) container);
        }

    }

    /**
     * The child views of one pager page, found once in initViews and reused on every load.
     */
    static class ViewHolder {
        ListView mListView;
        ProgressBar progressBar;
        TextView errorView;
    }

    final class MListAdapter extends LazyBaseAdapter<KqMonthResp.DayRecord> {
        public MListAdapter(Context context) {
            super(context);
        }

        @Override public int getItemLayoutId() {
            // Read on each call, so the layout follows isFreetime as set in onCreate.
            return isFreetime == 0 ? R.layout.item_kq_list : R.layout.item_kq_free_list;
        }

        @Override public View bindViews(LazyBaseAdapter.ViewHolder holder, int position) {
            KqMonthResp.DayRecord item = getItem(position);

            TextView mDate = holder.findView(R.id.cc_kq_list_date);
            TextView mDay = holder.findView(R.id.cc_kq_list_day);
            TextView mNight = holder.findView(R.id.cc_kq_list_night);
            // Case 0 shows the day number and the morning and afternoon punch times. Case 1 shows
            // the day of month, a formatted attendance time and the place name.
            switch (isFreetime) {
                case 0:
                    mDate.setText(String.valueOf(item.daynum));
                    if (item.morningDone) {
                        mDay.setText(item.morningtime);
                        mDay.setTextColor(mContext.getResources().getColor(R.color.cc_title));
                        // A zero resource clears the grey background a recycled row may carry from
                        // an unpunched day.
                        mDay.setBackgroundResource(0);
                    } else {
                        mDay.setText("未打卡");
                        mDay.setTextColor(mContext.getResources().getColor(R.color.cc_sub_title));
                        mDay.setBackgroundResource(R.color.window_b);
                    }

                    if (item.afternoonDone) {
                        mNight.setText(item.afternoontime);
                        mNight.setTextColor(mContext.getResources().getColor(R.color.cc_title));
                        mNight.setBackgroundResource(0);
                    } else {
                        mNight.setText("未打卡");
                        mNight.setTextColor(mContext.getResources().getColor(R.color.cc_sub_title));
                        mNight.setBackgroundResource(R.color.window_b);
                    }
                    break;
                case 1:
                    mDate.setText(String.valueOf(item.dayofmonth));
                    mDay.setText(StringFormatters.timeSecondFormat.format(item.workAttendanceTime));
                    mNight.setText(item.placeName);
                    break;
            }
            return holder.convertView;
        }
    }
}
