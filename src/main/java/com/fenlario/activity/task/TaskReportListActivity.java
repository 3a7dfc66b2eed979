/*
 * Shows the report entries of one task, newest first, and whether the current member may evaluate
 * it. onCreate gets the task in one of two ways: from the JSON "task" extra, or by fetching it on
 * an AsyncTask from the "id" extra. Either way, startLoading then runs load() on mThreadPool,
 * which posts the schedule list or a hide request to mHandler for the UI thread. The fields task,
 * progress and evaluateType are written by load() on the pool thread and read by canEvaluate and
 * the adapter rows. A separate message-center request, once confirmed, makes finish return the
 * task id to the caller.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskResult;
import com.fenlario.model.task.TaskSchedule2;
import com.fenlario.model.task.TaskScheduleResult;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//查看任务回报列表
public class TaskReportListActivity extends BaseActivity {
	/**
	 * Passed to startActivityForResult; onActivityResult only forwards to the superclass and does
	 * not inspect them.
	 */
	private static final int REQUEST_CODE_REPORT = 1;
	private static final int REQUEST_CODE_EVALUATE = 2;
	/**
	 * The message codes that load() sends from the pool thread to mHandler.
	 */
	private static final int MSG_SHOW_SCHEDULES = 1;
	private static final int MSG_HIDE_LIST = 2;

	TaskScheduleAdapter adapter;
	//comparator for time
	private Comparator<TaskSchedule2> timeComparator = new TimeComparatorImpl();
	private Task task = new Task();
	private String mTaskId;
	private ListView mListView;
	//头部
	private Button backButton;
	private HttpFileLoader mFileLoader;
	private String messageCenterId;
	private boolean messageCenterConfirmed;
	private int progress;
	private int evaluateType;
	//任务是否修改了，任务详情中是否需要更新
	private boolean taskChanged = false;
	/**
	 * Created with the no-argument constructor while the activity is being built, so it handles
	 * messages on the main thread; that is the only place load() results may touch views.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_SCHEDULES:
				// This is the server's list object itself; showSchedules sorts it in place.
				List<TaskSchedule2> l = (List<TaskSchedule2>) msg.obj;
				showSchedules(l);
				break;
			case MSG_HIDE_LIST:
				mListView.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	//方法重写
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_report_list_layout);
		initHeader();
		initViews();
		mFileLoader = new HttpFileLoader();
		Intent i = getIntent();
		// The "task" extra takes precedence over "id"; if neither is present, no loading starts
		// and the list keeps its empty/loading view. mTaskId is only set on the "id" path.
		if (i.hasExtra("task")) {
			task = JSonUtils.fromJson(i.getStringExtra("task"), Task.class);
			//刷新回报列表
			startLoading();
		} else if (i.hasExtra("id")) {
			mTaskId = i.getStringExtra("id");
			// 通过id向服务器查询，并返回结果
			doGetTaskByIdRequest();
		}

		// Checked whatever path loaded the task, so the message-center request runs in parallel
		// with the task or schedule loading.
		if (i.hasExtra("message_center_id")) {
			messageCenterId = i.getStringExtra("message_center_id");
			if (!TextUtils.isEmpty(messageCenterId)) {
				checkMessageCenter();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	//点击物理返回键
	@Override
	public void onBackPressed() {
		//把修改的任务返回给上一个界面
		returnTaskIfChanged();
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopped and cleared so the attachment loader handed to list rows is not used after the
		// activity is gone.
		if (mFileLoader != null) {
			mFileLoader.stop();
			mFileLoader = null;
		}
	}

	@Override
	public void finish() {
		// Also runs after returnTaskIfChanged on both exit paths, so when confirmed, this id
		// result replaces any task result set just before, because setResult keeps only the last
		// intent.
		if (messageCenterConfirmed) {
			setResultWithTaskId();
		}
		super.finish();
	}

	//自定义方法
	// 构造，并初始化头部
	protected void initHeader() {
		backButton = (Button) findViewById(R.id.iv_left);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnTaskIfChanged();
				finish();
			}
		});
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(R.string.task_title_report_list);
	}

	// 构造listView
	private void initViews() {
		mListView = (ListView) findViewById(R.id.listview);//回报的列表
		// Starts with an empty adapter; showSchedules later swaps in a new adapter rather than
		// filling this one.
		setEmptyLoadingView(mListView);
		adapter = new TaskScheduleAdapter(this, new ArrayList<TaskSchedule2>());
		mListView.setAdapter(adapter);
	}

	//通过id获取任务，然后刷新回报列表
	public void doGetTaskByIdRequest() {
		new AsyncTask<Void, Void, Task>() {
			@Override
			protected Task doInBackground(Void... params) {
				return loadTaskInBackground(params);
			}

			@Override
			protected void onPostExecute(Task task) {
				onTaskFetched(task);
			}

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			}

			protected Task loadTaskInBackground(Void... params) {
				// Runs on the AsyncTask worker thread, so the blocking HTTP call in getTask stays
				// off the UI thread.
				return getTask(TaskReportListActivity.this, "receive", Global.getMemberId(), mTaskId);
			}

			protected void onTaskFetched(Task result) {
				dismissProgressDialog();
				// A null result (failed request or no task in the response) leaves the progress
				// dialog dismissed and loads no schedules.
				if (result != null) {
					task = result;
					//刷新回报列表
					startLoading();
				}
			}

		}.execute();
	}

	//检查消息中心
	private void checkMessageCenter() {
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				return fetchMessageResult(params);
			}

			@Override
			protected void onPostExecute(Result result) {
				onMessageResult(result);
			}

			protected Result fetchMessageResult(Void... params) {
				// Reset on the worker thread before the request. It becomes true only in
				// onMessageResult, on the UI thread, when the server's result string equals
				// "success".
				messageCenterConfirmed = false;
				String url = HttpParameters.setMcTaskToReadUrl(messageCenterId);
				return HttpApi.getInstance(TaskReportListActivity.this).doGetRequest(
						url, Result.class, false, false);
			}

			protected void onMessageResult(Result result) {
				if ( result != null && "success".compareTo(result.getResult()) == 0 ) {
					messageCenterConfirmed = true;
				}
			}

		}.execute();
	}

	//把数据传回上一个界面
	private void setResultWithTaskId() {
		Intent intent = new Intent();
		intent.putExtra("id", mTaskId);
		setResult(RESULT_OK, intent);
	}

	public Task getTask(Context c, String field, String memberId,
						String taskId) {

		// The "receive" field chosen by doGetTaskByIdRequest is passed straight into the URL. The
		// method returns null unless the response parses and contains a task.
		String url = HttpParameters.taskByIdUrl(field, memberId, taskId);
		TaskResult result = HttpApi.getInstance(c).doGetRequest(url, TaskResult.class, false, false);
		if (result != null && result.getTask() != null) {
			return result.getTask();
		}
		return null;
	}

	private void startLoading() {
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				load();
			}
		});
	}

	private void load() {
		// Blocking request on a mThreadPool thread, keyed by the current task's id.
		TaskScheduleResult r = HttpApi.getInstance(TaskReportListActivity.this).doGetRequest( HttpParameters.taskScheduleUrl(task.getId()), TaskScheduleResult.class, false, false);
		// A missing response, a missing list or an empty list all hide the list, leaving progress
		// and evaluateType at their previous values.
		if ( r == null || r.getScheduleList() == null || r.getScheduleList().size() <= 0) {
			Message msg = mHandler.obtainMessage(MSG_HIDE_LIST);
			mHandler.sendMessage(msg);
			return;
		}

		Message msg = mHandler.obtainMessage(MSG_SHOW_SCHEDULES);
		msg.obj = r.getScheduleList();
		// Copied onto task as well, so the JSON sent to the report and evaluate screens carries
		// the latest evaluation type and progress.
		evaluateType = r.getEvaluateType();
		task.setEvaluateType(evaluateType);
		progress = r.getProgress();
		task.setProgress(""+(progress));
		mHandler.sendMessage(msg);
	}

	//显示回报
	private void showSchedules(List<TaskSchedule2> l) {
		// The adapter holds the same list reference, so sorting after construction still changes
		// the order it shows.
		adapter = new TaskScheduleAdapter(this, l);
		//时间排序
		if (l != null && l.size() > 0) {
			Collections.sort(l, timeComparator);
		}
		mListView.setAdapter(adapter);
	}

	//打开回报页面
	private void openReportActivity() {
		Intent i = new Intent(this, TaskReportActivity.class);
		i.putExtra("task", JSonUtils.toJson(task));
		startActivityForResult(i, REQUEST_CODE_REPORT);
	}

	//打开评价的界面
	private void openEvaluateActivity() {
		if (!canEvaluate()) {
			return;
		}
		Intent i = new Intent(this, TaskEvaluateActivity.class);
		i.putExtra("task", JSonUtils.toJson(task));
		startActivityForResult(i, REQUEST_CODE_EVALUATE);
	}


	/**
	 *  进度达到100时，发起人可以评价；承办人按评价类型决定能否评价
	 * @return
	 */
	private boolean canEvaluate() {//判断能否评价

		// Example: progress 80 shows the schedule hint and refuses, whatever the member's role.
		if( progress != 100) {
			T.showLongRes(this, R.string.task_hint_evaluate_fail_schedule);
			return false;
		}

		// With progress at 100, the sponsor may always evaluate, before any operator check.
		if (!TextUtils.isEmpty(task.getSponsor()) && task.getSponsor().equals(Global.getMemberId())  ) {//赋予自己评价的权限
			return true;
		}

		if (!TextUtils.isEmpty(task.getOperator()) && task.getOperator().equals(Global.getMemberId()) ) {//给承办人评价
			// For the operator, evaluateType 1 allows, 0 refuses with a hint, and any other value
			// falls through to a silent false.
			if (evaluateType == 1) {//承办人能否评价
				return true;
			} else if (evaluateType == 0) {
				T.showLongRes(this, R.string.task_hint_evaluate_fail);
				return false;
			}
		}

		return false;
	}

	// 任务被修改时，把任务返回
	private void returnTaskIfChanged() {
		// Returns nothing to the caller unless taskChanged is set.
		if (!taskChanged) return;
		Intent data = new Intent();
		data.putExtra("task", JSonUtils.toJson(task));
		setResult(RESULT_OK, data);
	}

	/**
	 * Orders schedules newest first by parsed action time; a null time counts as 0 and sorts to
	 * the end.
	 */
	class TimeComparatorImpl implements Comparator {

		public int compare(Object o1, Object o2) {
			return compareActionTime((TaskSchedule2) o1, (TaskSchedule2) o2);
		}

		public int compareActionTime(TaskSchedule2 s1, TaskSchedule2 s2) {
			long t1 = 0, t2 = 0;
			if (s1.getActionTime() != null) {
				t1 = StringFormatters.parseDateTimeMillis(s1.getActionTime());
			}
			if (s2.getActionTime() != null) {
				t2 = StringFormatters.parseDateTimeMillis(s2.getActionTime());
			}

			// Example: t1=1000, t2=2000 returns 1, placing s1 after the later s2, which gives a
			// descending order.
			if (t1 < t2) {
				return 1;
			} else if (t1 > t2) {
				return -1;
			}
			return 0;
		}
	}

	class TaskScheduleAdapter extends BaseAdapter {

		private List<TaskSchedule2> mList = new ArrayList<TaskSchedule2>();
		private LayoutInflater mInflater;

		@Override
		public Object getItem(int position) {
			return getSchedule(position);
		}

		public TaskScheduleAdapter(Context context, List<TaskSchedule2> l) {
			mInflater = LayoutInflater.from(context);
			mList = l;
		}

		/**
		 * Appends to the shared list and refreshes the rows.
		 */
		public void addSchedule(TaskSchedule2 t) {
			mList.add(t);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return mList != null ? mList.size() : 0;
		}

		public TaskSchedule2 getSchedule(int position) {
			// An out-of-range position gives null instead of throwing.
			if (position >= 0 && position < mList.size()) {
				return mList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder vh;
			// Each row view is inflated and looked up once; recycled views reuse the holder stored
			// in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.task_report_item_layout, null);
				vh = new ViewHolder();
				vh.photoView = (ImageView) convertView
						.findViewById(R.id.child_item_photo_iv);
				vh.userNameView = (TextView) convertView
						.findViewById(R.id.child_item_username_tv);
				vh.userTypeView = (TextView) convertView
						.findViewById(R.id.child_item_usertype_tv);
				vh.contentView = (TextView) convertView
						.findViewById(R.id.child_item_content_tv);
				vh.scoreView = (TextView) convertView
						.findViewById(R.id.child_item_score_tv);
				vh.timeView = (TextView) convertView
						.findViewById(R.id.child_item_time_tv);
				vh.progressView = (TextView) convertView
						.findViewById(R.id.child_item_progress_tv);
				vh.pictureGrid = (GridView) convertView
						.findViewById(R.id.picture_gv);
				vh.attachmentList = (ListView) convertView
						.findViewById(R.id.attachment_lv);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			TaskSchedule2 t = getSchedule(position);

			//基本数据的绑定
			String url = t.getPhotoUrl();
			//加载用户图像
			Glide
					.with(TaskReportListActivity.this)
					.load(Global.getEcFilePreviewUrl() + url)
					.placeholder(R.drawable.default_photo)
					.error(R.drawable.default_photo)
					.centerCrop()
					.fitCenter()
					.into(vh.photoView);
			//设置用户名
			vh.userNameView.setText(t.getActionUserName());
			//设置文字描述
			vh.contentView.setText(t.getContent());

			// A score of zero or less hides the score view, so recycled rows don't keep an older
			// score.
			if (t.getScore() > 0) {//设置评分
				vh.scoreView.setVisibility(View.VISIBLE);
				vh.scoreView.setText(String.format(getResources()
						.getString(R.string.task_schedule_progress), t.getScore()));
			} else {
				vh.scoreView.setVisibility(View.GONE);
			}

			//设置回报时间
			vh.timeView.setText(t.getActionTime());

			// Only type 0 rows show progress, as "N%". An empty progress shows "0%".
			if (t.getType() == 0) {
				vh.progressView.setText(
						new StringBuilder().append(
								(TextUtils.isEmpty(t.getProgress()) ? "0"
										: t.getProgress()))
								.append("%").toString());
				// The text is blanked again when the activity-wide progress is outside 0..100, or
				// when the row's user is set and is not the task operator. Example: operator "A",
				// row user "B", progress "60" shows nothing.
				if (progress < 0 || progress > 100
						|| (!TextUtils.isEmpty(t.getUserId()) && !t
						.getUserId().equals(task.getOperator()))) {
					vh.progressView.setText("");
				}
			} else {
				vh.progressView.setText("");
			}

			List<ServerFile> l = t.getSnsItemImage();
			// Empty or null image and file lists hide their views, so stale content from a
			// recycled row never shows.
			if (l != null && l.size() > 0) {
				vh.pictureGrid.setVisibility(View.VISIBLE);
				PicHelper.bindPictureGrid(TaskReportListActivity.this,
						vh.pictureGrid, R.drawable.default_photo, l);

			} else {
				vh.pictureGrid.setVisibility(View.GONE);
			}

			List<ServerFile> sfl = t.getSnsItemFiles();
			if (sfl != null && sfl.size() > 0) {
				vh.attachmentList.setVisibility(View.VISIBLE);
				PicHelper.bindAttachList(TaskReportListActivity.this,
						vh.attachmentList, mFileLoader, sfl);
			} else {
				vh.attachmentList.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Caches a row's child views so getView does not look them up again on every bind.
		 */
		class ViewHolder {
			ImageView photoView;
			TextView userNameView;
			TextView timeView;
			TextView progressView;
			TextView userTypeView;
			TextView contentView;
			TextView scoreView;
			GridView pictureGrid;
			ListView attachmentList;
		}

	}
}
