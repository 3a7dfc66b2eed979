/*
 * Screen for posting a progress report on a task passed as JSON in the "task" extra. The content
 * field is bound into schedule, and the progress row opens a list dialog whose choice updates both
 * the label and schedule. Attachments are picked through a ShareGridView. The save button calls
 * execute(), and buildTask posts the report form; on success it reloads the task and uploads any
 * attached images under the item id the server returned.
 */
package com.fenlario.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.dialog.IListDialogListener;
import com.fenlario.common.ui.dialog.ListDialogFragment;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.pic.UpPicType;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskSchedule;
import com.fenlario.model.task.TaskSchedule2;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.Date;
import java.util.List;

public class TaskReportActivity extends TaskBaseActivity implements IListDialogListener {

	/**
	 * An empty default, so the screen still fills in when no "task" extra is sent.
	 */
	private Task task = new Task();

	/**
	 * Gathers the report fields sent by buildTask. initData sets the defaults, and FieldHelper
	 * writes the content field into it.
	 */
	private TaskSchedule schedule = new TaskSchedule();

	private TextView progressText;

	private ShareGridView attachmentGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_report_layout);

		Intent intent = getIntent();
		if(intent.hasExtra("task")){
			task = JSonUtils.fromJson(intent.getStringExtra("task"), Task.class);
		}
		initTitleBar();
		initViews();
		initData();

	}

	@Override
	protected void initTitleBar() {
		Button backButton = (Button) findViewById(R.id.iv_left);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		TextView saveButton = (TextView) findViewById(R.id.tv_right);
		saveButton.setText(R.string.task_publish_report);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				execute();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.header_title);
		titleText.setText(R.string.task_title_report);
	}
	
	@Override
	protected void onActivityResult(int requestCode , int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 attachmentGrid = (ShareGridView) findViewById(R.id.share_release_gv);
		// Passes picker results on to the grid so it can add the chosen images to its list.
		attachmentGrid.onResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean validateInput() {
		boolean validate = false;
		// Only content is required, because progress always gets a default in initData.
		if (TextUtils.isEmpty(schedule.getContent())) {
			CustomToast.showResource(this, R.string.hint_input_content);
		} else {
			validate = true;
		}
		return validate;
	}

	@Override
	protected Task buildTask() {
		Task result = null;
		String taskId = task.getId();
		String random = new Date().getTime() + "";
		
		FormEncodingBuilder params = new FormEncodingBuilder();
		// These form keys are what the server receives; the progress value is sent under
		// "schedule".
		params.add("memberid", schedule.getMemberId());
		params.add("taskId", schedule.getTaskId());
		params.add("type", "" + schedule.getType());
		params.add("evaluateType", "" + schedule.getEvaluateType());
		params.add("content", schedule.getContent());
		params.add("schedule", "" + schedule.getProgress());
		params.add("attachmentFile",GridViewHelper.getAllImagePath(attachmentGrid));
		
		String urlString = HttpParameters.saveTaskScheduleBaseUrl();
		CCApplicationDelegate application = CCApplicationDelegate.getInstance();
		// Blocking POST. Success requires getResult to equal "success" exactly; on any other
		// result, null is returned.
		Result ret = application.getHttpApi().doPostRequest(urlString, params, Result.class, false, false);
		if (null != ret && "success".compareTo(ret.getResult()) == 0) {
			// On success, reloads the task for the current member with "receive".
			result = loadTask("receive", Global.getMemberId(), taskId);
			// Uploads only when the grid holds more than one entry (a size of 1 uploads nothing),
			// and ties the files to the saved item through getDscsItemId.
			if (attachmentGrid.getImageList().size() > 1 ) {
				attachmentGrid.dscsitemSubmit(UpPicType.ecuploadfile, ret.getDscsItemId());
				GridViewHelper.clearMap();
			}
		}
		return result;
	}

	private void initViews() {
		FieldHelper.bindTextView(this, R.id.edit_content, schedule, "content");

		progressText = (TextView) findViewById(R.id.tv_progress_result);
		// Shows the task's progress with a percent sign, or "0%" when it is empty.
		progressText.setText((TextUtils.isEmpty(task.getProgress()) ? "0" : task.getProgress()) + "%");
		View layout_progress = findViewById(R.id.layout_progress);
		layout_progress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String title = getResources().getString(R.string.tip_task_progress);
				String[] array = getResources().getStringArray(R.array.ProgressArray);
				ListDialogFragment.show(TaskReportActivity.this, title, array);
			}
		});
		// For interpose role 2 the progress row is hidden entirely.
		if(TaskHelper.getInterposeRole(task) == 2){
			layout_progress.setVisibility(View.GONE);
		}
		
		attachmentGrid = (ShareGridView) findViewById(R.id.share_release_gv);

	}

	@Override
	public void onListItemSelected(String text, int position) {
		progressText.setText(text);
		// Strips the "%" sign, so "50%" is stored as "50".
		schedule.setProgress(text.replace("%", ""));

	}

	private void initData() {
		schedule.setMemberId(Global.getMemberId());
		schedule.setTaskId(task.getId());
		schedule.setType(0);
		// Uses the same "0" default as the label, so the value sent matches what is shown.
		schedule.setProgress(TextUtils.isEmpty(task.getProgress()) ? "0" : task.getProgress());
	}

	private void updateProgressClickable() {
		// For any role other than 1, the progress row stops responding to taps.
		if (TaskHelper.getInterposeRole(task) != 1) {
			View progerssLayout = findViewById(R.id.layout_progress);
			progerssLayout.setClickable(false);
		}
	}

	/*
	 * 设置参数返回任务动态内容
	 */
	private void returnScheduleWithImages(List<String> imageList) {
		// Converts the local image paths to server files, serialises the schedule, and passes it
		// under "appendData" to setExtras, but only when the JSON is non-null.
		Intent intent = new Intent();
		TaskSchedule2 schedule = buildSchedule();
		if ((imageList != null) && (imageList.size() > 0)) {
			schedule.setSnsItemImage(ServerFileConvertor.toServerFiles(imageList));
		}
		String json = JSonUtils.toJson(schedule);
		if (json != null) {
			intent.putExtra("appendData", json);
			setExtras(intent);
		}
	}

	private TaskSchedule2 buildSchedule() {
		// Copies the member's photo and name only when a member is present. The content and
		// progress come from the form, and actionTime is left empty.
		TaskSchedule2 schedule = new TaskSchedule2();
		Member member = Global.getMember();
		if (member != null) {
			schedule.setPhotoUrl(member.getPhotoUrl());
			schedule.setActionUserName(member.getName());
		}
		schedule.setContent(this.schedule.getContent());
		schedule.setActionTime("");
		schedule.setProgress(this.schedule.getProgress());
		return schedule;
	}
}
