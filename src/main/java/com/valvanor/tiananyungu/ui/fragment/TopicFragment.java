/*
 * Shows a topic screen: a pull-to-refresh vertical list of hot topics whose header holds a row of
 * special-topic chips and two links to full listings. Both lists are filled from one
 * DataApi.loadTopicList response. loadData requests it from initData2, on a pull, on a park change
 * event and on a ChangeStyleEvent with isFreash set. onCreateView must bind the views and run
 * initViews before any result arrives, because the callbacks write to mRefreshLayout and both
 * adapters. Visibility changes and resume/pause are reported to MobclickAgent under one page name.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.jalnotix.recyclermod.RecyclerViewUtils;
import com.fenlario.Global;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ChangeStyleEvent;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.model.TopicSubjectResp;
import com.valvanor.tiananyungu.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.tiananyungu.ui.topic.AllHotTopicActivity;
import com.valvanor.tiananyungu.ui.topic.AllSubjectActivity;
import com.valvanor.tiananyungu.ui.topic.TopicSubjectDetailActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SpaceItemDecoration;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TopicFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.content_listview)
    RecyclerView mListView;

    /**
     * These header views are found in initViews rather than bound, because they live in the
     * separately inflated header layout, not in the fragment's root view.
     */
    RecyclerView mRecyclerView;
    TextView moreSpecialView;
    TextView moreTopicView;

    TextView title1View;
    TextView title12View;

    /**
     * Id of the current park. It only decides whether a ParkRefreshEvent triggers a reload;
     * loadData itself does not send it with the request.
     */
    private String topicId;
    HorizontalAdapter horizontalAdapter;
    VerticalAdapter verticalAdapter;
    private static final String pageName = "话题";

    public static TopicFragment newInstance() {
        return new TopicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_subject, container, false);
        ButterKnife.bind(this, view);
        // EventBus throws if the same subscriber registers twice, so this check keeps a re-created
        // view from failing here.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        topicId = PrefUtil.getCurrentPark().id;
        initViews();
        return view;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Sticky subscription: on register, the last posted ParkRefreshEvent is delivered at once, and
     * each later one arrives on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        if (event != null && ParkRefreshEvent.Type.change == event.type) {
            if (event.data != null) {
                Timber.i(event.data.id);
                // A change event with a null park id counts as park "1". Example: topicId "5" and
                // event id null give reg "1", which differs, so topicId becomes "1" and the lists
                // reload. A second identical event is then ignored.
                String reg = "1";
                if (event.data.id != null) {
                    reg = event.data.id;
                }
                if (!topicId.equals(reg)) {
                    topicId = reg;
                    Timber.i("onEventMainThread: " + reg);
                    loadData();
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeStyleEvent event) {
        if (event != null) {
            // Only events with isFreash set trigger a reload; other ChangeStyleEvents are ignored
            // here.
            if (event.isFreash) {
                loadData();
            }
        }
    }

    private void loadData() {
        // The spinner is stopped in both callbacks, so a pull-to-refresh always ends, whether the
        // request succeeds, returns result false or fails.
        DataApi.loadTopicList(new Callback<TopicSubjectResp>() {
            @Override
            public void success(TopicSubjectResp topicSubjectResp, Response response) {
                mRefreshLayout.setRefreshing(false);
                // When result is false, the spinner stops and the status is set to failed, but both
                // lists keep their previous state.
                if (topicSubjectResp != null && topicSubjectResp.result) {
                    setInitStatus(InitStatus.success);
                    // replaceAll on the chip adapter ignores a null list and keeps the previous
                    // chips.
                    horizontalAdapter.replaceAll(topicSubjectResp.specialTopicList);
                    verticalAdapter.replaceAll(topicSubjectResp.topicList);
                } else {
                    setInitStatus(InitStatus.failed);
                }
            }

            @Override
            public void failure(HttpError e) {
                setInitStatus(InitStatus.failed);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initViews() {
        mRefreshLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        mRefreshLayout.setOnRefreshListener(this);
        // The header is inflated without a parent, and every header child is looked up on this
        // view. It is later handed to HeaderAndFooterRecyclerViewAdapter to sit above the vertical
        // rows.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_topic_subject, null);
        mRecyclerView = (RecyclerView) headerView.findViewById(R.id.recycler_horizontal_list);
        moreSpecialView = (TextView) headerView.findViewById(R.id.to_more_zhuanti);
        moreTopicView = (TextView) headerView.findViewById(R.id.to_more_huati);
        // topicClickListener is set by a field initializer, so it already exists when initViews
        // runs.
        moreSpecialView.setOnClickListener(topicClickListener);
        moreTopicView.setOnClickListener(topicClickListener);

        title12View = (TextView) headerView.findViewById(R.id.title_12);
        title1View = (TextView) headerView.findViewById(R.id.title_1);
        // Fake bold is applied on the Paint, which bolds the titles without switching typeface.
        title12View.getPaint().setFakeBoldText(true);
        title1View.getPaint().setFakeBoldText(true);


        // A row main axis with FLEX_START lays the chips out left to right from the start edge,
        // starting a new line when a row is full.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);//设置主轴排列方式
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);//设置主轴对齐方式

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(12));

        horizontalAdapter = new HorizontalAdapter(getActivity());

        // These params replace whatever the header layout gave the chip list: wrap content in both
        // directions and a 35-pixel left margin. Because they are LinearLayout params, they only
        // fit if the list's parent in header_topic_subject is a LinearLayout.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, // 宽度
                LinearLayout.LayoutParams.WRAP_CONTENT); // 高度
        p.setMargins(35, 0, 0, 0);
        mRecyclerView.setLayoutParams(p);
        mRecyclerView.setAdapter(horizontalAdapter);


        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager2);

        verticalAdapter = new VerticalAdapter(getActivity());

        // Wrapping puts the header inside mListView, so the chips scroll with the topic rows and
        // one swipe layout covers both.
        HeaderAndFooterRecyclerViewAdapter headerAdapter = new HeaderAndFooterRecyclerViewAdapter(verticalAdapter);
        headerAdapter.addHeaderView(headerView);

        mListView.setAdapter(headerAdapter);
    }

    DebouncingClickListener topicClickListener = new DebouncingClickListener() {

        @Override
        public void doClick(View v) {
            // The listener dispatches by the clicked view's id and is attached only to the two
            // more links. AllSubjectActivity is opened with false as its second argument.
            switch (v.getId()) {
                case R.id.to_more_zhuanti:
                    AllSubjectActivity.start(getActivity(), false);
                    break;
                case R.id.to_more_huati:
                    AllHotTopicActivity.start(getActivity());
                    break;
            }
        }
    };

    @Override
    public void initData2() {
        // The status goes to loading first, and loadData's callbacks then set it to success or
        // failed.
        setInitStatus(InitStatus.loading);
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page events are reported here only while the fragment is resumed, because onResume and
        // onPause report the page themselves. This keeps start and end paired when visibility
        // changes without a resume or pause.
        if (isResumed()) {
            Timber.i("FreshFragment isVisibleToUser:" + isVisibleToUser);
            if (isVisibleToUser) {
                MobclickAgent.onPageStart(pageName);
            } else {
                MobclickAgent.onPageEnd(pageName);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * A non-static inner class, so its holders can reach the fragment's mRecyclerView and
     * getActivity(). It keeps its own copy of the special-topic list in mDatas.
     */
    class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

        private final Context mContext;
        private final LayoutInflater mInflater;

        private List<TopicSubjectResp.Entity> mDatas = new ArrayList<TopicSubjectResp.Entity>();

        public HorizontalAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public HorizontalAdapter.ViewHolder inflateViewHolder(ViewGroup root, int viewType) {
            View item = mInflater.inflate(R.layout.item_horizontal_topic_list, root, false);
            return new ViewHolder(item);
        }

        /**
         * Shows "#" plus the name; for example, name "Spring" shows "#Spring". If getEntity
         * returns null, the holder keeps its previous text.
         */
        public void bindItem(ViewHolder holder, int index) {
            final TopicSubjectResp.Entity data = getEntity(index);
            if (data == null) {
                return;
            }
            holder.mTextView.setText("#" + data.name);
        }

        /**
         * Copies the given list into mDatas and redraws every item. A null list is ignored and the
         * old items stay.
         */
        public void replaceAll(List<TopicSubjectResp.Entity> list) {
            if (list != null) {
                mDatas.clear();
                mDatas.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Returns null only when the list is empty, and callers skip their work on null.
         */
        public TopicSubjectResp.Entity getEntity(int position) {
            if (mDatas.size() == 0) {
                return null;
            } else {
                return mDatas.get(position);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.tvTopicName)
            TextView mTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The position is resolved through RecyclerViewUtils against mRecyclerView, the
                // chip list, and then mapped back to an entity with getEntity.
                int pos = RecyclerViewUtils.getAdapterPosition(mRecyclerView, this);
                TopicSubjectResp.Entity entity = getEntity(pos);
                if (entity != null) {
                    // Chips open the detail screen with type zhuanti and pass the entity's
                    // isHarkEye flag; rows in VerticalAdapter use type huati without that flag.
                    TopicSubjectDetailActivity.start(getActivity(), entity.id, WaterFallFragment.TopicType.zhuanti, entity.isHarkEye());
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }
    }

    /**
     * Declared static, so it cannot reach the fragment. It relies on the context and item storage
     * of LazyRecyclerAdapter.
     */
    public static class VerticalAdapter extends LazyRecyclerAdapter<TopicSubjectResp.Entity> {
        public VerticalAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_hot_topic_list;
        }

        @Override
        public View bindViews(LazyRecyclerAdapter.ViewHolder holder, int position) {
            final TopicSubjectResp.Entity entity = getItem(position);
            // For a missing entity no view is bound and null is returned to LazyRecyclerAdapter.
            if (entity == null) {
                return null;
            }
            ImageView imageView = (ImageView) holder.findView(R.id.topic_image_backgroud);
            TextView textView = (TextView) holder.findView(R.id.content);
            TextView countView = (TextView) holder.findView(R.id.count_in_topic);
            TextView guideView = (TextView) holder.findView(R.id.cc_hot_topics_tag);

            // A missing imageInfo leaves imagePath null before it is joined to the file server
            // base.
            String imagePath = entity.imageInfo != null ? entity.imageInfo.imgPath : null;
            // The image is center-cropped, rounded with GlideRoundTransform(8), loaded at high
            // priority with automatic disk caching, and the same default drawable shows while
            // loading and on error.
            Glide.with(mContext).load(Global.getBaseFileServer() + imagePath).apply(new RequestOptions().centerCrop().placeholder(R.drawable.cc_bg_default_image).error(R.drawable.cc_bg_default_image).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new GlideRoundTransform(8))).into(imageView);
            // Appending "" turns the count into a String, so setText shows the number rather than
            // treating an int as a resource id.
            countView.setText(entity.count + "");
            // For example, name "Park" and guide "Tip" show "#Park#" and "[Tip]".
            textView.setText("#" + entity.name + "#");
            guideView.setText("[" + entity.guide + "]");

            // A new listener is set on each bind because holders are reused. Since entity is
            // final, a click opens the row this holder was last bound to.
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    TopicSubjectDetailActivity.start(mContext, entity.id, WaterFallFragment.TopicType.huati);
                }
            });
            return holder.convertView;
        }
    }
}
