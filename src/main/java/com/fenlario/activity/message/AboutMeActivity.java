/*
 * Shows the messages that concern the user, loaded from the server and kept sorted newest first.
 * onCreate may mark one message read, then runs loadData on a pool thread. loadData appends
 * results to entities and sends message 0 to handler, whose renew sorts the list and rebinds
 * AboutMeAdapter on the UI thread. Pulling up at the list end loads older entries, using the
 * update time of the last entry as the page cursor.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.msg.AboutMeEntity;
import com.fenlario.model.msg.AboutMeResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;

import java.util.Collections;
import java.util.Comparator;

import okhttp3.Response;

/**
 * 与我相关的消息列表页面
 */
public class AboutMeActivity extends BaseActivity{
    private static final int LOAD_INITIAL = 0;//初始化加载数据
    private static final int LOAD_MORE  = 1;//更多
    private static final int LOAD_REFRESH  = 2;//刷新

    /**
     * Empty on the first request; for LOAD_MORE it holds the update time of the last entry in the
     * list.
     */
    private String lastUpdateTime = "";// 请求分页更新时间
    private TitleBar titleBar;
    private PullToRefreshListView listview;
    private AboutMeAdapter adapter;
    private AboutMeEntity selectedEntity;
    private Group<AboutMeEntity> entities = new Group<AboutMeEntity>();
    private Comparator<AboutMeEntity> timeComparator = new TimeComparatorImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backlog_layout);
		initView();
        // When the screen is opened with a message id extra, that message is reported as read; the
        // callback ignores both the result and errors.
        if(getIntent().getStringExtra("MSSSAGE_ID") !=null){
            DataApi.setMessageRead(null,getIntent().getStringExtra("MSSSAGE_ID"),new com.valvanor.tiananyungu.api.http.Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleResult((BaseResult) o,response);
                }

                public void handleResult(BaseResult result, Response response) {

                }

                @Override
                public void failure(HttpError error) {

                }
            });
        }
        showProgressDialog(R.string.loading);
		mThreadPool.execute(new Runnable() {
			public void run() {
				loadData(LOAD_INITIAL, true);
			}
		});
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		 titleBar = (TitleBar) findViewById(R.id.bar);
		 titleBar.getTitleTv().setText(R.string.msg_at_title);
		 initListView();
	}
	
	   /**
     * 返回参数
     */
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }
    /**
     * 刷新
     */
	private void renew() {

		// 排序
		if (entities != null && entities.size() > 0) {
			// Sorting newest first also puts the oldest entry last, which is the entry
			// updatePageCursor reads as the next page cursor.
			Collections.sort(entities, timeComparator);
		}

		// Called only from handler, so the adapter is rebound and the progress dialog closed on
		// the UI thread.
		adapter.setGroup(entities);
		dismissProgressDialog();
	}
    /**
     * Built on the UI thread during field setup, so renew runs there; message 0, sent at the end
     * of loadData, is the only one handled.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    renew();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * 加载数据
     * @param loadType 加载类型
     * @param operateToast 是否为初次加载
     */
    void loadData(final int loadType, boolean operateToast) {
        // Runs on a pool thread, and each doGetRequest below returns its result directly, so a
        // null result is treated as a failed load.
        HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();

        // operateToast is true only for the initial load from onCreate; it requests with the
        // cursor still empty and skips updatePageCursor.
        if(operateToast) {
        	AboutMeResult result = httpApi.doGetRequest(
                    HttpParameters.getAboutMeListParams(lastUpdateTime),
                    AboutMeResult.class, false, false);
            // 构造数据实体
            if (result != null && result.getAboutMelist() != null) {
                entities.addAll(result.getAboutMelist());
                // With fewer than 10 entries after the first page, pulling is switched off; the
                // mode change is posted because views must be touched on the UI thread.
                if (entities.size() < 10) {
                    listview.post(new Runnable() {
                        @Override
                        public void run() {
                            listview.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    });

                }
                // After a successful first page the server is asked to mark these messages read;
                // the reply is not used.
                httpApi.doGetRequest(HttpParameters.getMarkAboutMeReadParams(), String.class, false, false);
            } else {
                entities = new Group<AboutMeEntity>();
            }
        }else {
            // For LOAD_MORE the cursor moves to the last entry's update time, and the new page is
            // appended rather than swapped in.
            updatePageCursor(loadType);

            AboutMeResult result = httpApi.doGetRequest(
                    HttpParameters.getAboutMeListParams(lastUpdateTime),
                    AboutMeResult.class, false, false);

            if (result != null && result.getAboutMelist() != null) {
                entities.addAll(result.getAboutMelist());
            }
        }
        // The pull indicator is closed one second later on the UI thread, whether or not the
        // request succeeded.
        listview.postDelayed(new Runnable() {

            @Override
            public void run() {
                listview.onRefreshComplete();
            }
        }, 1000);
        handler.sendEmptyMessage(0);
    }
	/**
	 * 初始化ListView
	 */
	private PullToRefreshListView initListView() {
		adapter = new AboutMeAdapter(this);
		adapter.setGroup(new Group<AboutMeEntity>());
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// 初始化下拉刷新
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The mode is PULL_FROM_END, so only onPullUpToRefresh acts; the pull-down handler does
		// nothing.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With one entry or none, no request is made and the pull indicator is simply
				// closed.
				if (entities.size() > 1) {
					mThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							loadData(LOAD_MORE, false);
						}
					});
				} else {
					listview.post(new Runnable() {
						@Override
						public void run() {
							listview.onRefreshComplete();
						}
					});
				}
			}
		});
		ListView view = listview.getRefreshableView();
		view.setDivider(null);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row's entity comes from the tag that AboutMeAdapter sets under the
				// item layout id, not from the position argument.
				selectedEntity = (AboutMeEntity) view.getTag(R.layout.about_me_item_layout);
				onEntityClick(selectedEntity);
			}

		});
		view.setAdapter(adapter);
        view.setOnScrollListener(adapter);
		return listview;
	}
    /**
     * 根据loadType更新对应的page cursor
     */
    private void updatePageCursor(int loadType) {
        if (loadType == LOAD_MORE) {
            if (entities.size() > 0) {
                lastUpdateTime = entities.get(entities.size() - 1).getUpdateTime();
            }
        } else {
            lastUpdateTime = "";
        }

    }


    /**
     * 条目点击，暂无处理
     */
    private void onEntityClick(AboutMeEntity entity) {

    }
    /**
     * Orders entries newest first by update time; an entry with no time counts as 0 and so sorts
     * after entries with a positive time.
     */
    class TimeComparatorImpl implements Comparator {
		
	
		@Override
		public int compare(Object object1, Object object2) {
			
			return compareByTime((AboutMeEntity) object1,
					(AboutMeEntity) object2);
		}

		/**
		 * 根据时间比较
		 */
		public int compareByTime(AboutMeEntity entity1, AboutMeEntity entity2) {
			long stamp1 = 0;
			if (entity1.getUpdateTime() != null) {
				stamp1 = StringFormatters.parseMinuteMillis(entity1
						.getUpdateTime());
			}
			long stamp2 = 0;
			if (entity2.getUpdateTime() != null) {
				stamp2 = StringFormatters.parseMinuteMillis(entity2
						.getUpdateTime());
			}
			// Returns 1 when the first entry is older: stamps 100 and 200 give 1, so the entry
			// with 200 comes first.
			return stamp1 < stamp2 ? 1 : ((stamp1 > stamp2) ? -1 : 0);
		}
	}


}
