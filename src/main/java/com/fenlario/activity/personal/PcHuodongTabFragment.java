/*
 * Shows one member's activity topics in a pull-to-refresh list; the member id arrives in the
 * fragment arguments. The first load and every load-more run loadTopics on the shared thread pool.
 * Results are appended to group, and then a REFRESH message to mHandler ends the refresh indicator
 * and hands group to the adapter on the main thread. lastTime is the paging cursor: it is empty
 * for the first page and holds the creation time of the last loaded topic for each later page. The
 * content view is built once and kept across view recreation.
 */
package com.fenlario.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.ContextUtil;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

public class PcHuodongTabFragment extends Fragment{
	
	 private PullToRefreshListView listView;
     private View footerView;
	 /**
	  * Collects every page fetched so far; after renew the adapter holds this same list object.
	  */
	 Group<TopicEntity> group = new Group<TopicEntity>();
	 private String memberId;
	 private static final int LOAD_MORE = 1;
	 private static final int REFRESH = 0;
	 private static final int REQUEST_TOPIC_DETAIL = 2;
	 /**
	  * Paging cursor sent with each request and set by updateCursor.
	  */
	 private String lastTime = "";

	/**
	 * Created with the fragment on the main thread, so handleMessage runs there and may touch the
	 * list view and the adapter; only REFRESH is acted on.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			if ( msg.what == REFRESH ) {
				listView.onRefreshComplete();
				renew();
			}
		}
	};
	public static PcHuodongTabFragment newInstance(String id)
	 {
		 PcHuodongTabFragment f = new PcHuodongTabFragment();
		 Bundle args = new Bundle();
		 args.putString("id",id);
		 f.setArguments(args);
		 return f ;
	 }
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		memberId = getArguments().getString("id");
		// The view is built and the first load started only once per fragment instance; later
		// calls return the kept view again.
		if(contentView == null)
		{
			contentView = createListView();
			CCApplicationDelegate.getInstance();
			CCApplicationDelegate.mThreadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					// Passing true takes the first-page branch of loadTopics, which still has the
					// initial empty lastTime.
					loadTopics(REFRESH, true);
				}
			});
		}
		return contentView;
	}
	
	 @Override
	    public void onDestroyView() {
		 super.onDestroyView();
		 // Detaching the kept view from its old parent lets onCreateView return it again without
		 // it still being attached elsewhere.
		 if(contentView!= null)
		 {
		 ((ViewGroup)contentView.getParent()).removeView(contentView);
		 }
	    }
	
	private PcHuodongAdapter adapter;
	
	View contentView;
	
	private PullToRefreshListView createListView() {
		final LayoutInflater mInflater = LayoutInflater.from(getActivity());

		adapter = new PcHuodongAdapter(getActivity());
		adapter.setTasks(new Group<TopicEntity>());
		
		
		listView = (PullToRefreshListView) mInflater.inflate(R.layout.p_pull_listview_layout, null, false);
		// Only a pull up from the end of the list starts loading; onPullDownToRefresh stays empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		 @Override
		 public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		 }

		 @Override
		 public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
              // Loads the next page only when more than one topic is already loaded. Otherwise the
              // REFRESH message just ends the pull indicator and rebinds the same list.
              if(group.size()>1){
               CCApplicationDelegate.mThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                 loadTopics(LOAD_MORE, false);
                }
               });
              } else {
               mHandler.sendEmptyMessage(REFRESH);
              }
		 }
		});
		ListView lv = listView.getRefreshableView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		 @Override
		 public void onItemClick(AdapterView<?> parent, View view,
		   int position, long id__) {
			 // Reads the topic the adapter stored under this key instead of mapping the position,
			 // so the footer and other non-item rows, which carry no such tag, are ignored.
			 TopicEntity entity = (TopicEntity) view.getTag(R.layout.p_c_item_huodong);
			 if (entity == null) {
				 return;
			 }
			 openTopicDetail(entity);
		 }
		});
		lv.setAdapter(adapter);
		lv.setOnScrollListener(adapter);
		lv.setDividerHeight(ContextUtil.dip2px(getActivity(), 20.0f));
		
		footerView = mInflater.inflate(R.layout.list_head_layout, null);
		lv.addFooterView(footerView);

		return listView;
	}
	private void openTopicDetail(TopicEntity topic) {
		Intent i= new Intent(getActivity(), TopicDetailActivity.class);
		i.putExtra("topic_ID", topic.getTopicId());
		i.putExtra("topic_type", 3);
		startActivityForResult(i, REQUEST_TOPIC_DETAIL);
		
	}
	
	private void renew() {
		
		adapter.setTasks(group);
		
	}
	
	void loadTopics(int what, boolean fromCache) {
		HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();
		// First-page branch: lastTime is left unchanged, so on the first call it is still empty.
		if (fromCache) {
			ResultInfo result = httpApi.doGetRequest(
					HttpParameters.findShareByCreatorUrl(3, lastTime,"join","N","",memberId),
					ResultInfo.class, false, true);
			
			if (result != null && result.getResultInfo()!=null){
				group.addAll(result.getResultInfo());
				// A first page of fewer than ten topics turns pulling off. Posting to the list
				// view moves this change onto the main thread, because this method runs on the
				// thread pool.
				if(group.size()<10){
    				listView.post(new Runnable() {
						
						@Override
						public void run() {
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					});
				}
			} else {
				// A null response, or one with no result list, starts over with a new empty list;
				// renew then hands that new object to the adapter.
				group = new Group<TopicEntity>();
			}

		} else {
			// The cursor must be set before the request URL is built, because the URL carries
			// lastTime.
			updateCursor(what);
			ResultInfo result = httpApi.doGetRequest(
					HttpParameters.findShareByCreatorUrl(3, lastTime,"join","N","",memberId),
					ResultInfo.class, false, true);
			
			if(result!=null &&result.getResultInfo()!=null)
			{
				group.addAll(result.getResultInfo());
			}
		}
		// Sent on every path, so the pull indicator always ends and the adapter always receives
		// the current group.
		mHandler.sendEmptyMessage(REFRESH);

	}
	/**
	 * LOAD_MORE with topics already loaded moves the cursor to the last topic's creation time;
	 * with ten topics, for example, it becomes the tenth topic's createdAt. LOAD_MORE on an empty
	 * list keeps the old cursor, and any other type resets it to empty.
	 */
	private void updateCursor(int loadType) {
		if (loadType == LOAD_MORE) {
		
		if (group.size() > 0) {
		
		lastTime = group.get(group.size() - 1).getCreatedAt();
		}
		
		} else {
		lastTime = "";
		}
		}
}
