/*
 * Runs a screen that lists services in one RecyclerView: a drag-sortable grid of the user's own
 * services, then a grid of suggested services, then the full service list as rows. onCreate binds
 * the views, builds the adapters and headers, registers with EventBus and starts loading. Loading
 * runs in sequence: first the user's services fill the grid, then the options for the selected
 * park fill the other two lists and are cached in serviceData. Edit mode starts from the title
 * button or a long-press and snapshots the grid into itemsBackup. Leaving edit mode submits the
 * grid's ids, and an empty grid or a failed save restores the snapshot and the cached lists.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.fenlario.common.ui.customview.dynamicgrid.DynamicGridView;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.ServiceDatav3;
import com.valvanor.tiananyungu.model.ServiceItem;
import com.valvanor.tiananyungu.model.ServiceList;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.DynamicServiceGridAdapter;
import com.valvanor.tiananyungu.ui.adapter.ServiceCustomAdapter;
import com.valvanor.tiananyungu.ui.adapter.SuggestServiceGridAdatper;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.CCSearchView;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.NoScrollLineGridView;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ServiceListActivity extends BaseActivity implements CCSearchView.OnSearchViewListener {

    /**
     * Posted on EventBus from finish(), so subscribers can refresh their view of custom services
     * after this screen closes.
     */
    public static final String REFRESH_CUSTOMS_ERVICE = "refreshCustomService";

    /**
     * Column count passed to the grid adapter for the user's services.
     */
    private static final int COLUMN_COUNT = 4;

    @BindView(R.id.titlebar)
    TitleBar mTb;
    @BindView(R.id.cc_searchview)
    CCSearchView mSv;
    @BindView(R.id.content_listview)
    RecyclerView mRv;

    /**
     * Draggable grid in the first header, holding the user's services; their order here is the
     * order submitted.
     */
    DynamicGridView dynamicGridView;
    NoScrollLineGridView suggestGridView;
    DynamicServiceGridAdapter dynamicServiceAdapter;
    SuggestServiceGridAdatper suggestServiceAdapter;
    /**
     * A LinkedHashSet keeps the grid's order while dropping repeated ids; it is rebuilt on each
     * submit.
     */
    Set<String> selectedServiceIds = new LinkedHashSet<>();
    HeaderAndFooterRecyclerViewAdapter headerAdapter;
    ServiceCustomAdapter customServiceAdapter;
    List<ServiceItem> serviceItems = new ArrayList<>();
    CustomLinearLayoutManager customLayoutManager;
    /**
     * Last successful options response, used by submit() to restore both lists after a rollback;
     * it is set to null after a successful save until the reload finishes.
     */
    ServiceDatav3 serviceData;
    private int mTouchSlop;
    private float touchStartY;
    private boolean mDeclined;
    /**
     * Snapshot of the grid taken when edit mode starts; it is restored when the grid is emptied or
     * the save fails, and cleared after a successful save.
     */
    List<Object> itemsBackup = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service_list);
        // Must run before initView(), which uses mTb, mSv and mRv.
        ButterKnife.bind(this);
        initView();
        // Registered after initView() because EventBus delivers any stored sticky ServiceItem
        // during registration, and the handler needs dynamicServiceAdapter to exist.
        EventBus.getDefault().register(this);
        loadData();
    }

    private void initView() {
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mSv.setSearchListener(this);
        // The label text also holds the mode: toggleEditMode() compares it with "编辑" to decide
        // whether to enter or leave editing.
        mTb.getRightTv().setText("编辑");
        mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
        mTb.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                toggleEditMode();
            }
        });

        LayoutInflater inflater = getLayoutInflater();
        //添加我的服务列表
        View headerView = inflater.inflate(R.layout.layout_service_dynamic_items, null, false);
        // The header is inflated without a parent because the wrapper adapter adds it to the list
        // later.
        dynamicGridView = (DynamicGridView) headerView.findViewById(R.id.my_service_list_gv);
        dynamicGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int pos) {
                Timber.i("onDragStarted");
                // Vertical scrolling is turned off for the whole list during a drag, so the finger
                // moves the grid cell instead of the page; onActionDrop turns it back on.
                customLayoutManager.setScrollEnabled(false);
            }

            @Override
            public void onDragPositionsChanged(int fPos, int tPos) {
            }
        });
        dynamicGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                Timber.i("onActionDrop");
                customLayoutManager.setScrollEnabled(true);
                // Ends only the drag; the adapters stay in edit mode until the title button is
                // pressed again.
                dynamicGridView.stopEditMode();
            }
        });
        dynamicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while a drag is active, so dropping a cell does not open its
                // page.
                if (!dynamicGridView.isEditMode()) {
                    ServiceItem item = (ServiceItem) dynamicServiceAdapter.getItem(position);
                    ToActivity.openWebPageRequiringMobile(ServiceListActivity.this, "", item.url, true);
                }
            }
        });
        dynamicGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The first long-press enters edit mode with the same steps as the title button,
                // including the snapshot. A long-press while already editing starts dragging the
                // pressed cell.
                if (!dynamicServiceAdapter.isEditMode()) {
                    mTb.getRightTv().setText("确定");
                    itemsBackup.clear();
                    itemsBackup.addAll(dynamicServiceAdapter.getItems());
                    dynamicServiceAdapter.setEditMode(true);
                    suggestServiceAdapter.setEditMode(true);
                    customServiceAdapter.setEditMode(true);
                } else {
                    dynamicGridView.startEditMode(position);
                }

                // Returning true consumes the long-press, so Android does not also fire the item
                // click.
                return true;
            }
        });

        //添加查看更多服务
        View moreHeaderView = inflater.inflate(R.layout.layout_service_suggest_items, null, false);
        suggestGridView = (NoScrollLineGridView) moreHeaderView.findViewById(R.id.suggest_service_gv);
        // The listeners above reference these adapters only when invoked, so creating the adapters
        // after setting the listeners is fine.
        dynamicServiceAdapter = new DynamicServiceGridAdapter(this, COLUMN_COUNT);
        suggestServiceAdapter = new SuggestServiceGridAdatper(this);
        dynamicGridView.setAdapter(dynamicServiceAdapter);
        suggestGridView.setAdapter(suggestServiceAdapter);

        customServiceAdapter = new ServiceCustomAdapter(this);
        // Wraps the full list so the two inflated headers appear above its rows, in the order they
        // are added.
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(customServiceAdapter);
        headerAdapter.addHeaderView(headerView);
        headerAdapter.addHeaderView(moreHeaderView);
        // The layout manager is also kept in a field because the drag and drop listeners switch
        // its scrolling on and off.
        mRv.setLayoutManager(customLayoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(headerAdapter);
    }

    private void toggleEditMode() {
        if (mTb.getRightTv().getText().toString().equals("编辑")) {
            mTb.getRightTv().setText("确定");
            itemsBackup.clear();
            // The snapshot is taken before edit mode is enabled, so it holds the grid as it was
            // before any drag.
            itemsBackup.addAll(dynamicServiceAdapter.getItems());
            dynamicServiceAdapter.setEditMode(true);
            suggestServiceAdapter.setEditMode(true);
            customServiceAdapter.setEditMode(true);
        } else {
            mTb.getRightTv().setText("编辑");
            // Stops any active drag first, then leaves edit mode on all three adapters, then
            // saves.
            dynamicGridView.stopEditMode();
            dynamicServiceAdapter.setEditMode(false);
            suggestServiceAdapter.setEditMode(false);
            customServiceAdapter.setEditMode(false);
            submit();
        }
    }

    private void submit() {
        // An empty grid is never sent; the else branch shows a message and puts the snapshot back.
        if (dynamicServiceAdapter.getItems().size() > 0) {
            selectedServiceIds.clear();
            // The double cast through a raw List reads the adapter's items as ServiceItem; any
            // element of another type throws ClassCastException in the loop.
            List<ServiceItem> items = (List<ServiceItem>) (List) dynamicServiceAdapter.getItems();
            for (ServiceItem item : items) {
                String id = item.id;
                selectedServiceIds.add(id);
            }

            // The progress dialog is dismissed in both the result handler and failure().
            showProgress(getString(R.string.loading), false);
            DataApi.saveCustomServices(selectedServiceIds, new Callback<BaseResult>() {
                public void handleSaveResult(BaseResult result, Response response) {
                    dismissProgress();
                    // A null result, or one whose result flag is false, counts as a failed save:
                    // the grid gets its snapshot back, and the other lists are refilled from the
                    // cache when one exists.
                    if (result == null || !result.result) {
                        ToastUtil.showText("保存失败");
                        dynamicServiceAdapter.setItems(itemsBackup);
                        if (serviceData != null) {
                            customServiceAdapter.replaceAll(serviceData.serviceList);
                            suggestServiceAdapter.replaceAll(serviceData.homeServices);
                        }
                    } else {
                        // On success the snapshot and the cache are dropped, and the options are
                        // fetched again to refill the lists and the cache.
                        itemsBackup.clear();
                        serviceData = null;
                        loadServiceData(null);
                    }
                }

                @Override
                public void failure(HttpError error) {
                    ToastUtil.show(R.string.get_failed_please_check);
                    dismissProgress();
                    dynamicServiceAdapter.setItems(itemsBackup);
                    if (serviceData != null) {
                        customServiceAdapter.replaceAll(serviceData.serviceList);
                        suggestServiceAdapter.replaceAll(serviceData.homeServices);
                    }
                }

                @Override
                public void success(BaseResult baseResult, Response response) {
                    // Delegates to handleSaveResult, so a null body follows the failure path.
                    handleSaveResult(baseResult, response);
                }
            });
        } else {
            ToastUtil.showText("目前不支持清空我的服务");
            dynamicServiceAdapter.setItems(itemsBackup);
            if (serviceData != null) {
                customServiceAdapter.replaceAll(serviceData.serviceList);
                suggestServiceAdapter.replaceAll(serviceData.homeServices);
            }
        }
    }

    private void loadData() {
        // Only after the user's services arrive are the park's options requested, so the two
        // requests never overlap.
        DataApi.loadCustomServices(String.valueOf(Integer.MAX_VALUE), new Callback<ServiceList>() {

            public void handleServiceList(ServiceList list, Response response) {
                // A null or unsuccessful response leaves the grid empty and skips the second
                // request without any message.
                if (list != null && list.result) {
                    dynamicServiceAdapter.setItems(list.customService);
                    loadServiceData(list);
                }
            }

            @Override
            public void failure(HttpError error) {
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }

            @Override
            public void success(ServiceList serviceList, Response response) {
                handleServiceList(serviceList, response);
            }
        });
    }

    void loadServiceData(ServiceList list) {
        // Requires a selected park; the park's id picks which options the server returns.
        DataApi.loadServiceOptions(PrefUtil.getSelectedPark().id, new Callback<ServiceDatav3>() {
            public void handleServiceData(ServiceDatav3 data, Response response) {
                if (data != null && data.result) {
                    // Cached so that submit() can restore the full and suggested lists after a
                    // failed or refused save.
                    serviceData = data;

                    customServiceAdapter.replaceAll(data.serviceList);
                    suggestServiceAdapter.replaceAll(data.homeServices);
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }

            @Override
            public void success(ServiceDatav3 serviceDatav3, Response response) {
                handleServiceData(serviceDatav3, response);
            }
        });
    }

    //========================================= events ===========================================


    @Override
    public void onSearchViewClick() {
        // Search opens a separate screen; the other two search callbacks here only log.
        startActivity(new Intent(this, SearchServiceActivity.class));
        overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
    }

    @Override
    public void onSearchAction(String keyword) {
        Timber.d("keyword: " + keyword);
    }

    @Override
    public void afterTextClear() {
        Timber.d("afterTextClear");
    }


    //========================================= broadcast event ===========================================
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceItem event) {
        // Runs on the main thread for each posted ServiceItem, including a sticky one posted
        // before this screen registered, and hands it to the grid adapter.
        dynamicServiceAdapter.addIfAbsent(event);
    }


    //========================================= callbacks ===========================================


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Posted on every finish, whether or not anything was saved.
        EventBus.getDefault().post(REFRESH_CUSTOMS_ERVICE);
    }

    //========================================= inner class ===========================================


    public class CustomLinearLayoutManager extends LinearLayoutManager {
        /**
         * Cleared when a drag starts and set again on drop.
         */
        private boolean scrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        /**
         * Vertical scrolling is allowed only when the flag is set and the base manager also allows
         * it.
         */
        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return scrollEnabled && super.canScrollVertically();
        }
    }

}
