package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.schedule.ScheduleDetailActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.model.msg.ScheduleMsgEntity;
import com.fenlario.model.msg.ScheduleMsgResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

/**
 * 未读的日程
 */
public class ScheduleToReadActivity extends BaseActivity {
	
	private static final int REFRESH_MSG = 1;
	private Group<ScheduleMsgEntity> scheduleGroup;
	private ScheduleToReadAdapter adapter;
	private PullToRefreshListView listview;
	private ScheduleMsgEntity selectedEntity;
	private String lastUpdateTime = "";
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_to_read_layout);
		initView();
		showProgressDialog(R.string.loading);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				loadSchedules(true);
				dismissProgressDialog();
			}
		});
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_MSG:
				listview.onRefreshComplete();
				renew();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	private void initView() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
		TextView titleTv = titleBar.getTitleTv();
		titleTv.setText("日程提醒");
		
		initListView();
	}

	private void renew() {
		adapter.setGroup(scheduleGroup);
	}
	
	private void requestScheduleStatus(){
		mThreadPool.execute(new Runnable(){
			@Override
			public void run() {
				HttpApi httpApi = HttpApi.getInstance(ScheduleToReadActivity.this);
				String url = HttpParameters.setMcTaskReadTypeUrl("2");
				String response = httpApi.doGetRequest(url, String.class, false, false);
			}

		});
	}

	void loadSchedules(boolean isRefresh) {
		final HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
		this.isRefresh = isRefresh;
		if(isRefresh) {
			String url = HttpParameters.calendarListUrl("");
			ScheduleMsgResult result = api.doGetRequest(url,
					ScheduleMsgResult.class, false, false);
			if (result == null || result.getScheduleMsgEntities() == null) {
				scheduleGroup = new Group<ScheduleMsgEntity>();
			} else {
				scheduleGroup = result.getScheduleMsgEntities();
			}
		} else {
			if(scheduleGroup != null && scheduleGroup.size() > 0) {
				lastUpdateTime = scheduleGroup.get(scheduleGroup.size() - 1).getUpdateTime();
			}
			String url = HttpParameters.calendarListUrl(lastUpdateTime);
			ScheduleMsgResult result = api.doGetRequest(url,
					ScheduleMsgResult.class, false, false);
			if (result != null && result.getScheduleMsgEntities() != null) {
				Group<ScheduleMsgEntity> dataGroup = result.getScheduleMsgEntities();
				if(dataGroup!=null&&dataGroup.size()>0){
					scheduleGroup.addAll(dataGroup);
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomToast.showResource(ScheduleToReadActivity.this, R.string.xlistview_no_more_tip);
						}
					});
				}
			} 
		}
		handler.sendEmptyMessage(REFRESH_MSG);
	}

	private void openScheduleDetail() {
		Intent intent = new Intent(ScheduleToReadActivity.this,
				ScheduleDetailActivity.class);
		intent.putExtra("schedule_type", 0);
		intent.putExtra("id", selectedEntity.getTaskId());
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	private PullToRefreshListView initListView() {
		adapter = new ScheduleToReadAdapter(ScheduleToReadActivity.this);
		adapter.setGroup(new Group<ScheduleMsgEntity>());
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						loadSchedules(false);
					}
				});
			}
		});
		ListView actualListView = listview.getRefreshableView();
		actualListView.setDivider(null);
		actualListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						selectedEntity = (ScheduleMsgEntity) view.getTag(R.layout.msg_center_schedule_list_item_layout);
						openScheduleDetail();
					}
				});
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(adapter);

		return listview;
	}

}
