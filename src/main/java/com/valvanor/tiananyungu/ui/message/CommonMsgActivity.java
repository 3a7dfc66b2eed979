/*
 * Shows a paged, pull-to-refresh list of notices of one type, taken from the launching intent, and
 * lets the user mark them read one at a time or all at once. onCreate sets up the title bar, the
 * list header and footer, and a scroll listener, then calls loadFirstPage. Scrolling to the bottom
 * calls loadNextPage, and both of these go through loadData, which fetches pageSize items and
 * either replaces or extends the shared messages list and the adapter. currentPage and totalPages
 * come from each server reply and limit further paging, while the loadingFooter state blocks
 * overlapping loads. Tapping a row marks it read and then opens its text or link, depending on
 * noticeType and the activity's Type.
 */
package com.valvanor.tiananyungu.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.MessageModel;
import com.valvanor.tiananyungu.model.MessageRefreshEvent;
import com.valvanor.tiananyungu.model.MineMsgResultZL;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.qrcode.ScanResultActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class CommonMsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Chosen by the caller through the "type" intent extra; only PARK is tested, in the row click
     * handler, where it routes links through openWebPageRequiringMobile.
     */
    public static enum Type {BILL, ACTIVE, PARK}

    @BindView(R.id.titlebar)
    TitleBar titleBar;

    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSRL;
    @BindView(R.id.cc_common_list)
    ListView mListView;
    MyAdapter adapter;
    /**
     * 1-based number of the last page received; each successful reply overwrites it with the
     * server's currentPage rather than counting locally.
     */
    private int currentPage = 1;
    private static final int pageSize = 10;
    /**
     * Set from each reply; it stays 0 until the first page arrives.
     */
    int totalPages;

    LoadingFooter loadingFooter;

    /**
     * Mirrors the adapter's rows in the same order, so a row position can index it; the read-all
     * and row-click handlers set isRead here before notifying the adapter.
     */
    List<MineMsgResultZL.DataBean.ListBean> messages = new ArrayList<>();

    MessageModel.DataBean messageBean;
    Type type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_msg);
        ButterKnife.bind(this);
        mSRL.setColorSchemeResources(R.color.blue_main);
        mSRL.setOnRefreshListener(this);
        // Either extra may be absent; a null messageBean makes loadData return without a request
        // and keeps the default title.
        messageBean = (MessageModel.DataBean) getIntent().getSerializableExtra("serializable_key");
        type = (Type) getIntent().getSerializableExtra("type");
        if(messageBean != null && messageBean.typeName != null){
            titleBar.setTitle(messageBean.typeName);
        }
        titleBar.getRightTv().setText("全部已读");
        titleBar.getRightTv().setCompoundDrawablePadding(5);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.tv_titler_right_color));
        titleBar.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(R.string.loading);
                EventBus.getDefault().post(new MessageRefreshEvent(true));
                // Passes a null id so the request is made by notice type rather than for a single
                // notice; with no messageBean, both arguments are empty and markMessageRead
                // returns without a request.
                markMessageRead(messageBean != null ? messageBean.noticeType : null, null);
                dismissProgress();
            }
        });

        loadingFooter = new LoadingFooter(this);
        // The header view is empty; the scroll check adds header and footer counts to detect a
        // list that holds no data rows.
        View hearerView = new View(this);
        mListView.addHeaderView(hearerView);
        mListView.addFooterView(loadingFooter.getView());

        adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Loads the next page only when the footer is in none of the Loading, TheEnd or
                // None states, the last visible row is the final item, and at least one data row
                // exists. Example: with 10 messages plus header and footer, totalItemCount is 12,
                // and firstVisibleItem 5 with 7 visible reaches 12 and triggers the load.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || loadingFooter.getState() == LoadingFooter.State.None
                        || firstVisibleItem + visibleItemCount < totalItemCount
                        || totalItemCount == 0
                        || totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                        || mListView.getCount() <= 0) {
                    return;
                }
                Timber.i("到底了");
                loadNextPage();
            }
        });
        // Posts a park change event carrying the park currently stored in preferences.
        EventBus.getDefault().post(new ParkRefreshEvent(PrefUtil.getSelectedPark(), ParkRefreshEvent.Type.change));

        loadFirstPage();

        // When a single notice id arrives in the "MSSSAGE_ID" extra, marks that notice read by id
        // and ignores the reply.
        if (getIntent().getStringExtra("MSSSAGE_ID") != null) {
            DataApi.setMessageRead(null, getIntent().getStringExtra("MSSSAGE_ID"), new Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleSuccess((BaseResult) o, response);
                }

                public void handleSuccess(BaseResult result, Response response) {

                }

                @Override
                public void failure(HttpError error) {

                }
            });
        }

    }

    private void markMessageRead(final String noticeType, String id) {
        // Needs at least one of id or noticeType; with both empty, no request is made.
        if (TextUtils.isEmpty(id) && TextUtils.isEmpty(noticeType)) return;
        DataApi.setMessageRead(noticeType, id, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleSuccess((BaseResult) o, response);
            }

            public void handleSuccess(BaseResult result, Response response) {
                // Only a by-type call, where noticeType is non-null, flips every loaded row to
                // read; by-id calls leave that to the row click handler, which updates the row
                // before any reply arrives.
                if (result != null && noticeType != null) {
                    for (int i = 0; i < messages.size(); i++) {
                        messages.get(i).isRead = true;
                    }
                    adapter.notifyDataSetChanged();
                }
                Timber.i(result.toJson());
            }

            @Override
            public void failure(HttpError error) {
                Timber.e("messageMarkRead:" + error.getMessage());
                error.printStackTrace();
            }
        });
    }

    protected void loadNextPage() {
        // Stops at the server's last page: with currentPage 3 and totalPages 3, 4 > 3 sets TheEnd
        // instead of requesting.
        if (currentPage + 1 > totalPages) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.i("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadData(currentPage + 1);
        }
    }

    protected void loadFirstPage() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData(1);
    }

    void loadData(final int page) {
        final boolean refresh;
        // Page 1 counts as a refresh, so its reply also stops the swipe spinner.
        refresh = page == 1;
        // Returning here leaves the footer in the Loading state set by the caller, which keeps
        // onScroll from requesting more.
        if (messageBean == null) return;

        DataApi.loadMessagesByType(messageBean.noticeType, null, page, pageSize, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleSuccess((MineMsgResultZL) o, response);
            }

            public void handleSuccess(MineMsgResultZL result, Response response) {
                Timber.i(result.toJson());
                if (refresh) {
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle, 1500);
                }
                // Paging state follows the reply and is read before the list checks, so
                // result.data itself must be non-null.
                currentPage = result.data.currentPage;
                totalPages = result.data.totalPages;
                // A null list sets None, which the scroll listener treats as a stop.
                if (result.data.list == null) {
                    loadingFooter.setState(LoadingFooter.State.None);
                }

                // The server's page number, not the requested one, decides between replacing and
                // appending; page 1 clears both messages and the adapter, so a refresh does not
                // duplicate rows.
                if (currentPage == 1 && result.data.list != null) {
                    messages.clear();
                    messages.addAll(result.data.list);
                    adapter.replaceAll(messages);
                    if (result.data.list != null && result.data.list.size() == 0) {
                        loadingFooter.setState(LoadingFooter.State.None);
                    }

                } else {
                    if (result.data.list != null) {
                        messages.addAll(result.data.list);
                        adapter.addAll(result.data.list);
                    }
                    // An empty later page sets TheEnd even if totalPages reported more pages.
                    if (result.data.list != null && result.data.list.size() == 0) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }

            }

            @Override
            public void failure(HttpError error) {
                // Both branches return the footer to Idle after a 1000 delay, so scrolling to the
                // bottom again retries the failed page.
                if (refresh) {
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle, 1000);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle, 1000);
                }
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }


    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    /**
     * Renders one notice per row and attaches the click handling that marks the notice read and
     * navigates, using the outer messages list and markMessageRead.
     */
    class MyAdapter extends LazyBaseAdapter<MineMsgResultZL.DataBean.ListBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_msg_common_lv;
        }

        @Override
        public View bindViews(ViewHolder holder, final int position) {
            final MineMsgResultZL.DataBean.ListBean item = getItem(position);
            TextView name = (TextView) holder.findView(R.id.cc_bill_item_name_tv);
            TextView content = (TextView) holder.findView(R.id.cc_bill_item_content_tv);
            TextView from = (TextView) holder.findView(R.id.cc_bill_item_from_tv);
            LinearLayout lookDetail = (LinearLayout) holder.findView(R.id.cc_bill_item_view_detail_ll);

            name.setText(item.noticeTitle);

            // Prefers the short description and falls back to the full content.
            if (item.simpleDesc != null) {
                content.setText(item.simpleDesc);
            } else {
                content.setText(item.noticeContent);
            }
            from.setText(item.createTime);

            //设置消息未读标记
            if (!item.isRead) {
                UIUtil.setDrawableLeft(mContext, name, R.drawable.tv_left_circular);
            } else {
                UIUtil.setDrawableLeft(mContext, name, 0);
            }

            // Rows without a mobile link show the full text; rows with one are capped at three
            // lines.
            if (TextUtils.isEmpty(item.handleUrlMobile)) {
                lookDetail.setVisibility(View.GONE);
                content.setMaxLines(Integer.MAX_VALUE);
            } else {
                lookDetail.setVisibility(View.GONE);
                content.setMaxLines(3);
            }

            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    //点击消息后，发送消息刷新事件
                    EventBus.getDefault().post(new MessageRefreshEvent(true));
                    // Marks read by id only; the local isRead change and the list refresh happen
                    // at once, without waiting for the reply. The size check keeps a position
                    // beyond messages from indexing out of range.
                    markMessageRead(null, item.id);
                    if (position < messages.size()) {
                        messages.get(position).isRead = true;
                    }
                    adapter.notifyDataSetChanged();

                    // && binds tighter than ||, so this opens the text screen when the link is
                    // null, or when it is empty and the content is non-null; an empty link with
                    // null content continues to the switch.
                    if (item.handleUrlMobile == null || "".equals(item.handleUrlMobile) && item.noticeContent != null) {
                        //查看正文
                        Intent _intent = new Intent(CommonMsgActivity.this, ScanResultActivity.class);
                        _intent.putExtra("result", item.noticeContent);
                        if (item.noticeTitle != null && !"".equals(item.noticeTitle))
                            _intent.putExtra("title", item.noticeTitle);
                        startActivity(_intent);
                        return;
                    }

                    // ProblemFeedBack, Activity and Topic rows open nothing beyond the read
                    // marking; other types open the link, using the mobile-requiring page for PARK
                    // lists.
                    switch (item.noticeType) {
                        case "ProblemFeedBack":
                            //问题反馈不跳链接
                            TextUtils.isEmpty(extractParamValue(item.handleUrlMobile));
                            break;
                        case "Activity":
                        case "Topic":
                            break;
                        default:

                            if (type == Type.PARK) {
                                ToActivity.openWebPageRequiringMobile(CommonMsgActivity.this, "", item.handleUrlMobile, false);
                                break;
                            }
                            // Reached only with an empty link and null content, so the text screen
                            // opens with empty strings in place of nulls.
                            if (item.handleUrlMobile == null || "".equals(item.handleUrlMobile)) {
                                Intent intent = new Intent(CommonMsgActivity.this, ScanResultActivity.class);
                                intent.putExtra("result", TextUtils.isEmpty(item.noticeContent) ? "" : item.noticeContent);
                                intent.putExtra("title", TextUtils.isEmpty(item.noticeTitle) ? "" : item.noticeTitle);
                                startActivity(intent);
                                break;
                            }
                            ToActivity.openWebPage(CommonMsgActivity.this, "", item.handleUrlMobile);

                            break;
                    }
                }
            });
            return holder.convertView;
        }

        private String extractParamValue(String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                url = url.substring(url.indexOf("=") + 1, url.length());
            } else if (!TextUtils.isEmpty(url) && url.startsWith("ccplus")) {
                url = url.substring(url.indexOf("=") + 1, url.length());
            }
            return url;
        }
    }
}
