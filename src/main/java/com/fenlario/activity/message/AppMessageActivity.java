/*
 * Shows the application notification list, paged five at a time and sorted newest first by
 * creation time. loadMessages uses loadState to guard against overlapping loads, fetches on a pool
 * thread, and posts MSG_LOAD_FINISHED to handler. On the UI thread, handler closes the progress
 * and pull indicators, re-sorts and rebinds the adapter, and sets loadState back to idle. A
 * refresh replaces the list from page 1 and then marks all app messages read, while a pull-up
 * appends the next page. Tapping a row opens the entry's mobile URL in a web page.
 */
package com.fenlario.activity.message;

import android.app.Activity;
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
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.msg.AppMsgEntity;
import com.fenlario.model.msg.AppMsgResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.ToActivity;

import java.util.Collections;
import java.util.Comparator;

import timber.log.Timber;

/**
 * 应用通知中心界面
 */
public class AppMessageActivity extends BaseActivity {
    private static final int MSG_LOAD_FINISHED = 1;
    private static final String PAGE_SIZE = "5";
    /**
     * Static, so the page position is shared by every instance of this screen and kept after it
     * closes; each refresh resets it to 1.
     */
    private static int pageNum = 1;
    private PullToRefreshListView listview;
    private AppMsgAdapter adapter;
    /**
     * Assigned only by a refresh, which replaces it; load-more appends to it.
     */
    private Group<AppMsgEntity> messages;
    private Comparator<AppMsgEntity> timeComparator = new TimeComparatorImpl();
    private String lastUpdateTime = "";// 请求分页更新时间
    /**
     * Copied from the latest loadMessages call; the background task and handler read this field,
     * not the argument.
     */
    private boolean isRefreshing;// 是否刷新
    State loadState = State.idle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_to_read_layout);
        initView();
        showProgressDialog(R.string.loading);
        loadMessages(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
        titleBar.getTitleTv().setText(R.string.msg_app_title);

        initListView();
    }

    /**
     * 刷新
     */
    private void renew() {

        // 排序
        if (messages != null && messages.size() > 0) {
            Collections.sort(messages, timeComparator);
        }

        adapter.setGroup(messages);
    }

    /**
     * 标记所有应用消息为已读
     */
    private void markAllAsRead() {
        mThreadPool.execute(()-> requestMarkAllRead());
    }

    /**
     * 标记所有应用消息为已读
     */
    private void requestMarkAllRead() {
        HttpApi httpApi = HttpApi.getInstance(this);
        httpApi.doGetRequest(HttpParameters.getMarkAppMsgReadParams(null), String.class, false, false);
    }

    /**
     * 加载数据
     * @param isRefreshing 是否刷新
     */
    void loadMessages(final boolean isRefreshing) {
        // A call made while loading, or once loadState is end, returns at once without starting a
        // request.
        boolean isRepeatRequest = loadState == State.loading || loadState == State.end;
        if (isRepeatRequest) {
            return;
        }
        // Set on the calling thread before the task is queued, so a second pull right away is
        // already rejected.
        loadState = State.loading;
        this.isRefreshing = isRefreshing;
        mThreadPool.execute(new Runnable() {
            public void run() {
                HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();
                if (AppMessageActivity.this.isRefreshing) {
                    // A refresh always restarts at page 1 and replaces the list; a failed refresh
                    // leaves an empty list.
                    pageNum = 1;
                    AppMsgResult result=httpApi.
                            doGetRequest(HttpParameters.getAppMsgListParams(pageNum + "",PAGE_SIZE), AppMsgResult.class, false,false);

                    //构造数据实体
                    if (result != null && result.getAppMsgList()!=null) {
                        messages = result.getAppMsgList();
                    } else {
                        messages = new Group<AppMsgEntity>();
                    }
                }else {
                    // The page number rises before the request. An empty page or a failed request
                    // rolls it back, so the next pull asks for the same page again.
                    pageNum++;
                    AppMsgResult result=httpApi.
                    doGetRequest(HttpParameters.getAppMsgListParams(pageNum + "",PAGE_SIZE), AppMsgResult.class, false,false);
                    if (result != null && result.getAppMsgList()!=null) {
                        Group<AppMsgEntity> entities = result.getAppMsgList();
                        if (entities.size() > 0) {
                            // Example: after a refresh pageNum is 1, so a pull-up asks for page 2
                            // with 5 per page and the entries are appended.
                            messages.addAll(entities);
                        } else {
                            pageNum--;
                            // The toast must be shown on the UI thread, hence runOnUiThread from
                            // the pool thread.
                            runOnUiThread(() -> showNoMoreTip());
                        }
                    } else {
                        pageNum--;
                    }
                }
                // Sent after every outcome handled above, so the handler resets loadState to idle
                // and closes the indicators.
                handler.sendEmptyMessage(MSG_LOAD_FINISHED);
            }

            /**
             * 显示没有更多数据了的toast
             */
            private void showNoMoreTip() {
                CustomToast.showResource(AppMessageActivity.this, R.string.xlistview_no_more_tip);
            }
        });
    }

    /**
     * 初始化ListView
     */
    private PullToRefreshListView initListView() {
        adapter = new AppMsgAdapter(this);
        adapter.setGroup(new Group<AppMsgEntity>());
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // 初始化下拉刷新
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The mode is BOTH: pulling down refreshes, pulling up loads the next page.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Idle is forced only when no load is running, so a refresh never overlaps a
                // load-more.
                if (loadState != State.loading) {
                    loadState = State.idle;
                }
                // When a load is already running this call returns at once, and that load's finish
                // message closes the indicator.
                loadMessages(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMessages(false);
            }
        });
        ListView view = listview.getRefreshableView();
        view.setDivider(null);
        view.setOnItemClickListener((parent, view1, position, id)-> openMessage(parent,view1,position,id));
        view.setAdapter(adapter);
        view.setOnScrollListener(adapter);
        return listview;
    }

    /**
     * 打开应用消息
     */
    private void openMessage(AdapterView<?> parent, View view,
                             int position, long id) {
        // Reads the entity that AppMsgAdapter stores under the item layout id; a row without one,
        // or with an empty mobile URL, only logs an error.
        AppMsgEntity entity= (AppMsgEntity) view.getTag(R.layout.message_center_app_item_layout);
        if(entity!=null && !TextUtils.isEmpty(entity.getMobileurl())){
            ToActivity.openWebPage(this,"",entity.getMobileurl());
        }else{
            Timber.e("对应URL为空");
        }
    }
    /**
     * Created during field setup on the UI thread, so the finish steps run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_FINISHED:
                    dismissProgressDialog();
                    // Only refreshes mark all app messages read, and that request runs on a pool
                    // thread.
                    if (isRefreshing) {
                        markAllAsRead();
                    }
                    listview.onRefreshComplete();
                    // renew sorts the whole list newest first, so appended pages end up in date
                    // order rather than request order.
                    renew();
                    // Returning to idle here is what lets the next pull start a load.
                    loadState = State.idle;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Orders messages newest first by creation time; a message with no time counts as 0 and so
     * sorts after those with a positive time.
     */
    class TimeComparatorImpl implements Comparator {


        @Override
        public int compare(Object object1, Object object2) {

            return compareByTime((AppMsgEntity) object1,
                    (AppMsgEntity) object2);
        }

        /**
         * 根据时间比较
         */
        public int compareByTime(AppMsgEntity entity1, AppMsgEntity entity2) {
            long stamp1 = 0;
            if (entity1.getCreateTime() != null) {
                stamp1 = StringFormatters.parseMinuteMillis(entity1
                        .getCreateTime());
            }
            long stamp2 = 0;
            if (entity2.getCreateTime() != null) {
                stamp2 = StringFormatters.parseMinuteMillis(entity2
                        .getCreateTime());
            }
            // Stamps 300 and 500 give 1, which puts the 500 entry ahead.
            return stamp1 < stamp2 ? 1 : ((stamp1 > stamp2) ? -1 : 0);
        }
    }

    enum State {
        loading, // 正在加载
        idle, // 有数据加载成功
        error, // 加载失败
        end, // 没有数据可加载
    }
}
