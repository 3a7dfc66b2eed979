/*
 * Creates a new schedule entry or edits an existing one, then posts the form to the server.
 * onCreate reads the intent first, because a "date" extra moves the default day and a
 * ScheduleDayDetailEntity extra switches on edit mode, and initTitleBar and initView both read
 * these. bindListeners must run after initView, since it attaches to the views that initView looks
 * up. The title bar's right button validates the input and submits on mThreadPool. The worker then
 * sends MSG_SAVE_SUCCESS or MSG_SAVE_FAILURE to mHandler, which shows a toast on the main thread
 * and, on success, posts a ScheduleEvent, sets RESULT_OK and closes.
 */
package com.fenlario.activity.schedule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.schedule.ScheduleDayDetailEntity;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ScheduleEvent;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ScheduleAddActivity extends BaseActivity {

	/**
	 * mCalendar must be declared before the fields below, because their initialisers read it. They
	 * capture the moment the activity is constructed, and onCreate may later replace only year,
	 * month and day.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
	private int hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
	private int minute = mCalendar.get(Calendar.MINUTE);
	private int day = mCalendar.get(Calendar.DAY_OF_MONTH);
	private int month = mCalendar.get(Calendar.MONTH);
	private int year = mCalendar.get(Calendar.YEAR);
	private boolean allDay; // 是否是全天
	private boolean secret; // 是否是保密
	private boolean editMode;
	private String selectedDate;
	private String selectedTime;
	private String repeatLabel; // 重复的显示label
	/**
	 * repeatOptions are the labels shown in the repeat dialog, and repeatValues holds the server
	 * code at the same index, so both arrays must keep the same length and order; for example,
	 * index 2, the weekly label, is sent as "3".
	 */
	private String[] repeatOptions = new String[] { "永不", "每天", "每周", "每月",
			"每年" };
	/**
	 * remindArr and remindValues are parallel in the same way: the value at an index is sent for
	 * the label at that index, so "1小时前" at index 4 sends "60".
	 */
	private String[] remindArr = new String[] { "永不", "事件发生时", "10分钟前",
			"30分钟前", "1小时前", "1天前" };
	private String[] repeatValues = new String[] { "0", "1", "3", "4", "5" };
	private String[] remindValues = new String[] { "-1", "0", "10", "30", "60",
			"1440" };

	/**
	 * repeatIndex and remindIndex index both the label array and the value array. They start at 0
	 * and change only through the choice dialogs, or through initView in edit mode.
	 */
	private int repeatIndex;
	private int remindIndex = 0;
	private String remindLabel;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	private RelativeLayout remindLayout;
	private RelativeLayout repeatLayout;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private TextView remindTypeTv;
	private TextView repeatTypeTv;
	private ImageView dayCheckIv;
	private ImageView privacyCheckIv;
	private EditText contentEt;
	private String startTime;
	private String endTime;
	private String content;
	private AlertDialog optionDialog;
	private ScheduleDayDetailEntity scheduleEntity;
	/**
	 * These are message codes for mHandler, and they only need to differ from each other.
	 */
	private static final int MSG_SAVE_SUCCESS = 7;
	private static final int MSG_SAVE_FAILURE = 8;
	private TitleBar titleBar;
	private SimpleDateFormat dateFormt = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_add_layout);
		// A "date" extra in yyyy-MM-dd form resets only year, month and day, so a new entry
		// defaults to that day at the current hour and minute. An empty or unparsable string
		// leaves today's values.
		if (getIntent() != null && getIntent().hasExtra("date")) {
			String dateStr = getIntent().getStringExtra("date");
			Timber.i("获取到的date: " + dateStr);
			if (!TextUtils.isEmpty(dateStr)) {
				try {
					Date d = dateFormt.parse(dateStr);
					mCalendar.setTime(d);
					year = mCalendar.get(Calendar.YEAR);
					day = mCalendar.get(Calendar.DAY_OF_MONTH);
					month = mCalendar.get(Calendar.MONTH);
				} catch (Exception e) {

				}
			}
		}
		// Edit mode depends only on whether an entity arrives under "schedule_day_detail", which
		// is the key ScheduleDetailActivity fills when it opens this screen for editing.
		if (getIntent() != null) {
			scheduleEntity = (ScheduleDayDetailEntity) getIntent()
					.getSerializableExtra("schedule_day_detail");
			if (scheduleEntity != null) {
				editMode = true;
			}
		} else {
			editMode = false;
		}
		// initTitleBar and initView read editMode and scheduleEntity, so they must run after the
		// intent is read; bindListeners needs the views that initView looks up.
		initTitleBar();
		initView();
		bindListeners();
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		TextView titleTv = titleBar.getTitleTv();
		TextView rightBtn = titleBar.getRightBtn();
		if (editMode) {
			titleTv.setText(R.string.schedule_edit_title);
		}
		titleBar.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showExitDialog(R.string.cancle, R.string.cancle_release);
			}
		});
		rightBtn.setText(R.string.task_publish_report);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 验证输入工作内容
				if (!validateInput()) {
					return;
				}

				// Both paths send the same form from buildFormBody; only the URL, the progress
				// text and the result messages differ.
				if (editMode) {
					submitEdit();
				} else {
					release();
				}
			}
		});
	}

	/**
	 * Copies the content and both time texts into fields, and buildFormBody later takes the
	 * content from there. Rejects empty content. For a timed entry it also demands both times and
	 * refuses a start later than the end, compared through StringFormatters.parseMinuteMillis, so
	 * equal times pass. An all-day entry skips the time checks.
	 */
	private boolean validateInput() {
		content = contentEt.getText().toString();
		startTime = startTimeTv.getText().toString();
		endTime = endTimeTv.getText().toString();
		if (TextUtils.isEmpty(content)) {
			CustomToast.showResource(this, R.string.schedule_add_content_hint);
			return false;
		}
		if (!allDay) {
			if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
				CustomToast.showResource(this, R.string.error_select_time);
				return false;
			}
			if (StringFormatters.parseMinuteMillis(startTime) > StringFormatters
					.parseMinuteMillis(endTime)) {
				CustomToast.showResource(this, R.string.error_select_end_time);
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the post body from current state. The flags become "1" or "0", and the repeat and
	 * remind indexes are mapped to their server codes. The times are read from the text views
	 * again, so an all-day entry still sends whatever times are displayed.
	 */
	private FormEncodingBuilder buildFormBody() {
		FormEncodingBuilder body = new FormEncodingBuilder();
		body.add("content", content);
		body.add("allday", allDay ? "1" : "0");
		body.add("isRepeat", repeatValues[repeatIndex]);
		body.add("startTime", startTimeTv.getText().toString());
		body.add("endTime", endTimeTv.getText().toString());
		body.add("remind", remindValues[remindIndex]);
		body.add("isSecret", secret ? "1" : "0");
		return body;
	}

	// 发布工作日程
	private void release() {
		showProgressDialog(R.string.schedule_release_tip);
		// The request runs off the main thread, and its outcome goes back through mHandler because
		// the toast, the dialog and finish must run on the main thread. A reply counts as success
		// only when it is non-null and contains the text "success".
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String url = HttpParameters.saveScheduleUrl();
				String json = HttpApi.getInstance(ScheduleAddActivity.this)
						.doPostRequest(url, buildFormBody(), String.class, false, false);
				Message msg = Message.obtain();
				if (json != null && json.contains("success")) {
					msg.what = MSG_SAVE_SUCCESS;
				} else {
					msg.what = MSG_SAVE_FAILURE;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	// 编辑时提交
	private void submitEdit() {
		showProgressDialog(R.string.schedule_edit_tip);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The edited entry is addressed by the id of the entity received in onCreate.
				String url = HttpParameters.updateScheduleUrl(scheduleEntity
						.getId());
				String json = HttpApi.getInstance(ScheduleAddActivity.this)
						.doPostRequest(url, buildFormBody(),
								String.class, false, false);
				Message msg = mHandler.obtainMessage();
				if (json != null && json.contains("success")) {
					msg.what = MSG_SAVE_SUCCESS;
				} else {
					msg.what = MSG_SAVE_FAILURE;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	private void showExitDialog(int title, int message) {
		// The dialog is built once and reused, so the title and message from the first call stay
		// for later calls. Its positive button closes the activity without saving.
		if (optionDialog == null) {
			optionDialog = new AlertDialog.Builder(this)
					.setTitle(title)
					.setMessage(message)
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}).create();
		}
		optionDialog.show();
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity,
	 * which is the main thread, and its messages are handled there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case ScheduleAddActivity.MSG_SAVE_SUCCESS:
				dismissProgressDialog();
				// The event carries the start text up to its first space. For the "yyyy-MM-dd
				// HH:mm" text this screen fills in, that is the yyyy-MM-dd part.
				String date = startTimeTv.getText().toString();
				int index = date.indexOf(" ");
				String result = date.substring(0, index);
				if (!editMode) {
					CustomToast.showResource(ScheduleAddActivity.this,
							R.string.schedule_release_success);
					EventBus.getDefault().post(
							new ScheduleEvent(result,
									74288));
					// RESULT_OK lets a caller that started this screen for a result, such as
					// ScheduleDetailActivity, reload the entry.
					setResult(RESULT_OK);
				} else {
					CustomToast.showResource(ScheduleAddActivity.this,
							R.string.schedule_edit_success);
					EventBus.getDefault().post(
							new ScheduleEvent(result,
									74289));
					setResult(RESULT_OK);
				}
				finish();
				break;

			case ScheduleAddActivity.MSG_SAVE_FAILURE:
				dismissProgressDialog();
				if (!editMode) {
					CustomToast.showResource(ScheduleAddActivity.this,
							R.string.schedule_release_fail);
				} else {
					CustomToast.showResource(ScheduleAddActivity.this,
							R.string.schedule_edit_fail);
				}
				break;
			}
		}
	};

	private void bindListeners() {
		dayCheckIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling all-day greys out and disables the start, end and remind rows, but
				// their texts keep their values.
				allDay = !allDay;
				dayCheckIv
						.setImageResource(allDay ? R.drawable.btn_check_on_normal
								: R.drawable.btn_check_off_normal);
				setTimeFieldsEnabled(allDay);
			}
		});

		privacyCheckIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				secret = !secret;
				privacyCheckIv
						.setImageResource(secret ? R.drawable.btn_check_on_normal
								: R.drawable.btn_check_off_normal);
			}
		});

		remindLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(ScheduleAddActivity.this)
						.setTitle("请选择")
						.setSingleChoiceItems(remindArr, remindIndex,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										remindLabel = remindArr[which];
										remindIndex = which;
										remindTypeTv.setText(remindLabel);
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
			}
		});

		repeatLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// An all-day entry may take any repeat option. A timed entry needs both times
				// first, and if they fall on different days the checked dialog is used, which
				// refuses daily and weekly repeats.
				if (allDay) {
					showRepeatDialog();
				} else {
					if (TextUtils.isEmpty(startTimeTv.getText().toString())
							|| TextUtils.isEmpty(endTimeTv.getText().toString())) {
						CustomToast.showResource(ScheduleAddActivity.this,
								R.string.schedule_choose_time_tip);
						return;
					}
					if (isSameDay()) {
						showRepeatDialog();
					} else {
						showRepeatDialogWithCheck();
					}
				}
			}
		});
	}

	/**
	 * Stores the chosen index and shows its label; Cancel keeps the previous choice.
	 */
	private void showRepeatDialog() {
		new AlertDialog.Builder(ScheduleAddActivity.this).setTitle("请选择")
				.setSingleChoiceItems(repeatOptions, repeatIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						repeatLabel = repeatOptions[which];
						repeatIndex = which;
						repeatTypeTv.setText(repeatLabel);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void showRepeatDialogWithCheck() {
		new AlertDialog.Builder(ScheduleAddActivity.this).setTitle("请选择")
				.setSingleChoiceItems(repeatOptions, repeatIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Returning without dismissing keeps the dialog open with the old choice,
						// so the user must pick another option or cancel.
						if (which == 1 || which == 2) { // 每天和每周必须为同一天
							CustomToast.showResource(ScheduleAddActivity.this,
									R.string.schedule_choose_repeat_tip);
							return;
						}
						repeatLabel = repeatOptions[which];
						repeatIndex = which;
						repeatTypeTv.setText(repeatLabel);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Compares the text before the first space in each time field, which is the date part of
	 * "yyyy-MM-dd HH:mm". Two times on the same day but at different hours therefore count as the
	 * same day.
	 */
	private boolean isSameDay() {
		String startTime = startTimeTv.getText().toString();
		int idx = startTime.indexOf(" ");
		String startDate = startTime.substring(0, idx);
		String endTime = endTimeTv.getText().toString();
		idx = endTime.indexOf(" ");
		String endDate = endTime.substring(0, idx);
		return startDate.equals(endDate) ? true : false;
	}

	/**
	 * enable is true for an all-day entry, and then the start, end and remind rows are disabled
	 * and greyed; false restores them. The repeat row is not touched here.
	 */
	private void setTimeFieldsEnabled(boolean enable) {
		startTimeLayout.setEnabled(!enable);
		endTimeLayout.setEnabled(!enable);
		remindLayout.setEnabled(!enable);
		startTimeLayout
				.setBackgroundResource(!enable ? R.drawable.mm_listitem_simple
						: R.drawable.mm_listitem_grey_normal);
		endTimeLayout
				.setBackgroundResource(!enable ? R.drawable.mm_listitem_simple
						: R.drawable.mm_listitem_grey_normal);
		remindLayout
				.setBackgroundResource(enable ? R.drawable.mm_listitem_grey_normal
						: R.drawable.mm_listitem_simple);
	}

	private void initView() {
		startTimeLayout = (RelativeLayout) findViewById(R.id.schedule_add_start_time_rl);
		endTimeLayout = (RelativeLayout) findViewById(R.id.schedule_add_end_time_rl);
		remindLayout = (RelativeLayout) findViewById(R.id.schedule_add_remind_rl);
		repeatLayout = (RelativeLayout) findViewById(R.id.schedule_add_repeat_rl);
		dayCheckIv = (ImageView) findViewById(R.id.schedule_day_select_iv);
		privacyCheckIv = (ImageView) findViewById(R.id.schedule_privacy_select_iv);
		startTimeTv = (TextView) findViewById(R.id.schedule_start_time_tv);
		endTimeTv = (TextView) findViewById(R.id.schedule_end_time_tv);
		remindTypeTv = (TextView) findViewById(R.id.schedule_remind_type_tv);
		repeatTypeTv = (TextView) findViewById(R.id.schedule_repeat_type_tv);
		contentEt = (BanEmojiEditText) findViewById(R.id.schedule_add_content_et);
		// In edit mode every text, index and check image is filled from the entity, with "1"
		// meaning set for both the all-day flag and the secret flag.
		if (scheduleEntity != null) {
			contentEt.setText(scheduleEntity.getContent());
			allDay = scheduleEntity.getAllday().equals("1");
			secret = scheduleEntity.getIsSecret().equals("1");
			// indexOfValue maps a remind or repeat value that is not in its array to index 0, so
			// such an entry shows, and later sends, the first option.
			remindIndex = indexOfValue(remindValues, scheduleEntity.getRemind());
			repeatIndex = indexOfValue(repeatValues, scheduleEntity.getIsRepeat());
			startTimeTv.setText(scheduleEntity.getStartTime());
			endTimeTv.setText(scheduleEntity.getEndTime());
			dayCheckIv
					.setImageResource(scheduleEntity.getAllday().equals("1") ? R.drawable.btn_check_on_normal
							: R.drawable.btn_check_off_normal);
			setTimeFieldsEnabled(scheduleEntity.getAllday().equals("1"));
			remindTypeTv
					.setText(remindArr[indexOfValue(remindValues, scheduleEntity
							.getRemind())]);
			repeatTypeTv
					.setText(repeatOptions[indexOfValue(repeatValues,
							scheduleEntity.getIsRepeat())]);
			privacyCheckIv
					.setImageResource(scheduleEntity.getIsSecret()
							.equals("1") ? R.drawable.btn_check_on_normal
							: R.drawable.btn_check_off_normal);
		} else {
			// A new entry starts with equal start and end texts in "yyyy-MM-dd HH:mm" form.
			// Calendar months are zero-based, hence the +1.
			StringBuilder sb = new StringBuilder();
			sb.append(padTwoDigits(year));
			sb.append("-");
			sb.append(padTwoDigits(month + 1));
			sb.append("-");
			sb.append(padTwoDigits(day));
			sb.append(" ");
			sb.append(padTwoDigits(hourOfDay));
			sb.append(":");
			sb.append(padTwoDigits(minute));
			startTimeTv.setText(sb.toString());
			endTimeTv.setText(sb.toString());
		}
		// The picker is given the text view itself, and validateInput and buildFormBody read the
		// times back from these views.
		startTimeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				StringFormatters.showTimePicker(ScheduleAddActivity.this, startTimeTv);
			}
		});

		endTimeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				StringFormatters.showTimePicker(ScheduleAddActivity.this, endTimeTv);
			}
		});
	}

	/**
	 * Searches linearly for an exact match. It returns 0 rather than -1 when nothing matches, so
	 * callers index the parallel arrays with it directly.
	 */
	private int indexOfValue(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}

	private void showDateTime(TextView textView) {
		textView.setText(selectedDate + " " + selectedTime);
	}

	/**
	 * Left-pads one-digit values with a zero: 7 gives "07" and 12 gives "12". A four-digit year
	 * passes unchanged.
	 */
	private String padTwoDigits(int src) {
		if (src >= 10) {
			return String.valueOf(src);
		} else {
			return "0" + String.valueOf(src);
		}
	}
}
