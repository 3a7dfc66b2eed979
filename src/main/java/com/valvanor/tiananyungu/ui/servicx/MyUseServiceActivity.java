/*
 * Lets the user choose up to four services as favourites and save that choice. onCreate sets up
 * the title bar and list, then loadData fetches services and pre-checks the ones already marked
 * favourite. The title-bar right button sends the checked ids to the server. Three pieces of state
 * are shared: the activity's mData list, the adapter's checkedPositions map and the selectedCount
 * counter. loadData fills mData and seeds selectedCount, the checkbox listener keeps all three in
 * step, and OnBtnClick reads isCheck from mData. A successful save posts a UseServiceChange event
 * on EventBus and closes the screen.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valvanor.tiananyungu.model.UseServiceChange;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MyUseServiceActivity extends BaseActivity {

    @BindView(R.id.content_listview)
    ListView mListView;

    @BindView(R.id.data_wrapper)
    LinearLayout mDataWrapper;

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;

    @BindView(R.id.selection_category_name)
    TextView mParkCountTv;

    /**
     * Rows shown by the adapter; each row's isCheck flag is what OnBtnClick reads when it builds
     * the id string to save.
     */
    private List<ServiceDataNew.DataData> mData = new ArrayList<>();

    MyAdapter adapter;

    public String gatewayServiceUrl;
    /**
     * Set from the search response; bindViews prepends it to icon paths that do not start with
     * http.
     */
    public String fileServerView; //图片地址前缀

    /**
     * Keyed by list position. A present key makes the row's checkbox show checked on its next
     * bind, overriding the favourite-based state set earlier in bindViews.
     */
    private Map<Integer, Boolean> checkedPositions = new HashMap();
    /**
     * Count of checked rows, seeded by loadData from favourites and moved up or down by each
     * checkbox click; the click listener uses it to cap the selection at four.
     */
    int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recentyly_service);
        ButterKnife.bind(this);
        // The title bar's right text view acts as the confirm button that triggers the save in
        // OnBtnClick.
        mTitleBar.getRightTv().setText(R.string.confirm);
        mTitleBar.getRightTv().setTextColor(Color.parseColor("#0086FF"));
        adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        showProgress(R.string.loading);
        loadData();
    }


    /**
     * Sends the comma-joined id string built in OnBtnClick. On success it tells EventBus
     * subscribers that the favourite set changed and closes; on failure the screen stays open with
     * the current checks, so the user can try again.
     */
    private void saveSelectedServices(final String serviceId) {
        showProgress(R.string.dialog_loading);
        DataApi.addFavoriteService(serviceId, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                dismissProgress();
                ToastUtil.showText("设置成功");
                EventBus.getDefault().post(new UseServiceChange(true));
                finish();
            }

            @Override
            public void failure(HttpError httpError) {
                dismissProgress();
                httpError.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    @OnClick({R.id.yg_toolsbar_back, R.id.yg_toolsbar_right, R.id.submit_btn})
    void OnBtnClick(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;

            case R.id.yg_toolsbar_right:
                // Each checked id gets a trailing comma, so checked ids 12 and 34 give "12,34,";
                // with nothing checked an empty string is sent.
                StringBuilder serviceIds = new StringBuilder();
                for (ServiceDataNew.DataData service : mData) {
                    if (service.isCheck) {
                        serviceIds.append(service.id + ",");
                    }
                }
                saveSelectedServices(serviceIds.toString());

                break;

        }
    }

    /**
     * Searches with an empty keyword. On success it replaces mData, marks each favourite row
     * checked and counts it in selectedCount, then hands the list to the adapter.
     */
    private void loadData() {
        showProgress(R.string.dialog_loading);
        DataApi.searchServices("", null, new Callback<SearchServiceModel>() {
            @Override
            public void success(SearchServiceModel searchServiceModel, Response response) {
                dismissProgress();
                // A null model or a false result flag dismisses the dialog without any message.
                if (searchServiceModel != null && searchServiceModel.result) {
                    if (searchServiceModel.data != null) {
                        if (searchServiceModel.data.gatewayServiceUrl != null) {
                            gatewayServiceUrl = searchServiceModel.data.gatewayServiceUrl;
                        }

                        if (searchServiceModel.data.fileServerView != null) {
                            fileServerView = searchServiceModel.data.fileServerView;
                        }


                        // An empty page keeps the rows already shown and only shows a no-results
                        // toast.
                        if (searchServiceModel.data.page.size() > 0) {
                            mData.clear();
                            mData.addAll(searchServiceModel.data.page);

                            // Example: a page with three favourites starts with them checked and
                            // selectedCount at 3, leaving room for one more choice.
                            for (ServiceDataNew.DataData data : mData) {
                                if(data.isFavorite){
                                    data.isCheck = true;
                                    selectedCount++;
                                }
                            }

                            adapter.replaceAll(mData);
                        } else {
                            ToastUtil.showText("没有相关结果");
                        }
                    } else {
                        ToastUtil.showText("查询出错");
                    }
                }
            }

            @Override
            public void failure(HttpError httpError) {
                dismissProgress();
                Timber.e(httpError.getMessage());
                httpError.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds each service row: its name, its icon through Glide, and a checkbox whose state is
     * rebuilt from isFavorite, isCheck and checkedPositions every time a row view is bound.
     */
    class MyAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_set_myuse_service_list;
        }

        @Override
        public View bindViews(LazyBaseAdapter.ViewHolder vh, final int position) {
            final CheckBox checkBox = (CheckBox) vh.findView(R.id.item_select_status_cb);
            final ImageView icon = (ImageView) vh.findView(R.id.icon);
            TextView name = (TextView) vh.findView(R.id.name);

            ServiceDataNew.DataData item = getItem(position);
            name.setText(item.name);
            String iconUrl = item.imagePathMb;
            // Paths starting with http are loaded as given; other paths get the fileServerView
            // prefix, so prefix P and path a.png give Pa.png. A null path skips loading.
            if (iconUrl != null) {
                if (iconUrl.startsWith("http")) {
                    Glide.with(mContext)
                            .load(!TextUtils.isEmpty(item.imagePathMb) ? item.imagePathMb : null)
                            .placeholder(R.drawable.cc_ic_default_service)
                            .error(R.drawable.cc_ic_default_service)
                            .centerCrop()
                            .into(icon);
                } else {
                    iconUrl = fileServerView + iconUrl;
                    Glide.with(mContext)
                            .load(TextUtils.isEmpty(iconUrl) ? null : iconUrl)
                            .placeholder(R.drawable.cc_ic_default_service)
                            .error(R.drawable.cc_ic_default_service)
                            .centerCrop()
                            .into(icon);
                }
            }

            // Favourite rows that have not been unchecked are shown checked on bind, and are also
            // recorded in checkedPositions and isCheck.
            if (item.isFavorite && item.isCheck) {
                checkBox.setChecked(true);
                checkedPositions.put(position, true);
                mData.get(position).isCheck = true;
            } else {
                checkBox.setChecked(false);
            }

            // A fresh listener is attached on every bind so that position always names the row now
            // shown. CheckBox toggles before onClick runs, so isChecked is already the new state.
            // With selectedCount at 4, checking a fifth row is undone and a toast shown; at 3 the
            // check is kept and the count becomes 4.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedCount > 3 && checkBox.isChecked()) {
                        ToastUtil.showText("最多选择4个服务");
                        checkBox.setChecked(false);
                    } else {
                        if (checkBox.isChecked()) {
                            checkedPositions.put(position, true);
                            selectedCount++;
                        } else {
                            checkedPositions.remove(position);
                            // The guard keeps the count from going below zero.
                            if (selectedCount > 0) selectedCount--;
                        }

                        // The save step reads isCheck from mData, so it must follow the checkbox
                        // here.
                        mData.get(position).isCheck = checkBox.isChecked();
                    }
                }
            });

            // This final pass sets what the user sees: rows whose position is in checkedPositions
            // show checked, all others unchecked.
            if (checkedPositions != null && checkedPositions.containsKey(position)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            return vh.convertView;
        }
    }
}
