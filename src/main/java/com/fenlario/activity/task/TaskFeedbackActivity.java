/*
 * Lets the member write a reason for a task action such as start, add, exit or stop; the action
 * comes from the intent and defaults to start. onCreate parses the task and the action, the title
 * bar shows a title matched to the action, and the right button calls execute. initData copies the
 * member, task id, action and the task's interpose into the shared feedback, and the edit field
 * supplies its remark. buildTask posts these to the server and, on success, shows a toast and
 * reloads the task.
 */
package com.fenlario.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskFeedback;
import com.valvanor.tiananyungu.R;

/**
 * 任务批复
 * 
 */
public class TaskFeedbackActivity extends TaskBaseActivity {
	/**
	 * Sent from buildTask so that mHandler shows the success toast.
	 */
	private static final int MSG_SUCCESS = 1;

	private Task task = new Task();
	private String action = TaskHelper.ACTION_START;
	private TaskFeedback feedback = new TaskFeedback();
	/**
	 * Created along with the activity, so messages are handled on the thread that built it rather
	 * than on whatever thread calls buildTask.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SUCCESS) {
				CustomToast.showResourceIndexed(TaskFeedbackActivity.this,
						Gravity.BOTTOM, R.string.hint_success);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_feedback_layout);
		Intent intent = getIntent();
		if (intent.hasExtra(TaskHelper.EXTRA_TASK)) {
			task = JSonUtils.fromJson(intent.getStringExtra(TaskHelper.EXTRA_TASK), Task.class);
		}
		if (intent.hasExtra(TaskHelper.EXTRA_ACTION)) {
			action = intent.getStringExtra(TaskHelper.EXTRA_ACTION);
		}
		// initData must run after the task and action are read, since it copies both into
		// feedback.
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
						TaskFeedbackActivity.this.finish();
					}
				});

		// - right
		TextView textView = (TextView) this.findViewById(R.id.tv_right);
		textView.setText(R.string.task_publish_report);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				execute();
			}
		});
		((TextView) this.findViewById(R.id.header_title))
				.setText(getActionDescription());
	}

	@Override
	protected boolean validateInput() {
		// Only the remark is checked, because initData fills the other feedback fields.
		if (TextUtils.isEmpty(feedback.getRemark())) {
			CustomToast.showResource(this,R.string.hint_input_content);
			return false;
		}

		return true;
	}
	
	@Override
	protected Task buildTask() {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("taskId", feedback.getTaskId());
		// The server gets the action under "type" and the interpose under "card".
		builder.add("type", feedback.getAction());
		builder.add("card", feedback.getInterpose());
		builder.add("reason", feedback.getRemark());

		String url = HttpParameters.updateTaskDataUrl();
		Result result = HttpApi.getInstance(this).doPostRequest(url, builder, Result.class,
				false, false);
		// Only an exact "success" result counts; null tells the caller the update failed.
		if (result != null && "success".compareTo(result.getResult()) == 0) {
			mHandler.sendEmptyMessage(MSG_SUCCESS);
			// Reloaded with the receive action, while the evaluation screen reloads with the send
			// action.
			return loadTask(TaskHelper.ACTION_RECEIVE, Global.getMemberId(), task.getId());
		}

		return null;
	}

	private void initViews() {
		FieldHelper.bindTextView(this, R.id.edit_remark, feedback, "remark");
	}
	
	private void initData() {
		feedback.setMemberId(Global.getMemberId());
		feedback.setTaskId(task.getId());
		feedback.setAction(action);
		feedback.setInterpose(task.getInterpose());
	}

	private CharSequence getActionDescription() {
		// Matching ignores case, and an unmatched action leaves the title empty.
		if (action.equalsIgnoreCase(TaskHelper.ACTION_START)) {
			return getResources().getText(R.string.task_action_start);
		} else if (action.equalsIgnoreCase(TaskHelper.ACTION_ADD)) {
			return getResources().getText(R.string.task_action_takepartin);
		} else if (action.equalsIgnoreCase(TaskHelper.ACTION_EXIT)) {
			return getResources().getText(R.string.task_action_reject);
		} else if (action.equalsIgnoreCase(TaskHelper.ACTION_STOP)) {
			return getResources().getText(R.string.task_title_stop);
		} else {
			return "";
		}
	}
}
