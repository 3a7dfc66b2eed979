/*
 * Shows the tasks fetched from the "notify" task list in a pull-to-refresh list. Every load runs
 * loadTasks on mThreadPool, which blocks on the HTTP request, swaps in a new taskGroup and posts
 * REFRESH_MSG. The handler then ends the refresh animation and hands the new list to the adapter.
 * The same load runs on first create, on pull-down, and whenever a screen started from here
 * returns RESULT_OK. Tapping a row opens TaskDetailActivity with that task's id.
 */
package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.task.TaskAdapter;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskListResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

/**
 * 待阅的任务：我作为知会人的进行中任务
 */
public class TaskToReadActivity extends BaseActivity {

	/**
	 * The only message code the handler acts on; any other code is ignored.
	 */
	private static final int REFRESH_MSG = 1;
	/**
	 * Starts empty so the adapter has a list before the first load finishes; loadTasks replaces
	 * this reference rather than filling the existing list.
	 */
	private Group<Task> taskGroup = new Group<Task>();
	private TaskAdapter adapter;
	private PullToRefreshListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_to_read_layout);
		initView();
		// The dialog stays up until the first load is done, because dismissProgressDialog runs in
		// the same runnable, after loadTasks returns.
		showProgressDialog(R.string.loading);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				loadTasks();
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Created as a field during construction on the main thread, so a Handler with no Looper
	 * argument delivers its messages on the main thread, where the list view and adapter may be
	 * touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_MSG) {
				listview.onRefreshComplete();
				// Gives the adapter whichever Group loadTasks assigned last.
				adapter.setGroup(taskGroup);
			}
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request code, so every screen started for a result from here triggers a
		// fresh fetch when it returns RESULT_OK.
		if (resultCode == RESULT_OK) {
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					loadTasks();
				}
			});
		}
	}

	@Override
	public void finish() {
		// Always reports RESULT_OK, including on back press, so the screen that opened this one
		// can take it as a signal to reload.
		setResult(RESULT_OK);
		super.finish();
	}

	private void initView() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
		titleBar.getTitleTv().setText("任务待阅");

		adapter = new TaskAdapter(this);
		adapter.setGroup(taskGroup);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling from the start is enabled, so onPullDownToRefresh is the callback that
		// drives reloads.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						loadTasks();
					}
				});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		ListView actualListView = listview.getRefreshableView();
		actualListView.setDivider(null);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the Task stored on the row view under the layout id used as the tag key; a
				// row with no Task under that key is ignored.
				Task task = (Task) view.getTag(R.layout.task_child_item_layout);
				if (task == null) {
					return;
				}
				Intent intent = new Intent(TaskToReadActivity.this, TaskDetailActivity.class);
				intent.putExtra("id", task.getId());
				// Request code 0; onActivityResult reloads on RESULT_OK without checking it.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		actualListView.setAdapter(adapter);
		// The adapter receives the list's scroll events as well as supplying its rows.
		actualListView.setOnScrollListener(adapter);
	}

	/**
	 * Blocking; a failed reply keeps an empty list.
	 */
	void loadTasks() {
		HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
		TaskListResult result = api.doGetRequest(HttpParameters.myTaskUrl("notify", "1"),
				TaskListResult.class, false, false);
		// A fresh empty Group is the fallback; it is replaced only when both the result and its
		// task list are non-null.
		Group<Task> tasks = new Group<Task>();
		if (result != null && result.getTaskList() != null) {
			tasks = result.getTaskList();
		}
		// The field is swapped before the message is posted, so the handler reads the new list.
		taskGroup = tasks;
		handler.sendEmptyMessage(REFRESH_MSG);
	}
}
