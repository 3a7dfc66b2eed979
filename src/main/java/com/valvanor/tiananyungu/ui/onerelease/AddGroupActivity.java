/*
 * Creates a contact group or edits an existing one, keeping the member list in memory and sending
 * it only when the title bar's right button is tapped. With a "groupId" extra, getGroupData loads
 * the members into both groupMembers, which the list shows, and allMembers, the loaded set. The
 * add button passes allMembers' ids to ChoseGroupManActivity, whose result rebuilds groupMembers
 * as allMembers plus the picked contacts. Deleting a row edits the list locally for a new group
 * but calls the server for an existing one. A successful save posts a ContactsEvent and closes the
 * screen.
 */
package com.valvanor.tiananyungu.ui.onerelease;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.contacts.CompanyContactsModel;
import com.valvanor.tiananyungu.model.contacts.ContactsEvent;
import com.valvanor.tiananyungu.model.contacts.MyGroupContactsModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapternew.BaseRecyclerViewAdapter;
import com.valvanor.tiananyungu.ui.adapternew.RecyclerViewHolder;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SlideRecyclerView;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class AddGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh_Layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(android.R.id.empty)
    AdapterEmptyView emptyView;
    @BindView(R.id.tv_add)
    TextView tv_add;
    @BindView(R.id.tv_sum)
    TextView tv_sum;
    @BindView(R.id.recycler_view_list)
    SlideRecyclerView recycler_view_list;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.tv_et_listener)
    TextView tv_et_listener;
    @BindView(R.id.edit_group_name)
    BanEmojiEditText edit_group_name;


    /**
     * The adapter receives this list by reference, so changing it and calling notifyDataSetChanged
     * refreshes the rows.
     */
    private List<MyGroupContactsModel.GroupData> groupMembers = new ArrayList<>();
    /**
     * Members as loaded from the server; it is the base list for each pick result and the source
     * of the ids sent as the picker's preselection.
     */
    private List<MyGroupContactsModel.GroupData> allMembers = new ArrayList<>();
    /**
     * Cleared and refilled on each add tap, so it holds only allMembers' ids at that moment.
     */
    private List<String> selectedIds = new ArrayList<>();
    private Adapter adapter;

    /**
     * Last parsed pick result; a new group cannot be saved until the picker has returned data that
     * parsed.
     */
    CompanyContactsModel companyContacts;

    String groupName;
    /**
     * Null for a new group; a value switches the title, the save call and delete handling to edit
     * mode.
     */
    String groupId;

    /**
     * Shown in tv_sum as "(n)"; set to the list size after loads and picks, and decremented on
     * each delete.
     */
    int memberCount;
    /**
     * Request code that matches the picker's result in onActivityResult.
     */
    final int RE_BACK_DATA = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_add_group);
        ButterKnife.bind(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        recycler_view_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter shares groupMembers, so later list edits need only a notify call.
        adapter = new Adapter(this, groupMembers);
        recycler_view_list.setAdapter(adapter);

        if (getIntent() != null) {
            groupName = getIntent().getStringExtra("groupName");
            groupId = getIntent().getStringExtra("groupId");
            // In edit mode the name field, title and length counter are filled before the members
            // are fetched.
            if (groupId != null) {
                edit_group_name.setText("" + groupName);
                titlebar.setTitle("编辑群组");
                tv_et_listener.setText(groupName.length() + "/30");
                getGroupData(groupId, null);
            }
        }
        titlebar.getRightTv().setText("完成");
        titlebar.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed group name must be non-empty; otherwise a toast is shown and nothing
                // is sent.
                if (edit_group_name.getText().toString().trim() != null && !"".equals(edit_group_name.getText().toString().trim())) {
                    if (groupId == null) {
                        StringBuilder contactIds = new StringBuilder();
                        // Saving a new group requires a parsed picker result; without one the user
                        // is asked to add contacts first.
                        if (companyContacts == null) {
                            ToastUtil.showText("请先添加联系人");
                            return;
                        }
                        // Each id is followed by a comma, so members with ids 3 and 7 produce
                        // "3,7,".
                        for (MyGroupContactsModel.GroupData data : groupMembers) {
                            contactIds.append(data.id + ",");
                        }
                        CCPlusAPI.getInstance().saveGroupWithContacts(edit_group_name.getText().toString().trim(), contactIds.toString(), new Callback<String>() {
                            @Override
                            public void failure(HttpError error) {

                            }

                            @Override
                            public void success(String result, Response response) {
                                EventBus.getDefault().post(ContactsEvent.getInstance(true));
                                finish();
                            }
                        });
                    } else {
                        // The edit path sends the full current member list, loaded and picked
                        // members alike, together with the possibly renamed group.
                        StringBuilder contactIds = new StringBuilder();
                        for (MyGroupContactsModel.GroupData data : groupMembers) {
                            contactIds.append(data.id + ",");
                        }
                        CCPlusAPI.getInstance().updateGroupContacts(groupId, edit_group_name.getText().toString().trim(), contactIds.toString(), new Callback<String>() {
                            @Override
                            public void failure(HttpError error) {

                            }

                            @Override
                            public void success(String result, Response response) {
                                EventBus.getDefault().post(ContactsEvent.getInstance(true));
                                finish();
                            }
                        });
                    }
                } else {
                    ToastUtil.showText("群组名称不能为空");
                    return;
                }
            }
        });
        edit_group_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length over 20, so five characters display as
                // 5/20.
                tv_et_listener.setText(editable.length() + "/20");
            }
        });
    }

    /**
     * Shows a progress dialog, fetches the group's members and replaces both lists with the
     * returned list, so groupMembers and allMembers start out equal; mobile goes to the API
     * unchanged, and the dialog is dismissed on success and on failure.
     */
    public void getGroupData(String groupId, String mobile) {
        showProgress("正在加载...");
        CCPlusAPI.getInstance().getGroupContacts(groupId, mobile, new Callback<MyGroupContactsModel>() {
            @Override
            public void failure(HttpError error) {
                dismissProgress();
            }

            @Override
            public void success(MyGroupContactsModel model, Response response) {
                groupMembers.clear();
                allMembers.clear();
                // Both lists receive the same element objects but remain separate lists, so
                // removing from one leaves the other intact.
                groupMembers.addAll(model.data.list);
                allMembers.addAll(model.data.list);
                memberCount = model.data.list.size();
                tv_sum.setText("(" + memberCount + ")");
                adapter.notifyDataSetChanged();
                dismissProgress();
            }
        });
    }

    /**
     * Removes the row at position. For a group not yet saved, with rows present, it only edits
     * groupMembers and the count locally; otherwise the server removal must succeed before the
     * row, the count and the open swipe menu are updated.
     */
    public void deleteGroupId(int position, String deleteId) {
        Log.e("test", "====" + groupMembers.get(position).name);
        if (groupId == null && groupMembers.size() != 0) {
            groupMembers.remove(position);
            memberCount--;
            tv_sum.setText("(" + memberCount + ")");
            adapter.notifyDataSetChanged();
        } else {
            CCPlusAPI.getInstance().removeGroupContacts(groupId, deleteId, new Callback<String>() {
                @Override
                public void failure(HttpError error) {

                }

                @Override
                public void success(String result, Response response) {
                    groupMembers.remove(position);
                    // Picked rows are appended after the loaded members, so their positions can
                    // lie past the end of allMembers; the size check keeps that removal in range.
                    if (position < allMembers.size()) {
                        allMembers.remove(position);
                    }
                    adapter.notifyDataSetChanged();
                    recycler_view_list.closeMenu();
                    memberCount--;
                    tv_sum.setText("(" + memberCount + ")");
                }
            });
        }
    }

    /**
     * Opens the contact picker with allMembers' ids under "chose_data_man" and waits for a result
     * under RE_BACK_DATA.
     */
    @OnClick(R.id.tv_add)
    void clicks(View view) {
        if (view.getId() == R.id.tv_add) {
            selectedIds.clear();
            for (MyGroupContactsModel.GroupData data : allMembers) {
                selectedIds.add(data.id);
            }
            Intent intent = new Intent();
            // The cast is valid because selectedIds is an ArrayList, which is Serializable.
            intent.putExtra("chose_data_man", (Serializable) selectedIds);
            intent.setClass(this,ChoseGroupManActivity.class);
            startActivityForResult(intent, RE_BACK_DATA);

        }
    }

    /**
     * Pull-to-refresh does not reload data: it shows and resets the empty view and stops the
     * spinner at once.
     */
    @Override
    public void onRefresh() {
        emptyView.show();
        emptyView.reset();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Only an OK result for RE_BACK_DATA is handled. The "listData" JSON is parsed into
     * companyContacts, and groupMembers becomes allMembers followed by one GroupData per picked
     * contact, copying id, name, email and mobile; with 2 loaded members and 3 picked, the list
     * and count become 5.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == RE_BACK_DATA) {
            String listData = data.getStringExtra("listData");
            if (listData != null) {
                companyContacts = GsonUtil.fromJson(listData, CompanyContactsModel.class);

                if (companyContacts != null) {

                    groupMembers.clear();
                    // Rebuilding from allMembers rather than the current list means each pick
                    // result replaces the previous pick instead of adding to it.
                    groupMembers.addAll(allMembers);

                    for (CompanyContactsModel. ChildDataList cc : companyContacts.dataLists) {
                        MyGroupContactsModel.GroupData gg = new MyGroupContactsModel.GroupData();
                        gg.id = cc.id;
                        gg.name = cc.name;
                        gg.email = cc.email;
                        gg.mobile = cc.mobile;
                        groupMembers.add(gg);
                    }
                }
                // The count is refreshed even when parsing yields null; the list is then left as
                // it was.
                memberCount = groupMembers.size();
                tv_sum.setText("(" + memberCount + ")");
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Renders each GroupData row with name, mobile and email, and wires the row's swipe-menu
     * cancel and delete buttons.
     */
    class Adapter extends BaseRecyclerViewAdapter<MyGroupContactsModel.GroupData> {

        public Adapter(Context context, List<MyGroupContactsModel.GroupData> list) {
            super(context, list, R.layout.item_add_group_contacts);
        }

        @Override
        protected void bindData(RecyclerViewHolder holder, final MyGroupContactsModel.GroupData item, final int position) {
            holder.getView(R.id.line1).setTag(position);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_mobile = (TextView) holder.getView(R.id.tv_mobile);
            TextView tv_email = (TextView) holder.getView(R.id.tv_email);

            tv_name.setText(item.name);
            tv_mobile.setText(item.mobile);

            tv_email.setText(item.email);

            holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the open swipe menu; the member stays in the list.
                    recycler_view_list.closeMenu();
                }
            });
            // Delete passes the position captured at bind time and the member id; removals end
            // with notifyDataSetChanged, which rebinds rows so their captured positions follow the
            // new order.
            holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteGroupId(position, item.id);
                }
            });
        }
    }
}
