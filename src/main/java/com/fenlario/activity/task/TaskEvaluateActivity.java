/*
 * Lets the current member evaluate a task, or send it back for redo when the intent's "from" extra
 * is "redo", by writing content and, when passing, choosing a star score. onCreate reads the task
 * and the mode from the intent. initData then fills the shared schedule with member, task, group
 * type and a passed result, and the views write the content and score into it. Tapping the right
 * title button sets the result, validates, and on a background thread posts the schedule and
 * reloads the task. On success the reloaded task and a log entry built from the schedule go back
 * to the caller with RESULT_OK.
 */
package com.fenlario.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.Star;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskSchedule;
import com.fenlario.model.task.TaskSchedule2;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

/**
 * 任务评价
 * 
 */
public class TaskEvaluateActivity extends TaskBaseActivity {
	private TextView publishView;
	private String from;
	/**
	 * Replaced by the intent's task JSON when present; initData copies its id into the schedule.
	 */
	private Task task = new Task();
	/**
	 * Holds everything sent to the server: initData, the content binding and the star control fill
	 * it, and validateInput, buildTask and submitEvaluation read it.
	 */
	private TaskSchedule schedule = new TaskSchedule();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_evaluate_layout);
		Intent intent = getIntent();
		if (intent.hasExtra(TaskHelper.EXTRA_TASK)) {
			task = JSonUtils.fromJson(intent.getStringExtra(TaskHelper.EXTRA_TASK), Task.class);
		}
		if (intent.hasExtra("from")) {
			from = intent.getStringExtra("from");
		}
		// Order matters here. initTitleBar assigns publishView, which initViews then uses, and
		// both read from. initData needs the task parsed above.
		initTitleBar();
		initViews();
		initData();
	}
	
	/**
	 * 初始化标题栏
	 */
	@Override
	protected void initTitleBar() {
		((Button) findViewById(R.id.iv_left))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TaskEvaluateActivity.this.finish();
					}
				});

		// - right
		publishView = (TextView) this
				.findViewById(R.id.tv_right);
		// The listener set here does nothing; initViews replaces it once publishView is stored.
		publishView.setText(R.string.task_publish_report);
		publishView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		if ("redo".equals(from)) {
			((TextView) this.findViewById(R.id.header_title)).setText(R.string.task_title_redo);
		} else {
			((TextView) this.findViewById(R.id.header_title)).setText(R.string.task_title_evaluate);
		}
	}

	@Override
	protected boolean validateInput() {
		if (TextUtils.isEmpty(schedule.getContent())) {
			CustomToast.showResourceIndexed(this, Gravity.BOTTOM,
					R.string.hint_input_content);
			return false;
		}

		// A score of 0 blocks only a passing evaluation. A redo sets the result to failed first
		// and hides the score row, so it needs only content.
		if (schedule.getScore() == 0 && schedule.getResult() == TaskHelper.EVALUATE_RESULT_PASSED) {
			CustomToast.showResourceIndexed(this, Gravity.BOTTOM,
					R.string.hint_input_score);
			return false;
		}

		return true;
	}

	@Override
	protected Task buildTask() {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// Every field goes into the form as a string, and the ints are joined with "" to convert
		// them.
		builder.add("memberid", schedule.getMemberId());
		builder.add("taskId", schedule.getTaskId());
		builder.add("type", "" + schedule.getType());
		builder.add("content", schedule.getContent());
		builder.add("result", "" + schedule.getResult());
		builder.add("score", "" + schedule.getScore());

		String url = HttpParameters.saveTaskScheduleBaseUrl();
		Result result = CCApplicationDelegate.getInstance()
				.getHttpApi().doPostRequest(url, builder, Result.class, false, false);
		// Only an exact "success" result counts, and then the task is reloaded so the caller gets
		// its updated state. Null tells submitEvaluation to stay on this screen.
		if (result != null && "success".compareTo(result.getResult()) == 0) {
			return loadTask(TaskHelper.ACTION_SEND, Global.getMemberId(), task.getId());
		}

		return null;
	}

	private void initViews() {
		FieldHelper.bindTextView(this, R.id.edit_content, schedule, "content");
		Star star = (Star) findViewById(R.id.score);
		star.setOnClickListener(new Star.OnClickListener() {
			@Override
			public void onClick(int score) {
				schedule.setScore(score);
			}
		});
		if ("redo".equals(from)) {
			(findViewById(R.id.score_ll)).setVisibility(View.GONE);
		}
		publishView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result must be set before submitEvaluation, because validateInput reads it.
				// Type 0 marks a redo and 1 a pass in the appended log entry.
				if ("redo".equals(from)) {
					schedule.setResult(TaskHelper.EVALUATE_RESULT_FAILED);
					submitEvaluation(0);
				} else {
					schedule.setResult(TaskHelper.EVALUATE_RESULT_PASSED);
					submitEvaluation(1);
				}
			}
		});
	}

	private void submitEvaluation(int type) {
		if (!validateInput()) {
			return;
		}

		// Copied into a final local so the anonymous Runnable can read it.
		final int tp = type;
		Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// buildTask waits for the HTTP result and returns it, so it runs on this new thread
			// rather than on the UI thread.
			Task result = buildTask();
			dismissProgressDialog();
			// If this is null, the dialog closes but the activity stays open for another try.
			if (result != null) {
				Intent data = new Intent();
				data.putExtra(TaskHelper.EXTRA_TASK, JSonUtils.toJson(result));
	
				// 附加提交的日志
				TaskSchedule2 schedule2 = new TaskSchedule2();
				// Without a current member, the log entry has no photo, name or user id.
				Member member = Global.getMember();
				if (member != null) {
					schedule2.setPhotoUrl(member.getPhotoUrl());
					schedule2.setActionUserName(member.getName());
					schedule2.setUserId(member.getId().toString());
				}
				schedule2.setContent(schedule.getContent());
				schedule2.setActionTime("");
				schedule2.setProgress(schedule.getProgress());
				schedule2.setScore(schedule.getScore());
				schedule2.setType(tp);

				String json = JSonUtils.toJson(schedule2);
				if (json != null) {
					data.putExtra(TaskHelper.EXTRA_APPEND_DATA, json);
				}
				applyExtras(data);
	
				setResult(RESULT_OK, data);
				finish();
			} 
		}
	};
	showProgressDialog(R.string.sending);
	new Thread(runnable).start();

	}


	private void initData() {
		schedule.setMemberId(Global.getMemberId());
		schedule.setTaskId(task.getId());
		schedule.setType(TaskHelper.TYPE_GROUP);
		// Defaults to passed; the publish listener overwrites it for each mode before every
		// submit.
		schedule.setResult(TaskHelper.EVALUATE_RESULT_PASSED);
	}
}
