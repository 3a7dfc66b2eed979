/*
 * Shows one tab of a topic timeline as a pull-to-refresh list, with the tab type taken from the
 * fragment arguments. On creation it first tries the HTTP cache on mThreadPool; on a miss it
 * fetches from the network on that same thread. Pull-down reloads from the newest topics, and
 * pull-up pages on from the createdAt of the last item. Background work never touches views; it
 * posts Messages to mHandler, which replaces the list (MSG_SHOW_DATA), appends to it
 * (MSG_APPEND_DATA) or switches the pull mode. topics is the one list shared by the adapter, the
 * loaders and onActivityResult, which patches it when a detail or release screen returns.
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.commonadapter.TimelineAdapter;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.ContextUtil;
import com.valvanor.tiananyungu.R;

import java.io.Serializable;

import timber.log.Timber;

public class ShareSubFragment extends BaseShareTabFragment {
    /**
     * Tab types in pager order. ShareTabFragment maps positions 0 to 3 onto these, and
     * onActivityResult treats index 2 as the tab that receives newly posted topics.
     */
    public static String[] TAB_TYPES = new String[]{"all", "hot", "my", "group"};
    private static final int MSG_SHOW_DATA = 1;
    private static final int MSG_MODE_PULL_FROM_START = 2;
    private static final int MSG_MODE_BOTH = 3;
    private static final int MSG_APPEND_DATA = 4;
    /**
     * Topic read from the tapped row's tag, used by onTopicClicked right after it is set.
     */
    protected TopicEntity selectedTopic;
    TimelineAdapter adapter;
    PullToRefreshListView pullListView;
    /**
     * Paging cursor sent with each list request: empty means start from the newest, otherwise it
     * holds the createdAt of the last loaded topic (see updateCursor).
     */
    protected String lastCreatedAt = "";
    /**
     * loadCache sets this to true before it reads the cache, and loadPage sets it back to false.
     * applyRefreshResult reads it to tell cached data from fresh data. It is written on
     * mThreadPool threads and read on the handler's thread.
     */
    private boolean loading;
    private String tabType = TAB_TYPES[0];
    protected TopicEntity pendingTopic;
    /**
     * Backing list given to the adapter. It is only changed in place on the handler's thread, and
     * each change is followed by notifyDataSetChanged.
     */
    Group<TopicEntity> topics = new Group<TopicEntity>();

    /**
     * Creates a page for one tab type. The type travels in the arguments under common_key, so it
     * survives the fragment being recreated.
     */
    public static ShareSubFragment newInstance(String tabType) {
        ShareSubFragment myFragment = new ShareSubFragment();

        Bundle args = new Bundle();
        args.putString("common_key", tabType);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A missing key falls back to the all tab.
            tabType = getArguments().getString("common_key", TAB_TYPES[0]);
        }

        pullListView = createListView(inflater, container);
        // The dialog stays up until MSG_SHOW_DATA is handled.
        showProgressDialog(R.string.loading);
        loadCache();
        return pullListView;
    }

    private PullToRefreshListView createListView(LayoutInflater inflater,
                                                 ViewGroup container) {
        // The adapter is built over topics itself, so later loads refill that same list rather
        // than handing the adapter a new one.
        adapter = new TimelineAdapter(getActivity(), topics);
        pullListView = (PullToRefreshListView) inflater.inflate(R.layout.p_pull_listview_layout, container, false);
        // Starts with both directions enabled; loadPage turns pull-up off while fewer than 10
        // topics are loaded.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullDownRefresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullUpRefresh(refreshView);
            }
        });

        ListView listView = pullListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's topic comes from the view tag keyed by R.layout.item_share, not from
                // the adapter position.
                selectedTopic = (TopicEntity) view.getTag(R.layout.item_share);
                onTopicClicked();
            }
        });

        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        pullListView.setTag(Boolean.TRUE);

        return pullListView;
    }

    private void stopRefreshing() {
        pullListView.onRefreshComplete();
    }

    private void onTopicClicked() {
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("topic_ID", selectedTopic.getTopicId());
        intent.putExtra("topic_type", 1);
        // Request code 2 with RESULT_OK is what onActivityResult treats as a posted topic. Result
        // codes 1 and 2 are matched without checking the request code.
        startActivityForResult(intent, 2);
    }

    /**
     * A Handler built without arguments binds to the looper of the thread that creates the
     * fragment, so every view update from the pool threads runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_DATA:
                    // Completing the refresh and dismissing the dialog happen even when the
                    // message carries no data, so a failed request still clears both spinners.
                    stopRefreshing();
                    applyRefreshResult(msg);
                    dismissProgressDialog();
                    break;

                case MSG_MODE_PULL_FROM_START:
                    pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;

                case MSG_MODE_BOTH:
                    pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;

                case MSG_APPEND_DATA:
                    // The pull-up spinner stops whether or not a page arrived.
                    stopRefreshing();
                    appendResult(msg);
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressWarnings("unchecked")
    private void applyRefreshResult(Message msg) {
        // msg.obj is null when the request failed. A null or empty result leaves the current list
        // as it is instead of clearing it.
        Group<TopicEntity> list = (Group<TopicEntity>) msg.obj;
        if (list != null && list.size() > 0) {
            topics.clear();
            topics.addAll(list);
            // keep at most 30 items
            if (topics.size() > 30) {
                while (topics.size() > 30) {
                    TopicEntity topic = topics.get(30);
                    topics.remove(topic);
                }
            }

            adapter.notifyDataSetChanged();
            // loading is true only when this data came from loadCache, so cached content is
            // followed half a second later by the list's refreshing state.
            if (topics.size() > 0 && loading) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullListView.setRefreshing(true);
                    }
                }, 500);
            }

            if (topics.size() == 0 && !loading) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    TextView emptyView = ContextUtil.createEmptyView(getActivity());
                    pullListView.setEmptyView(emptyView);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void appendResult(Message msg) {
        // A failed or empty page changes nothing, and there is no 30-item cap here, unlike
        // applyRefreshResult.
        Group<TopicEntity> list = (Group<TopicEntity>) msg.obj;
        if (list != null && list.size() > 0) {
            topics.addAll(list);

            adapter.notifyDataSetChanged();
        }
    }

    private void pullDownRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Stamps the pull header with the current date and time in abbreviated form before the
        // reload is queued.
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // dir 2 resets the cursor in updateCursor and replaces the list via MSG_SHOW_DATA.
                loadPage(2, false);
            }
        });
    }

    private void pullUpRefresh(final PullToRefreshBase<ListView> refreshView) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // dir 1 moves the cursor to the last topic's createdAt and appends the next page
                // via MSG_APPEND_DATA.
                loadPage(1, false);
            }
        });
    }

    private void loadCache() {
        mThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                long start = System.currentTimeMillis();

                // Marks the data that follows as cached, which makes applyRefreshResult start the
                // refreshing state after showing it.
                loading = true;
                HttpApi http = HttpApi.getInstance(getActivity());
                // The cache key is page 1 with the current cursor and auth parameters appended.
                String requestUrl = HttpApi.appendAuthParams(HttpParameters
                        .findShareListUrl(1, lastCreatedAt, tabType, "", ""));
                ResultInfo<Group<TopicEntity>> cache = http.readFromCache(requestUrl,
                        ResultInfo.class);
                Message msg;
                if (cache == null || cache.getResultInfo() == null) {
                    // On a miss, the network request runs on this same pool thread. loadPage
                    // clears loading first, so the fetched data is shown without the extra
                    // refresh.
                    loadPage(0, true);
                } else {
                    msg = mHandler.obtainMessage();
                    msg.obj = cache.getResultInfo();
                    msg.what = MSG_SHOW_DATA;
                    mHandler.sendMessage(msg);
                    Timber.i("LoadCache耗时：" + (System.currentTimeMillis() - start) + " ms");
                }

            }
        });
    }

    /**
     * dir 1 appends the next page and any other value reloads from the newest. fromCache true is
     * the first-load path that loadCache takes after a cache miss; it ignores dir and always
     * replaces the list. This runs on a pool thread and reaches the UI only through mHandler.
     */
    void loadPage(int dir, boolean fromCache) {
        if (fromCache) {
            // The dialog has to be shown through the handler because this method runs on a pool
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(R.string.loading);
                }
            });
        }
        loading = false;
        HttpApi http = HttpApi.getInstance(getActivity());

        if (fromCache) {
            // This request uses the cursor as it stands, which is still empty on first load, and
            // it skips updateCursor and fetchAndDispatch.
            ResultInfo<Group<TopicEntity>> dynamics = http.doGetRequest(
                    HttpParameters.findShareListUrl(1, lastCreatedAt,
                            tabType, "", ""),
                    ResultInfo.class, false, true);
            Message msg = mHandler.obtainMessage();
            msg.obj = dynamics != null ? dynamics.getResultInfo() : null;
            msg.what = MSG_SHOW_DATA;
            mHandler.sendMessage(msg);
        } else {
            // The mode is chosen from the list as it is before this request; for example, 7 loaded
            // topics give PULL_FROM_START only, so pull-up is off.
            if (topics != null && topics.size() < 10)
                mHandler.sendEmptyMessage(MSG_MODE_PULL_FROM_START);
            else
                mHandler.sendEmptyMessage(MSG_MODE_BOTH);

            // The cursor must be updated before fetchAndDispatch builds the URL from it.
            updateCursor(dir);
            fetchAndDispatch(ResultInfo.class, http, false, dir);
        }
    }

    private void updateCursor(int dir) {
        if (dir == 1) {
            // With an empty list the cursor keeps its previous value, so a pull-up repeats the
            // last request.
            if (topics.size() > 0)
                lastCreatedAt = topics.get(topics.size() - 1).getCreatedAt();
        } else {
            lastCreatedAt = "";
        }

    }

    /**
     * 网络请求，并转发请求的结果
     */
    @SuppressWarnings("unchecked")
    public <T> void fetchAndDispatch(Class<T> clazz, HttpApi http, boolean add, int dir) {
        // A blocking call on the caller's pool thread; its result, which may be null, goes
        // straight to dispatchResult.
        final ResultInfo<Group<TopicEntity>> dynamics =
                (ResultInfo<Group<TopicEntity>>) http.doGetRequest(buildQueryParams(), clazz, true, true);
        dispatchResult(dynamics, dir, add);
    }

    /**
     * 构建请求参数
     */
    private String buildQueryParams() {
        return HttpParameters
                .findShareListUrl(1, lastCreatedAt, tabType, "", "");
    }

    /**
     * dir 1 becomes MSG_APPEND_DATA and every other value becomes MSG_SHOW_DATA. A null response
     * is sent as a null payload, which the handler ignores after stopping the spinner.
     */
    void dispatchResult(final ResultInfo<Group<TopicEntity>> dynamics, int dir,
                        boolean add) {
        Message msg;
        if (dir == 1) {
            msg = mHandler.obtainMessage();
            msg.obj = dynamics != null ? dynamics.getResultInfo() : null;
            msg.what = MSG_APPEND_DATA;
            mHandler.sendMessage(msg);
        } else {
            msg = mHandler.obtainMessage();
            msg.obj = dynamics != null ? dynamics.getResultInfo() : null;
            msg.what = MSG_SHOW_DATA;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 发表生态圈
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // The returned topic is inserted only on the my tab (TAB_TYPES[2]); the other tabs
            // ignore this result.
            final TopicEntity topic = (TopicEntity) data.getSerializableExtra(TopicHelper.EXTRA_TOPIC);
            if (tabType.equals(TAB_TYPES[2])) {
                topics.add(0, topic);

                adapter.notifyDataSetChanged();

                // Scrolls to the new first row so the posted topic is visible.
                pullListView.getRefreshableView().setSelection(0);
            }
        } else if (resultCode == 2) {
            // 点赞或收藏
            Serializable serializable = data.getSerializableExtra(TopicHelper.EXTRA_TOPIC);
            // Result code 2 carries an updated topic. Its goodCount, ifCol and replCount are
            // copied onto the entry with the same topic id, and the first match ends the loop.
            if (serializable != null) {
                TopicEntity topicEntity = (TopicEntity) serializable;
                for (int i = 0; i < topics.size(); i++) {
                    TopicEntity topic = topics.get(i);
                    if (topic.getTopicId().equals(topicEntity.getTopicId())) {
                        topic.setGoodCount(topicEntity.getGoodCount());
                        topic.setIfCol(topicEntity.getIfCol());
                        topic.setReplCount(topicEntity.getReplCount());
                        break;
                    }
                }

                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == 1) {
            // 生态圈已删除
            String topicId = data.getStringExtra("id");
            // Result code 1 removes the first topic whose id equals the id extra. The break ends
            // the loop right after the list has changed.
            for (int i = 0; i < topics.size(); i++) {
                TopicEntity topic = topics.get(i);
                if (topic.getTopicId().equals(topicId)) {
                    if (topics.remove(topics.get(i))) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // The adapter is released in both onDetach and onDestroy. The null check covers a fragment
        // whose view was never created.
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroy();
    }
}
