/*
 * Shows one member's shared topics in a pull-to-refresh list backed by PcShareAdapter. The member
 * id comes in through the "id" argument. onCreateView builds the list once and loads the first
 * page on the application thread pool, and pulling up from the end loads more, using the last
 * item's creation time as the cursor. Pool threads append into the shared group, and the MSG_RENEW
 * message then hands that group to the adapter on the handler's thread. Tapping a row opens
 * TopicDetailActivity for the topic stored on that row's view.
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

public class PcShareTabFragment extends Fragment {
    /**
     * Only MODE_PULL_UP moves the cursor forward, and updateCursor resets the cursor for any other
     * mode.
     */
    private static final int MODE_PULL_UP = 1;
    private static final int MODE_PULL_DOWN = 2;
    private static final int MSG_RENEW = 0;
    View rootView;
    private PcShareAdapter adapter;
    Group<TopicEntity> group = new Group<TopicEntity>();
    private PullToRefreshListView listView;
    private String memberId;
    /**
     * The paging cursor sent with each request. It is empty for the first page and afterwards
     * holds the creation time of the last loaded item.
     */
    private String lastCreatedAt = "";
    private View footerView;
    private  TopicEntity selectedTopic;

    /**
     * Bound to the thread that creates the fragment, so renew runs there rather than on the pool
     * thread that sent the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RENEW) {
                renew();
            }
        }
    };

    public static PcShareTabFragment newInstance(String memberId) {
        PcShareTabFragment fragment = new PcShareTabFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id", memberId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so the list is built and the first page is requested
        // only on the first call.
        memberId = getArguments().getString("id");

        if (rootView == null) {
            rootView = createListView();
            CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    loadData(0, true);
                }
            });
        }
        return rootView;
    }

    /**
     * Detaches the kept rootView from its old parent so that onCreateView can return the same view
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private PullToRefreshListView createListView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        adapter = new PcShareAdapter(getActivity());
        adapter.setGroup(new Group<TopicEntity>());
        listView = (PullToRefreshListView) inflater.inflate(R.layout.p_pull_listview_layout, null, false);
        // Only pull-up is enabled, which is why onPullDownToRefresh does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // More pages are requested only when more than one item is already loaded.
                // Otherwise the refresh indicator is closed right away.
                if (group.size() > 1) {
                    CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            loadData(MODE_PULL_UP, false);
                        }
                    });
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
        ListView lv = listView.getRefreshableView();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the entity that getView stored under the layout id. The footer row carries
                // no such tag, so a null result is skipped.
                selectedTopic = (TopicEntity) view.getTag(R.layout.p_c_item_share);
                if (selectedTopic != null) {
                    openTopic();
                }
            }
        });

        lv.setAdapter(adapter);
        lv.setOnScrollListener(adapter);

        // Uses a 20dp divider between the rows.
        lv.setDividerHeight(ContextUtil.dip2px(getActivity(), 20));

        footerView = inflater.inflate(R.layout.list_head_layout, null);
        lv.addFooterView(footerView);
        return listView;
    }

    private void openTopic() {
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("topic_ID", selectedTopic.getTopicId());
        intent.putExtra("topic_type", 1);
        startActivity(intent);
    }

    private void renew() {
        adapter.setGroup(group);
    }

    /**
     * Runs on a pool thread. The first load uses the current cursor and, when it gets fewer than
     * 10 items, posts a switch that disables pulling. Later loads advance the cursor first and
     * append only a non-null result. Both paths close the refresh indicator after one second and
     * send MSG_RENEW.
     */
    void loadData(int mode, boolean isFirstTime) {
        HttpApi httpApi = CCApplicationDelegate.getInstance().getHttpApi();
        if (isFirstTime) {
            ResultInfo<TopicEntity> result = httpApi.doGetRequest(
                    HttpParameters.findShareByCreatorUrl(1, lastCreatedAt, "my", "", "",
                            memberId), ResultInfo.class, false, false);

            if (result == null || result.getResultInfo() == null) {
                group = new Group<TopicEntity>();
            } else {
                group.addAll(result.getResultInfo());
                if (group.size() < 10) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    });
                }
            }
        } else {
            this.updateCursor(mode);
            ResultInfo<TopicEntity> result = httpApi.doGetRequest(
                    HttpParameters.findShareByCreatorUrl(1, lastCreatedAt, "my", "", "",
                            memberId), ResultInfo.class, false, false);

            if (result != null && result.getResultInfo() != null) {
                group.addAll(result.getResultInfo());
            }
        }
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
        mHandler.sendEmptyMessage(MSG_RENEW);
    }

    /**
     * For a pull-up with ten loaded items, the cursor becomes the tenth item's creation time. An
     * empty group keeps the previous cursor, and any other mode clears the cursor.
     */
    private void updateCursor(int mode) {
        // 更新游标
        if (mode == MODE_PULL_UP) {
            if (group.size() > 0) {
                lastCreatedAt = group.get(group.size() - 1).getCreatedAt();
            }
        } else {
            lastCreatedAt = "";
        }
    }
}
