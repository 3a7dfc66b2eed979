/*
 * Runs a service search screen with two modes. One mode is a browse panel of category tabs built
 * from a JSON tree cached in preferences. The other is a keyword search whose results replace that
 * panel. In onCreate the tree is parsed into rootPageData. Its children become the top tabs and
 * the matching flow-layout tags, the chosen top entry's children become the bottom tabs, and the
 * chosen bottom entry's children fill resultPages, which backs the RecyclerView. Keyword results
 * come from DataApi.suggestSearchServices and go into the ListView through MyAdapter. The caption
 * of the right-hand text view, kept up to date by the TextWatcher, decides whether a tap searches
 * or closes the screen.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ScoreDetailModel;
import com.valvanor.tiananyungu.model.SearchHistoryServiceModel;
import com.valvanor.tiananyungu.model.SearchListServiceModel;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.adapternew.SearchHistoryAdapter;
import com.valvanor.tiananyungu.ui.adapternew.SearchRecycleAdapter;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.NoScrollGridView;
import com.valvanor.tiananyungu.widget.SearchTopTabLyout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class SearchServiceActivityNew extends BaseActivity {

    /**
     * Feeds mLv with keyword search results; created in init, which runs before any search can
     * start.
     */
    MyAdapter listAdapter;
    @BindView(R.id.cc_search_edit)
    BanEmojiEditText mEt;
    @BindView(R.id.cc_search_list)
    ListView mLv;
    @BindView(R.id.cc_search_submit_cancel)
    TextView mRightTv;
    @BindView(R.id.cc_search_clear)
    ImageView mClearIv;
    @BindView(R.id.histroy_service_grid_search)
    NoScrollGridView histroy_search_grid;
    @BindView(R.id.lineary_search_type)
    LinearLayout lineary_search_type;
    @BindView(R.id.tablayout_top)
    SearchTopTabLyout tablayout_top;  //上面顶部的tab
    @BindView(R.id.tablayout_bottom)
    TabLayout tablayout_bottom;      //下面的tab
    @BindView(R.id.content_listview)
    RecyclerView content_listview;
    @BindView(R.id.histroy_tv)
    ImageView histroy_tv;
    @BindView(R.id.id_flowlayout)
    TagFlowLayout mFlowLayout;


    /**
     * Children of the currently chosen top category, index-aligned with the tabs in
     * tablayout_bottom, so a bottom tab position can be used directly as an index here.
     */
    List<ServiceDataNew.PageData> bottomPages = new ArrayList<>();
    SearchRecycleAdapter searchRecycleAdapter;
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    /**
     * Backing list shared with searchRecycleAdapter; it is only cleared and refilled in place,
     * then notified, so the adapter keeps seeing the same list object.
     */
    List<ServiceDataNew.PageData> resultPages = new ArrayList<>();

    List<String> topTitles = new ArrayList<>();
    public ArrayList<ScoreDetailModel.ProjectList> choseData = new ArrayList<>();

    /**
     * Category tree read from the "index_service_search_data" preference; may be null, and every
     * tab setup is skipped in that case.
     */
    ServiceDataNew.PageData rootPageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_search);
        ButterKnife.bind(this);

        String jsonString = PrefUtil.getString("index_service_search_data", "");
        rootPageData = GsonUtil.fromJson(jsonString, ServiceDataNew.PageData.class);


        searchRecycleAdapter = new SearchRecycleAdapter(this, resultPages);
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(searchRecycleAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        content_listview.setLayoutManager(layoutManager);
        // The RecyclerView is given the header/footer wrapper, which delegates rows to
        // searchRecycleAdapter, not the inner adapter directly.
        content_listview.setAdapter(headerFooterAdapter);

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.search_recycle_divider));
        content_listview.addItemDecoration(decoration);
        // init must run before the tab setup and history load below, because their callbacks use
        // listAdapter and the edit-text listeners it installs.
        init();

        // Tabs and tags are built only when the tree has at least one top-level child; otherwise
        // the browse panel stays empty.
        if (rootPageData != null && rootPageData.children.size() > 0) {
            setupTopTabs();
            // setupTopTabs runs first because it also fills topTitles, which the TagAdapter just
            // below reads.
            setupBottomTabs();
            final LayoutInflater mInflater = LayoutInflater.from(this);
            mFlowLayout.setAdapter(new TagAdapter<String>(topTitles) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv, mFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });

            // Marks tag 0 as selected so the flow layout starts on the same category as the first
            // top tab.
            mFlowLayout.getAdapter().setSelectedList(0);
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                    bottomPages.clear();
                    tablayout_bottom.removeAllTabs();
                    if (rootPageData.children != null && rootPageData.children.get(i).children != null) {
                        //更新底部的tab和内容区域的数据。
                        bottomPages.addAll(rootPageData.children.get(i).children);
                        // 更新底部 tablayout
                        for (int j = 0; j < bottomPages.size(); j++) {
                            TabLayout.Tab tab = tablayout_bottom.newTab().setText(bottomPages.get(j).name);
                            tablayout_bottom.addTab(tab);
                        }
                    }
                    return true;
                }
            });
        }
        // Fills the history grid once per screen creation; a failed request or a false result flag
        // leaves the grid without an adapter.
        DataApi.loadSearchHistory(new Callback<SearchHistoryServiceModel>() {
            @Override
            public void success(SearchHistoryServiceModel searchHistoryServiceModel, Response response) {
                if (searchHistoryServiceModel.result) {
                    SearchHistoryAdapter gridAdpater = new SearchHistoryAdapter(SearchServiceActivityNew.this, searchHistoryServiceModel.data);
                    histroy_search_grid.setAdapter(gridAdpater);
                }
            }

            @Override
            public void failure(HttpError error) {

            }
        });
    }

    /**
     * Registers the selection listener before adding tabs, fills topTitles in the same loop, and
     * seeds the content list for the first category.
     */
    private void setupTopTabs() {
        tablayout_top.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swaps the bottom tab row for the children of the selected top category;
                // bottomPages is cleared first so it never holds entries from the previous
                // category.
                int position = tab.getPosition();
                bottomPages.clear();
                tablayout_bottom.removeAllTabs();
                if (rootPageData.children != null && rootPageData.children.get(position).children != null) {
                    //更新底部的tab和内容区域的数据。
                    bottomPages.addAll(rootPageData.children.get(position).children);
                    // 更新底部 tablayout
                    for (int i = 0; i < bottomPages.size(); i++) {
                        TabLayout.Tab t = tablayout_bottom.newTab().setText(bottomPages.get(i).name);
                        tablayout_bottom.addTab(t);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Each child name is added both as a tab and to topTitles, so tab index i and tag index i
        // refer to the same category.
        for (int i = 0; i < rootPageData.children.size(); i++) {
            TabLayout.Tab tab = tablayout_top.newTab().setText(rootPageData.children.get(i).name);
            tablayout_top.addTab(tab);
            topTitles.add(rootPageData.children.get(i).name);
            // setupBottomTabs has not registered its listener yet, so no bottom selection fires at
            // this point. The first top category's first sub-entry therefore has its children
            // copied into resultPages by hand. With i being 0, both get(i) calls read index 0.
            if (i == 0) {
                if (rootPageData.children != null && rootPageData.children.get(i).children != null) {
                    //更新底部的tab和内容区域的数据。
                    if (rootPageData.children.get(i).children.size() > 0 && rootPageData.children.get(i).children.get(i).children != null) {
                        resultPages.clear();
                        resultPages.addAll(rootPageData.children.get(i).children.get(i).children);
                        searchRecycleAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Passed after the loop so the widget receives the complete title list.
        tablayout_top.bindTitle(topTitles);
    }

    /**
     * A selected bottom tab at position i shows bottomPages[i]'s children in the content list. A
     * null child list still clears the list and notifies, leaving it empty.
     */
    private void setupBottomTabs() {
        tablayout_bottom.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = tab.getPosition();
                resultPages.clear();
                if (bottomPages.get(i).children != null) {
                    resultPages.addAll(bottomPages.get(i).children);
                }
                searchRecycleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Installs the edit-text behaviour. The right-hand caption switches between search and cancel,
     * and clearing the text brings back the browse panel.
     */
    private void init() {
        mEt.setHint("请输入服务名称或关键字");


        listAdapter = new MyAdapter(this);
        mLv.setAdapter(listAdapter);

        //编辑框内容变化时，控制搜索框右边的清除按钮是否可见
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text sets the caption to "搜索", which onRightTvClick compares against to
                // decide between searching and finishing. An empty field sets it back to "取消" and
                // hides the results list.
                if (s.length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                    mRightTv.setText("搜索");
                } else {
                    mRightTv.setText("取消");
                    mClearIv.setVisibility(View.GONE);
                    mLv.setVisibility(View.GONE);
                    // The browse panel is shown again only when a category tree was loaded.
                    if (rootPageData == null || "".equals(rootPageData)) {
                    } else {
                        lineary_search_type.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false lets the system continue its default handling of the editor
                // action after the search has started.
                return false;
            }
        });

        //cc_search_clear
        mClearIv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Setting empty text also fires the TextWatcher's empty branch, which resets the
                // caption and hides the clear icon.
                mEt.setText("");

                // 显示隐藏出来的搜索类型
                if (rootPageData == null || "".equals(rootPageData)) {

                } else {
                    lineary_search_type.setVisibility(View.VISIBLE);
                }
                mLv.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Trims the field first, so input made only of spaces never reaches the server.
     */
    private void search() {
        String keywords = mEt.getText().toString().trim();
        if (!TextUtils.isEmpty(keywords)) {
            searchServices(keywords);
        }
    }

    @OnClick(R.id.cc_search_submit_cancel)
    void onRightTvClick(View v) {
        // The decision depends on the caption string set by the TextWatcher, so changing either
        // text breaks this check.
        CharSequence txt = ((TextView) v).getText();
        if (txt.equals("搜索")) {
            search();
        } else {
            this.finish();
        }
    }

    /**
     * The progress dialog is dismissed on both the success and failure paths. Results are shown
     * only when the result flag is true and the list is non-empty.
     */
    private void searchServices(final String keywords) {
        showProgress(R.string.dialog_loading);
        // 请求服务器接口
        DataApi.suggestSearchServices(keywords, new Callback<SearchListServiceModel>() {
            @Override
            public void success(SearchListServiceModel result, Response response) {
                dismissProgress();
                if (result != null && result.result) {
                    if (result.data != null) {
                        if(result.data.list.size() > 0){
                            // replaceAll swaps the whole list, so a second search never appends to
                            // the first one's rows.
                            listAdapter.replaceAll(result.data.list);
                            mLv.setVisibility(View.VISIBLE);
                            // 搜索到结果后，隐藏全部按钮下自己的搜索类型
                            lineary_search_type.setVisibility(View.GONE);
                        }else{
                            // An empty list leaves the previous results and panel visibility as
                            // they were and only shows a toast.
                            ToastUtil.showText("没有相关结果");
                        }

                    } else {
                        ToastUtil.showText("查询出错");
                    }

                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null only if onCreate did not finish; otherwise redraws the content rows when returning
        // to the screen.
        if (searchRecycleAdapter != null) {
            searchRecycleAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Row adapter for keyword results. It shows an icon and a name with the selection checkbox
     * hidden, and opens the service when a row is tapped.
     */
    public class MyAdapter extends LazyBaseAdapter<SearchListServiceModel.PageBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_all_service_list;
        }

        @Override
        public View bindViews(ViewHolder holder, int position) {
            ImageView iv = (ImageView) holder.findView(R.id.icon);
            TextView tv = (TextView) holder.findView(R.id.name);
            CheckBox cb = (CheckBox) holder.findView(R.id.item_select_status_cb);
            cb.setVisibility(View.GONE);

            final SearchListServiceModel.PageBean item = getItem(position);
            tv.setText(item.name);
            final String imageUrl = item.imagePathMb;
            if (imageUrl != null) {
                // Absolute URLs load as they are. A relative path such as "icons/a.png" becomes
                // CCPlusAPI.fileServerUrl + "icons/a.png". A null path skips loading entirely.
                if (imageUrl.startsWith("http")) {
                    Glide.with(mContext).load(!TextUtils.isEmpty(item.imagePathMb) ? item.imagePathMb : null).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerCrop().into(iv);
                } else {
                    final String urlStr = CCPlusAPI.fileServerUrl + imageUrl;
                    Glide.with(mContext).load(TextUtils.isEmpty(urlStr) ? null : urlStr).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerCrop().into(iv);
                }
            }
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the search item into the DataData shape that
                    // ToActivity.openServiceEntry takes.
                    ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                    data.id = item.id;
                    data.name = item.name;
                    data.permission = item.permission;
                    data.urlMb = item.urlMb;
                    // Rows without a mobile URL do nothing on tap; no view is recorded or logged
                    // for them.
                    if (item.urlMb != null) {
                        PutDataService.recordServiceView(item.id);
                        // The action log is sent fire-and-forget; both callbacks are empty, so a
                        // logging failure never blocks opening the service.
                        CCPlusAPI.getInstance().logAction(item.id, "search_item_view", new Callback<String>() {
                            @Override
                            public void success(String s, Response response) {

                            }

                            @Override
                            public void failure(HttpError error) {

                            }
                        });
                        if (data.urlMb.startsWith("http")) {
                            ToActivity.openServiceEntry(mContext, data);
                        } else {
                            // A relative mobile URL is prefixed with the "get_service_url"
                            // preference, or BASE_URL when that is unset. For example, "svc/list"
                            // becomes that base + "svc/list".
                            data.urlMb = PrefUtil.getString("get_service_url", CCPlusAPI.getInstance().BASE_URL) + item.urlMb;
                            ToActivity.openServiceEntry(mContext, data);
                        }
                    }
                }
            });
            return holder.convertView;
        }
    }

    @Override
    public void finish() {
        // The transition is set after super.finish so the fade animations apply to this screen's
        // exit.
        super.finish();
        // 动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
