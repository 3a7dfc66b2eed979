/*
 * Searches services by keyword and lists the results. Typing toggles the right-hand button between
 * a search label and a cancel label, and onRightTvClick compares against that same label to choose
 * between searching and finishing, so the two strings must stay identical. The keyboard search
 * action or the button calls search, which sends the trimmed keyword to DataApi.searchServices. A
 * successful reply refills MyAdapter and stores the gatewayServiceUrl and fileServerView prefixes
 * in public fields. MyAdapter then reads those fields when it builds image paths and when it opens
 * a service that was tapped.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.SearchServiceModel;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import okhttp3.Response;

import timber.log.Timber;

public class SearchServiceActivity extends BaseActivity {

    @BindView(R.id.cc_search_edit)
    BanEmojiEditText mEt;
    @BindView(R.id.cc_search_list)
    ListView mLv;
    @BindView(R.id.cc_search_clear)
    ImageView mClearIv;
    @BindView(R.id.cc_search_submit_cancel)
    TextView mRightTv;
    MyAdapter adapter;
    /**
     * Set only from a successful search whose reply carries a non-null value, so an earlier value
     * survives later replies that lack one; prepended to relative urlMb values when a row is
     * tapped.
     */
    public String gatewayServiceUrl;
    /**
     * Prefix for relative image paths in MyAdapter, kept under the same rule as gatewayServiceUrl.
     */
    public String fileServerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        init();
    }

    private void init() {

        mEt.setHint("请输入服务名称或关键字");
        adapter = new MyAdapter(this);
        mLv.setAdapter(adapter);
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is checked untrimmed, so whitespace-only text still shows the search
                // label, yet search() trims it to empty and sends nothing.
                if (s.length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                    mRightTv.setText("搜索");
                } else {
                    mRightTv.setText("取消");
                    mClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after search().
        mEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
            return false;
        });
        mClearIv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Emptying the text fires onTextChanged, which hides this icon and restores the
                // cancel label.
                mEt.setText("");
            }
        });
    }

    private void search() {
        String word = mEt.getText().toString().trim();
        if (!TextUtils.isEmpty(word)) {
            requestSearch(word);
        }
    }

    @OnClick(R.id.cc_search_submit_cancel)
    void onRightTvClick(View v) {
        TextView textView = (TextView) v;
        // The label comes from the text watcher: the search label means there is text, so search;
        // otherwise the cancel label closes the screen.
        if (textView.getText().equals("搜索")) {
            search();
        } else {
            finish();
        }
    }

    private void requestSearch(String key) {
        // This progress dialog is dismissed on both paths, in handleSearchResult and in failure.
        showProgress(R.string.dialog_loading);
        DataApi.searchServices(key, null, new Callback() {
            @Override
            public void success(Object o, Response response) {
                SearchServiceModel searchServiceModel = (SearchServiceModel) o;
                handleSearchResult(searchServiceModel, response);
            }

            public void handleSearchResult(SearchServiceModel model, Response response) {
                dismissProgress();
                // A null model or a false result dismisses the progress silently, with no toast.
                if (null != model) {
                    if (model.result) {
                        if (null != model.data) {
                            if (null != model.data.gatewayServiceUrl) {
                                gatewayServiceUrl = model.data.gatewayServiceUrl;
                            }
                            if (null != model.data.fileServerView) {
                                fileServerView = model.data.fileServerView;
                            }
                            // An empty page only shows a toast and leaves the previous results
                            // listed, since replaceAll runs only when there are hits.
                            if (model.data.page.size() > 0) {
                                adapter.replaceAll(model.data.page);
                            } else {
                                ToastUtil.showText("没有相关结果");
                            }
                        } else {
                            ToastUtil.showText("查询出错");
                        }
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                // Network failures log the error and show a generic toast; the list keeps its
                // current contents.
                dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    public class MyAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View bindViews(ViewHolder holder, int i) {
            ImageView icon = (ImageView) holder.findView(R.id.icon);
            TextView name = (TextView) holder.findView(R.id.name);
            CheckBox mCheckCb = (CheckBox) holder.findView(R.id.item_select_status_cb);
            // The row layout has a selection checkbox that is not used in search results.
            mCheckCb.setVisibility(View.GONE);
            final ServiceDataNew.DataData data = getItem(i);
            name.setText(data.name);
            if (null != data.imagePathMb) {
                // Absolute image paths load as given; others are joined to fileServerView, e.g.
                // prefix "X/" and path "a.png" load "X/a.png". Rows with a null imagePathMb skip
                // Glide entirely.
                if (data.imagePathMb.startsWith("http")) {
                    Glide.with(mContext).load(TextUtils.isEmpty(data.imagePathMb) ? null : data.imagePathMb).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerCrop().fitCenter().into(icon);
                } else {
                    final String imgPath = TextUtils.isEmpty(fileServerView + data.imagePathMb) ? null : fileServerView + data.imagePathMb;
                    Glide.with(mContext).load(imgPath).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerCrop().fitCenter().into(icon);
                }
            }
            // Rows are recycled, so the listener is set again on every bind to capture this
            // position's item.
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row without urlMb does nothing, and no view is recorded.
                    if (data.urlMb != null) {
                        PutDataService.recordServiceView(data.id);
                        if (data.urlMb.startsWith("http")) {
                            ToActivity.openServiceEntry(mContext, data);
                        } else {
                            // This changes the item's urlMb itself, so if gatewayServiceUrl starts
                            // with "http", a second tap on the same item takes the absolute branch
                            // instead of adding the prefix again.
                            data.urlMb = gatewayServiceUrl + data.urlMb;
                            ToActivity.openServiceEntry(mContext, data);
                        }
                    }
                }
            });
            return holder.convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_all_service_list;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
