/*
 * Shows the company's admin contacts in a pull-to-refresh list, fetched from CCPlusAPI for the
 * company id taken from Global when the activity is constructed. getData is the single load path:
 * it runs at start, on swipe refresh and when the empty view is tapped. Its callback refills the
 * items list and notifies the adapter, or switches to the empty view with a no-data or
 * network-error state. Each row shows name, mobile and avatar, plus call, save-contact and SMS
 * buttons that act on that row's data.
 */
package com.valvanor.tiananyungu.ui.company;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenlario.Global;
import com.fenlario.activity.address.AddressInfoHelper;
import com.fenlario.activity.address.AddressTabFragment;
import com.fenlario.model.address.Member;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.CompManagerModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Description: 企业联系人 (通讯录)
 */
public class CompManagerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These views are assigned by ButterKnife.bind in onCreate and are null until then, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.cc_common_list)
    ListView ccCommonList;
    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(android.R.id.empty)
    AdapterEmptyView emptyView;

    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_right)
    TextView tv_right;

    /**
     * Resolved once in the constructor, so every later getData call, including refreshes, queries
     * the same company id.
     */
    String orgId;
    MyAdapter adapter;

    /**
     * Created in the constructor so it exists when onCreate builds the adapter from it; getData
     * clears and refills this same instance before calling notifyDataSetChanged.
     */
    ArrayList<CompManagerModel.DataBean> items;

    public CompManagerActivity() {
        orgId = Global.resolveCompanyId();
        items = new ArrayList<CompManagerModel.DataBean>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_manager);
        // Must run after setContentView and before the listeners below use the bound views.
        ButterKnife.bind(this);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MyAdapter(this, items);
        ccCommonList.setAdapter(adapter);
        iv_left.setOnClickListener(backClickListener);
        tv_right.setOnClickListener(backClickListener);
        // The progress dialog appears only for the first load; both success and failure call
        // dismissProgress.
        showProgress(R.string.dialog_loading);
        getData();

        // Tapping the empty view retries the load after resetting it to its loading look.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.reset();
                emptyView.show();
                getData();
            }
        });
    }

    @Override
    public void onRefresh() {
        emptyView.show();
        emptyView.reset();
        getData();
    }

    public void getData() {
        // The request is asynchronous; the result arrives through either success or failure below.
        CCPlusAPI.getInstance().getCompanyAdminUsers(orgId, new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The response object is cast to CompManagerModel.
                handleResponse((CompManagerModel) o, response);
            }

            public void handleResponse(CompManagerModel model, Response response) {
                // Both callbacks stop the progress dialog and the swipe spinner before updating
                // the view, so a refresh never leaves a spinner running.
                dismissProgress();

                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setRefreshing(false);

                // The list is shown only when the server reports success and returns a data list;
                // any other reply shows the no-data state.
                if (model.result && model.data != null) {
                    if (model.data != null) {
                        emptyView.hidden();
                        // Clear then addAll replaces the whole content rather than appending, e.g.
                        // 3 old rows and 5 returned rows give 5 rows.
                        items.clear();
                        items.addAll(model.data);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.noData();
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.noData();
                }

            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setRefreshing(false);

                // A failed request hides the list, shows the network-error state and a toast.
                mSwipeRefreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.netError();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    /**
     * 发送短信
     * @param phone
     * @param member
     */
    private void sendSms(String phone, final Member member){
        // With an empty or null phone the URI is bare "smsto:", so the messaging app opens without
        // a recipient; the body is always prefilled with a fixed text.
        Uri smsToUri = null;
        if (!TextUtils.isEmpty(phone)) {
            smsToUri = Uri.parse("smsto:" + phone);
        } else {
            smsToUri = Uri.parse("smsto:");
        }
        Intent mIntent = new Intent( Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", "来自智慧园区CC+");
        startActivity(mIntent);
    }

    /**
     * Debounced so quick repeated taps do not act twice; only the iv_left id is handled, by
     * finishing the activity.
     */
    DebouncingClickListener backClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    finish();
                    break;
            }
        }
    };

    /**
     * Binds each DataBean to a row inflated from item_comp_contacts_zl.
     */
    class MyAdapter extends LazyBaseAdapter<CompManagerModel.DataBean> {

        public MyAdapter(Context res) {
            super(res);
        }

        public MyAdapter(Context res, List<CompManagerModel.DataBean> beans) {
            super(res, beans);
        }


        @Override
        public View bindViews(ViewHolder holder, int position) {

            final CompManagerModel.DataBean dataBean = getItem(
                    position);

            // A fresh Member is built on every bind and captured by the save and SMS listeners for
            // this row.
            final Member member = new Member();
            member.setMobilePhone(dataBean.mobile);
            // A null or empty realname is overwritten with nickname on the DataBean itself, so
            // later binds and the title use it; e.g. realname "" with nickname "abc" shows "abc".
            if (dataBean.realname == null || "".equals(dataBean.realname)) {
                dataBean.realname = dataBean.nickname;
            }
            member.setName(dataBean.realname);
            member.setPhotoUrl(dataBean.photoUrl);

            RoundedImageView iconImageView = holder.findView(R.id.icon);
            ImageView telImageView = holder.findView(R.id.address_child_item_tel_iv);
            ImageView saveIV = holder.findView(R.id.address_child_item_save_iv);
            ImageView messageIv = holder.findView(R.id.address_child_item_message_iv);
            TextView titleMainTV = holder.findView(R.id.title_main_tv);
            TextView titleSubTv = holder.findView(R.id.title_sub_tv);
            LinearLayout settingLayout = holder.findView(R.id.address_child_item_contact_layout);

            // Set visible on every bind because recycled rows reuse their views.
            settingLayout.setVisibility(View.VISIBLE);
            titleSubTv.setVisibility(View.VISIBLE);

            // 去除名字为null 的情况
            titleMainTV.setText(dataBean.realname);

            titleSubTv.setText(dataBean.mobile);

            // The avatar URL is the file-server base plus photoUrl; the default photo shows while
            // loading and on error.
            Glide.with(CompManagerActivity.this)
                    .load(Global.getBaseFileServer()+ dataBean.photoUrl)
                    .placeholder(R.drawable.default_photo_three)
                    .error(R.drawable.default_photo_three)
                    .centerCrop()
                    .into(iconImageView);

            telImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row's mobile number is passed as both arguments.
                    AddressInfoHelper.showCallDialogAndPost(CompManagerActivity.this,
                            dataBean.mobile, dataBean.mobile);
                }
            });

            saveIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddressTabFragment.showSaveMemberDialog(CompManagerActivity.this, member);
                }
            });

            // 发送短信
            messageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exceptions from starting the SMS intent, such as ActivityNotFoundException
                    // when no app handles ACTION_SENDTO, are caught and printed so the tap does
                    // not crash the activity.
                    try {
                        sendSms(dataBean.mobile, member);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return holder.convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_comp_contacts_zl;
        }
    }
}
