/*
 * Shows a month calendar grid above a list of one day's schedules, for the user (mode 0) or a
 * partner (mode 1). init() inflates the layout, wires the list and grid, registers for events and
 * builds the grid on a pool thread. The main-looper handler then redraws the grid and calls
 * loadData(), which selects today and requests the month's schedule and, when the shown month
 * number is today's, today's schedule too. Each requestData() call runs an AsyncTask that fetches
 * day or month data, fills dayList or monthList, and feeds either the list adapter or the grid's
 * date marks. Grid date taps and sticky ScheduleEvent posts for the shown month start further
 * requests.
 */
package com.valvanor.tiananyungu.widget.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.schedule.ScheduleDetailActivity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.model.schedule.ScheduleDayEntity;
import com.fenlario.model.schedule.ScheduleDayResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ScheduleEvent;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.fragment.ScheduleFragment;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ScheduleView extends LinearLayout {
	private Context context;
	private CalendarGridView mCaGV;
	private CalendarPageAdapter mCpAdapter;
	private ListView mScheLV;
	private TextView mNoSche;
	private LinearLayout mPbar;
	private ScheduleListAdapter mListAdapter;
	
	/**
	 * Selection state, set by loadData() and by the grid's selectedDate() callback: mSelectedMonth
	 * is "yyyy-MM" with a two-digit month, and mSelectedDate is "yyyy-MM-dd".
	 */
	private String mSelectedYear;
	private String mSelectedMonth;
	private String mSelectedDay;
	private String mSelectedDate;
	private String currentMonth;
	
	/** The schedule type: 0 - self; 1 - partner */
	private int mMode = 0;
	/** member id: null for self, otherwise the partner's id */
	private String mMemberId;
	/** Current day schedules*/
	private List<ScheduleDayEntity> dayList = new ArrayList<>();
	/** Current month days which has schedule */
	private List<ScheduleDayEntity> monthList = new ArrayList<>();
	/** dates which has schedule*/
	private ArrayList<String> marks = new ArrayList<>();

	/**
	 * SimpleDateFormat keeps mutable state; its one use here is in loadData(), which runs on the
	 * main thread from the handler.
	 */
	private SimpleDateFormat dateFormt = new SimpleDateFormat("yyyy-MM-dd");

	public ScheduleView(Context context) {
		super(context);
		this.context = context;
	}

	public ScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Receives the message posted by initGrid() once the grid adapter has built its calendar; it
	 * ignores the message's what, redraws the grid and then lets loadData() read the adapter's
	 * current year and month.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			mCaGV.getCaAdapter().notifyDataSetChanged();
			loadData();
		};
	};

	/**
	 * Must run before anything else: every view field and the list adapter stay null until here.
	 * mYear and mMonth go to the grid, and mode picks self or partner data.
	 */
	public void init(int mYear, int mMonth, int mode) {
		long stime = System.currentTimeMillis();
		this.mMode = mode;

		LayoutInflater.from(context).inflate(R.layout.calendar_page, this, true);

		mCaGV = (CalendarGridView) findViewById(R.id.gv_calendar);
		mScheLV = (NoScrollListView) findViewById(R.id.list);
		mNoSche = (TextView) findViewById(android.R.id.empty);
		mPbar = (LinearLayout) findViewById(R.id.pb_calendar);

		// Initialize adapter and set it to listview
		mListAdapter = new ScheduleListAdapter(context, mMode);
		mScheLV.setEmptyView(mNoSche);
		mScheLV.setAdapter(mListAdapter);
		mScheLV.setOnItemClickListener(onListItemClick);

		mCaGV.init(context, mYear, mMonth);
		mCaGV.setOnCalenderItemClickLinstener(linstener);

		// Paired with the unregister call in onDetachedFromWindow().
		EventBus.getDefault().register(this);
		initGrid();

		Timber.e("ScheduleView init() 耗时: " + (System.currentTimeMillis() - stime));
	}

	void initGrid() {
		CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// getCalendar() runs on the pool thread; the empty message hands control back to
				// the main thread, where views may be touched.
				mCaGV.getCaAdapter().getCalendar();
				handler.sendEmptyMessage(0);
			}
		});
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ScheduleEvent event) {
		// A sticky event may arrive on register, before loadData() has set the selection
		if (event != null && mSelectedMonth != null && mSelectedMonth.equals(event.getMonth())) {
			Timber.i("onEventMainThread>>> :" + event.toJson());
			// A matching month always has its marks reloaded; the day list is reloaded only when
			// the event's date is the one selected.
			requestData(MSG_LOAD_MONTH_SCHEDULE);
			if (mSelectedDate.equals(event.getDate())) {
				requestData(MSG_LOAD_DAY_SCHEDULE);
			}
		}

	};

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	private static final int MSG_LOAD_MONTH_SCHEDULE = 4;
	private static final int MSG_LOAD_DAY_SCHEDULE = 3;
	/**
	 * Resets the selection to today and reads the member id: none for self, or the hosting
	 * Activity's "id" extra for a partner, so in mode 1 context must be an Activity.
	 */
	private void loadData() {
		long stime = System.currentTimeMillis();
		if (mMode == 0) { // self
			mMemberId = null;
		} else { // partner
			mMemberId = ((Activity) context).getIntent().getStringExtra("id");
		}
		Calendar calendar = Calendar.getInstance();

		mSelectedDate = dateFormt.format(new Date());
		currentMonth = mCaGV.getCaAdapter().getCurrentMonth();
		// An adapter month of "3" gives "<year>-03", matching the two-digit form used by
		// selectedDate().
		mSelectedMonth = mCaGV.getCaAdapter().getCurrentYear() + "-" + StringUtil.formatTwoDigits(Integer.parseInt(currentMonth));

		Timber.i("ScheduleView currentMonth: " + currentMonth);
		Timber.i("ScheduleView mSelectedMonth: " + mSelectedMonth);

		// Only the month number is compared with the device calendar; the month request below is
		// sent either way.
		if (Integer.parseInt(currentMonth) == calendar.get(Calendar.MONTH) + 1) { // Current month
			requestData(MSG_LOAD_DAY_SCHEDULE);
		}
		requestData(MSG_LOAD_MONTH_SCHEDULE);

		Timber.e("ScheduleView loadData 初始化耗时: " + (System.currentTimeMillis() - stime));
	}

	AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row's entity is stored as a view tag keyed by the row layout id; rows without
			// one are ignored.
			ScheduleDayEntity entity = (ScheduleDayEntity) view.getTag(R.layout.calendar_schedule_list_item);
			if (entity == null) {
				return;
			}
			
			// In partner mode, entities whose isSecret is "1" are not opened; getIsSecret() must
			// be non-null here.
			if (entity.getIsSecret().equals("1") && mMode == 1) {
				ToastUtil.showText("私密日程不能被查看");
				return;
			}
			
			Intent it = new Intent(MainActivity.getInstance(), ScheduleDetailActivity.class);
			it.putExtra("schedule_type", mMode);
			it.putExtra("id", entity.getId());
			it.putExtra("date", mSelectedDate);
			Timber.i("sas: "+mSelectedDate);
			// The detail screen is started through MainActivity with request code 184 and the
			// currently selected date.
			MainActivity.getInstance().startActivityForResult(it, 184);
		}
	};

	private void requestData (final int type) {
		new AsyncTask<Integer, Integer, ScheduleDayResult>() {
			// Captures the selection when the task is created, so a day result is dropped if the
			// user has picked another day before it arrives.
			private final String requestDate = mSelectedDate;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mPbar.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(ScheduleDayResult result) {
				showScheduleResult(result);
			}

			@Override
			protected ScheduleDayResult doInBackground(Integer... params) {
				return fetchScheduleData(params);
			}

			protected ScheduleDayResult fetchScheduleData(Integer... params) {
				// params[0] is the type passed to execute(): day requests use mSelectedDate, month
				// requests mSelectedMonth, and both send mMemberId, which is null for self.
				boolean isDailySchedule = params[0] == MSG_LOAD_DAY_SCHEDULE;
				HttpApi httpApi = HttpApi.getInstance(context);
				ScheduleDayResult r = (isDailySchedule
						? httpApi.doGetRequest(HttpParameters.dayCalendarUrl(mMemberId, mSelectedDate), ScheduleDayResult.class, false, false)
								: httpApi.doGetRequest(HttpParameters.monthCalendarUrl(mMemberId, mSelectedMonth), ScheduleDayResult.class, false, false));
				return r;
			}

			protected void showScheduleResult(ScheduleDayResult result) {
				Timber.i(result != null ? result.toJson() : "");

				mPbar.setVisibility(View.GONE);
				if (type == MSG_LOAD_DAY_SCHEDULE && !mSelectedDate.equals(requestDate)) {
					return;
				}
				if (result != null) {
					if (type == MSG_LOAD_DAY_SCHEDULE) {
						// A result whose entity list is null leaves the previous list in place.
						if (result.getScheDayEntities() != null) {
							dayList.clear();
							dayList.addAll(result.getScheDayEntities());
						}
					} else {
						if (result.getScheDayEntities() != null) {
							monthList.clear();
							monthList.addAll(result.getScheDayEntities());
						}
					}

					// 单日，月 数据处理
					if (type == MSG_LOAD_DAY_SCHEDULE) {
						mListAdapter.replaceAll(dayList);
					} else {
						marks.clear();
						if (monthList.size() > 0) {
							for (ScheduleDayEntity s : monthList) {
								String date = s.getStartTime();
								// Keeps the text before the first space, so "yyyy-MM-dd HH:mm"
								// becomes "yyyy-MM-dd"; two schedules on one day add that day
								// twice.
								String day = date.substring(0, date.indexOf(" "));
								marks.add(day);
							}
						}
						mCaGV.getCaAdapter().addMarks(marks);
					}
				} else {
					// A failed month load shows nothing; only a failed day load shows a toast.
					if (type == MSG_LOAD_DAY_SCHEDULE) {
						CustomToast.showResource(CCApplicationDelegate.getAppContext(), R.string.schedule_load_day_error);
					}
				}

			}
		}.execute(type);
	}

	private CalendarGridView.OnCalenderItemClickLinstener linstener = new CalendarGridView.OnCalenderItemClickLinstener() {
		// Paging needs setCalendarPageAdapter() to have been called with an adapter whose view
		// pager is a CalendarViewPager.
		@Override
		public void toNextPage() {

			Timber.i("toNextPager");
			((CalendarViewPager) getCalendarPageAdapter().getViewPager()).nextPage();
		}

		@Override
		public void toPrePage() {
			Timber.i("toPrePager");
			((CalendarViewPager) getCalendarPageAdapter().getViewPager()).prePage();
		}

		@Override
		public void selectedDate(ScheduleDayEntity model, String year, String month, String day) {
			Timber.i(year + "-" + month + "-" + day);
			mSelectedYear = year;
			mSelectedMonth = year + "-" + StringUtil.formatTwoDigits(Integer.parseInt(month));
			mSelectedDay = day;
			// Zero-pads month and day, so month "3" and day "7" give "<year>-03-07", the same form
			// as mSelectedDate.
			String selectedDate = year + "-" + StringUtil.formatTwoDigits(Integer.parseInt(month)) + "-" + StringUtil.formatTwoDigits(Integer.parseInt(day));
			ScheduleFragment.getInstance().setDate(selectedDate);
			
			// Tapping the day already selected does nothing. With month data loaded, a day is
			// fetched only if the grid entity reports a schedule; with an empty month list it is
			// always fetched.
			if (!selectedDate.equals(mSelectedDate)) {
				mSelectedDate = selectedDate;
				// The list is cleared at once, so a day that skips the request shows the empty
				// view.
				mListAdapter.removeAll();

				if (monthList.size() > 0) {
					if (model != null && model.hasSchedule()) {
						requestData(MSG_LOAD_DAY_SCHEDULE);
					}
				} else {
					requestData(MSG_LOAD_DAY_SCHEDULE);
				}
			}
		}

	};

	public CalendarPageAdapter getCalendarPageAdapter() {
		return mCpAdapter;
	}

	public void setCalendarPageAdapter(CalendarPageAdapter mCpAdapter) {
		this.mCpAdapter = mCpAdapter;
	}

	public ListView getScheLV() {
		return this.mScheLV;
	}

	public CalendarGridView getCaGV() {
		return this.mCaGV;
	}

	/**
	 * Affects only later requests and clicks: the list adapter received its mode in init().
	 */
	public void setMode(int mode) {
		this.mMode = mode;
	}
}
