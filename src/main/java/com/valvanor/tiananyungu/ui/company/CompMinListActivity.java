/*
 * Shows one level of a company address book: the members of one department followed by its
 * sub-departments, loaded from getDeptAddressBook using the company_id and dept_id extras. Tapping
 * a department row starts another instance of this same activity with that row's id as dept_id, so
 * each level of drilling down stacks a new screen. Tapping a member row opens personal info. The
 * search box swaps the list for company-wide search results, and clearing it reloads the
 * department. contactList is shared by the network callbacks and MyAdapter, so every load clears
 * and refills it in place and then notifies the adapter.
 */
package com.valvanor.tiananyungu.ui.company;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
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
import com.bumptech.glide.RequestBuilder;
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
import com.valvanor.tiananyungu.model.ComtactsMinModel;
import com.valvanor.tiananyungu.model.SearchMinModel;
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

/**
 * Implements OnRefreshListener so that a swipe-down on mSwipeRefreshLayout calls onRefresh, which
 * reloads the same department.
 */
public class CompMinListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    //通讯录
    @BindView(R.id.cc_common_list)
    ListView ccCommonList;
    //刷新
    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(android.R.id.empty)
    AdapterEmptyView emptyView;

    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.address_select_et)
    BanEmojiEditText selectFilter;

    //搜索控件【叉叉】
    @BindView(R.id.address_search_delete_ib)
    ImageButton btnDelete;

    /**
     * Backing data for the list, and the same object handed to MyAdapter, so it must be changed in
     * place and followed by notifyDataSetChanged. Member rows have isDeptMin set to true and
     * department rows keep it false, and the adapter and click handler branch on that flag.
     */
    ArrayList<ComtactsMinModel.DataBean.DeptBean> contactList = new ArrayList<>();

    MyAdapter adapter;

    Intent intent;
    /**
     * Both ids are null if the intent lacks the extras. They are passed unchanged to both server
     * calls, and orgId is forwarded to child screens.
     */
    String deptId ;
    String orgId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment_new);
        // Must run before any @BindView field is touched, because every later step in onCreate
        // uses those views.
        ButterKnife.bind(this);

        intent = getIntent();

        if (intent != null){
            orgId = intent.getStringExtra("company_id");
            deptId = intent.getStringExtra("dept_id");
        }

        //刷新
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The adapter is built around contactList itself, not a copy, which is why later loads
        // only mutate the list.
        adapter = new MyAdapter(this, contactList);
        ccCommonList.setAdapter(adapter);

        // The dialog is dismissed by whichever getContactsMin callback runs, success or failure.
        showProgress(R.string.dialog_loading);

        //获取公司通讯录
        getContactsMin();

        iv_left.setOnClickListener(toolbarClickListener);
        tv_right.setOnClickListener(toolbarClickListener);

        setSearch();
    }

    public void setSearch(){
        ccCommonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ComtactsMinModel.DataBean.DeptBean bean = contactList.get(position);
                // A department row opens a child screen under the same company, with bean.id
                // becoming that screen's dept_id. A member row opens personal info by userId.
                if(!bean.isDeptMin) {
                    Intent intent = new Intent(CompMinListActivity.this,CompMinListActivity.class);
                    intent.putExtra("company_id",orgId);
                    intent.putExtra("dept_id",bean.id );
                    startActivity(intent);
                }else{
                    //进入个人信息
                    PersonalInfoActivity.start(CompMinListActivity.this,bean.userId,true);
                }
            }
        });

        ccCommonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ComtactsMinModel.DataBean.DeptBean bean = contactList.get(position);
                if(!bean.isDeptMin) {
                    Intent intent = new Intent(CompMinListActivity.this,CompMinListActivity.class);
                    intent.putExtra("company_id",orgId);
                    intent.putExtra("dept_id",bean.id );
                    startActivity(intent);
                }else{
                    //进入个人信息
                    PersonalInfoActivity.start(CompMinListActivity.this,bean.userId,true);
                }
            }
        });

        selectFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search. Returning false below leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showProgress("正在搜索中...");
                    //搜索
                    String filter = selectFilter.getEditableText().toString();
                    CCPlusAPI.getInstance().searchOrgUsers(filter, orgId, new Callback() {
                        @Override
                        public void success(Object returnObj, Response response) {
                            SearchMinModel result = (SearchMinModel) returnObj;
                            handleSearchResult(result, response);
                        }

                        public void handleSearchResult(SearchMinModel result,Response response) {
                            dismissProgress();
                            if (result != null) {
                                if (result.result && result.data != null) {
                                    // Only a non-empty page replaces the list. An empty page
                                    // leaves the current rows on screen and just shows a toast.
                                    if (result.data.page != null && result.data.page.size() > 0) {
                                        contactList.clear();
                                        for (int i = 0; i < result.data.page.size(); i++) {
                                            // Each hit is turned into a member bean with isDeptMin
                                            // set to true, so the adapter draws it as a person and
                                            // a tap opens personal info. Sex is not copied here,
                                            // unlike in the department load.
                                            ComtactsMinModel.DataBean.DeptBean deptBean = new ComtactsMinModel.DataBean.DeptBean();
                                            deptBean.userId = result.data.page.get(i).id;
                                            deptBean.userIdCard = result.data.page.get(i).idCard;
                                            deptBean.userEmail = result.data.page.get(i).email;
                                            deptBean.userMobile = result.data.page.get(i).mobile;
                                            deptBean.userNickname = result.data.page.get(i).nickname;
                                            deptBean.userRealname = result.data.page.get(i).realname;
                                            deptBean.userPhotoUrl = result.data.page.get(i).photoUrl;
                                            deptBean.isDeptMin = true;

                                            contactList.add(deptBean);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtil.showText("没有此人");
                                    }
                                } else {
                                    // When result is false the server message is toasted. A null
                                    // result only dismisses the progress dialog.
                                    ToastUtil.showText(result.message);
                                }
                            }
                        }

                        @Override
                        public void failure(HttpError error) {
                            // On failure the list keeps whatever it showed before the search.
                            dismissProgress();
                            ToastUtil.show(R.string.get_failed_please_check);
                        }
                    });
                }
                return false;
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a retry: the empty view is reset and shown again before the department
                // is reloaded.
                emptyView.reset();
                emptyView.show();
                getContactsMin();
            }
        });

        //回车事件
        selectFilter.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter (on key down only) reloads the department only when the box is empty.
                // Non-empty text is left to the IME search action. Returning false lets the key
                // reach the editor.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 获取输入框当前的内容
                    String content = selectFilter.getEditableText().toString();
                    if (content == null || "".equals(content)|| content.length() == 0) {
                        getContactsMin();
                    }
                }
                return false;
            }
        });

        //输入欲搜索文字
        selectFilter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus shows the clear button and drops the hint. Losing focus restores both and
                // hides the keyboard.
                if (hasFocus) {
                    btnDelete.setVisibility(View.VISIBLE);
                    selectFilter.setHint("");
                } else {
                    btnDelete.setVisibility(View.GONE);
                    selectFilter.setHint(R.string.address_search_hint);
                    ImeHeper.hideSoftInput(CompMinListActivity.this,selectFilter);
                }
            }
        });

        //清空搜索数据
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空搜索数据
                selectFilter.clearFocus();
                selectFilter.setText("");  //清空搜索数据
                btnDelete.setVisibility(View.GONE);

                getContactsMin();
            }
        });
    }

    //利用DebouncingClickListener替代OnClickListener
    DebouncingClickListener toolbarClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // Toolbar clicks: the left icon closes this level and the right text opens the
            // overflow menu.
            int id = v.getId();
            switch (id) {
                case R.id.iv_left:
                    finish();
                    break;
                case R.id.tv_right:
                    showMenu();
                    break;
            }
        }
    };

    /**
     * Built lazily on the first showMenu call and reused afterwards.
     */
    CustomPopupWindow popupWindow;

    /**
     * 显示右键菜单
     */
    void showMenu() {
        if (popupWindow == null) {
            View root = getLayoutInflater().inflate(R.layout.pop_friendinfo_overflow1, null);
            RelativeLayout pop_wrapper = root.findViewById(R.id.pop_wrapper);
            LinearLayout menu_wrapper = root.findViewById(R.id.menu_wrapper);
            final TextView menu_1_btn = root.findViewById(R.id.menu_1_btn);
            TextView menu_2_btn = root.findViewById(R.id.menu_2_btn);
            menu_2_btn.setText(R.string.company_mangager);
            TextView menu_3_btn = root.findViewById(R.id.menu_3_btn);
            // The invite entry is hidden for non-managers. This is decided only when the popup is
            // first built, so a change in manager status is not picked up while this screen lives.
            if (!PrefUtil.isManagerCompany()) {
                menu_1_btn.setVisibility(View.GONE);
            }

            menu_1_btn.setText("邀请加入公司");

            // The outer wrapper and the third button match no case below, so clicking them only
            // dismisses the popup.
            pop_wrapper.setOnClickListener(menuClickListener);
            menu_1_btn.setOnClickListener(menuClickListener);
            menu_2_btn.setOnClickListener(menuClickListener);
            menu_3_btn.setOnClickListener(menuClickListener);

            popupWindow = DialogUtil.createPopupWindow(this, root, menu_wrapper);
        }
        // Shown at the bottom of the window, with selectFilter used only to supply the window
        // token.
        popupWindow.showAtLocation(selectFilter, Gravity.BOTTOM, 0, 0);
    }

    DebouncingClickListener menuClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.menu_1_btn:
                    ToActivity.openInviteToCompany(CompMinListActivity.this,orgId);
                    break;
                case R.id.menu_2_btn:
                    ToActivity.openCompanyManager(CompMinListActivity.this);
                    break;
                default:
                    break;
            }
            // Runs after every menu click, including the ones that start another screen.
            popupWindow.dismissIt();
        }
    };

    /**
     * 获得公司通讯录
     */
    public void getContactsMin() {
        // The third argument is passed as null. The call lists whatever sits under orgId and
        // deptId.
        CCPlusAPI.getInstance().getDeptAddressBook(orgId, deptId,null, new Callback() {
            @Override
            public void success(Object returnObj, Response response) {
                ComtactsMinModel result = (ComtactsMinModel) returnObj;
                handleContactsResult(result, response);

            }

            public void handleContactsResult(ComtactsMinModel result, Response response) {
                // Progress and the refresh spinner are stopped before the result is examined, so
                // they end even when nothing below changes the list.
                dismissProgress();

                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result != null) {
                    // When result is false or data is null, nothing is shown or changed apart from
                    // the stopped indicators.
                    if (result.result) {
                        if (result.data != null) {
                            //判断公司部门和成员数据都为空的话
                            if (result.data.dept == null && result.data.user == null) {
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.noData();
                            } else {
                                emptyView.hidden();

                                //数据清空
                                contactList.clear();

                                // Members are added before departments. For example, 2 users and 3
                                // depts give member rows at positions 0 and 1 and department rows
                                // at positions 2 to 4, which is the order the click handler
                                // indexes.
                                if (result.data.user != null && result.data.user.size() > 0) {
                                    for (int i = 0; i < result.data.user.size(); i++) {
                                        ComtactsMinModel.DataBean.DeptBean deptBean = new ComtactsMinModel.DataBean.DeptBean();
                                        deptBean.userId = result.data.user.get(i).id;
                                        deptBean.userIdCard = result.data.user.get(i).idCard;
                                        deptBean.userEmail = result.data.user.get(i).email;
                                        deptBean.userMobile = result.data.user.get(i).mobile;
                                        deptBean.userNickname = result.data.user.get(i).nickname;
                                        deptBean.userRealname = result.data.user.get(i).realname;
                                        deptBean.userPhotoUrl = result.data.user.get(i).photoUrl;
                                        deptBean.userSex = result.data.user.get(i).sex;
                                        deptBean.isDeptMin = true;

                                        contactList.add(deptBean);
                                    }
                                }

                                if (result.data.dept != null) {
                                    contactList.addAll(result.data.dept);
                                }

                                adapter.notifyDataSetChanged();
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A null result shows the no-data state but does not hide the swipe layout.
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.noData();
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                Log.e("login", "错误信息==" + error.getMessage() + "\n" + "再一次=" + error.getResponse().toString());

                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // Hides the list and shows the network-error state. Tapping that view retries
                // through the empty-view listener.
                mSwipeRefreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.netError();

                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets the empty view before reloading. The spinner started by the swipe is stopped
        // inside getContactsMin's callbacks.
        emptyView.show();
        emptyView.reset();

        //获得公司通讯录
        getContactsMin();
    }

    /**
     * 发送短信 调用系统短信。
     */
    private void sendSms(String phoneNumber, Member member) {
        Uri uri;
        // With no number an smsto URI without a recipient is used, so the composer opens with an
        // empty recipient. The body is always prefilled.
        if (!TextUtils.isEmpty(phoneNumber)) {
            uri = Uri.parse("smsto:" + phoneNumber);
        } else {
            uri = Uri.parse("smsto:");
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "来自智慧园区CC+");
        startActivity(intent);
    }

    private String formatMemberInfo(Member member) {
        String info = "";
        if (member == null) {
            return info;
        }
        info = String.format("%s\n%s\n%s\n%s\n%s\n发自\"智慧园区CC+\"\n------------------\n", Location.convert(member.getName()),
                Location.convert(member.getJob()), Location.convert(member.getMobilePhone()),
                Location.convert(member.getMemberEmail()), Location.convert(Global.getMember().getCompanyName()));

        return info;
    }

    //自定义适配器
    class MyAdapter extends LazyBaseAdapter<ComtactsMinModel.DataBean.DeptBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        public MyAdapter(Context context, List<ComtactsMinModel.DataBean.DeptBean> data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_comp_contacts_zl;
        }

        @Override
        public View bindViews(ViewHolder holder, final int pos) {
            final ComtactsMinModel.DataBean.DeptBean item = getItem(pos);

            final Member member = new Member();
            // With no real name, the Member used for saving is named by mobile. The item's
            // userRealname is also overwritten with the nickname so the title shows it, and this
            // change persists in contactList. For example, realname "" with nickname "A" shows "A"
            // as the title.
            if (item.userRealname == null || "".equals(item.userRealname)) {
                member.setName(item.userMobile);

                item.userRealname = item.userNickname;
            } else {
                member.setName(item.userRealname);
            }

            member.setMobilePhone(item.userMobile);
            member.setPhotoUrl(item.userPhotoUrl);

            RoundedImageView iv_friend_list = (RoundedImageView) holder.findView(R.id.icon);
            ImageView iv_call = (ImageView) holder.findView(R.id.address_child_item_tel_iv);
            ImageView iv_save = (ImageView) holder.findView(R.id.address_child_item_save_iv);
            ImageView iv_message = (ImageView) holder.findView(R.id.address_child_item_message_iv);
            ImageView iv_right = (ImageView) holder.findView(R.id.right_image);
            TextView title_main_tv = (TextView) holder.findView(R.id.title_main_tv);
            TextView title_sub_tv = (TextView) holder.findView(R.id.title_sub_tv);
            LinearLayout ll_contact_layout = (LinearLayout) holder.findView(R.id.address_child_item_contact_layout);

            // Member rows show the call, save and message actions and the mobile subtitle, and
            // hide the right arrow.
            if (item.isDeptMin){
                ll_contact_layout.setVisibility(View.VISIBLE);
                title_sub_tv.setVisibility(View.VISIBLE);

                title_main_tv.setText(item.userRealname);
                title_sub_tv.setText(item.userMobile);

                iv_right.setVisibility(View.GONE);

                // The photo path is appended to Global.getBaseFileServer(). The default photo
                // covers both loading and failure.
                Glide.with(CompMinListActivity.this)
                        .load(Global.getBaseFileServer() + item.userPhotoUrl)
                        .placeholder(R.drawable.default_photo_three)
                        .error(R.drawable.default_photo_three)
                        .centerCrop()
                        .into(iv_friend_list);

                //1.拨打电话
                iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddressInfoHelper.showCallDialogAndPost(CompMinListActivity.this, item.userMobile,item.userMobile);
                    }
                });

                //2.保存通讯录
                iv_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddressTabFragment.showSaveMemberDialog(CompMinListActivity.this, member);
                    }
                });

                //3.发短信
                iv_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // startActivity inside sendSms can throw, for example when no app handles
                        // ACTION_SENDTO. The exception is only printed.
                        try {
                            sendSms(item.userMobile, member);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Loading an empty string makes Glide show the department icon through the
                // placeholder and error drawables.
                Glide.with(CompMinListActivity.this)
                    .load("")
                    .placeholder(R.drawable.ic_contacts_comp_three)
                    .error(R.drawable.ic_contacts_comp_three)
                    .centerCrop()
                    .into(iv_friend_list);

                ll_contact_layout.setVisibility(View.GONE);
                title_sub_tv.setVisibility(View.GONE);

                // Department rows show only their name, with the contact actions and subtitle
                // hidden.
                title_main_tv.setText(item.name);
            }

            return holder.convertView;
        }
    }
}
