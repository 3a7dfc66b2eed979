/*
 * Shows the user's root messages in a grid and keeps them current. onResume, and a visible hint
 * once resumed, call refresh, which returns if a load is already running and otherwise asks
 * DataApi.loadRootMessages for data. A successful reply goes into the adapter on the main thread,
 * and the isRefreshing flag is cleared there; a rejected or failed reply clears it at once.
 * Tapping an entry opens the approval screen, the office-share screen or a generic message screen,
 * and the first two also mark that notice type as read. Umeng page timing starts on resume or show
 * and ends on pause or hide.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.fenlario.activity.message.AboutMeActivity;
import com.fenlario.activity.message.BacklogTabActivity;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.MessageModel;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.push.NotificationUtil;
import com.valvanor.tiananyungu.ui.adapter.SysMsgAdapterOld;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 消息列表
 */
public class MessageFragment extends BaseFragment {
    /**
     * Set true only at the end of onResume and cleared in onStop and onDetach. setUserVisibleHint
     * reloads only while it is true, so a visibility change before the first resume starts no
     * load.
     */
    public boolean resumed;
    private SysMsgAdapterOld adapter;
    private List<MessageModel.DataBean> dataList = new ArrayList<>();

    @BindView(R.id.zl_message_gridview)
    NoScrollGridView noLineScrollGridView;
    @BindView(android.R.id.empty)
    AdapterEmptyView mEmptyView;
    /**
     * Bound to the main looper so the adapter update posted from the load callback runs on the UI
     * thread, whatever thread the callback arrives on. Being static, it is shared by every
     * instance.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String PAGE_NAME = "消息";
    LayoutInflater mInflater;
    /**
     * Guards against overlapping loads. It is set in refresh and cleared when the adapter is
     * filled, when the server reports no result, when the request fails, or when the fragment
     * stops or detaches.
     */
    boolean isRefreshing = false;

    /**
     * 创建实例
     */
    public static MessageFragment newInstance15() {
        return new MessageFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_msglist, container, false);
        ButterKnife.bind(this, view);
        setupViews(savedInstanceState, view);
        Timber.i("onCreateView");
        return view;
    }

    /**
     * When the saved state has isConflict set, this returns before the adapter is created and the
     * grid is wired. The grid then gets no adapter, no empty view and no context menu
     * registration.
     */
    private void setupViews(Bundle savedInstanceState, View view) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        adapter = new SysMsgAdapterOld(getActivity());
        noLineScrollGridView.setEmptyView(mEmptyView);
        noLineScrollGridView.setAdapter(adapter);
        registerForContextMenu(noLineScrollGridView);
    }



    @SuppressWarnings("ConstantConditions")
    @OnItemClick(2131298954)
    void onListItemClick(int position) {
        // The adapter resolves the position to its data item, and a null item means there is
        // nothing to open. Only the Approve and OfficeShare types are marked read here. Every
        // other type, including a null noticeType, goes straight to ToActivity.openCommonMessage.
        MessageModel.DataBean item = adapter.getDataBean(position);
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
        ToActivity.openCommonMessage(getActivity(), item);
    }

    /**
     * A null noticeType sends no request. The call passes the type and a null second argument. On
     * success it posts a ParkRefreshEvent for the selected park with Type.change so subscribers
     * can update; a failure is only logged and posts nothing.
     */
    private void markRead(MessageModel.DataBean item) {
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
            // Pending notifications are cleared before reloading, the same way onResume does.
            NotificationUtil.cancelAllNotifications();
            refresh();
        }
    }

    public void refresh() {
        // A load already in flight wins: a second call returns without clearing dataList or
        // starting a request.
        if (isRefreshing) {
            return;
        }
        Timber.i("MessageFragment do refresh");
        isRefreshing = true;
        dataList.clear();
        loadData();
    }

    /**
     * For a reply with result true, the flag is cleared inside the posted Runnable after
     * replaceAll, so a new refresh cannot start before the grid holds the new data. For result
     * false, the flag is cleared right away, the server's message is toasted and the grid keeps
     * its previous entries.
     */
    void loadData() {
        DataApi.loadRootMessages(new Callback<MessageModel>() {
            @Override
            public void success(final MessageModel messageModel, Response response) {
                if (messageModel == null) {
                    return;
                }
                if (messageModel.result) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.replaceAll(messageModel.data);
                            isRefreshing = false;
                        }
                    });
                } else {
                    isRefreshing = false;
                    ToastUtil.showText(messageModel.message);
                }
            }

            @Override
            public void failure(HttpError error) {
                isRefreshing = false;
                Timber.e("loadRootMessages:" + error.getMessage());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Timber.i("MessageFragment hidden:" + hidden);
        // Analytics calls are made only while resumed, since onResume and onPause already record
        // start and end; this covers a hide or show that happens without a pause.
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
        // Clearing isRefreshing here lets the next resume start a fresh load even if the earlier
        // request never answered.
        resumed = false;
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
