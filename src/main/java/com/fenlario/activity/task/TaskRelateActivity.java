/*
 * Lets the user search tasks by name and link the current task, received as JSON in the "task"
 * extra, to one chosen result. Pressing Enter in the search field starts a background query, and
 * its result reaches the adapter through mHandler. Tapping a row moves the highlight. The
 * title-bar save button checks the highlighted task against the current task and its subtasks,
 * then sends the link request. Both background requests report back as mHandler messages; a
 * successful link returns the chosen name as "parentName" with RESULT_OK and finishes.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.model.task.ChildTask;
import com.fenlario.model.task.RelateTask;
import com.fenlario.model.task.RelateTaskResult;
import com.fenlario.model.task.Task;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

import java.util.Iterator;

public class TaskRelateActivity extends BaseActivity{
	
	ListView mListView ;
	EditText nameEditText ;
	ImageButton btnDelete ; 
	
	/**
	 * Holds the last non-empty search result; hasRelateTasks reads it, and after a successful
	 * query the adapter is handed this same instance by reference.
	 */
	Group<RelateTask> relateTasks = new Group<RelateTask>() ;
	private Task task;
	
	/**
	 * Id of the task being linked; on save it is compared with the selection to block self-links,
	 * and it is sent as the first id of the link request.
	 */
	String taskId ;
	private Group<ChildTask> childTasks ;
	RelateTaskAdapter adapter ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.task_relate_other_task_layout);
		mListView = (ListView) findViewById(R.id.task_relate_lv) ;
		// The adapter starts with its own empty group, so the list stays blank until a query
		// succeeds and updateData is called.
		adapter = new RelateTaskAdapter(new Group<RelateTask>(), this) ;
		mListView.setAdapter(adapter)  ;
		
		Intent intent = getIntent() ;
		String taskJson = intent.getStringExtra("task");
		Gson gson = new Gson();
		// Precondition: the "task" extra must hold task JSON, since task.getId() is called on the
		// parsed result right after.
		task = gson.fromJson(taskJson, Task.class);
		taskId= task.getId() ;// 当前任务
		childTasks = task.getMobileSubTaskList(); //当前任务的子任务列表
		
		initSearchViews() ;
		
		setupTitleBar() ;
	}
	
	private void setupTitleBar(){
		TitleBar titleBar = (TitleBar) findViewById(R.id.task_relate_bar);
		
		titleBar.getTitleTv().setText("关联到其他任务");
		final TextView rbtn = titleBar.getRightBtn() ;
		rbtn.setText("保存");
		rbtn.setVisibility(View.VISIBLE);
		rbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//保存
				//关联到父任务
				if(hasRelateTasks()){
					RelateTask selectedTask = adapter.getSelectedTask() ;
					if(selectedTask.getId().equals(taskId)){
						CustomToast.showText(TaskRelateActivity.this, "任务不能关联本身");
					}else{
						if(isNotChildTask(selectedTask)){
							relateTask(selectedTask.getId()) ;
						}else{
							CustomToast.showText(TaskRelateActivity.this, "母任务不能关联子任务");
						}
					}
				}else{
					CustomToast.showText(TaskRelateActivity.this, "请先查询要关联的任务");
				}
			}

			
		});
	}
	
	/**
	 * Scans the current task's subtasks and compares ids with equals. A null or empty list means
	 * no conflict, so the method returns true; with subtask ids "a" and "b" and selected id "b",
	 * it returns false.
	 */
	private boolean isNotChildTask(RelateTask selectedTask) {
		boolean isNotChildTask = true ;
		if(null != childTasks && childTasks.size()>0){
			Iterator<ChildTask> it = childTasks.iterator() ;
			while(it.hasNext()){
				ChildTask child = it.next() ;
				if(child.getId().equals(selectedTask.getId())){
					isNotChildTask = false ;
					break ;
				}
			}
		}
		return isNotChildTask ;
	}

	/**
	 * True only when the last query stored at least one row; also guards getSelectedTask against
	 * reading an empty list.
	 */
	private boolean hasRelateTasks(){
		boolean result = (relateTasks != null && relateTasks.size()>0) ;
		return result ;
	}
	

	private void initSearchViews(){
		nameEditText = (BanEmojiEditText) findViewById(R.id.task_relate_name_et) ;
		btnDelete = (ImageButton) findViewById(R.id.search_clear);
		
		nameEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter searches, so one press does not query twice.
				// Returning false lets the EditText still handle the key.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					String taskName = nameEditText.getEditableText().toString() ;
					searchRelateTasks(taskName) ;
					
				}
				return false;
			}
		});
		nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				
				// The clear button is visible only while the field has focus; losing focus also
				// hides the soft keyboard.
				if(hasFocus){
					btnDelete.setVisibility(View.VISIBLE);
				}else{
					btnDelete.setVisibility(View.GONE);
					ImeHeper.hideSoftInput(TaskRelateActivity.this, nameEditText);
				}
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing focus first runs the focus listener, which hides the keyboard. The text
				// and the stored results are then emptied and the list is redrawn with no rows.
				nameEditText.clearFocus() ;
				nameEditText.setText("");
				btnDelete.setVisibility(View.GONE);
				relateTasks.clear();
				
				adapter.updateData(relateTasks) ;
			}
		});
	}

	private void searchRelateTasks(final String taskName){
		// Runs the HTTP search off the main thread; the dialog from onPreExecute is dismissed by
		// mHandler for either outcome.
		new AsyncTask<Void, Void, RelateTaskResult>(){

			@Override
			protected RelateTaskResult doInBackground(Void... params) {
				return queryInBackground(params);
			}

			@Override
			protected void onPostExecute(RelateTaskResult result) {
				onResult(result) ;
			}


			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			}
			
			protected RelateTaskResult queryInBackground(Void... params) {
				// The URL is built from the raw typed text, so an empty field still sends a query.
				String urlString = HttpParameters.searchTaskUrl(taskName);
				HttpApi httpApi = HttpApi.getInstance(TaskRelateActivity.this);
				return httpApi.doGetRequest(urlString, RelateTaskResult.class, false, false);
			};
			
			protected void onResult(RelateTaskResult result) {
				// A null result means the request failed. A result with an empty list still counts
				// as success and leaves the earlier rows in place.
				if(result != null){
					// Only a non-empty list replaces the field, so it keeps matching the rows
					// shown. The adapter is refreshed only in the MSG_QUERY_OK branch below.
					Group<RelateTask> list = result.getSelectBoxVoList() ;
					if(list != null && list.size()>0){
						relateTasks = list ;
					}
					mHandler.sendEmptyMessage(MSG_QUERY_OK) ;
				}else{
					mHandler.sendEmptyMessage(MSG_QUERY_FAILED);
				}
			};
			
		}.execute();
	}
	
	/**
	 * Keeps the row's TextView in the view tag so recycled rows skip findViewById.
	 */
	class ViewHodler{
		TextView nameText ;
	}
	
	private class RelateTaskAdapter extends BaseAdapter{
		/**
		 * Index in group of the highlighted row. It starts at 0, so the first result counts as
		 * selected without any tap.
		 */
		int selectedPosition = 0 ; //是当前选中的position
		Group<RelateTask> group = null ;
		Context mContext = null ;
		LayoutInflater mInflater = null ;
		@Override
		public Object getItem(int arg0) {
			return getRelateTask(arg0) ;
		}
		
		public RelateTaskAdapter(Group<RelateTask> group, Context context) {
			super();
			this.group = group;
			this.mContext = context;
			mInflater = LayoutInflater.from(context) ;
		}

		/**
		 * Takes the list by reference and resets the highlight to 0, so the selection never points
		 * past a shorter list.
		 */
		public void updateData(Group<RelateTask> list){
			this.group = list;
			// 新数据可能比原来少，选中位置回到第一项
			this.selectedPosition = 0 ;
			notifyDataSetChanged() ;
		}
		
		@Override
		public int getCount() {
			return group.size();
		}

		public void setSelectedPosition(int position){
			this.selectedPosition = position ;
			this.notifyDataSetChanged() ;
		}
		
		public RelateTask getSelectedTask(){
			RelateTask selectedTask = group.get(selectedPosition);
			return selectedTask ;
		}
		
		public RelateTask getRelateTask(int position){
			return group.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler ;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.task_relate_item_layout, null);
				
				viewHodler = new ViewHodler();
				viewHodler.nameText = (TextView) convertView.findViewById(R.id.relate_item_tv) ;
				convertView.setTag(viewHodler);
			}else{
				viewHodler = (ViewHodler) convertView.getTag();
			}
			// Stores the position under the layout id key, so the click listener reads the row's
			// current position even after the view is recycled.
			convertView.setTag(R.layout.task_relate_item_layout, position); 
			
			final RelateTask task = getRelateTask(position) ;
			
			viewHodler.nameText.setText(task.getName());
			// Gray marks the selected row. Other rows are reset to no background, because a
			// recycled view may still carry the gray from another position.
			if(selectedPosition == position){
				viewHodler.nameText.setBackgroundColor(Color.parseColor("#959595"));
			}else{
				viewHodler.nameText.setBackgroundResource(0);//这样就清楚掉背景
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// Makes the tapped row the selection and redraws every row, so only that row
					// stays gray.
					int pos = (Integer) view.getTag(R.layout.task_relate_item_layout);
					setSelectedPosition(pos) ;
				}
			});
			
			return convertView;
		}
		
	}
	
	 @SuppressWarnings("unchecked")
	private void relateTask(final String otherTaskId){
		    new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				return relateInBackground(params);
			}

			@Override
			protected void onPostExecute(String result) {
				onRelateResult(result) ;
			}
			
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading);
			}

			
			protected String relateInBackground(Void... params) {
				// Sends the current task's id and the chosen task's id as a blocking GET,
				// returning the raw response text.
				String urlString = HttpParameters.associateParentUrl(taskId, otherTaskId);
				HttpApi httpApi = HttpApi.getInstance(TaskRelateActivity.this);
				return httpApi.doGetRequest(urlString, String.class, false, false);
			}
			
			protected void onRelateResult(String result) {
				// Success means the response text contains "success" anywhere. A null response or
				// any other text counts as failure.
				if(result != null && result.contains("success")){
					mHandler.sendEmptyMessage(MSG_RELATE_OK) ;
				}else{
					mHandler.sendEmptyMessage(MSG_RELATE_FAILED);
				}
			};
		}.execute();
		    
	 }
	 
	/**
	 * Codes posted by the two background tasks and handled in mHandler.
	 */
	static final int MSG_QUERY_OK 	= 1 ;
	static final int MSG_QUERY_FAILED 	= 2 ;
	
	static final int MSG_RELATE_OK = 3 ;
	static final int MSG_RELATE_FAILED = 4 ;
	
	/**
	 * Created during field init on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			// Dismisses the progress dialog first, for every message code, including unknown ones.
			dismissProgressDialog();
			
			switch (msg.what) {
			case MSG_QUERY_OK:
				// An empty result leaves the shown list and the highlight unchanged.
				if(relateTasks != null && relateTasks.size()>0){
					adapter.updateData(relateTasks) ;
					
				}
				break;
			case MSG_QUERY_FAILED:
				
				CustomToast.showText(TaskRelateActivity.this, "查询失败") ;
				
				break ;
			case MSG_RELATE_OK:
				CustomToast.showText(TaskRelateActivity.this, "关联成功") ;
				
				Intent data = new Intent() ;
				// Reads the name from the row that is still highlighted. setResult comes before
				// finish so the caller receives the data.
				data.putExtra("parentName", adapter.getSelectedTask().getName()) ;
				setResult(RESULT_OK, data);
				
				finish() ;
				break ;
			case MSG_RELATE_FAILED:
				CustomToast.showText(TaskRelateActivity.this, "保存失败") ;
				
				break ;
			default:
				break;
			}
		}
	};
	
}
