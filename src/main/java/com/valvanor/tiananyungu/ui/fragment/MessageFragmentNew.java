/*
 * Builds the message tab: a grid of pinned top entries, two swipeable lists and a title bar whose
 * settings button opens a popup of actions. refresh, guarded by isRefreshing, calls loadData.
 * loadData empties the working lists and requests DataApi.loadAllMessages. It then sorts the
 * returned entries into messageList and recentList by DateUtil.checkTime on their creation time,
 * and posts one main-thread update that refills the grid from data.top and the upper list from
 * messageList. Tapping a list entry sends its id to CCPlusAPI.setTopMessageClass and reloads on
 * success. Popup actions either mark everything read or open the message control screen, and
 * lifecycle callbacks drive reloads and Umeng page timing.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.fenlario.activity.message.AboutMeActivity;
import com.fenlario.activity.message.BacklogTabActivity;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.MessageBean;
import com.valvanor.tiananyungu.model.MessageModel;
import com.valvanor.tiananyungu.model.MessageRefreshEvent;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.push.NotificationUtil;
import com.valvanor.tiananyungu.ui.adapter.SysMsgAdapter;
import com.valvanor.tiananyungu.ui.adapternew.MessageRecycleAdapter;
import com.valvanor.tiananyungu.utils.DateUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.NoScrollGridView;
import com.valvanor.tiananyungu.widget.SlideRecyclerView;
import com.valvanor.tiananyungu.widget.SpaceItemDecoration;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 消息列表
 */
public class MessageFragmentNew extends BaseFragment {
    /**
     * Set true at the end of onResume and cleared in onStop and onDetach. setUserVisibleHint
     * reloads only while it is true.
     */
    public boolean resumed;
    private SysMsgAdapter adapter;
    @BindView(R.id.zl_message_gridview)
    NoScrollGridView noLineScrollGridView;
    @BindView(android.R.id.empty)
    AdapterEmptyView mEmptyView;
    /**
     * Main-looper handler, so the posted update from the load callback touches the views on the UI
     * thread. It is static and therefore shared across instances.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String PAGE_NAME = "消息";
    LayoutInflater mInflater;
    /**
     * Guards against overlapping loads. It is cleared in the posted update, in the no-result
     * branch, on load failure, and in onStop and onDetach.
     */
    boolean isRefreshing = false;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;

    MessageRecycleAdapter topAdapter;
    MessageRecycleAdapter bottomAdapter;
    @BindView(R.id.recycler_vertical_list)
    SlideRecyclerView recyclerView;
    @BindView(R.id.recycler_vertical_list_Bottom)
    SlideRecyclerView recycler_Bottom;
    View popupView;
    PopupWindow popupWindow;
    TextView photoButton, cancelButton, smsButton;
    /**
     * messageList first gathers entries for which DateUtil.checkTime is false, then has recentList
     * appended; it is the list handed to topAdapter. Both lists are cleared at the start of each
     * loadData.
     */
    List<MessageBean.ListBean> messageList = new ArrayList<>();
    List<MessageBean.ListBean> recentList = new ArrayList<>();
    /**
     * Reset at the start of each load. It turns true at the first entry for which checkTime is
     * true, so only that entry gets its own isShowView flag set.
     */
    boolean isShowView=false;


    /**
     * 创建实例
     */
    public static MessageFragmentNew newInstance16() {
        return new MessageFragmentNew();
    }

    /**
     * Stores showTitleBar in the fragment arguments. onCreateView reads it to show or hide the
     * title bar.
     */
    public static MessageFragmentNew newInstanceWithTitleBar(boolean isShow){
        MessageFragmentNew fragment=newInstance16();
        Bundle bundle =new Bundle();
        bundle.putBoolean("showTitleBar",isShow);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_msglist_new, container, false);
        ButterKnife.bind(this, view);
        setupViews(savedInstanceState, view);
        // The popup content must exist before the title-bar button can be tapped, because that
        // button's handler wraps popupView in the PopupWindow.
        setupPopup();
        mTitleBar.setIconRight(R.drawable.new_message_setting);
        mTitleBar.setTitle(R.string.tab_message);
        mTitleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                // The window is built on the first tap and reused by later taps. Its dismiss
                // listener is empty.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(popupView,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // The background drawable, together with outside-touchable and focusable, lets
                    // a touch outside the popup close it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
                    popupWindow.update();
                    //设置popup关闭监听
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                // Shown below the title bar's right view, shifted 5 px right and 35 px up.
                popupWindow.showAsDropDown(mTitleBar.getRightTv(), 5, -35);
            }
        });
        Timber.i("onCreateView");
        // Fragments from newInstance16 have no arguments: the title bar then shows.
        try {
            boolean isShow=getArguments()==null||getArguments().getBoolean("showTitleBar",true);
            mTitleBar.setVisibility(isShow?View.VISIBLE:View.GONE);
        }catch (Exception e){
                e.printStackTrace();
        }

        return view;
    }

    /**
     * When the saved state has isConflict set, this returns before any adapter is created or any
     * list is configured.
     */
    private void setupViews(Bundle savedInstanceState, View view) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        adapter = new SysMsgAdapter(getActivity());
        noLineScrollGridView.setEmptyView(mEmptyView);
        noLineScrollGridView.setAdapter(adapter);
        registerForContextMenu(noLineScrollGridView);
        topAdapter = new MessageRecycleAdapter(getActivity(), "");
        bottomAdapter = new MessageRecycleAdapter(getActivity(), "");
        // Both lists opt out of nested scrolling, so they do not take part in nested scrolling
        // with an enclosing scroll container.
        recyclerView.setNestedScrollingEnabled(false);
        recycler_Bottom.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(topAdapter);
        recycler_Bottom.setAdapter(bottomAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // One LayoutParams object with 20 px side margins is applied to both lists.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        recyclerView.setLayoutParams(params);
        recycler_Bottom.setLayoutParams(params);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        recycler_Bottom.addItemDecoration(new SpaceItemDecoration(10));
        recyclerView.setLayoutManager(layoutManager);
        // A second manager is needed because a LayoutManager can be attached to only one
        // RecyclerView at a time.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_Bottom.setLayoutManager(layoutManager1);
        // Both lists react the same way. The tapped entry's id goes to setTopMessageClass, and on
        // success the whole screen reloads; a failure is ignored and leaves the lists as they are.
        bottomAdapter.setOnItemClickListener(new MessageRecycleAdapter.OnItemClickAdapter() {
            @Override
            public void onItemClick(View view, int position, MessageBean.ListBean item) {
                CCPlusAPI.getInstance().setTopMessageClass(item.id, new Callback<String>() {
                    @Override
                    public void success(String result, Response response) {
                        refresh();
                    }

                    @Override
                    public void failure(HttpError error) {

                    }
                });
            }
        });
        topAdapter.setOnItemClickListener(new MessageRecycleAdapter.OnItemClickAdapter() {
            @Override
            public void onItemClick(View view, int position, MessageBean.ListBean item) {
                CCPlusAPI.getInstance().setTopMessageClass(item.id, new Callback<String>() {
                    @Override
                    public void success(String result, Response response) {
                        refresh();
                    }

                    @Override
                    public void failure(HttpError error) {

                    }
                });
            }
        });
    }



    @SuppressWarnings("ConstantConditions")
    @OnItemClick(2131298954)
    void onListItemClick(int position) {
        // Grid taps resolve to a TopBean, and a null one means nothing to open. Approve and
        // OfficeShare entries are marked read and open their own screens.
        MessageBean.TopBean item = adapter.getTopBean(position);
        if (item == null) return;
        if ("Approve".equals(item.noticeType)) {//真正打开的审批首页
            markRead(item);
            Intent intent = new Intent();
            intent.setClass(getContext(), BacklogTabActivity.class);
            startActivity(intent);
            return;
        } else if ("OfficeShare".equals(item.noticeType)) {
            markRead(item);
            Intent intent = new Intent();
            intent.setClass(getContext(), AboutMeActivity.class);
            startActivity(intent);
            return;
        }
        // openCommonMessage takes a MessageModel.DataBean, so only noticeType, typeName and id are
        // copied over from the top entry.
        MessageModel.DataBean data = new MessageModel.DataBean();
        data.noticeType = item.noticeType;
        data.typeName = item.typeName;
        data.id = item.id;
        ToActivity.openCommonMessage(getActivity(), data);
    }

    /**
     * A null noticeType sends no request. On success it posts a ParkRefreshEvent for the selected
     * park with Type.change; a failure is only logged.
     */
    private void markRead(final MessageBean.TopBean item) {
        if (item.noticeType == null) {
            return;
        }
        DataApi.setMessageRead(item.noticeType, null, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                if (result != null) {
                    Timber.i(result.toJson());
                }
                EventBus.getDefault().post(new ParkRefreshEvent(PrefUtil.getSelectedPark(), ParkRefreshEvent.Type.change));
            }

            @Override
            public void failure(HttpError error) {
                Timber.e("messageMarkRead:" + error.getMessage());
                error.printStackTrace();
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.i("setUserVisibleHint: " + isVisibleToUser);
        if (resumed && isVisibleToUser) {
            // Notifications are cleared before reloading, as in onResume.
            NotificationUtil.cancelAllNotifications();
            refresh();
        }
    }

    /**
     * Unlike MessageFragment.refresh, this clears no list itself; loadData empties both lists
     * before its request.
     */
    public void refresh() {
        if (isRefreshing) {
            return;
        }
        Timber.i("MessageFragment do refresh");
        isRefreshing = true;
        loadData();
    }

    public void loadData() {
        messageList.clear();
        recentList.clear();
        isShowView=false;
        // Closes any progress dialog opened by the mark-all-read action, since that action ends by
        // calling refresh.
        dismissProgressDialog();
        DataApi.loadAllMessages(new Callback<MessageBean>() {
            @Override
            public void success(final MessageBean messageBean, Response response) {
                if (messageBean == null) {
                    return;
                }
                // Example of the split: entries A (checkTime true), B (false), C (no message) and
                // D (true) give recentList [A, C, D] with only A flagged isShowView, and
                // messageList [B]. After addAll, messageList is [B, A, C, D]. An entry whose
                // message exists but has no createTime goes into neither list.
                if (messageBean.result && !messageBean.data.list.isEmpty()) {
                    for (int i = 0; i < messageBean.data.list.size(); i++) {
                        MessageBean.MessageModelBean data = messageBean.data.list.get(i).message;
                        if (data != null && data.createTime != null) {
                            if (DateUtil.checkTime(data.createTime)) {
                                if (!isShowView){
                                    messageBean.data.list.get(i).isShowView=true;
                                    isShowView=true;
                                }
                                recentList.add(messageBean.data.list.get(i));
                            } else {
                                messageList.add(messageBean.data.list.get(i));
                            }
                        } else if (data == null) {
                            recentList.add(messageBean.data.list.get(i));
                        }
                    }
                    messageList.addAll(recentList);
                } else {
                    // On result false or an empty list, nothing is sorted. The flag is cleared,
                    // and a non-empty server message is toasted.
                    isRefreshing = false;
                    if (!TextUtils.isEmpty(messageBean.message))
                        ToastUtil.showText(messageBean.message);
                }
                // The update is posted for every non-null reply, so a rejected or empty reply
                // still replaces the upper list with the just-cleared messageList. The grid keeps
                // its old entries when data or data.top is null.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messageBean.data != null&& messageBean.data.top!=null) {
                            adapter.replaceAll(messageBean.data.top);
                        }
                        topAdapter.replaceAll(messageList);
                        isRefreshing = false;
                        recyclerView.closeMenu();
                    }
                });

            }

            @Override
            public void failure(HttpError error) {
                isRefreshing = false;
                Timber.e("loadAllMessages:" + error.getMessage());
            }
        });
    }


    /**
     * Inflates the popup content and points its three buttons at clickListener. A tap on the
     * popup's own background dismisses the window once it has been built.
     */
    private void setupPopup() {
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_message_setting, null);
        photoButton = (TextView) popupView.findViewById(R.id.id_btn_take_photo);
        cancelButton = (TextView) popupView.findViewById(R.id.id_btn_cancelo);
        smsButton = (TextView) popupView.findViewById(R.id.id_btn_take_sms);
        smsButton.setOnClickListener(clickListener);
        photoButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        popupView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Initialised with the fragment, so it already exists when setupPopup attaches it to the
     * buttons.
     */
    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            switch (view.getId()) {
                case R.id.id_btn_cancelo:
                    // This button marks every message read by sending a null notice type. A
                    // progress dialog covers the request. On success, a MessageRefreshEvent(true)
                    // is posted when the reply is non-null, and then the screen reloads, with
                    // loadData closing the dialog. On failure, the dialog is closed here.
                    showProgressDialog(R.string.loading);
                    DataApi.setMessageRead(null, null, new Callback<BaseResult>() {
                        @Override
                        public void success(BaseResult result, Response response) {
                            if (result != null) {
                                EventBus.getDefault().post(new MessageRefreshEvent(true));
                            }
                            refresh();
                            popupWindow.dismiss();
                            if (result != null) {
                                Timber.i(result.toJson());
                            }
                        }

                        @Override
                        public void failure(HttpError error) {
                            dismissProgressDialog();
                            Timber.e("messageMarkRead:" + error.getMessage());
                            error.printStackTrace();
                        }
                    });
                    break;
                case R.id.id_btn_take_photo:
                    // The other two buttons open the message control screen, with "1" or "2" as
                    // the first argument.
                    ToActivity.openMessageControl("1", getActivity());
                    break;
                case R.id.id_btn_take_sms:
                    ToActivity.openMessageControl("2", getActivity());
                    break;
            }
            // Every button dismisses the popup right away, before any request from the
            // mark-all-read button answers.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Timber.i("MessageFragment hidden:" + hidden);
        // Page timing is recorded here only while resumed, because onResume and onPause already
        // cover the other cases.
        if (isResumed()) {
            if (hidden) {
                MobclickAgent.onPageEnd(PAGE_NAME);
            } else {
                MobclickAgent.onPageStart(PAGE_NAME);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.i("onResume");
        MobclickAgent.onPageStart(PAGE_NAME);
        NotificationUtil.cancelAllNotifications();
        refresh();
        // This is set only after the load has started, so later visible hints may trigger their
        // own reloads.
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.i("onPause");
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.i("onStop");
        resumed = false;
        // Clearing isRefreshing lets the next resume start a new load even if an earlier request
        // is still outstanding.
        isRefreshing = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.i("onDetach");
        resumed = false;
        isRefreshing = false;
    }
}
