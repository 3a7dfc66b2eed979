/*
 * Shows the user's collected topics as a pull-to-refresh list inside a one-page ViewPager, with a
 * search box that reloads the list. Network loads run on mThreadPool: loadTopics either fetches a
 * fresh keyword-filtered list, or goes through prepareLoad and fetchTopics to page with a
 * createdAt cursor. applyResult then merges the response into the groups map, which is keyed by
 * page index. Worker threads hand list mode changes, refresh completion and adapter rebinding to
 * the UI thread through mHandler messages and View.postDelayed. Results from the detail screen
 * update or remove matching topics in place.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.commonadapter.TimelineAdapter;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.SearchView;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享-收藏Tab
 */
public class CollectionTabFragment extends BaseShareTabFragment implements OnTabActivityResultListener {

    private View mContentView;

    private SearchView searchView;

    private ViewPager mPager;

/* Handler 消息 */
    private final static int MSG_RENEW = 1;
    private final static int MSG_REFRESH_COMPLETE = 2;
    private final static int MSG_PULL_FROM_START = 3;
    private final static int MSG_MODE_BOTH = 4;

    /**
     * Page views of the ViewPager, indexed like mCurrentPosition, groups and timelineAdapters;
     * initPager fills it with one list.
     */
    private List<PullToRefreshListView> pages;

// 获取/刷新数据Handler
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that creates the fragment, so loaders on mThreadPool
        // send these codes instead of changing the list themselves; each case acts on the page at
        // mCurrentPosition.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RENEW:
                    renew();
                    break;
                case MSG_REFRESH_COMPLETE:
                    // Stops the pull animation; loadMore sends this when there is nothing to page
                    // past.
                    pages.get(mCurrentPosition).onRefreshComplete();
                    break;
                case MSG_PULL_FROM_START:
                    // Disables pull-up loading; loadTopics picks this when the current list holds
                    // fewer than 10 topics, so 7 items leave only pull-down refresh.
                    pages.get(mCurrentPosition).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
                case MSG_MODE_BOTH:
                    pages.get(mCurrentPosition).setMode(PullToRefreshBase.Mode.BOTH);
                    break;
            }
        }
    };

    /**
     * One adapter per page, added by createPullList in the same order as the pages.
     */
    private List<TimelineAdapter> timelineAdapters = new ArrayList<TimelineAdapter>();

    /**
     * Topic lists keyed by page index; an entry exists once a reset load or prepareLoad has stored
     * one for that index.
     */
    private Map<Integer, Group<TopicEntity>> groups = new HashMap<Integer, Group<TopicEntity>>(1);

    protected TopicEntity mTopic;

    protected TopicEntity selectedTopic;

    protected int mPosition;

    /**
     * Empty means start from the newest topics; for load-more, prepareLoad sets it to the last
     * loaded topic's createdAt.
     */
    protected String pageCursor = "";

    /**
     * List type sent by buildRequestParams, chosen from mCurrentPosition in prepareLoad.
     */
    private String listType = "coll";

    /**
     * Index of the active page; it starts at 0 and selects the entry in pages, groups and
     * timelineAdapters that the handler and loaders use.
     */
    protected int mCurrentPosition;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.coll_tab, container, false);

        searchView = (SearchView) mContentView.findViewById(R.id.p_search);
        // initPager must run before the load below, because the first result is delivered to the
        // pages and adapters it creates.
        initPager();

// 首次加载，显示进度
        showProgressDialog(R.string.loading);
        // The reset load runs off the UI thread; its MSG_RENEW message binds the result to the
        // adapter afterwards.
        mThreadPool.execute(new Runnable() {

            @Override
            public void run() {
// 加载数据
                loadTopics(0, true);

// 删除进度
                dismissProgressDialog();
            }
        });

        return mContentView;
    }

    @Override
    public void onDestroyView() {
// 退出播放
        for(final TimelineAdapter adapter : timelineAdapters) {
            adapter.stop();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initPager() {
        // Rebuilds pages and clears timelineAdapters together so both lists stay index-aligned
        // when the view is recreated.
        pages = new ArrayList<PullToRefreshListView>();
        timelineAdapters.clear();
        pages.add(createPullList());
        mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
        TopicPageAdapter adapter = new TopicPageAdapter(pages);

        mPager.setAdapter(adapter);
        // Shows page 0 without animation, matching the starting value of mCurrentPosition.
        mPager.setCurrentItem(0, false);
        setupSearchListeners();
    }

    private PullToRefreshListView createPullList() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Starts with an empty Group so the list can render before any data arrives.
        final TimelineAdapter adapter = new TimelineAdapter(getActivity(), null);
        Group<TopicEntity> items = new Group<TopicEntity>();
        adapter.setGroup(items);

        // Inflated with no parent because TopicPageAdapter adds the view to the ViewPager itself.
        PullToRefreshListView view = (PullToRefreshListView) inflater.inflate(R.layout.p_pull_listview_layout, null, false);
        // BOTH enables pull-down refresh and pull-up load-more; loadTopics later narrows this
        // depending on list size.
        view.setMode(PullToRefreshBase.Mode.BOTH);

        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshTop(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore(refreshView);
            }
        });

        view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the list's own adapter so the clicked position is
                // resolved the way the list counts its rows.
                selectedTopic = (TopicEntity) parent.getAdapter().getItem(position);
                openTopicDetail();
            }
        });

        view.getRefreshableView().setAdapter(adapter);
        view.getRefreshableView().setOnScrollListener(adapter);
        timelineAdapters.add(adapter);

        return view;
    }

    /**
     * Stamps the current date and time as the last-updated label, then reloads the current page
     * from the start: request type 2 makes prepareLoad clear the cursor and applyResult replace
     * the list.
     */
    private void refreshTop(PullToRefreshBase<ListView> refreshView) {
// 设置最后更新时间
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                loadTopics(2, false);
            }
        });
    }

    private void loadMore(PullToRefreshBase<ListView> refreshView) {

        // Only asks for an older page when more than one topic is loaded; otherwise it just ends
        // the pull animation through the handler.
        if(groups.get(mCurrentPosition).size() > 1) {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    loadTopics(1, false);
                }
            });
        } else {
            mHandler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
        }

    }

    /**
     * Opens the detail screen with request code 2; the result comes back through onActivityResult,
     * which updates or removes the topic here.
     */
    private void openTopicDetail() {
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("topic_ID", selectedTopic.getTopicId());
        intent.putExtra("topic_type", 1);
        startActivityForResult(intent, 2);
    }

    /**
     * Binds the current page's stored group to its adapter; runs on the handler's thread after
     * each load that changes groups.
     */
    private void renew() {
        timelineAdapters.get(mCurrentPosition).setGroup(groups.get(mCurrentPosition));
    }

    private String searchKeyword() {
        // Only the reset path in loadTopics sends this keyword; paging requests from
        // buildRequestParams pass an empty one.
        return searchView.getEdit_et().getEditableText().toString();
    }

    private void setupSearchListeners() {

        // Search and clear both run the same reset load, which reads the box's current text as the
        // keyword.
        searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {

            @Override
            public void onClick(EditText edittext, ImageView button) {
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadTopics(0, true);
                    }
                });
            }
        });

        searchView.setOnClearClickListener(new SearchView.OnClearClickListener() {

            @Override
            public void onClick(EditText edittext, ImageView button) {
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadTopics(0, true);
                    }
                });
            }
        });
    }

/**
 * 获取话题数据准备
 */

    private void prepareLoad(final int requestType) {

        // Creates an empty group on first use so the size checks below and in applyResult have a
        // list to work on.
        if(groups.get(mCurrentPosition) == null) {
            Group<TopicEntity> items = new Group<TopicEntity>();
            groups.put(mCurrentPosition, items);
        }

        // Maps the page index to the list type sent by buildRequestParams; any other index keeps
        // the previous value.
        switch(mCurrentPosition) {
            case 0:
                listType = "coll";
                break;
            case 1:
                listType = "join";
                break;
            case 2:
                listType = "my";
                break;
        }

        // Load-more (type 1) continues after the oldest loaded topic: with 20 topics, the cursor
        // becomes item 19's createdAt, and with none the previous cursor is kept. Every other type
        // restarts from an empty cursor.
        if(requestType == 1) {
            if(groups.get(mCurrentPosition).size() > 0) {
                pageCursor = groups.get(mCurrentPosition).get(groups.get(mCurrentPosition).size() - 1).getCreatedAt();
            }
        } else {
            pageCursor = "";
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK leaves the lists unchanged.
        if(resultCode == Activity.RESULT_OK) {
        } else if(resultCode == 2) {// 这里是点赞收藏评论返回的，不用刷新，只刷新详情页面相应的topic
            // Code 2 carries an updated topic: the like count, collection flag and reply count are
            // copied onto the first topic with the same id in each group, then the current page
            // redraws.
            final TopicEntity bufferTopic = (TopicEntity) data.getSerializableExtra("topic");
            if(bufferTopic != null) {
                for(int j = 0; j < groups.size(); j++) {
                    for(int i = 0; i < groups.get(j).size(); i++) {
                        TopicEntity topic = groups.get(j).get(i);
                        if(topic.getTopicId().equals(bufferTopic.getTopicId())) {
                            topic.setGoodCount(bufferTopic.getGoodCount());
                            topic.setIfCol(bufferTopic.getIfCol());
                            topic.setReplCount(bufferTopic.getReplCount());
                            break;
                        }
                    }
                }

                timelineAdapters.get(mCurrentPosition).notifyDataSetChanged();
            }

        } else if(resultCode == 1) {

            // Code 1 carries the id of a topic to drop; the first match in each group is removed
            // and that group is rebound to its page's adapter.
            String id = data.getStringExtra("id");
            for(int j = 0; j < groups.size(); j++) {

                for(int i = 0; i < groups.get(j).size(); i++) {
                    TopicEntity topic = groups.get(j).get(i);
                    if(topic.getTopicId().equals(id)) {

                        // remove is given the element itself and reports whether the list changed;
                        // only then is the adapter refreshed.
                        if(groups.get(j).remove(groups.get(j).get(i))) {

                            timelineAdapters.get(j).setGroup(groups.get(j));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs on a worker thread. With resetTopics false, requestType 1 appends older topics and any
     * other value replaces the page.
     */
    void loadTopics(final int requestType, boolean resetTopics) {

        HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();

        // The reset path always requests "coll" with the search keyword and stores the result
        // under key 0. It skips prepareLoad and clears pageCursor itself.
        if(resetTopics) {
            pageCursor = "";
            ResultInfo<TopicEntity> result = httpApi.doGetRequest(HttpParameters.findShareListUrl(1, pageCursor, "coll", "", searchKeyword()), ResultInfo.class, false, true);

            // A null result or null list still stores an empty group, so key 0 exists after every
            // reset and renew has something to bind.
            if(result != null && result.getResultInfo() != null) {
                groups.put(0, result.getResultInfo());
            } else {
                groups.put(0, new Group<TopicEntity>());
            }

// 执行并发送更新完成消息
            mHandler.sendEmptyMessage(MSG_RENEW);
        } else {

            // Chooses the pull mode from the size before this load: under 10 topics allows only
            // pull-down, while 10 or more re-enables both directions.
            if(groups.get(mCurrentPosition).size() < 10) {
                mHandler.sendEmptyMessage(MSG_PULL_FROM_START);
            } else {
                mHandler.sendEmptyMessage(MSG_MODE_BOTH);
            }

            // prepareLoad must run first because buildRequestParams, called inside fetchTopics,
            // reads the listType and pageCursor it sets.
            prepareLoad(requestType);
            fetchTopics(ResultInfo.class, httpApi, false, requestType);
        }
    }

    /**
     * Blocks on the GET request built from the current cursor and list type, casts the response to
     * a topic result and hands it to applyResult.
     */
    public <T> void fetchTopics(Class<T> resultType, HttpApi httpApi, boolean showDialog, int requestType) {

        ResultInfo<TopicEntity> result = (ResultInfo<TopicEntity>) httpApi.doGetRequest(buildRequestParams(), resultType, true, true);
        applyResult(result, requestType, showDialog);

    }

    void applyResult(final ResultInfo<TopicEntity> result, int requestType, boolean replaceExistingTopics) {
        // Ends the pull animation 1.5 s later whatever the outcome, including a null result.
        pages.get(mCurrentPosition).postDelayed(new Runnable() {
            @Override
            public void run() {
                pages.get(mCurrentPosition).onRefreshComplete();
            }
        },
                1500);

        if(result == null) {
            return;
        }

        // A missing or empty list changes nothing and sends no MSG_RENEW, so the displayed items
        // stay as they were.
        if(result.getResultInfo() != null && result.getResultInfo().size() != 0) {

// 加载更多时追加到末尾
            if(requestType == 1) {
                groups.get(mCurrentPosition).addAll(result.getResultInfo());
            } else {

                // Any other request type replaces the list: it is cleared and the new topics are
                // inserted at the front.
                if(groups.get(mCurrentPosition) != null && groups.get(mCurrentPosition).size() > 0) {

                    groups.get(mCurrentPosition).clear();
                }
                groups.get(mCurrentPosition).addAll(0, result.getResultInfo());

                // 最多保留30条
                if(groups.get(mCurrentPosition).size() > 30) {
                    // Removes from the end down to index 30, keeping the first 30: for example, 45
                    // topics lose indices 44 to 30.
                    for(int k = groups.get(mCurrentPosition).size() - 1; k >= 30; k--) {
                        TopicEntity topic = groups.get(mCurrentPosition).get(k);
                        groups.get(mCurrentPosition).remove(topic);
                    }
                }
            }

            // Rebinding happens on the handler's thread, after groups has been changed here on the
            // worker.
            mHandler.sendEmptyMessage(MSG_RENEW);
        }
    }

/**
 * 请求参数
 */
    private String buildRequestParams() {
        // Reads the listType and pageCursor left by prepareLoad; the first argument is 1, as in
        // the reset request.
        return HttpParameters.findShareListUrl(1, pageCursor, listType, "", "");
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the hosting activity forward the results it receives to the same handling as a
        // direct fragment result.
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pager over pre-built list views: instantiateItem attaches the stored view and returns it as
     * the page key, so isViewFromObject compares by identity.
     */
    class TopicPageAdapter extends PagerAdapter {
        private List<PullToRefreshListView> mListViews;

        public TopicPageAdapter(List<PullToRefreshListView> views) {
            mListViews = views;
        }

        @Override
        public int getCount() {
            if(mListViews != null) {
                return mListViews.size();
            }
            return 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view without discarding it; the same instance is reattached when the
            // page is shown again.
            container.removeView(mListViews.get(position));

        }

        @Override
        public PullToRefreshListView instantiateItem(ViewGroup container, int position) {

            PullToRefreshListView view = mListViews.get(position);
            container.addView(view);
            return view;
        }

        public PullToRefreshListView getItem(int location) {
            // Out-of-range positions yield null instead of throwing.
            if(location >= 0 && location < mListViews.size()) {
                return mListViews.get(location);
            }

            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
