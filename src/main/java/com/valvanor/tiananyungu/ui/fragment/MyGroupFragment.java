/*
 * Shows the groups the logged-in user created in a pull-to-refresh list, with a count label and a
 * delete action on each row. Loading always goes through initData. Three things call it: the
 * delayed first load, the pull gesture, and a sticky ContactsEvent whose message is true. The
 * callback refills listData, which the adapter shares, and then notifies the adapter. Deleting a
 * row takes four steps: the row button, a confirmation dialog, the deleteGroup request, and on
 * success removal from listData and a lower groupCount. Tapping a row or the add button opens
 * AddGroupActivity, with or without that group's id and name.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.valvanor.tiananyungu.model.contacts.ContactsEvent;
import com.valvanor.tiananyungu.model.contacts.MySelfGroupModel;
import com.valvanor.tiananyungu.ui.adapternew.BaseRecyclerViewAdapter;
import com.valvanor.tiananyungu.ui.adapternew.RecyclerViewHolder;
import com.valvanor.tiananyungu.ui.onerelease.AddGroupActivity;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//我的群组
public class MyGroupFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {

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

    /**
     * The Adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than being reassigned.
     */
    private List<MySelfGroupModel.DataList> listData = new ArrayList<>();
    private Adapter adapter;
    /**
     * Value shown in tv_sum as "(n)". It is set to the loaded list size and drops by one after
     * each successful delete.
     */
    int groupCount;

    public MyGroupFragment() {
        // Required empty public constructor
    }

    public static MyGroupFragment newInstance18() {

        return new MyGroupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_group, container, false);
        ButterKnife.bind(this, view);
        // EventBus rejects a second registration of the same subscriber. Registration is only
        // removed in onDestroy, so a recreated view would otherwise register this instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recycler_view_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts on the empty list and shows rows only after the first successful
        // callback fills it.
        adapter = new Adapter(getContext(), listData);
        recycler_view_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                Intent intent = new Intent(getContext(), AddGroupActivity.class);
                // The position indexes listData directly, which relies on listData matching the
                // adapter's row order.
                intent.putExtra("groupId", listData.get(position).id);
                intent.putExtra("groupName", listData.get(position).name);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void initData2() {
        // Marks the fragment as loading before the first request goes out.
        setInitStatus(InitStatus.loading);
        initData();
    }

    public void initData() {
        //获取当前登陆者创建的群组
        mSwipeRefreshLayout.setRefreshing(true);
        // The first argument is passed as null. The response arrives in groupListCallback.
        CCPlusAPI.getInstance().getMyGroups(null, groupListCallback);

    }

    Callback<MySelfGroupModel> groupListCallback = new Callback<MySelfGroupModel>() {
        @Override
        public void success(MySelfGroupModel d, Response response) {
            handleResult(d, response);
        }

        public void handleResult(MySelfGroupModel d, Response response) {
            // The empty view is hidden on every success response, even when the result flag is
            // false or no groups came back.
            emptyView.hidden();
            if (d.result) {
                // Only a true result with at least one group replaces the rows. With a zero-size
                // list, the earlier rows and count stay as they were.
                if (d.data.dataList.size() > 0) {

                    listData.clear();
                    listData.addAll(d.data.dataList);
                    adapter.notifyDataSetChanged();
                    // For example, three groups give groupCount 3 and the label "(3)".
                    groupCount = d.data.dataList.size();
                    tv_sum.setText("(" + groupCount + ")");
                }
            }
            // Stops the spinner on every success path, including a false result.
            mSwipeRefreshLayout.setRefreshing(false);

        }

        @Override
        public void failure(HttpError error) {
            // A failed request only stops the spinner; the rows and count already shown are kept.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Builds a confirmation dialog that shows the group name in quotes. The position and id go to
     * deleteGroupId only if the user confirms.
     */
    private void showDeleteDialog(final String name, final int position, String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.alert_contacts_view, null);
        TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        dialog_content.setText("是否删除“" + name + "”");
        TextView dialog_tv_cancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);
        TextView dialog_tv_sure = (TextView) view.findViewById(R.id.dialog_tv_sure);
        final Dialog dialog = builder.create();
        // Removes the dim behind the dialog and replaces the default window background with the
        // drawable.
        dialog.getWindow().setDimAmount(0f);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.contacts_alert_cancel_tv_bg);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // The dialog width is 70% of the screen width. On a screen 1080 pixels wide that gives
        // (int)(756.0) = 756 pixels.
        p.width = (int) (widthPixels * 0.7);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(view);
        dialog_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request starts before the dialog closes, and the row is removed only
                // when the server reports success.
                deleteGroupId(position, id);
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the position and id captured when the row was bound. On failure nothing changes: the
     * list, count and open swipe menu stay as they are.
     */
    public void deleteGroupId(final int position, String id) {
        CCPlusAPI.getInstance().deleteGroup(id, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                // For example, deleting row 1 of 3 leaves two rows, closes the swipe menu and
                // shows "(2)".
                listData.remove(position);
                adapter.notifyDataSetChanged();
                recycler_view_list.closeMenu();
                groupCount--;
                tv_sum.setText("(" + groupCount + ")");
            }

            @Override
            public void failure(HttpError error) {

            }
        });
    }

    /**
     * Binds each group row: its name, its member count in parentheses, and two swipe-menu buttons.
     */
    class Adapter extends BaseRecyclerViewAdapter<MySelfGroupModel.DataList> {
        public Adapter(Context context, List<MySelfGroupModel.DataList> datas) {
            super(context, datas, R.layout.fragment_item_my_group);
        }

        @Override
        protected void bindData(RecyclerViewHolder holder,
                                      final MySelfGroupModel.DataList obj, final int position) {
            // Stores the row's position as a tag on the line1 view.
            holder.getView(R.id.line1).setTag(Integer.valueOf(position));

            TextView tv_item_desc = (TextView) holder.getView(R.id.tv_item_desc);
            // For example, a groupNum of 12 is shown as "(12)".
            tv_item_desc.setText("(" + obj.groupNum + ")");

            String realname = obj.name;
            TextView tv_quantity = (TextView) holder.getView(R.id.tv_quantity);
            tv_quantity.setText(realname);

            TextView tv_delete = (TextView) holder.getView(R.id.tv_delete);
            // tv_delete only closes the open swipe menu and deletes nothing.
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recycler_view_list.closeMenu();
                }
            });
            TextView tv_deletee = (TextView) holder.getView(R.id.tv_deletee);
            // tv_deletee opens the confirmation dialog for this row's name, position and id.
            tv_deletee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(obj.name, position, obj.id);
                }
            });
        }
    }

    /**
     * Because the subscription is sticky, a ContactsEvent posted earlier is delivered when the
     * fragment registers in onCreateView. That can start a load before initData2 runs. The handler
     * runs on the main thread because initData touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBusRerfsh(ContactsEvent event) {
        if (event.message) {
            initData();
        }
    }

    @OnClick({R.id.tv_add})
    void clicks(View view) {
        // tv_add is the only view bound to this handler.
        switch (view.getId()) {
            case R.id.tv_add:
                // No extras are added here, unlike a row tap, so AddGroupActivity receives no
                // groupId or groupName.
                Intent intent = new Intent();
                intent.setClass(getContext(), AddGroupActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView. It runs in onDestroy, not onDestroyView,
        // so events can still arrive between the two.
        EventBus.getDefault().unregister(this);
    }
}
