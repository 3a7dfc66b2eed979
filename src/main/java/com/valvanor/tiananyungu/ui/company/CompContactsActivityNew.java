/*
 * Shows a company's address book as one list that mixes members and departments. It lets the user
 * search it, open a department or a member's profile, and call, text or save a member.
 * getContactsMin first asks the server whether the current user manages the company and stores the
 * answer in preferences, where the overflow menu reads it; it then loads the address book and
 * rebuilds the shared deptList that MyAdapter renders. A search replaces that same list with
 * matching members only, while pull-to-refresh, the empty view, clearing the search box and a
 * granted contacts permission reload it. Calls arrive as sticky CallEvent posts on the EventBus
 * registered in onCreate and unregistered in onDestroy.
 */
package com.valvanor.tiananyungu.ui.company;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenlario.Global;
import com.fenlario.activity.address.AddressInfoHelper;
import com.fenlario.activity.address.AddressTabFragment;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.model.address.Member;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.CallEvent;
import com.valvanor.tiananyungu.model.ComtactsMinModel;
import com.valvanor.tiananyungu.model.IsManagerConpany;
import com.valvanor.tiananyungu.model.SearchMinModel;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.CustomPopupWindow;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Implements OnRefreshListener so that a pull-to-refresh gesture reaches onRefresh, which is
 * registered in onCreate.
 */
public class CompContactsActivityNew extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(android.R.id.empty) AdapterEmptyView emptyView;
    @BindView(R.id.cc_common_list) ListView ccCommonList;
    @BindView(R.id.address_search_delete_ib) ImageButton btnDelete;
    @BindView(R.id.address_select_et) BanEmojiEditText selectFilter;
    @BindView(R.id.iv_left) ImageView iv_left;
    @BindView(R.id.tv_right) TextView tv_right;

    /**
     * 下拉刷新整个页面控件
     */
    @BindView(R.id.cc_swipe_layout) MultiSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Resolved once, when the activity is constructed; every request, the department navigation
     * and the invite action use this same id for the life of the screen.
     */
    String orgId = Global.resolveCompanyId();
    /**
     * Backing rows for the list, handed to the adapter in onCreate and changed in place before
     * each notifyDataSetChanged. Item clicks index it directly by position, so it must stay in the
     * order shown. After a full load it holds member rows (isDeptMin true) followed by department
     * rows.
     */
    ArrayList<ComtactsMinModel.DataBean.DeptBean> deptList = new ArrayList<ComtactsMinModel.DataBean.DeptBean>();
    MyAdapter adapter;

    /**
     * 标题栏按钮事件
     */
    DebouncingClickListener headerClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_left) {
                finish();
            } else if (id == R.id.tv_right) {
                showOverflowMenu();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment_new);
        ButterKnife.bind(this);
        // The CallEvent subscriber is sticky, so registering here also delivers a CallEvent posted
        // before this screen opened, which can start a call during onCreate.
        EventBus.getDefault().register(this);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MyAdapter(CompContactsActivityNew.this, deptList);
        // The list starts empty; getContactsMin fills deptList and notifies the adapter when the
        // response arrives.
        ccCommonList.setAdapter(adapter);

        // Stays up until the address-book request ends; both its success and failure paths call
        // dismissProgress.
        showProgress(R.string.dialog_loading);

        iv_left.setOnClickListener(headerClickListener);
        tv_right.setOnClickListener(headerClickListener);

        // getContactsMin only starts asynchronous requests and setSearch only attaches listeners,
        // so no data is shown when onCreate returns.
        getContactsMin();
        setSearch();
    }

    /**
     * Chooses the explanation shown for a permission request: 194 is the phone-call permission,
     * 195 is contacts, and any other code gets a message pointing the user to settings.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        switch (requestCode) {
            case 194:
                return getString(R.string.call_phone_perm_tip);
            case 195:
                return "该功能需要访问您通讯录的权限";
            default:
                return "该功能需要访问您通讯录的权限，请前往设置开启";
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        Timber.i("onPermissionsDenied");
    }

    /**
     * Only code 195, which the save button requests, reloads the list and reattaches listeners;
     * code 194 is handled by EasyPermissions running call() again through its annotation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 195) {
            getContactsMin();
            setSearch();
        }
    }

    /**
     * Runs on the main thread; stores the number before calling call(), because call() reads the
     * field rather than taking a parameter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CallEvent event) {
        if (event != null) {
            this.phoneNumber = event.phoneNumber;
            call();
        }
    }

    /**
     * Written by the latest CallEvent and read by call(); keeping it in a field lets call() dial
     * the same number when EasyPermissions reruns it after code 194 is granted.
     */
    String phoneNumber;

    /**
     * 拨打电话
     */
    @AfterPermissionGranted(194)
    public void call() {
        // With CALL_PHONE granted this dials at once with ACTION_CALL, for example number 12345
        // becomes "tel:12345". Otherwise it requests the permission under 194, and because call()
        // carries @AfterPermissionGranted(194) it runs again after the grant.
        if (EasyPermissions.hasPermissions(CompContactsActivityNew.this, Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.call_phone_perm_tip),
                    194, Manifest.permission.CALL_PHONE);
        }

    }

    /**
     * 设置搜索/结果点击事件
     */
    public void setSearch() {

        // Department rows (isDeptMin false) open CompMinListActivity with the company and
        // department ids; member rows open the profile by userId. Search results are all built as
        // member rows, so tapping one always opens a profile.
        ccCommonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ComtactsMinModel.DataBean.DeptBean dept = deptList.get(position);
                if (!dept.isDeptMin) {
                    final Intent intent = new Intent(CompContactsActivityNew.this, CompMinListActivity.class);
                    intent.putExtra("company_id", orgId);
                    intent.putExtra("dept_id", dept.id);
                    startActivity(intent);
                } else {
                    PersonalInfoActivity.start(CompContactsActivityNew.this, dept.userId, true);
                }
            }
        });



        // Retry from the empty or error state: resets the empty view, shows it again, then reloads
        // the whole address book.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                emptyView.reset();
                emptyView.show();
                getContactsMin();
            }
        });

        // Only the keyboard's search action triggers a query; the box text is sent as-is to
        // searchOrgUsers with the company id.
        selectFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showProgress("正在搜索中...");

                    // 查询公司通讯录
                    String name = selectFilter.getEditableText().toString();
                    CCPlusAPI.getInstance().searchOrgUsers(name, orgId, new Callback<SearchMinModel>() {

                        @Override
                        public void success(SearchMinModel searchMinModel, Response response) {
                            handleSearchResult(searchMinModel, response);
                        }

                        // With one or more hits, the list is replaced by member rows only; for
                        // example 3 hits give 3 rows and no departments. With no hits it shows a
                        // toast and keeps the previous rows, with result false it shows the server
                        // message, and with a null model it only dismisses the progress dialog.
                        public void handleSearchResult(SearchMinModel searchMinModel, Response response) {

                            dismissProgress();
                            if (searchMinModel != null) {
                                if (searchMinModel.result && searchMinModel.data != null) {
                                    if (searchMinModel.data.page != null && searchMinModel.data.page.size() > 0) {
                                        // Cleared only once hits are known, so an empty search
                                        // never blanks the current list.
                                        deptList.clear();

                                        for (int i = 0; i < searchMinModel.data.page.size(); i++) {
                                            ComtactsMinModel.DataBean.DeptBean ms = new ComtactsMinModel.DataBean.DeptBean();
                                            ms.userId = searchMinModel.data.page.get(i).id;
                                            ms.userIdCard = searchMinModel.data.page.get(i).idCard;
                                            ms.userEmail = searchMinModel.data.page.get(i).email;
                                            ms.userMobile = searchMinModel.data.page.get(i).mobile;
                                            ms.userNickname = searchMinModel.data.page.get(i).nickname;
                                            ms.userRealname = searchMinModel.data.page.get(i).realname;
                                            ms.userPhotoUrl = searchMinModel.data.page.get(i).photoUrl;
                                            // Marks each hit as a member so the adapter shows the
                                            // contact buttons and a click opens the profile.
                                            ms.isDeptMin = true;
                                            deptList.add(ms);
                                        }
                                        adapter.notifyDataSetChanged();

                                    } else {
                                        ToastUtil.showText("没有此人");
                                    }

                                } else {
                                    ToastUtil.showText(searchMinModel.message);
                                }
                            }
                        }

                        @Override
                        public void failure(HttpError error) {

                            dismissProgress();
                            ToastUtil.show(R.string.get_failed_please_check);
                        }
                    });

                }
                // Returning false leaves the editor's own handling of the action in place.
                return false;
            }
        });

        selectFilter.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Pressing Enter with an empty box restores the full address book after a search;
                // non-empty text is left to the search action.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String name = selectFilter.getEditableText().toString();
                    if (name == null || "".equals(name) || name.length() == 0) {

                        getContactsMin();
                    }
                }
                return false;
            }
        });

        // Gaining focus shows the delete button and clears the hint; losing it hides the button,
        // restores the hint and hides the keyboard.
        selectFilter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //判断是否获得了焦点
                if (hasFocus) { // 获取焦点
                    btnDelete.setVisibility(View.VISIBLE);
                    selectFilter.setHint("");
                } else {// 失去焦点
                    btnDelete.setVisibility(View.GONE);
                    selectFilter.setHint(R.string.address_search_hint);
                    ImeHeper.hideSoftInput(CompContactsActivityNew.this, selectFilter);
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first runs the focus listener, which hides the keyboard and
                // restores the hint; the text is then emptied and the full list reloaded.
                selectFilter.clearFocus();
                selectFilter.setText("");
                btnDelete.setVisibility(View.GONE);

                getContactsMin();
            }
        });
    }

    /**
     * Built lazily on the first tap of the right title text and reused afterwards.
     */
    CustomPopupWindow morePopup;

    void showOverflowMenu() {
        if (morePopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.pop_friendinfo_overflow1, null);
            RelativeLayout popupWrapper = popupView.findViewById(R.id.pop_wrapper);
            LinearLayout menuWrapper = popupView.findViewById(R.id.menu_wrapper);

            TextView menu1Btn = popupView.findViewById(R.id.menu_1_btn);
            TextView menu2Btn = popupView.findViewById(R.id.menu_2_btn);
            TextView menu3Btn = popupView.findViewById(R.id.menu_3_btn);
            // Reads the manager flag that getContactsMin stores. Because the popup is built only
            // once, the invite entry keeps the visibility it had when the menu was first opened.
            if (!PrefUtil.isManagerCompany()) {
                menu1Btn.setVisibility(View.GONE);
            }
            menu1Btn.setText("邀请加入公司");
            menu2Btn.setText(R.string.company_mangager);

            // The outer wrapper and all three entries share one listener; the wrapper and the
            // third entry fall to the default case and only dismiss the popup.
            popupWrapper.setOnClickListener(menuClickListener);
            menu2Btn.setOnClickListener(menuClickListener);
            menu1Btn.setOnClickListener(menuClickListener);
            menu3Btn.setOnClickListener(menuClickListener);

            morePopup = DialogUtil.createPopupWindow(this, popupView, menuWrapper);
        }
        // The search box only supplies a window to attach to; the popup itself is placed at the
        // bottom of the screen.
        morePopup.showAtLocation(selectFilter, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 更多菜单按钮事件
     */
    DebouncingClickListener menuClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // The first entry opens the invite screen for this company's id; the second opens
            // company management.
            switch (v.getId()) {
                case R.id.menu_1_btn:
                    // 邀请员工
                    ToActivity.openInviteToCompany(CompContactsActivityNew.this, orgId);
                    break;
                case R.id.menu_2_btn:
                    // 进入管理员
                    ToActivity.openCompanyManager(CompContactsActivityNew.this);
                    break;
                default:
                    break;
            }
            // Runs for every click, so any tap on the popup closes it.
            morePopup.dismissIt();
        }
    };

    /**
     * 公司通讯录列表
     */
    public void getContactsMin() {
        // 检测是否公司管理员
        final SmartiInfo info = PrefUtil.getSmartiInfo();
        // The manager check and the address-book request are started together without waiting on
        // each other. The check only stores its answer in preferences, and its failure is ignored,
        // which leaves the previously stored flag. It reads the current user's id from the stored
        // SmartiInfo.
        CCPlusAPI.getInstance().checkUserOrgManager(info.data.user.id, orgId, new Callback<IsManagerConpany>() {

            @Override
            public void success(IsManagerConpany managerInfo, Response response) {
                handleManagerResult(managerInfo, response);
            }

            @Override
            public void failure(HttpError error) {
            }

            public void handleManagerResult(IsManagerConpany managerInfo, Response response) {
                if (managerInfo != null) {
                    // The flag is written only when the server reports success and returns data;
                    // any other answer leaves the preference unchanged.
                    if (managerInfo.result && managerInfo.data != null) {
                        PrefUtil.setManagerCompany(managerInfo.data.isOrgManager);
                    }
                }
            }
        });


        // Requests the whole address book for the company, with an empty string as the second
        // argument.
        CCPlusAPI.getInstance().getOrgAddressBook(orgId, "", new Callback<ComtactsMinModel>() {
            @Override
            public void success(ComtactsMinModel comtactsMinModel, Response response) {
                handleContactsResult(comtactsMinModel, response);
            }

            @Override
            public void failure(HttpError error) {
                // On a network failure the refresh spinner stops, the list is hidden and the empty
                // view shows its network-error state; tapping it retries through the listener set
                // in setSearch.
                dismissProgress();
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                mSwipeRefreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.netError();
                ToastUtil.show(R.string.net_error_tip);
            }

            // Stops both progress indicators first, then decides between the no-data state and a
            // rebuilt list. A response with result false changes nothing.
            public void handleContactsResult(ComtactsMinModel data, Response response) {
                dismissProgress();
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (data != null) {
                    if (data.result && data.data != null) {
                        // Only when both the user and department parts are null does the screen
                        // show the no-data state; an empty but non-null part still rebuilds the
                        // list.
                        if (data.data.dept == null && data.data.user == null) {
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.noData();
                        } else {
                            emptyView.hidden();
                            deptList.clear();
                            // Members go first and departments after them; for example 2 users and
                            // 3 departments give 5 rows, where positions 0 and 1 open profiles and
                            // positions 2 to 4 open department lists.
                            if (data.data.user != null && data.data.user.size() > 0) {
                                for (int i = 0; i < data.data.user.size(); i++) {
                                    ComtactsMinModel.DataBean.DeptBean ms = new ComtactsMinModel.DataBean.DeptBean();
                                    ms.userId = data.data.user.get(i).id;
                                    ms.userIdCard = data.data.user.get(i).idCard;
                                    ms.userEmail = data.data.user.get(i).email;
                                    ms.userMobile = data.data.user.get(i).mobile;
                                    ms.userNickname = data.data.user.get(i).nickname;
                                    ms.userRealname = data.data.user.get(i).realname;
                                    ms.userPhotoUrl = data.data.user.get(i).photoUrl;
                                    ms.userSex = data.data.user.get(i).sex;
                                    ms.isDeptMin = true;
                                    deptList.add(ms);
                                }
                            }
                            if (data.data.dept != null) {
                                // Department beans are added as the server sent them, so their row
                                // type comes from their own isDeptMin value.
                                deptList.addAll(data.data.dept);
                            }
                            adapter.notifyDataSetChanged();
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null response body shows the no-data state on the empty view.
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.noData();
                }

            }
        });

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // The same reload as the empty-view retry, used by the pull-to-refresh gesture.
        emptyView.show();
        emptyView.reset();
        getContactsMin();
    }

    private void sendSms(String mobilePhone, Member item) {
        Uri smsToUri;
        if (!TextUtils.isEmpty(mobilePhone)) {
            // Opens the SMS composer addressed to the number with a preset body. An empty or null
            // number gives a bare "smsto:" URI, so the user picks the recipient in the messaging
            // app.
            smsToUri = Uri.parse("smsto:" + mobilePhone);
        } else {//可能没有号码，选择联系人
            smsToUri = Uri.parse("smsto:");
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "来自智慧园区CC+App"); // 消息内容
        startActivity(intent);
    }

    @AfterPermissionGranted(195)
    public void processContacts() {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }




    /**
     * Renders each DeptBean with item_comp_contacts_zl in one of two modes chosen by isDeptMin: a
     * member row with photo, mobile number and call, save and message buttons, or a department row
     * showing only its name.
     */
    class MyAdapter extends LazyBaseAdapter<ComtactsMinModel.DataBean.DeptBean> {
        public MyAdapter(Context context) {
            super(context);

        }

        public MyAdapter(Context context, List<ComtactsMinModel.DataBean.DeptBean> list) {
            super(context, list);

        }

        @Override
        public View bindViews(ViewHolder holder, int position) {
            // This local deptList is the single row at this position and hides the activity field
            // of the same name.
            final ComtactsMinModel.DataBean.DeptBean deptList = getItem(position);
            // Built for each bind and captured by the save and message listeners, so they use this
            // row's number, name and photo.
            final Member member = new Member();
            member.setMobilePhone(deptList.userMobile);
            // An empty or null real name is replaced in the bean itself by the nickname, so the
            // title shows the nickname; the Member name is set only from a real name. For example
            // realname "" and nickname "Sam" gives the title "Sam" and a Member with no name set.
            if (deptList.userRealname == null || "".equals(deptList.userRealname)) {
                deptList.userRealname = deptList.userNickname;
            } else {
                member.setName(deptList.userRealname);
            }
            member.setPhotoUrl(deptList.userPhotoUrl);

            RoundedImageView icon = (RoundedImageView) holder.findView(R.id.icon);
            ImageView tel_iv = (ImageView) holder.findView(R.id.address_child_item_tel_iv);
            ImageView save_iv = (ImageView) holder.findView(R.id.address_child_item_save_iv);
            ImageView right_image = (ImageView) holder.findView(R.id.right_image);
            TextView title_main_tv = (TextView) holder.findView(R.id.title_main_tv);
            TextView title_sub_tv = (TextView) holder.findView(R.id.title_sub_tv);
            ImageView address_child_item_message_iv = (ImageView) holder.findView(R.id.address_child_item_message_iv);
            LinearLayout address_child_item_contact_layout = (LinearLayout) holder.findView(R.id.address_child_item_contact_layout);

            if (deptList.isDeptMin) {
                address_child_item_contact_layout.setVisibility(View.VISIBLE);
                title_sub_tv.setVisibility(View.VISIBLE);
                right_image.setVisibility(View.GONE);
                title_main_tv.setText(deptList.userRealname);
                title_sub_tv.setText(deptList.userMobile);
                // The stored photo path is appended to the file server base; the default photo
                // shows while loading and when the load fails.
                Glide.with(CompContactsActivityNew.this).load(Global.getBaseFileServer() + deptList.userPhotoUrl).placeholder(R.drawable.default_photo_three)
                        .error(R.drawable.default_photo_three).centerCrop().into(icon);

                // Listeners are set on every bind so a recycled row never keeps an earlier row's
                // number.
                tel_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 拨打电话
                        AddressInfoHelper.showCallDialogAndPost(CompContactsActivityNew.this, deptList.userMobile, deptList.userMobile);
                    }

                });

                save_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 保存联系人(需要两个权限)
                        String[] perms = {Manifest.permission.WRITE_CONTACTS,
                                Manifest.permission.READ_CONTACTS};
                        // Only WRITE_CONTACTS is checked, but both contacts permissions are
                        // requested under 195. A grant then reloads the list through
                        // onPermissionsGranted, and the user taps save again to store the contact.
                        if (EasyPermissions.hasPermissions(CompContactsActivityNew.this, Manifest.permission.WRITE_CONTACTS)) {
                            AddressTabFragment.saveContact(CompContactsActivityNew.this, member);
                        } else {
                            EasyPermissions.requestPermissions(CompContactsActivityNew.this,
                                    "该功能需要访问您通讯录的权限",
                                    195, perms);
                        }
                    }
                });
                address_child_item_message_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starting the SMS activity can throw, for example
                        // ActivityNotFoundException when no app handles smsto; the error is logged
                        // instead of crashing the screen.
                        try {
                            // 发送短信
                            sendSms(deptList.userMobile, member);
                        } catch (Exception e) {
                            Log.e("login", "cuowu===" + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });

            } else {
                // Department rows load an empty path so Glide shows the company icon, and the
                // contact buttons and subtitle are hidden.
                Glide.with(CompContactsActivityNew.this).load("").placeholder(R.drawable.ic_contacts_comp_three)
                        .error(R.drawable.ic_contacts_comp_three).centerCrop().into(icon);
                address_child_item_contact_layout.setVisibility(View.GONE);
                title_sub_tv.setVisibility(View.GONE);
                title_main_tv.setText(deptList.name);
            }
            // Returns the holder's own root view, which LazyBaseAdapter supplies for reuse.
            return holder.convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_comp_contacts_zl;

        }

    }

}
