/*
 * Shows the user's tasks on four swipeable pages, one ListView each, with a drop-down menu under
 * the title bar as a second way to switch pages. load fetches four task lists on a pool thread
 * into taskGroups, keyed by page index 0 to 3, then posts MSG_RENEW so renew runs through
 * mHandler. renew sorts the current page's group newest first and gives it to the adapter with the
 * same index, so pages, adapters, map keys and menu positions must stay in the same order. Page
 * changes, a newly originated task and a return from the detail screen each refresh the lists.
 */
package com.fenlario.activity.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenlario.activity.BaseFragment;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskListResult;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TaskTabFragment extends BaseFragment {
	static final String TAG = "TaskTabFragment";
	/**
	 * Message code read only by mHandler; it shares the value 1 with REQUEST_ORIGINATE, but the
	 * two are checked in separate places, so they do not clash.
	 */
	private static final int MSG_RENEW = 1;
	private static final int REQUEST_ORIGINATE = 1;
	private static final int REQUEST_DETAIL = 2;
	
	private ViewPager mPager;
	private View mContentView;
	private TextView mTitleTv;
	/**
	 * One adapter per page, appended in page order by createTaskListView, so adapters.get(i) feeds
	 * page i.
	 */
	private List<TaskAdapter> adapters = new ArrayList<TaskAdapter>();
	private int mScreenWidth;
	private Comparator<Task> publishTimeComparator = new TaskComparatorImpl();
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Index of the selected page, written by the menu click handler and by onPageSelected, and
	 * used by renew to pick both the group and the adapter.
	 */
	protected int mCurrentPosition;
	private ImageView arrowImage;
	/**
	 * Task lists keyed by page index 0 to 3; until load has stored them, renew gets null for a
	 * page.
	 */
	private HashMap<Integer, Group<Task>> taskGroups = new HashMap<Integer, Group<Task>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.task_layout, container, false);
		initViews();
		initTitleBar();
		initPopupWindow();
		loadData();
		return mContentView;
	}

	/**
	 * The four requests block, so they run on mThreadPool; the progress dialog stays up until all
	 * of them have returned.
	 */
	private void loadData() {
		showProgressDialog(R.string.loading);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				load();
				dismissProgressDialog();
			}
		});

	}

	/**
	 * Every page adapter is stopped before the views are torn down; initViews clears and refills
	 * the list when the view is built again.
	 */
	@Override
	public void onDestroyView() {
		for (TaskAdapter adapter : adapters) {
			adapter.stop();
		}
		super.onDestroyView();
	}

	private void initPopupWindow() {
		popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.task_popup_tab, null, true);
		// The popup has a fixed 180 dp width, which showPopup needs for centring. It is focusable
		// and outside-touchable with a non-null background, so a tap outside dismisses it and the
		// dismiss listener resets the arrow.
		popupWindow = new PopupWindow(popupView,ContextUtil.dip2px(getActivity(), 180.0F), WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (StatusBarUtil.isLightStatusBar(getActivity())){
					arrowImage.setImageResource(R.drawable.ic_arrow_black_down);
				}else{
					arrowImage.setImageResource(R.drawable.ic_arrow_white_down);
				}
			}
		});
		popupView.findViewById(R.id.task_popup_undetermined).setOnClickListener(popupClickListener);
		popupView.findViewById(R.id.task_popup_going).setOnClickListener(popupClickListener);
		popupView.findViewById(R.id.task_popup_evalute).setOnClickListener(popupClickListener);
		popupView.findViewById(R.id.task_popup_archive).setOnClickListener(popupClickListener);
		popupView.findViewById(R.id.task_popup_undetermined).setSelected(true);
	}

	/**
	 * Called before one entry is marked, so that only one menu entry is highlighted.
	 */
	private void clearPopupSelection() {
		popupView.findViewById(R.id.task_popup_undetermined).setSelected(false);
		popupView.findViewById(R.id.task_popup_going).setSelected(false);
		popupView.findViewById(R.id.task_popup_evalute).setSelected(false);
		popupView.findViewById(R.id.task_popup_archive).setSelected(false);
	}

	/**
	 * Keeps the title text and the menu highlight in step with mCurrentPosition; a position
	 * outside 0 to 3 leaves every entry cleared and the title unchanged.
	 */
	private void updateTitleAndSelection() {
		clearPopupSelection();
		switch (mCurrentPosition) {
		case 0:
			mTitleTv.setText(R.string.task_popup_undetermined);
			popupView.findViewById(R.id.task_popup_undetermined).setSelected(true);
			break;
		case 1:
			mTitleTv.setText(R.string.task_popup_going);
			popupView.findViewById(R.id.task_popup_going).setSelected(true);
			break;
		case 2:
			mTitleTv.setText(R.string.task_popup_toBeEvalute);
			popupView.findViewById(R.id.task_popup_evalute).setSelected(true);
			break;
		case 3:
			mTitleTv.setText(R.string.task_popup_archive);
			popupView.findViewById(R.id.task_popup_archive).setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps a menu entry to its page index and moves the pager; the title and highlight are
	 * refreshed by the pager's onPageSelected, not here.
	 */
	View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.task_popup_undetermined) {
				mCurrentPosition = 0;
			} else if (id == R.id.task_popup_going) {
				mCurrentPosition = 1;
			} else if (id == R.id.task_popup_evalute) {
				mCurrentPosition = 2;
			} else if (id == R.id.task_popup_archive) {
				mCurrentPosition = 3;
			}
			mPager.setCurrentItem(mCurrentPosition);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}

	};

	private void showPopup(View titleBar) {
		// showAsDropDown puts the popup's left edge at the anchor's left edge plus xPos, so this
		// centres it when the title bar starts at the screen's left edge; e.g. a 540 px popup on a
		// 1080 px screen gives -270 + 540 = 270, spanning 270 to 810.
		int xPos = (-popupWindow.getWidth() / 2) + (mScreenWidth / 2);
		popupWindow.showAsDropDown(titleBar, xPos, 6);
	
	}

	private void initTitleBar() {
		final TitleBar titleBar = (TitleBar) mContentView.findViewById(R.id.bar);
		LinearLayout linearLayout = titleBar.getTitleLl();
		mTitleTv = titleBar.getTitleTv();
		arrowImage = ((ImageView) linearLayout.findViewById(R.id.tianan_arrow_iv));
		arrowImage.setVisibility(View.VISIBLE);
		if (StatusBarUtil.isLightStatusBar(getActivity())){
			arrowImage.setImageResource(R.drawable.ic_arrow_black_down);
		}else{
			arrowImage.setImageResource(R.drawable.ic_arrow_white_down);
		}
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is shown first, so isShowing reports the new state and the arrow turns
				// up; the down arrow comes back through the dismiss listener.
				showPopup(titleBar);
				if(popupWindow.isShowing()){
					if (StatusBarUtil.isLightStatusBar(getActivity())){
						arrowImage.setImageResource(R.drawable.ic_arrow_black_up);
					}else{
						arrowImage.setImageResource(R.drawable.ic_arrow_white_up);
					}
				}else{
					if (StatusBarUtil.isLightStatusBar(getActivity())){
						arrowImage.setImageResource(R.drawable.ic_arrow_black_down);
					}else{
						arrowImage.setImageResource(R.drawable.ic_arrow_white_down);
					}
				}
			}
		});

		TextView titleRight = titleBar.getRightBtn();
		titleBar.setTextVieDrawableRight(getActivity(),titleRight, R.drawable.share_release_selector);
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startOriginate();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, and data is read only after RESULT_OK.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// The new task arrives as JSON under "task" and is merged into page 1's group, which is
		// created here if load has not filled it yet.
		if (requestCode == REQUEST_ORIGINATE) {
			String taskJson = data.getStringExtra("task");
			Task task=JSonUtils.fromJson(taskJson, Task.class);
			if (taskGroups.get(1) == null) {
				taskGroups.put(1, new Group<Task>());
			}
			updateGroup(taskGroups.get(1), task);
			// If page 1 is already shown, renew is called directly; otherwise switching to it
			// fires onPageSelected, which calls renew.
			if(getCurrentPosition() == 1){
				renew();
			}else{
				mPager.setCurrentItem(1,false);
			}
		} else if(requestCode == REQUEST_DETAIL){
			// The detail screen may have changed any task, so all four lists are fetched again.
			loadData();
		}
	}

	private void initViews() {
		// Cleared because createTaskListView appends to the list and this runs each time the view
		// is created.
		adapters.clear();
		List<ListView> pageViews = new ArrayList<ListView>();
		pageViews.add(createTaskListView());
		pageViews.add(createTaskListView());
		pageViews.add(createTaskListView());
		pageViews.add(createTaskListView());
		
		mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
		TaskPageAdapter taskPageAdapter = new TaskPageAdapter(pageViews);
		mPager.setAdapter(taskPageAdapter);
		mPager.setCurrentItem(0, false);
		// Each page change updates the title and menu, then sorts and shows that page's group.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				updateTitleAndSelection();
				renew();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {	
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {			
			}
		});
	}

	private ListView createTaskListView() {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		TaskAdapter adapter = new TaskAdapter(getActivity());
		adapter.setGroup(new Group<Task>());
		ListView view = (ListView) mInflater.inflate(R.layout.p_listview_layout, null,false);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The clicked Task is read from the row view's tag under the key
				// task_child_item_layout, not looked up by adapter position.
				Task task= (Task) arg1.getTag(R.layout.task_child_item_layout);
				openDetail(task);
			}
 		});
		
		view.setAdapter(adapter);
		view.setOnScrollListener(adapter);
		adapters.add(adapter);
		return view;
	}

	/**
	 * Sorting happens in place, so the group stored in taskGroups is reordered too; the adapter
	 * still receives the group when it is null, as happens before load completes.
	 */
	private void renew() {
		Group<Task> group = taskGroups.get(mCurrentPosition);
		if (group != null && group.size() > 0) {
			Collections.sort(group, publishTimeComparator);
		}
		adapters.get(mCurrentPosition).setGroup(group);
	}

	/**
	 * Serves the four list views built in initViews; they are attached and detached as the pager
	 * needs them, never recreated.
	 */
	class TaskPageAdapter extends PagerAdapter {
		private List<ListView> pageViews;

		public TaskPageAdapter(List<ListView> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			return pageViews != null ? pageViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view but keeps it in pageViews, so it can be added again later.
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return addPageView(container, position);
		}

		public ListView addPageView(ViewGroup container, int position) {
			ListView view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		public ListView getPageView(int position) {
			if (position >= 0 && position < pageViews.size()) {
				return pageViews.get(position);
			}
			return null;
		}
	}

	/**
	 * load runs on a worker thread, so it posts MSG_RENEW here and renew runs on the looper of the
	 * thread that created this Handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TaskTabFragment.MSG_RENEW:
				renew();
				break;
			}
		}
	};
	/**
	 * Splits tasks into lists by normalized status, in first-seen order. A task whose id is
	 * already in a list with the same status replaces that entry; if its status has changed, the
	 * old entry is dropped and the task is added to the list for its new status.
	 */
	private ArrayList<ArrayList<Task>> groupTasks(final Group<Task> tasks) {
		ArrayList<ArrayList<Task>> groups = new ArrayList<ArrayList<Task>>();
		for (Task task : tasks) {
			if (!containsTask(groups, task)) {
				addToGroups(groups, task);
			}
		}
		return groups;
	}


	/**
	 * Makes four blocking GET requests in turn: page 0 with ("draft","1"), page 1 ("all","1"),
	 * page 2 ("appraise","3") and page 3 ("all","2"). A null response or a null task list stores
	 * an empty group, so afterwards each page key maps to a non-null group.
	 */
	private void load() {
		HttpApi httpApi = HttpApi.getInstance(getActivity());
		String url = HttpParameters.myTaskUrl("draft", "1");
		TaskListResult undetermined = httpApi.doGetRequest(url, TaskListResult.class, false, false);
		if (undetermined != null && undetermined.getTaskList() != null) {
			taskGroups.put(0, undetermined.getTaskList());
		} else {
			taskGroups.put(0, new Group<Task>());
		}
		url = HttpParameters.myTaskUrl("all", "1");
		TaskListResult line = httpApi.doGetRequest(url, TaskListResult.class, false,false);
		if(line != null && line.getTaskList() != null){
			taskGroups.put(1, line.getTaskList());
		}else{
			taskGroups.put(1, new Group<Task>());
		}
		
		url = HttpParameters.myTaskUrl("appraise", "3");
		TaskListResult review = httpApi.doGetRequest(url, TaskListResult.class, false, false);
		if(review != null && review.getTaskList() != null){
			taskGroups.put(2, review.getTaskList());
		}else{
			taskGroups.put(2, new Group<Task>());
		}
	
		url = HttpParameters.myTaskUrl("all", "2");
		TaskListResult archive = httpApi.doGetRequest(url, TaskListResult.class, false, false);
		if(archive != null && archive.getTaskList() != null){
			taskGroups.put(3, archive.getTaskList());
		}else{
			taskGroups.put(3, new Group<Task>());
		}
	
		// Posted only after all four pages are stored, so the renew it triggers sees every group.
		mHandler.sendEmptyMessage(MSG_RENEW);
	}

	/**
	 * Reads the pager directly, not mCurrentPosition.
	 */
	private int getCurrentPosition() {
		return mPager.getCurrentItem();
	}
	
	/**
	 * The first element of each list decides its status; e.g. a task with status 3 joins a list
	 * headed by status 4, because both normalize to 2.
	 */
	private void addToGroups(ArrayList<ArrayList<Task>> groups, Task task) {
		for (ArrayList<Task> group : groups) {
			if (isSameStatusGroup(group.get(0), task)) {
				group.add(task);
				return;
			}
		}
		ArrayList<Task> list = new ArrayList<Task>();
		list.add(task);
		groups.add(list);
	}

	/**
	 * Returns true only when the task replaced an entry with the same id and status; a status
	 * mismatch removes the old entry as a side effect, and the search goes on.
	 */
	private boolean containsTask(ArrayList<ArrayList<Task>> groups, Task task) {
		for (ArrayList<Task> group : groups) {
			if (updateTaskInList(group, task)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops at the first id match: the same normalized status replaces the entry in place and
	 * returns true; otherwise that entry is removed and false is returned.
	 */
	private boolean updateTaskInList(ArrayList<Task> taskList, Task task) {
		for (int i = 0; i < taskList.size(); i++) {
			Task cur = taskList.get(i);
			if (cur.getId() == task.getId()) {
				if (isSameStatusGroup(cur, task)) {
					taskList.set(i, task);
					return true;
				} else {
					taskList.remove(i);
					return false;
				}
			}
		}
		return false;
	}
	/**
	 * Matches by id with equals. A match is removed and put back at the same index, unless status
	 * is 5, or memberaction is 2 and TaskHelper.getInterposeRole is not 1; then it stays removed.
	 * With no match the task is appended. E.g. a task at index 3 whose new status is 5 leaves the
	 * list, and the later tasks move up by one.
	 */
	private void updateGroup(Group<Task> groups, Task task) {
		for (int i = 0; i < groups.size(); i++) {
			Task cur = groups.get(i);
			if (cur.getId().equals(task.getId())) {
				groups.remove(i);
				if (task.getStatus() != 5) {
					if(task.getMemberaction() == 2){
						int interposeRole = TaskHelper.getInterposeRole(task);
						if(interposeRole == 1){
							groups.add(i, task);
						}
					}else{
						groups.add(i, task);
					}
				}
				return;
			}
		}
		groups.add(task);
	}

	/**
	 * Tasks belong together when their statuses normalize equal; e.g. 3 and 4 both map to 2, while
	 * 1 and 5 stay apart.
	 */
	private boolean isSameStatusGroup(Task task1, Task task2) {
		return normalizeStatus(task1.getStatus()) == normalizeStatus(task2
				.getStatus());
	}
	// Statuses 4 and 3 are shown together with status 2
	private int normalizeStatus(int status) {
		if (status == 4) {
			return 2;
		} else if (status == 3) {
			return 2;
		}
		return status;
	}
	
	private void startOriginate() {
		Intent intent = new Intent(getActivity(), TaskOriginateActivity.class);
		// The originate screen opens in mode 0, and its result is handled under REQUEST_ORIGINATE
		// in onActivityResult.
		intent.putExtra("mode", 0);
		startActivityForResult(intent, REQUEST_ORIGINATE);
	}
	private void openDetail(Task task){
		Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
		// Only the id is passed; on return with RESULT_OK, onActivityResult reloads every list.
		intent.putExtra("id", task.getId());
		startActivityForResult(intent, REQUEST_DETAIL);
	}

	/**
	 * Orders tasks newest publish time first.
	 */
	class TaskComparatorImpl implements Comparator<Task> {

		@Override
		public int compare(Task lhs, Task rhs) {
			return comparePublishTime(lhs, rhs);
		}

		public int comparePublishTime(Task lhs, Task rhs) {
			// A task with no publish time keeps 0 millis, so it sorts after any task whose parsed
			// time is above 0.
			long lhsMillis = 0;
			long rhsMillis = 0;
			if (lhs.getPublishTime() != null) {
				lhsMillis = StringFormatters.parseMinuteMillis(lhs
						.getPublishTime());
			}
			if (rhs.getPublishTime() != null) {
				rhsMillis = StringFormatters.parseMinuteMillis(rhs
						.getPublishTime());
			}
			// Returning 1 when lhs is older places it later, which gives descending order; e.g.
			// 09:30 against 10:05 returns 1, so the 10:05 task comes first.
			if (lhsMillis < rhsMillis) {
				return 1;
			} else if (lhsMillis > rhsMillis) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
