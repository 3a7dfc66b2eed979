/*
 * Shows a pull-to-refresh list of notices as the single page of a ViewPager, with its data kept in
 * a map from page index to group. On view creation a background task first fills page 0 from the
 * HTTP cache, then replaces it with a network request, and each step asks the main-thread handler
 * to render through renew(). Pulling from the end loads more items older than the last loaded
 * item's creation time; responses are merged into the page's group on the main thread, then
 * rebound to that page's adapter. Activity results carrying an "id" remove the matching topic from
 * the groups and rebind the adapter.
 */
package com.fenlario.activity.topic.notici;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.commonadapter.NoticiAdapter;
import com.fenlario.activity.topic.BaseShareTabFragment;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告通知列表
 */
public class NoticiTabFragment extends BaseShareTabFragment implements OnTabActivityResultListener {

    /**
     * Message codes handled by mHandler: render the current group, or end the refresh animation.
     */
    private static final int MSG_RENEW = 1;
    private static final int MSG_REFRESH_COMPLETE = 2;
    protected int mPosition;
    /**
     * Index shared by pullListViews, adapters and groupsByPosition; this class never reassigns it,
     * so it stays 0.
     */
    protected int mCurrentPosition;
    /**
     * One adapter per page, in the same order as pullListViews; rebuilt by initViews and stopped
     * in onDestroyView.
     */
    private List<NoticiAdapter> adapters = new ArrayList<NoticiAdapter>();
    /**
     * Page data keyed by page index; key 0 is filled by loadInitialData and fetchData, and
     * handleResponse mutates that group in place.
     */
    private Map<Integer, Group<TopicEntity>> groupsByPosition = new HashMap<Integer, Group<TopicEntity>>();
    private List<PullToRefreshListView> pullListViews; //所有的pullListView
    private View mContentView;
    protected TopicEntity currentTopic;
    protected TopicEntity pendingTopic;
    /**
     * Paging cursor passed to the list URL: the creation time of the last loaded item for a
     * load-more, otherwise empty.
     */
    protected String lastCreatedAt = "";
    private ViewPager mPager;
    private String category = "all";
    /**
     * True from the start of the cache load until fetchData finishes, so renew does not show the
     * empty view while a request may still bring data.
     */
    private boolean requesting = false;
    
    /**
     * Built with no looper argument, so it uses the looper of the thread that creates the
     * fragment; background tasks post here to touch views and groups.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RENEW:
                    renew();
                    break;
                case MSG_REFRESH_COMPLETE:
                    // Sent by loadMore when there is nothing to page from, so the pull indicator
                    // does not stay spinning.
                    pullListViews.get(mCurrentPosition).onRefreshComplete();
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.notice_tab, container, false);
        initViews();
        
        showProgressDialog(R.string.loading);
        // Cache first, then network: the list shows cached notices while the request runs, and
        // fetchData(0, true) then replaces group 0; the dialog is dismissed only after both steps.
        mThreadPool.execute(new Runnable() {

            @Override
            public void run() {                
                loadInitialData();
                fetchData(0, true);     
                dismissProgressDialog();
            }
            
        });
        
        return mContentView;
    }
    
    @Override
    public void onDestroyView() {
        // Each adapter's stop is called before the views go away, since the adapters are also the
        // lists' scroll listeners.
        for (NoticiAdapter adapter : adapters) {
            adapter.stop();
        }        
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar)mContentView.findViewById(R.id.bar);
        titleBar.getTitleTv().setText(R.string.bulletin_list);
        // createPullListView appends to adapters, so clearing first keeps index 0 pointing at the
        // adapter of the newly built list when the view is recreated.
        adapters.clear();
        pullListViews = new ArrayList<PullToRefreshListView>();
        pullListViews.add(createPullListView());
              
        mPager = (ViewPager)mContentView.findViewById(R.id.viewpager);
        TopicPageAdapter adapter = new TopicPageAdapter(pullListViews);
        mPager.setAdapter(adapter);
        // Passing false jumps to the page without a scroll animation.
        mPager.setCurrentItem(0, false);
    }

    private PullToRefreshListView createPullListView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        NoticiAdapter mNewsAdapter = new NoticiAdapter(getActivity());
        mNewsAdapter.setGroup(new Group<TopicEntity>());
        PullToRefreshListView pull = (PullToRefreshListView)inflater.inflate(R.layout.p_pull_listview_layout, null, false);
        // In this mode pulling from the end triggers onPullUpToRefresh, which leads to loadMore.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshList(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore(refreshView);
            }

        });
        ListView listView = pull.getRefreshableView();
        listView.setDivider(null);
        listView.setAdapter(mNewsAdapter);
        // The adapter is both the data source and the scroll listener of the list.
        listView.setOnScrollListener(mNewsAdapter);
        adapters.add(mNewsAdapter);      
        return pull;
    }

    private void refreshList(PullToRefreshBase<ListView> refreshView) {
        // Current date and time in abbreviated form, shown as the indicator's last-updated label.
        String label = DateUtils.formatDateTime(getActivity()
                .getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy()
                .setLastUpdatedLabel(label);
                mThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Type 2 with isRefresh false goes through prepareLoad, which resets the
                        // cursor, so the response replaces the group.
                        fetchData(2, false);
                    }

                });
    }

    private void loadMore(PullToRefreshBase<ListView> refreshView) {
                // Paging needs more than one loaded item; with zero or one item only the refresh
                // animation is ended.
                if (groupsByPosition.get(mCurrentPosition).size() > 1) {
                    mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            fetchData(1, false);
                        }
                    });
                } else {
                    mHandler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
                }
            
    }
    
    /**
     * 渲染数据
     */
    private void renew() {
        // Null until a load has stored a group for this page.
        if (groupsByPosition.get(mCurrentPosition) == null) {
            return;
        }
        adapters.get(mCurrentPosition).setGroup(groupsByPosition.get(mCurrentPosition));
        // The empty view is set only after requests are done, so an empty cache result does not
        // flash an empty message before the network result arrives.
        if (groupsByPosition.get(mCurrentPosition).size() == 0 && !requesting) {
            // An activity is needed to build the empty view.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            TextView emptyView = ContextUtil.createEmptyView(getActivity());
            pullListViews.get(mCurrentPosition).setEmptyView(emptyView);
        }
    }
    
    /**
     * 准备加载参数
     * @param type 1表示加载更多
     */
    private void prepareLoad(int type) {
        // Creates the group so the merge in handleResponse has a list to add into.
        if (groupsByPosition.get(mCurrentPosition) == null) {
            Group<TopicEntity> group = new Group<TopicEntity>();
            groupsByPosition.put(mCurrentPosition, group);
        }

        if (mCurrentPosition == 0) {
            category = "all";
        }

        // Example: with items created at A, B, C, a load-more sends C as the cursor; with an empty
        // group the previous cursor is kept. Any other type resets it to empty.
        if (type == 1) {
            if (groupsByPosition.get(mCurrentPosition).size() > 0) {
                lastCreatedAt = groupsByPosition.get(mCurrentPosition).get(groupsByPosition.get(mCurrentPosition).size() - 1).getCreatedAt();
            }
        } else {
            lastCreatedAt = "";
        }

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 carrying an "id": the first topic with that id is removed from each
        // group, with i used as the map key from 0 upward; break leaves only the inner loop.
        if (requestCode == 2 && data != null) {
            String topicId = data.getStringExtra("id");
            for (int i = 0; i < groupsByPosition.size(); i++) {
                for (int j = 0; j < groupsByPosition.get(i).size(); j++) {
                    if (groupsByPosition.get(i).get(j).getTopicId().equals(topicId)) {
                        boolean isRemove = groupsByPosition.get(i).remove(groupsByPosition.get(i).get(j));
                        if (isRemove) {
                            adapters.get(i).setGroup(groupsByPosition.get(i));
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * 第一次，加载缓存数据
     */
    void loadInitialData() {
        requesting = true;
        HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();
        // The cache key is the list URL with auth parameters appended, built from the current
        // cursor and category (empty and "all" on first load).
        ResultInfo cachedResultInfo = httpApi.readFromCache(HttpApi.appendAuthParams(HttpParameters.findShareListUrl(2, lastCreatedAt, category, "N", "")), ResultInfo.class);
        if (cachedResultInfo != null && cachedResultInfo.getResultInfo() != null) {
            // Runs on the thread pool and writes the map directly; rendering is handed to the main
            // thread through MSG_RENEW.
            groupsByPosition.put(0, cachedResultInfo.getResultInfo());
        } else {
            groupsByPosition.put(0, new Group<TopicEntity>());
        }
        mHandler.sendEmptyMessage(MSG_RENEW);
    }
    
    /**
     * 根据type来加载数据请求服务器
     * @param type 0表示新加载，1表示加载更多，2表示刷新
     * @param isRefresh 初始化
     */
    void fetchData(int type, boolean isRefresh) {
        HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();
        // The isRefresh path is the initial network load and puts the result straight into page 0
        // whatever the type; other calls set the cursor and go through requestPage, whose merge is
        // posted to the handler.
        if (!isRefresh) {
            prepareLoad(type);
            requestPage(ResultInfo.class, httpApi, isRefresh, type);
        } else {
            // Uses the same list arguments as the cache read in loadInitialData, so a successful
            // response replaces the cached page 0 and a failed one leaves an empty group.
            ResultInfo getResultInfo = httpApi.doGetRequest(HttpParameters.findShareListUrl(2, lastCreatedAt, category, "N", ""), ResultInfo.class, false, true);
            if (getResultInfo != null && getResultInfo.getResultInfo() != null) {
                groupsByPosition.put(0, getResultInfo.getResultInfo());
            } else {
                groupsByPosition.put(0, new Group<TopicEntity>());
            }
            mHandler.sendEmptyMessage(MSG_RENEW);
        }
        // Cleared here even though a merge posted by handleResponse may still be pending on the
        // handler.
        requesting = false;
    }
    
    /**
     * 获取列表路径
     */
    private String getUrl() {
        // Reads lastCreatedAt and category as set by prepareLoad just before.
        return HttpParameters.findShareListUrl(2, lastCreatedAt, category, "", "");
    }
    
    public <T> void requestPage(Class<T> clazz, HttpApi httpApi, boolean isRefresh, int type) {

        // The cast relies on every caller here passing ResultInfo.class.
        ResultInfo getListReusltInfo = (ResultInfo)httpApi.doGetRequest(getUrl(), clazz, true, true);
        handleResponse(getListReusltInfo, type, isRefresh);
    }
    
    /**
     * 处理响应
     */
    void handleResponse(final ResultInfo getNoticeRequestResultInfo, final int type, boolean isRefresh) {

        // The pull indicator is always closed 1.5 seconds later, including when the response is
        // null or empty.
        pullListViews.get(mCurrentPosition).postDelayed(new Runnable() {

            @Override
            public void run() {
                pullListViews.get(mCurrentPosition).onRefreshComplete();
            }

        }, 1500);

        if (getNoticeRequestResultInfo == null) {
            return;
        }

        // A missing or empty list leaves the current data unchanged.
        if (getNoticeRequestResultInfo.getResultInfo() != null && getNoticeRequestResultInfo.getResultInfo().size() != 0) {
            // The group is changed on the handler's thread, the same thread that renders it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
            // Type 1 appends older items after the current ones; other types replace the group.
            if (type == 1) {
                groupsByPosition.get(mCurrentPosition).addAll(getNoticeRequestResultInfo.getResultInfo());
            } else {
                // 新数据到来时，应该将旧数据清除
                if (groupsByPosition.get(mCurrentPosition) != null && groupsByPosition.get(mCurrentPosition).size() > 0) {
                    groupsByPosition.get(mCurrentPosition).clear();
                }
                groupsByPosition.get(mCurrentPosition).addAll(0, getNoticeRequestResultInfo.getResultInfo());
                if (groupsByPosition.get(mCurrentPosition).size() > 30) {
                    for (int i = 30; i < groupsByPosition.get(mCurrentPosition).size(); i++) {
                        TopicEntity delete = groupsByPosition.get(mCurrentPosition).get(i);
                        groupsByPosition.get(mCurrentPosition).remove(delete);
                    }
                }
            }
            // Rebinds the merged group to the adapter.
            renew();
                }
            });
        }
    }
    
    /**
     * ViewPage内容适配器
     */
    class TopicPageAdapter extends PagerAdapter {

        // 界面列表
        private List<PullToRefreshListView> pageViews;

        public TopicPageAdapter(List<PullToRefreshListView> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            // One page per list view; zero when no list is given.
            return (pageViews != null) ? pageViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its view itself, as returned by instantiateItem.
            return (arg0 == arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPageView(container, position);
        }

        /**
         * Adds the prebuilt list view to the pager and returns that same view as the page key.
         */
        public PullToRefreshListView addPageView(ViewGroup container, int position) {
            PullToRefreshListView pageView = pageViews.get(position);
            container.addView(pageView);
            return pageView;
        }

        public PullToRefreshListView getPageView(int position) {
            // Returns null for an index outside the list instead of throwing.
            return (position >= 0 && position < pageViews.size()) ? pageViews.get(position) : null;
        }
        
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached through NoticiMainActivity only for request code 2; here result code 1 with an
        // "id" triggers the same removal as onActivityResult.
        if (resultCode == 1 && data != null) {
            String topicId = data.getStringExtra("id");
            for (int i = 0; i < groupsByPosition.size(); i++) {
                for (int j = 0; j < groupsByPosition.get(i).size(); j++) {
                    if (groupsByPosition.get(i).get(j).getTopicId().equals(topicId)) {
                        boolean isRemove = groupsByPosition.get(i).remove(groupsByPosition.get(i).get(j));
                        if (isRemove) {
                            adapters.get(i).setGroup(groupsByPosition.get(i));
                        }
                        break;
                    }
                }
            }
        }
    }

}
