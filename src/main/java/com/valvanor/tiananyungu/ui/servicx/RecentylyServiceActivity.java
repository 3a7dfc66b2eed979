/*
 * Shows the user's recently used services as a list the user can tap. onCreate sets the title and
 * starts loadRecentServices, whose success callback stores the image prefix and fills the adapter.
 * Tapping a row records a view of that service and opens its entry screen. saveCompany sets a
 * company as the default for the current park and copies it into the stored SmartiInfo.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.content.Context;
import android.content.Intent;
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
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.ComtactsModelNew;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.UseServiceModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

import timber.log.Timber;

public class RecentylyServiceActivity extends BaseActivity {

    @BindView(R.id.content_listview)
    ListView mListView;

    @BindView(R.id.data_wrapper)
    LinearLayout mDataWrapper;

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;

    @BindView(R.id.selection_category_name)
    TextView mParkCountTv;


    MyAdapter adapter;

    /**
     * Must be set before rows bind, because bindViews prefixes non-http icon paths with it;
     * loadRecentServices assigns it before calling replaceAll.
     */
    public String fileServerView; //图片地址前缀

    int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recentyly_service);
        ButterKnife.bind(this);
        adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        // Both callbacks of loadRecentServices dismiss this dialog.
        showProgress(R.string.loading);
        mTitleBar.setTitle("最近使用");
        loadRecentServices();
    }


    /**
     * Calls updateDefaultPark with the current park id and the chosen company id. When the server
     * reports success, it copies the company's name, id and address into the stored SmartiInfo,
     * saves it and closes. Otherwise it shows the server's message. A null result only dismisses
     * the dialog.
     */
    private void saveCompany(final ComtactsModelNew.DataBean.CompaniesBean companiesBean) {
        showProgress(R.string.dialog_loading);
        DataApi.updateDefaultPark(PrefUtil.getCurrentPark().id, companiesBean.id, new Callback<BaseResult>() {

            @Override
            public void success(BaseResult result, Response response) {
                dismissProgress();
                if (result != null) {
                    Timber.i(result.toJson());
                    if (result.result) {
                        ToastUtil.showText("设置成功");
                        SmartiInfo info = PrefUtil.getSmartiInfo();
                        info.data.company.name = companiesBean.name;
                        info.data.company.id = companiesBean.id;
                        info.data.company.address = companiesBean.address;
                        PrefUtil.saveSmartiInfo(info);
                        finish();
                    } else {
                        ToastUtil.showText(result.message);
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

    /**
     * Only the back button has a case; a click on the right button falls through and does nothing.
     */
    @OnClick({R.id.yg_toolsbar_back, R.id.yg_toolsbar_right})
    void OnBtnClick(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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


    /**
     * Requests the recently used list. On success with a non-null list it sets fileServerView
     * first, then replaces the adapter rows. Failure only closes the progress dialog, so the list
     * stays as it was, which is empty on first load.
     */
    void loadRecentServices() {
        CCPlusAPI.getInstance().getHomeRecentlyService(new Callback<UseServiceModel>() {
            @Override
            public void success(UseServiceModel model, Response response) {
                dismissProgress();
                if (null != model && null != model.data && null != model.data.list
                        && (null != model.data.list || model.data.list.size() > 0)) {

                    if (model.data.fileServerView != null) {
                        fileServerView = model.data.fileServerView;
                    }
                    adapter.replaceAll(model.data.list);
                }
            }

            @Override
            public void failure(HttpError httpError) {
                dismissProgress();
            }
        });

    }

    /**
     * Reuses the favourites row layout but hides its checkbox, and makes the whole row a tap
     * target.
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
            // Hidden because this list opens services; rows are not selected here.
            checkBox.setVisibility(View.GONE);
            TextView name = (TextView) vh.findView(R.id.name);

            final ServiceDataNew.DataData item = getItem(position);
            name.setText(item.name);
            String iconUrl = item.imagePathMb;
            // Same icon rule as the favourites screen: http paths load as given, other paths get
            // the fileServerView prefix, and a null path skips loading.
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

            // Records the view through PutDataService before opening the service, so the record is
            // sent even if the opened screen replaces this one.
            vh.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    PutDataService.recordServiceView(item.id);
                    ToActivity.openServiceEntry(mContext, item);
                }
            });
            return vh.convertView;
        }
    }
}
