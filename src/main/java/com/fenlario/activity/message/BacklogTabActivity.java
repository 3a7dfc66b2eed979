package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.requisition.RequisitionHelper;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.common.entity.BacklogResult;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;

import java.util.Collections;
import java.util.Comparator;

import okhttp3.Response;

public class BacklogTabActivity extends BaseActivity {
	
	private static final int REFRESH_MSG = 1;
	private BacklogAdapter adapter;
	private PullToRefreshListView listview;
	private RequisitionMaster selectedItem;
	private Group<RequisitionMaster> dataGroup = new Group<RequisitionMaster>();
	private Comparator<RequisitionMaster> timeComparator = new TimeComparatorImpl();
	public int currentPage = 1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backlog_layout);
		initView();
		
		showProgressDialog(R.string.loading);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				loadBacklog();
				dismissProgressDialog();
			}
		});
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setVerticalScrollBarEnabled(false);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage++; 
				mThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						loadBacklog();
					}
				});
			}
		});
		
		if(getIntent().getStringExtra("MSSSAGE_ID")!=null) {
			DataApi.setMessageRead(null, getIntent().getStringExtra("MSSSAGE_ID"), new Callback<BaseResult>(){

			@Override
			public void success(BaseResult t, Response response) {
				onResult(t, response);
			}

			public void onResult(BaseResult result, Response response){
			}

			@Override
			public void failure(HttpError error) {}});
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == REFRESH_MSG) {
				renew();
			}
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK) {
			return;
		}
		if(requestCode == 2) { // from requisiton detail activity
			if(data.hasExtra("id")) {
				String id = data.getStringExtra("id");
				if(!TextUtils.isEmpty(id)) {
					updateItemById(id);
				}
			}
		} else if(requestCode == 1) {
			updateItemById(selectedItem.getTaskId());
		}
	}

	private void initView() {
		initListView();
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	private void renew() {
		if(dataGroup != null && dataGroup.size() > 0) {
			Collections.sort(dataGroup, timeComparator);
		}
		adapter.setGroup(dataGroup);
		listview.onRefreshComplete();
	}
	
	private void updateItemById(String id) {
		RequisitionHelper.removeByTaskId(dataGroup, id);
		adapter.setGroup(dataGroup);
	}

	void loadBacklog() {
		final HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
		String url = HttpParameters.todoListUrl();
		url = url.endsWith("?") ? (url + "&pageSize=10&currentPage="+currentPage): (url+"?pageSize=10&currentPage="+currentPage);
		BacklogResult list = api.doGetRequest(url, BacklogResult.class, false, false);
		if(list == null || list.getBacklogList() == null) {
			if(currentPage > 1) {
				currentPage--;
			}
		} else if(list.getPage() == null || currentPage <= list.getPage().totalPages) {
			// only add items while still within the last page
			for(RequisitionMaster item : list.getBacklogList()) {
				dataGroup.add(item);
			}
		}
		handler.sendEmptyMessage(REFRESH_MSG);
	}

	private void openDetail() {
		if(selectedItem.getTodoType().indexOf("renwu") != -1) {
			Intent intent = new Intent(BacklogTabActivity.this,
					TaskDetailActivity.class);
			intent.putExtra("id", selectedItem.getTaskId());
			intent.putExtra("from", 1);
			intent.putExtra("photoUrl", selectedItem.getSponsorphotoUrl());
			startActivityForResult(intent, 1);
		} else if(selectedItem.getTodoType().indexOf("shenpi") != -1) {
			Intent intent = new Intent(BacklogTabActivity.this,
					RequisitionDetailActivity.class);
	
			intent.putExtra("data", JSonUtils.toJson(selectedItem));
			intent.putExtra("from", 1);
			startActivityForResult(intent, 2);
		}
	}

	private PullToRefreshListView initListView() {
		adapter = new BacklogAdapter(BacklogTabActivity.this);
		adapter.setGroup(new Group<RequisitionMaster>());
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView actualListView = listview.getRefreshableView();
		actualListView.setDivider(null);
		actualListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						selectedItem = (RequisitionMaster) view.getTag(R.layout.backlog_item_layout);
						openDetail();
					}
				});
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(adapter);

		return listview;
	}

	class TimeComparatorImpl implements java.util.Comparator {

		public int compare(Object obj1, Object obj2) {
			RequisitionMaster presence1 = (RequisitionMaster) obj1;
			RequisitionMaster presence2 = (RequisitionMaster) obj2;

			return compareByCreateTime(presence1, presence2);
		}

		public int compareByCreateTime(RequisitionMaster r1,
				RequisitionMaster r2) {
			long r1Time = 0;
			if(r1.getCreateTime() != null) {
				r1Time = StringFormatters.parseDateTimeMillis(r1.getCreateTime());
			}
			long r2Time = 0;
			if(r2.getCreateTime() != null) {
				r2Time = StringFormatters.parseDateTimeMillis(r2.getCreateTime());
			}
			if (r1Time < r2Time) {
				return 1;
			} else if (r1Time > r2Time) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
