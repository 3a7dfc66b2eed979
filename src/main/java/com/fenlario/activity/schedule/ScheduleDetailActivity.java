/*
 * Loads one schedule entry by its "id" extra and shows its content, time range and reminder,
 * offering edit and delete according to the mode extra. loadDetail fetches on an AsyncTask and
 * hands the outcome to mHandler, which fills the views or closes the screen on failure. The edit
 * button opens ScheduleAddActivity for a result, and a RESULT_OK reply triggers a reload and marks
 * the entry edited, so finish reports RESULT_OK to this screen's own caller. Deleting calls the
 * server on a shared thread pool and, on success, posts a ScheduleEvent with the "date" extra
 * before closing.
 */
package com.fenlario.activity.schedule;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.model.schedule.ScheduleDayDetailEntity;
import com.fenlario.model.schedule.ScheduleDayDetailResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ScheduleEvent;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 该页面可多种模式使用，具体见ScheduleHelper
 * @see {@link com.fenlario.activity.schedule.ScheduleHelper}
 * 
 */
public class ScheduleDetailActivity extends BaseActivity {

	private ScheduleDayDetailEntity scheduleEntity;
	private TextView mContentTv;
	private TextView timeTv;
	private TextView remindTv;
	private String[] remindArr = new String[] { "永不", "正点", "10分钟前", "30分钟前",
			"1小时前", "1天前" };
	private String[] remindValues = new String[] { "-1", "0", "10", "30", "60",
			"1440" };
	private static final int MSG_LOAD_SUCCESS = 0x09;
	private static final int MSG_LOAD_FAILURE = 0x10;
	private static final int MSG_DELETE_SUCCESS = 0x11;
	private static final int MSG_DELETE_FAILURE = 0x12;
	private LinearLayout deleteLayout;
	private static final int REQUEST_EDIT = 99;
	private TitleBar titleBar;
	private String id;
	/**
	 * Set after a successful edit or delete; finish reads it to return RESULT_OK.
	 */
	private boolean edited;
	/**
	 * The display mode from the intent, which defaults to 0, ScheduleHelper.TYPE_NORMAL.
	 */
	private int mMode = 0;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_detail_layout);
		if (getIntent() != null) {
			mMode = getIntent().getIntExtra(ScheduleHelper.SCHEDULE_TYPE_KEY,
					0);
			id = getIntent().getStringExtra("id");
			date = getIntent().getStringExtra("date");
			Timber.i("date: " + date);
		}
		initTitleBar();
		initView();
		// mHandler dismisses this progress dialog on both load outcomes.
		showProgressDialog(R.string.loading);
		loadDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed save from the edit screen reloads; leaving that screen through its exit
		// dialog returns no RESULT_OK and changes nothing here.
		if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT) {
			showProgressDialog(R.string.loading);
			loadDetail();
			edited = true;
		}
	}

	@Override
	public void finish() {
		if (edited) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	/**
	 * Runs only after a successful load, so scheduleEntity is set. An all-day entry shows a fixed
	 * label instead of the time range.
	 */
	private void initData() {
		mContentTv.setText(scheduleEntity.getContent());
		remindTv.setText(remindLabelFor(scheduleEntity.getRemind()));
		if (scheduleEntity.getAllday().equals("1")) {
			timeTv.setText("全天日程");
		} else {
			timeTv.setText(scheduleEntity.getStartTime() + " ~ "
					+ scheduleEntity.getEndTime());
		}
	}

	/**
	 * Returns the label for the first value that contains the given text, or an empty string when
	 * none does; for "30" this gives "30分钟前".
	 */
	private String remindLabelFor(String value) {
		for (int i = 0; i < remindValues.length; i++) {
			if (remindValues[i].contains(value)) {
				return remindArr[i];
			}
		}
		return "";
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		// Any mode other than TYPE_NORMAL hides the edit button, while initView hides the delete
		// row only for TYPE_READ_ONLY.
		TextView rightBtn = titleBar.getRightBtn();
		// 只读模式下无编辑按钮
		if (mMode != ScheduleHelper.TYPE_NORMAL) {
			rightBtn.setVisibility(View.GONE);
		}
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ScheduleDetailActivity.this,
						ScheduleAddActivity.class);
				// Passes the loaded entity under the key that ScheduleAddActivity reads to switch
				// into edit mode.
				intent.putExtra(ScheduleHelper.SCHEDULE_DAY_DETAIL_KEY,
						scheduleEntity);
				startActivityForResult(intent, REQUEST_EDIT);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
	}

	private void initView() {
		deleteLayout = (LinearLayout) findViewById(R.id.schedule_detail_delete_ll);
		mContentTv = (TextView) findViewById(R.id.schedule_detail_content_tv);
		timeTv = (TextView) findViewById(R.id.schedule_detail_time_tv);
		remindTv = (TextView) findViewById(R.id.schedule_detail_remind_tv);
		if (mMode == ScheduleHelper.TYPE_READ_ONLY) {
			deleteLayout.setVisibility(View.GONE);
		}
		deleteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showProgressDialog(R.string.loading);
				CCApplicationDelegate.getInstance();
				// Deletion is a GET on the delete URL for this id, and a non-null reply containing
				// "success" counts as deleted.
				CCApplicationDelegate.mThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						String url = HttpParameters.deleteScheduleUrl(id);
						String json = HttpApi.getInstance(ScheduleDetailActivity.this).doGetRequest(url,
								String.class, false, false);
						Message msg = Message.obtain();
						if (json != null && json.contains("success")) {
							edited = true;
							msg.what = MSG_DELETE_SUCCESS;
						} else {
							msg.what = MSG_DELETE_FAILURE;
						}
						mHandler.sendMessage(msg);
					}
				});
			}
		});
	}

	private void loadDetail() {
		new AsyncTask<Void, Void, ScheduleDayDetailResult>() {
			@Override
			protected ScheduleDayDetailResult doInBackground(Void... voids) {
				String url = HttpParameters.scheduleDetailUrl(id);
				return HttpApi.getInstance(ScheduleDetailActivity.this).doGetRequest(url,
						ScheduleDayDetailResult.class, false, false);
			}

			@Override
			protected void onPostExecute(ScheduleDayDetailResult result) {
				Message msg = Message.obtain();
				// onPostExecute runs on the main thread, so the entity is stored before mHandler
				// handles the message there.
				if (result != null && result.getResult().equals("success")) {
					scheduleEntity = result.getScheduleDayDetailEntity();
					msg.what = MSG_LOAD_SUCCESS;
				} else {
					msg.what = MSG_LOAD_FAILURE;
				}
				mHandler.sendMessage(msg);
			}
		}.execute();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_SUCCESS:
				dismissProgressDialog();
				initData();
				break;

			case MSG_LOAD_FAILURE:
				dismissProgressDialog();
				// A failed load closes the screen rather than show empty fields.
				finish();
				break;

			case MSG_DELETE_SUCCESS:
				dismissProgressDialog();
				CustomToast.showText(ScheduleDetailActivity.this, "删除成功");
				Timber.i("date: " + date);
				// The event carries the "date" extra read in onCreate, which is null if the caller
				// sent none.
				EventBus.getDefault().post(
						new ScheduleEvent(date,
								74290));
				finish();
				break;

			case MSG_DELETE_FAILURE:
				dismissProgressDialog();
				CustomToast.showText(ScheduleDetailActivity.this, "删除失败");
				break;
			}
		}
	};
}
