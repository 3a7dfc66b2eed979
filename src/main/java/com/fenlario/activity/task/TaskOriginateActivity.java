/*
 * Drives a screen for creating a task, creating a child task or editing an existing one, depending
 * on the "mode" intent extra. onCreate takes an optional task and parent id from the intent, fills
 * defaults for new tasks and starts a background load of user groups; only then does it build the
 * views from the task object. Pickers, the remind-time rows and the contact-selection results
 * write back into the shared task field. When the send view is tapped, execute() from the base
 * class runs; buildTask then posts the form to the create or update URL, uploads grid images and
 * returns the server's task with the on-screen selections copied onto it.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.UserGroup;
import com.fenlario.common.entity.UserGroupResult;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.fenlario.model.pic.UpPicType;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskResult;
import com.fenlario.model.task.TaskType;
import com.fenlario.model.task.TaskTypeResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskOriginateActivity extends TaskBaseActivity implements
		ITopicListDialogListener {
	/**
	 * Values of the "mode" intent extra; onCreate, initTitleBar and buildTask branch on them.
	 */
	public static final int MODE_ORIGINATE = 0;
	public static final int MODE_ALTER = 1;
	public static final int MODE_ADD_CHILD_TASK = 2;

	/**
	 * Request codes passed to TopicHelper.showSingleChoiceDialog and returned in
	 * onListItemSelected to tell which list the choice came from.
	 */
	private static final int TASK_TYPE_PICKER = 1;
	private static final int USER_GROUP_PICKER = 2;

	/**
	 * Shared model for the whole screen: filled from the intent or defaults, edited by views and
	 * pickers, then replaced with the server's copy after a successful save.
	 */
	private Task task;
	private String parentTaskId;

	@SuppressWarnings("unused")
	private int mMode = MODE_ORIGINATE;
	protected boolean taskTypesLoaded;

	/**
	 * 0 while the group request is still running, 1 once it returned data, -1 when it returned
	 * nothing; bindUserGroupDialog picks its hint from this value.
	 */
	private int userGroupLoadState;
	private HttpFileLoader mFileLoader;

	private ShareGridView picGridView;

	private String[] taskTypeNames;
	private String[] userGroupNames;
	/**
	 * Only groups with status 1 are kept; findGroupId searches this list to turn the chosen group
	 * name into an id.
	 */
	private Group<UserGroup> userGroups;
	
	private LinearLayout remindLayout;

	private InputMethodManager mInputManager;

	public TaskOriginateActivity() {
		// Starts with an empty task so later steps always have an object to fill, even when the
		// intent carries no "task" extra.
		task = new Task();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.task_originate_layout);

		// A task passed as JSON replaces the empty one; for the create modes initDefaultTask then
		// overwrites its sponsor, start time, end time and status.
		Intent args = this.getIntent();
		if (args.hasExtra("task")) {
			String json = args.getStringExtra("task");
			task = JSonUtils.fromJson(json, Task.class);
		}

		if (args.hasExtra("parentTaskId")) {
			parentTaskId = args.getStringExtra("parentTaskId");
		}

		if (args.hasExtra("mode")) {
			// Missing or absent extra keeps MODE_ORIGINATE; any value outside the three modes
			// skips the default-filling switch below.
			mMode = args.getIntExtra("mode", MODE_ORIGINATE);
		}

		switch (mMode) {
		case MODE_ADD_CHILD_TASK:
		case MODE_ORIGINATE:
			initDefaultTask();
			break;

		case MODE_ALTER:
			placeholder();
			break;

		default:
			break;
		}
		mInputManager = (InputMethodManager) TaskOriginateActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mFileLoader = new HttpFileLoader();
		// Shows any group names already held by Global until the fresh load below replaces them.
		userGroupNames = Global.getUserGroupTypeArr();
		loadUserGroups();

		// Views are initialised last because initViews copies the task's final values (defaults or
		// intent data) into them.
		initTitleBar();
		initViews();
	}

	@Override
	protected void initTitleBar() {
		Button btnLeft = (Button) findViewById(R.id.iv_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setVisibility(View.GONE);

		// The send view hands off to the base class's execute(); validateInput and buildTask in
		// this class are its overrides.
		View tvSend = findViewById(R.id.task_originate_send_tv);
		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskOriginateActivity.this.execute();
			}
		});

		TextView tvTitle = (TextView) findViewById(R.id.header_title);
		tvTitle.setText(mMode == MODE_ALTER ? R.string.task_title_alter
				: R.string.task_title_originate);
	}

	private void loadTaskTypes() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TaskTypeResult result = CCApplicationDelegate
						.getInstance()
						.getHttpApi()
						.doGetRequest(HttpParameters.taskTypeDictUrl(),
								TaskTypeResult.class, false, false);
				if (result != null && result.getSelectBoxVoList() != null
						&& result.getSelectBoxVoList().size() > 0) {
					saveTaskTypeNames(result.getSelectBoxVoList());
					taskTypesLoaded = true;
				}
			}
		}).start();
	}

	private void loadUserGroups() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The response is read as a raw string because it may be a bare JSON array;
				// wrapping it as {"data": ...} lets it parse into UserGroupResult, so "[{...}]"
				// becomes "{\"data\": [{...}]}".
				String jsonOrArray = CCApplicationDelegate
						.getInstance()
						.getHttpApi()
						.doGetRequest(HttpParameters.userGroupsUrl(), String.class, false,
								false);
				String json = String.format("{\"data\": %s}", jsonOrArray);
				UserGroupResult result = JSonUtils.fromJson(json,
						UserGroupResult.class);
				// A null or empty result sets the state to -1; a non-empty result sets 1 even if
				// no group passes the status filter, leaving an empty list and an empty name
				// string.
				if (result != null && result.getData() != null
						&& result.getData().size() > 0) {
					userGroups = new Group<UserGroup>();
					for (UserGroup ug : result.getData()) {
						if (ug.getStatus() == 1) {
							userGroups.add(ug);
						}
					}
					saveUserGroupNames(userGroups);
					userGroupLoadState = 1;
				} else {
					userGroupLoadState = -1;
				}
			}
		}).start();
	}

	private void saveTaskTypeNames(Group<TaskType> types) {
		if (types == null) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		for (TaskType type : types) {
			String name = type.getName();
			if (!TextUtils.isEmpty(name)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(type.getName());
			}
		}

		Global.saveTaskTypeStrArr(this, sb.toString());
		taskTypeNames = Global.getTaskTypeArr();
	}

	/**
	 * Joins non-empty group names with commas, stores them through Global and reads them back as
	 * the array shown in the picker; for groups "A", "" and "B" it stores "A,B".
	 */
	private void saveUserGroupNames(Group<UserGroup> types) {
		if (types == null) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		for (UserGroup type : types) {
			String groupName = type.getGroupName();
			if (!TextUtils.isEmpty(groupName)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(type.getGroupName());
			}
		}
		Global.saveUserGroupTypeStrArr(this, sb.toString());
		userGroupNames = Global.getUserGroupTypeArr();
	}

	@Override
	protected void onDestroy() {
		// Stops the attachment loader before the activity is torn down so it no longer reports to
		// this screen.
		if (mFileLoader != null) {
			mFileLoader.stop();
			mFileLoader = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The image grid sees every result first, then contact selections are handled only for
		// RESULT_OK with data.
		picGridView = (ShareGridView) findViewById(R.id.share_release_gv);
		picGridView.onResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (data != null) {
				handleSelectionResult(requestCode, data);
			}
		}
	}

	@Override
	protected boolean validateInput() {
		if (TextUtils.isEmpty(task.getTitle())) {
			CustomToast.showResourceIndexed(TaskOriginateActivity.this,
					Gravity.BOTTOM, R.string.hint_input_title);
			return false;
		}
		if (TextUtils.isEmpty(task.getOperator())) {
			CustomToast.showResourceIndexed(TaskOriginateActivity.this,
					Gravity.BOTTOM, R.string.hint_input_operator);
			return false;
		}
		
		String timeString = getRemindTimes();
		if(!TextUtils.isEmpty(timeString)){
			String[] times = timeString.split(",");
			if(times != null && times.length>0){
				for (String time : times) {
					if(time!=null && task.getEndTime()!=null && task.getEndTime().length()>0){
						// Runs only when an end time is set; without one, remind times are not
						// checked.
						if(StringFormatters.parseMinuteMillis(time)>StringFormatters.parseMinuteMillis(task.getEndTime())){
							CustomToast.showResourceIndexed(TaskOriginateActivity.this,
									Gravity.BOTTOM, R.string.hint_error_huibao);
							return false;
					}
				}
				}
				
			}
		}

		return true;
	}

	@Override
	protected Task buildTask() {
		switch (mMode) {
		case MODE_ADD_CHILD_TASK:
		case MODE_ORIGINATE:
			return createTask();

		case MODE_ALTER:
			return alterTask();

		default:
			break;
		}
		return null;
	}

	private Task createTask() {
		String toString = "" + new Date().getTime();
		String url = HttpParameters.saveTaskUrl();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// Sponsor comes from the task, which initDefaultTask set to the current member for new
		// tasks.
		builder.add("memberid", task.getSponsor());
		builder.add("orgID", Global.getCompanyId());
		builder.add("isUrgent", "0");
		builder.add("isImportant", "0");
		builder.add("taskType", task.getType());
		// Resolves the chosen group name to its id; yields an empty string if groups are not
		// loaded yet or nothing matches.
		builder.add("groupId", findGroupId(task.getGroupName()));
		builder.add("title", task.getTitle());
		builder.add("content", task.getContent());
		builder.add("startTime", task.getStartTime());
		builder.add("endTime", task.getEndTime());
		builder.add("zhubMen", task.getOperator());
		builder.add("xiebMen", ActorHelper.joinIds(task.getAssistorGroup()));
		builder.add("lookMen", ActorHelper.joinIds(task.getNotifyGroup()));
		builder.add("attachmentFile",GridViewHelper.getAllImagePath(picGridView));
		builder.add("remind", getRemindTimes());

		if (mMode == MODE_ADD_CHILD_TASK) {
			builder.add("parentTaskId", parentTaskId);
		}
		// Keeps the pre-post object so operator, operator name, notify group and assistor group
		// chosen on screen can be copied onto the task the server returns.
		Task task1 = task;
		TaskResult result = CCApplicationDelegate
				.getInstance()
				.getHttpApi()
				.doPostRequest(url, builder, TaskResult.class, false, false,
						new Object[] {});
		if (result != null) {
			if (result.getTask() != null) {
				task = result.getTask();
				task.setOperator(task1.getOperator());
				task.setOperatorName(task1.getOperatorName());
				task.setNotifyGroup(task1.getNotifyGroup());
				task.setAssistorGroup(task1.getAssistorGroup());
				// Images are uploaded against the result's item id only when the grid holds more
				// than one entry; the returned paths become the task's image list.
				if( picGridView.getImageList().size()> 1){
					List<String> list = picGridView.dscsitemSubmit(
							UpPicType.ecuploadfile, result.getDscsItemId());
					GridViewHelper.clearMap();
					List<ServerFile> serverFile = ServerFileConvertor.toServerFiles(list);
					task.setSnsItemImage(serverFile);
				}
				try {
					Thread.sleep(2000);  // 延迟两秒
				} catch (Exception e) {
					e.printStackTrace();
				}
				return task;
			} else if (!TextUtils.isEmpty(result.getErrormgs())) {
				T.showLong(this, result.getErrormgs());
			}
		}

		return null;
	}

	/**
	 * Exact, case-sensitive match on group name; for groups [{"Sales","7"}] the name "Sales" gives
	 * "7", while "sales" gives "".
	 */
	private String findGroupId(String groupName) {
		if (userGroups == null || userGroups.size() == 0 || groupName == null
				|| groupName.length() == 0) {
			return "";
		}
		for (UserGroup item : userGroups) {
			if (item.getGroupName() != null
					&& item.getGroupName().length() != 0) {
				if (item.getGroupName().equals(groupName)) {
					return item.getGroupId();
				}
			}
		}
		return "";
	}

	/**
	 * Sends the same fields as createTask, but with the current member id and the task id, to the
	 * update URL.
	 */
	private Task alterTask() {
		String cacheId = "" + new Date().getTime();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("memberid", Global.getMemberId());
		builder.add("id", task.getId());
		builder.add("isUrgent", "0");
		builder.add("isImportant", "0");
		builder.add("taskType", task.getType());
		builder.add("groupId", findGroupId(task.getGroupName()));
		builder.add("title", task.getTitle());
		builder.add("content", task.getContent());
		builder.add("startTime", task.getStartTime());
		builder.add("endTime", task.getEndTime());
		builder.add("zhubMen", task.getOperator());
		builder.add("xiebMen", ActorHelper.joinIds(task.getAssistorGroup()));
		builder.add("lookMen", ActorHelper.joinIds(task.getNotifyGroup()));
		builder.add("attachmentFile",GridViewHelper.getAllImagePath(picGridView));
		builder.add("remind", getRemindTimes());
		String url = HttpParameters.updateTaskByMobileUrl();
		Task task1 = task;
		Result result = CCApplicationDelegate
				.getInstance()
				.getHttpApi()
				.doPostRequest(url, builder, Result.class, false, false, new Object[] {});

		// On "success" the task is reloaded from the server through loadTask, and the on-screen
		// selections are then copied onto the reloaded copy.
		if (result != null && "success".compareTo(result.getResult()) == 0) {
			task = loadTask(null, Global.getMemberId(), task.getId());
			if (task != null) {
				task.setOperator(task1.getOperator());
				task.setOperatorName(task1.getOperatorName());
				task.setNotifyGroup(task1.getNotifyGroup());
				task.setAssistorGroup(task1.getAssistorGroup());
				if( picGridView.getImageList().size()> 1){
					List<String> list = picGridView.dscsitemSubmit(
							UpPicType.ecuploadfile, result.getDscsItemId());
					GridViewHelper.clearMap();
					List<ServerFile> serverFile = ServerFileConvertor.toServerFiles(list);
					task.setSnsItemImage(serverFile);
				}
				try {
					Thread.sleep(2000);  // 延迟两秒
				} catch (Exception e) {
					e.printStackTrace();
				}
				return task;
			}
		}
		return null;
	}

	// initialize views
	private void initViews() {
		picGridView = (ShareGridView) findViewById(R.id.share_release_gv);
		remindLayout = (LinearLayout) findViewById(R.id.huibao_layout);

		// Each tap opens the group list; the chosen name comes back through onListItemSelected.
		bindUserGroupDialog(R.id.layout_group_type, R.id.tv_group_type_result);
		FieldHelper.bindTextView(this, R.id.edit_title, task, "title");
		FieldHelper.bindTextView(this, R.id.edit_content, task, "content");

		bindTimePicker(R.id.tv_end_time_result);

		findViewById(R.id.add_huibao_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addRemindItem("");
					}
				});
		// The end-time view gets a time picker and is handed to FieldHelper with the task's
		// "endTime" property, the same value validateInput checks remind times against.
		FieldHelper.bindTextView(this, R.id.tv_end_time_result, task, "endTime");
		// One remind row is created for each entry in the task's remind array, so an edited task
		// shows its saved times.
		addRemindItems(task);

		setTextById(R.id.tv_operator_result, task.getOperatorName());
		// Indices 0, 1 and 2 match the request codes handleSelectionResult uses for operator,
		// assistors and notified people.
		bindTaskClick(task, R.id.layout_operator, 0, true);
		setTextById(R.id.tv_assistor_result,
				ActorHelper.joinNames(task.getAssistorGroup()));
		bindTaskClick(task, R.id.layout_assistor, 1, false);
		setTextById(R.id.tv_notify_result,
				ActorHelper.joinNames(task.getNotifyGroup()));
		bindTaskClick(task, R.id.layout_notify, 2, false);
		showAttachments(task.getSnsItemImage());

		List<ServerFile> files = task.getSnsItemFiles();
		if (files != null && files.size() > 0) {
			ListView lv = (ListView) findViewById(R.id.attachment_lv);
			lv.setVisibility(View.VISIBLE);
			PicHelper.bindAttachList(this, lv, mFileLoader, files);
		}
	}

	/**
	 * Converts the task's stored images into ImageInfo entries for the grid; returns early when
	 * there are none.
	 */
	private void showAttachments(List<ServerFile> snsServerFiles) {
		if (snsServerFiles == null || snsServerFiles.size() == 0) {
			return;
		}
		// Clears the shared image map before registering this task's images in
		// CCApplicationDelegate.mImageMap.
		GridViewHelper.clearMap();
		ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
		ImageInfo imgInfo = null;
		ServerFile file = null;
		for (int i = 0; i < snsServerFiles.size(); i++) {
			file = snsServerFiles.get(i);
			imgInfo = new ImageInfo();
			// Ids are the current time plus the index, so entries from one call differ; at time
			// 1000 three files get "1000", "1001" and "1002".
			imgInfo._id = "" + (new Date().getTime() + i);
			imgInfo.setServerPath(file.getShortpath());

			imageList.add(imgInfo);

			CCApplicationDelegate.count++;
			CCApplicationDelegate.mImageMap.put(imgInfo._id, imgInfo);
		}
		picGridView.setImageList(imageList);
		picGridView.setPicLoader(R.drawable.thumble_default_photo);
	}

	private void addRemindItems(Task task) {
		if (task.getRemindArr() != null && task.getRemindArr().length > 0 ){
			final String[] tempArr = task.getRemindArr();
			for (String remindTime : tempArr) {
				addRemindItem(remindTime);
			}
		}
		
	}
	/**
	 * Inflates one remind row showing remindTime, or empty text for a new row; tapping the row
	 * opens a time picker that writes into that row's text.
	 */
	private void addRemindItem(final String remindTime){
		RelativeLayout remindView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.huibao_point_layout, null, false);
		
		final TextView timeView = (TextView) remindView
				.findViewById(R.id.huibao_time_result);
		timeView.setText(remindTime);
		remindView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringFormatters.showTimePicker(TaskOriginateActivity.this,
						timeView);
			}
		});
		
		View delView = remindView.findViewById(R.id.huibao_del_iv);
		delView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the view holding the delete icon from remindLayout, so getRemindTimes no
				// longer reads it.
				remindLayout.removeView((View)v.getParent());
			}
		});
		
		remindLayout.addView(remindView);
	}

	/**
	 * Reads the time text of every row in remindLayout and joins the values with commas, removing
	 * the trailing comma; rows "09:00" and "17:30" give "09:00,17:30", and no rows gives an empty
	 * string.
	 */
	private String getRemindTimes(){
		StringBuilder sb = new StringBuilder();
		if(remindLayout!=null && remindLayout.getChildCount()>0){
			for (int i = 0; i < remindLayout.getChildCount(); i++) {
				TextView timeView = (TextView) remindLayout.getChildAt(i).findViewById(R.id.huibao_time_result);
				sb.append(timeView.getText()+",");   
			}
			sb.deleteCharAt(sb.toString().length()-1);
		}
		return sb.toString();
	}

	/**
	 * Defaults for the create modes: the current member as sponsor, start and end both set to now
	 * as "yyyy-MM-dd HH:mm", and status 1.
	 */
	private void initDefaultTask() {
		task.setSponsor(String.valueOf(Global.getMemberId()));
		task.setSponsorName(Global.getUserRealName());

		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		String timeString = sdf.format(c.getTime());

		task.setStartTime(timeString);
		task.setEndTime(timeString);
		task.setStatus(1);
	}

	private void bindCheckToggle(int layoutId, final int viewId) {
		View v = findViewById(layoutId);
		if (v == null)
			return;

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleCheckById(viewId);
			}
		});
	}

	private void bindTimePicker(int viewId) {
		View v = findViewById(viewId);
		if (v == null || !(v instanceof TextView))
			return;

		final TextView textView = (TextView) v;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringFormatters.showTimePicker(TaskOriginateActivity.this,
						textView);
			}
		});

	}
	/**
	 * Uses the grid's window token, so it needs initViews to have run first.
	 */
	protected void hideKeyboard() {
		mInputManager.hideSoftInputFromWindow(picGridView.getWindowToken() ,0);
	}

	private void bindTaskTypeDialog(int layoutId, final int textId) {
		View v = findViewById(layoutId);
		final TextView textView = (TextView) findViewById(textId);
		if (v == null || textView == null)
			return;

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				if (!taskTypesLoaded) {
					T.showLongRes(TaskOriginateActivity.this,
							R.string.tip_task_type_not_load_complete);
				}
				if (taskTypeNames == null || taskTypeNames.length == 0) {
					return;
				}
				TopicHelper.showSingleChoiceDialog(TaskOriginateActivity.this,
						TASK_TYPE_PICKER,
						findViewById(R.id.task_originate_ll), taskTypeNames,
						TaskOriginateActivity.this.getResources().getString(
								R.string.choose_type));
			}
		});

	}
	
	private void bindUserGroupDialog(int layoutId, final int textId) {
		View v = findViewById(layoutId);
		final TextView textView = (TextView) findViewById(textId);
		if (v == null || textView == null)
			return;

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				// While loading or after an empty load it only shows a hint; the dialog still
				// opens if names from Global are available.
				if (userGroupLoadState == 0) {
					T.showLongRes(TaskOriginateActivity.this,
							R.string.tip_user_group_not_load_complete);
				} else if(userGroupLoadState == -1){
					T.showLongRes(TaskOriginateActivity.this,
							R.string.tip_user_group_no_data);
				}

				if (userGroupNames == null || userGroupNames.length == 0) {
					return;
				}
				TopicHelper.showSingleChoiceDialog(TaskOriginateActivity.this,
						USER_GROUP_PICKER,
						findViewById(R.id.task_originate_ll), userGroupNames,
						TaskOriginateActivity.this.getResources().getString(
								R.string.choose_type));
			}
		});
	}

	/**
	 * Applies a contact-selection result; both "ids" and "names" lists must be present or nothing
	 * changes.
	 */
	private void handleSelectionResult(int requestCode, Intent data) {
		ArrayList<String> ids = data.getStringArrayListExtra("ids");
		ArrayList<String> names = data.getStringArrayListExtra("names");

		if (ids == null || names == null) {
			return;
		}

		String names_text = joinNames(names);
		if (requestCode == 0) {
			if(ids!=null && ids.size()>0){
				// Only the first id becomes the operator, while the displayed text joins every
				// returned name.
				task.setOperator(ids.get(0).toString());
			}
			task.setOperatorName(names_text);
			setTextById(R.id.tv_operator_result, names_text);
		} else if (requestCode == 1) {
			task.setAssistorGroup(buildActorGroup(ids, names));
			setTextById(R.id.tv_assistor_result, names_text);

		} else if (requestCode == 2) {
			task.setNotifyGroup(buildActorGroup(ids, names));
			setTextById(R.id.tv_notify_result, names_text);
		}
	}

	/**
	 * Joins items with commas and shows a fixed placeholder label for null entries; ["a", null,
	 * "b"] gives "a,<placeholder>,b".
	 */
	private <T> String joinNames(ArrayList<T> names) {
		StringBuffer sb = new StringBuffer();

		for (T name : names) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(name != null ? name.toString() : "无昵称");
		}

		return sb.toString();
	}

	// set text of view by id
	private void setTextById(int id, CharSequence text) {
		View v = findViewById(id);
		if (v != null && v instanceof TextView) {
			((TextView) v).setText(text);
		}
	}

	private void setViewEnabled(int id, boolean enabled) {
		View v = findViewById(id);
		if (v != null) {
			v.setClickable(enabled);
			v.setFocusable(enabled);
			v.setEnabled(enabled);
		}
	}

	private void toggleCheckById(int id) {
		View v = findViewById(id);
		if (v == null || !(v instanceof CompoundButton))
			return;

		CompoundButton cb = (CompoundButton) v;
		cb.setChecked(!cb.isChecked());
	}

	@Override
	public void onListItemSelected(int position, String text, int requestCode) {
		if (requestCode == TASK_TYPE_PICKER) {
		} else if (requestCode == USER_GROUP_PICKER) {
			// A group choice is stored only as the name; buildTask converts it to an id through
			// findGroupId when sending.
			task.setGroupName(text);
			setTextById(R.id.tv_group_type_result,task.getGroupName());
		}
	}

	private void placeholder() {
	}

}
