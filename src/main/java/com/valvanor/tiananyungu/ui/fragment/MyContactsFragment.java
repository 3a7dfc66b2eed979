/*
 * Shows the user's own contacts in a swipe-to-refresh list with a search box and a count. Every
 * load goes through getMyContacts with one shared callback, which replaces listData and the count
 * only when rows come back: the first display, a pull, a search, a cleared search and a
 * ContactsEvent. Row taps open AddContactsActivity with the row's fields. Each row's slide menu
 * can delete the contact after a confirm dialog, call it or text it. Calls requested by a
 * CallEvent go through call, which stores the number so it can be retried once the CALL_PHONE
 * permission is granted.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.activity.address.AddressInfoHelper;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.CallEvent;
import com.valvanor.tiananyungu.model.ComtactsModelNew;
import com.valvanor.tiananyungu.model.contacts.ContactsEvent;
import com.valvanor.tiananyungu.model.contacts.MySelfContactsModel;
import com.valvanor.tiananyungu.ui.adapternew.BaseRecyclerViewAdapter;
import com.valvanor.tiananyungu.ui.adapternew.RecyclerViewHolder;
import com.valvanor.tiananyungu.ui.onerelease.AddContactsActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.CCSearchView;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我的联系人
 */
public class MyContactsFragment extends BaseDelayFragment implements
        SwipeRefreshLayout.OnRefreshListener, CCSearchView.OnSearchViewListener {
    @BindView(R.id.cc_searchview)
    CCSearchView mSearchView;
    private InputMethodManager inputMethodManager;
    /**
     * Set by onSearchAction and cleared only in the callback, when a response has no rows and the
     * not-found toast is shown.
     */
    boolean searching;
    ArrayList<ComtactsModelNew.DataBean.CompaniesBean> companies = new ArrayList<>();

    @BindView(R.id.swipe_refresh_Layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_sum)
    TextView tv_sum;
    /**
     * Shared by reference with the adapter, so the list is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private List<MySelfContactsModel.Rows> listData = new ArrayList<>();
    private Adapter adapter;
    @BindView(R.id.recycler_view_list)
    SlideRecyclerView recycler_view_list;
    /**
     * Count shown in tv_sum as "(n)". It is taken from the server's page total on each non-empty
     * load and lowered by one on each local delete.
     */
    int total;

    public static MyContactsFragment newInstance17() {
        return new MyContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_contacts, container, false);
        // Binding must run before the views below are configured, since they are the fields it
        // fills.
        ButterKnife.bind(this, view);
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSearchView.setSearchListener(this);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        adapter = new Adapter(getContext(), listData);
        recycler_view_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recycler_view_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter recyclerAdapter, View view, int pos) {
                Intent intent = new Intent(getContext(), AddContactsActivity.class);
                // Passes the tapped row's id, name, mobile, email and remark as extras, unlike the
                // add button, which opens the same screen with none.
                intent.putExtra("id", listData.get(pos).id);
                intent.putExtra("name", listData.get(pos).name);
                intent.putExtra("mobile", listData.get(pos).mobile);
                intent.putExtra("email", listData.get(pos).email);
                intent.putExtra("remark", listData.get(pos).remark);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void initData2() {
        // Marks the fragment as loading and asks for the full list. A null keyword is used for
        // every unfiltered load, while onSearchAction passes the typed text.
        setInitStatus(InitStatus.loading);
        CCPlusAPI.getInstance().getMyContacts(null, contactsCallback);
    }

    /**
     * One callback object serves every load, whether a refresh, a search or an event, so any of
     * them stops the refresh spinner and may replace the list.
     */
    Callback<MySelfContactsModel> contactsCallback = new Callback<MySelfContactsModel>() {
        @Override
        public void success(MySelfContactsModel contactsModel, Response response) {
            handleContacts(contactsModel, response);
        }

        @Override
        public void failure(HttpError e) {
            // On failure only the spinner stops; the list, the count and the searching flag keep
            // their previous values.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        public void handleContacts(MySelfContactsModel contactsModel, Response response) {
            mSwipeRefreshLayout.setRefreshing(false);
            // When result is false, only the spinner changes.
            if (contactsModel.result) {
                // An empty page leaves the old rows on screen rather than clearing them. For
                // example, a search with no match keeps the previous list, shows the not-found
                // toast and clears searching.
                if (contactsModel.data.page.rows.size() > 0) {
                    listData.clear();
                    listData.addAll(contactsModel.data.page.rows);
                    adapter.notifyDataSetChanged();
                    // total comes from the page total, not rows.size(), so the number shown may
                    // differ from the number of rows listed.
                    total = contactsModel.data.page.total;
                    tv_sum.setText("(" + total + ")");
                } else {
                    if (searching) {
                        searching = false;
                        ToastUtil.showText("没有此人");
                    }
                }
            }
        }
    };

    /**
     * Sticky delivery hands over the last posted ContactsEvent as soon as this fragment registers,
     * so a change posted before the view existed still triggers a reload when message is true.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBusRerfsh(ContactsEvent event) {
        if (event.message) {
            CCPlusAPI.getInstance().getMyContacts(null, contactsCallback);
        }
    }

    @OnClick({R.id.tv_add})
    void clicks(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                Intent intent = new Intent();
                intent.setClass(getContext(), AddContactsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        CCPlusAPI.getInstance().getMyContacts(null, contactsCallback);
    }


    /**
     * Deletes on the server first. The local list is touched only in success, and a failure leaves
     * both the list and the count as they were.
     */
    public void deleteContact(final int position, String id) {
        CCPlusAPI.getInstance().deleteContact(id, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                // The row is removed locally by its id, and the count drops by one. For example,
                // a total of 12 becomes 11 without asking the server.
                int index = -1;
                for (int i = 0; i < listData.size(); i++) {
                    if (TextUtils.equals(id, listData.get(i).id)) {
                        index = i;
                        break;
                    }
                }
                // If the id is no longer in the list, nothing is removed and total stays the same,
                // but the list is still refreshed and any open slide menu is closed.
                if (index >= 0) {
                    listData.remove(index);
                    total = total - 1;
                }
                adapter.notifyDataSetChanged();
                recycler_view_list.closeMenu();
                tv_sum.setText("(" + total + ")");
            }

            @Override
            public void failure(HttpError error) {
            }
        });
    }

    @Override
    public void onSearchViewClick() {
        mSearchView.showEditFrame();
    }

    @Override
    public void onSearchAction(String targetText) {
        // The flag is set before the request so the callback can tell this search's empty result
        // apart from other loads.
        searching = true;
        CCPlusAPI.getInstance().getMyContacts(targetText, contactsCallback);
        // The keyboard is hidden only when the window's soft-input mode isn't already the hidden
        // state and some view holds focus, since that view's window token is needed.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void afterTextClear() {
        // Clearing the search text reloads the unfiltered list; searching is left as it is.
        CCPlusAPI.getInstance().getMyContacts(null, contactsCallback);
    }

    /**
     * 自定义dialog显示
     *
     * @param name
     */
    private void showDeleteDialog(String name, int position, String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View v = LayoutInflater.from(getContext()).inflate(R.layout.alert_contacts_view, null);
        TextView dialog_content = (TextView) v.findViewById(R.id.dialog_content);
        dialog_content.setText("是否删除" + "“" + name + "”");
        TextView dialog_tv_cancel = (TextView) v.findViewById(R.id.dialog_tv_cancel);
        TextView dialog_tv_sure = (TextView) v.findViewById(R.id.dialog_tv_sure);
        Dialog dialog = builder.create();
        dialog.getWindow().setDimAmount(0f);//设置dialog的背景为全透明
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.contacts_alert_cancel_tv_bg);
        dialog.show();
        // Attributes are read and written after show(), and the inflated layout is then set
        // straight onto the dialog window, replacing the builder's content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Example: on a screen 1080 pixels wide the dialog becomes 756 pixels wide, while its
        // height is left as the window sets it.
        params.width = (int) (screenWidth * 0.70);//设置dialog宽度为屏幕的0.7
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(v);
        //取消
        dialog_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //确定
        dialog_tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons capture the same dialog. Confirming starts the delete request and
                // closes the dialog without waiting for the result.
                deleteContact(position, id);
                dialog.dismiss();
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CallEvent messageEvent) {
        // This subscription is sticky as well, so a CallEvent posted before registration still
        // reaches call once the fragment subscribes.
        if (messageEvent != null) {
            call(messageEvent.phoneNumber);
        }
    }

    /**
     * Last number passed to call, kept so callPending can dial it after the permission dialog
     * returns. Only call assigns it, so it stays set after dialing.
     */
    private String pendingPhone;

    /**
     * EasyPermissions runs this after all permissions for request code 194 are granted, the same
     * code that call uses when asking.
     */
    @AfterPermissionGranted(194)
    private void callPending() {
        if (pendingPhone != null) {
            call(pendingPhone);
        }
    }

    public void call(final String phone) {
        pendingPhone = phone;
        // With the permission, the call starts at once with a slide transition. Without it, the
        // permission is requested and the number waits in pendingPhone.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
            Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(phoneIntent);
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.call_phone_perm_tip), 194, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding the result lets EasyPermissions match request code 194 and invoke
        // callPending.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void sendSms(String phone) {
        Uri smsToUri;
        // TextUtils.isEmpty covers both null and empty, and either case opens the messaging screen
        // with no recipient but with the same prefilled body.
        if (!TextUtils.isEmpty(phone)) {
            smsToUri = Uri.parse("smsto:" + phone);
        } else {
            smsToUri = Uri.parse("smsto:");
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "来自智慧园区CC+App");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than when the view is destroyed keeps the subscription for the
        // fragment's whole life, which is why onCreateView checks isRegistered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds each row and its slide-menu buttons. The listeners are created on each bind and
     * capture that row's item and position.
     */
    class Adapter extends BaseRecyclerViewAdapter<MySelfContactsModel.Rows> {
        public Adapter(Context context, List<MySelfContactsModel.Rows> list) {
            super(context, list, R.layout.fragment_item_my_contacts);
        }

        @Override
        protected void bindData(final RecyclerViewHolder holder, final MySelfContactsModel.Rows item, final int position) {
            holder.getView(R.id.line1).setTag(position);
            String name = item.name;
            ((TextView) holder.getView(R.id.tv_name)).setText(name);
            ((TextView) holder.getView(R.id.tv_email)).setText(item.email);
            ((TextView) holder.getView(R.id.tv_mobile)).setText(item.mobile);
            //取消
            ((TextView) holder.getView(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the open slide menu on the list; the row stays.
                    recycler_view_list.closeMenu();
                }
            });
            ((TextView) holder.getView(R.id.tv_delete)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is later removed from listData by its id.
                    showDeleteDialog(item.name, position, item.id);
                }
            });
            //打电话
            ((ImageView) holder.getView(R.id.image_mobile)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressInfoHelper.showCallDialogAndPost(getActivity(), item.mobile, item.mobile);
                }
            });
            //发短信
            ((ImageView) holder.getView(R.id.imgge_emali)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failure to start the messaging screen, such as no app handling smsto, is
                    // logged instead of crashing the tap.
                    try {
                        sendSms(item.mobile);
                    } catch (Exception e) {
                        Log.e("login", "cuowu===" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            super.setOnItemClickListener(onItemClickListener);
        }
    }
}
