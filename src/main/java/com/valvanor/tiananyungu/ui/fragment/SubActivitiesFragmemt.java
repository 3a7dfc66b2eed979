/*
 * Shows a paged list of activities for one park, narrowed by an optional tab id and activity type.
 * On a first showing it loads page 1 from the network. When the fragment is recreated from saved
 * state, it reads a locally cached list on the application thread pool, restores the scroll
 * position, and goes to the network only if no cache exists. Network results pass through
 * applyList, which adds an ad placeholder, replaces or appends adapter data, sets the footer state
 * and writes every loaded item back to the cache. Sticky park-change events reload the untabbed
 * instance.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.dao.DBHelper;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.ui.adapter.ActivityListAdapter2;
import com.valvanor.tiananyungu.ui.adapter.ListDataListener;
import com.valvanor.tiananyungu.utils.AsyncTask;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.QueryUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.SpaceItemDecoration;

import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SubActivitiesFragmemt extends BaseListFragment {
    private String tabId;
    /**
     * Chooses the path in initData: true loads page 1 from the network, false reads the cache. It
     * is restored from saved state, and onSaveInstanceState always writes false there.
     */
    boolean isFirst = true;
    /**
     * With offset, the first visible adapter position and its top pixel offset, saved on rotation
     * and replayed after data is applied; loadFirstPage resets both to 0, which disables that
     * replay.
     */
    int position;
    int offset;
    private String parkId;
    /**
     * Last page count reported by a result; compared with page to decide when the footer shows
     * TheEnd, and returned to the base class by getTotalPages.
     */
    private int totalPages;

    @Override
    protected void onDataReceived(Object apiResultObj) {
        // Results delivered by the base class get the same handling as the loadData callback.
        applyList((ActivityList) apiResultObj);
    }


    /**
     * 新建实例，分类名不限
     */
    public static SubActivitiesFragmemt newInstance() {
        return new SubActivitiesFragmemt();
    }

    /**
     * 新建实例，指定分类名id
     */
    public static SubActivitiesFragmemt newInstanceWithTab(String tabId) {
        // tabId is read back in onCreateView; it is part of the cache key and decides whether park
        // changes are followed.
        Bundle args = new Bundle();
        args.putString("tabId", tabId);

        SubActivitiesFragmemt fragment = new SubActivitiesFragmemt();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The type is passed to both the network request and buildFilterQuery.
     */
    public static SubActivitiesFragmemt newInstanceWithType(String tabId, String type) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        args.putString("activityType", type);

        SubActivitiesFragmemt fragment = new SubActivitiesFragmemt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData2() {
    }

    @Override
    protected void prepareView() {
        //do nothing here
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Each new view takes the park from the stored current park, replacing any value given
        // earlier through setParkId.
        parkId = PrefUtil.getCurrentPark().id;
        Bundle args = getArguments();
        if (null != args) {
            tabId = args.getString("tabId");
            // Stays null when the fragment was created without a type.
            activityType = args.getString("activityType");
        }
        DBHelper.getInstance().getCacheDao();
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new ActivityListAdapter2(getActivity());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new SpaceItemDecoration(UIUtil.dip2px(getContext(), 6));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a recreated fragment has a bundle; otherwise isFirst stays true and position and
        // offset stay 0.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", 0);
            offset = savedInstanceState.getInt("offset", 0);
            isFirst = savedInstanceState.getBoolean("isFirst", true);
            Timber.i(tabId + " saved position: " + position);
            Timber.i(tabId + " saved offset: " + offset);
        }
        // Runs after the restore so that initData sees the restored isFirst value.
        initData();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.i("onSaveInstanceState: " + tabId);
        // Written as false so that the recreated instance takes the cache path in initData instead
        // of reloading from the network.
        outState.putBoolean("isFirst", false);

        final int position = layoutManager.findFirstVisibleItemPosition();
        Timber.i(tabId + " position: " + position);
        outState.putInt("position", position);
        // When no view exists for the position, offset is not written and is read back as its
        // default of 0.
        View top = layoutManager.findViewByPosition(position);
        if (null != top) {
            final int offset = top.getTop();
            Timber.i(tabId + " offset: " + offset);
            outState.putInt("offset", offset);
        } else {
            Timber.i(tabId + " top: " + top);
        }
    }

    @Override
    protected void loadFirstPage() {
        // Zeroing position keeps applyList from scrolling to a stale row when the fresh page 1
        // arrives.
        offset = position = 0;
        super.loadFirstPage();

        if (listener != null) {
            listener.onDataLoaded();
        }
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        // Only park change events that carry park data are handled; other events are ignored.
        if (null != event && ParkRefreshEvent.Type.change == event.type && null != event.data) {
            Timber.i(event.data.id);
            // A park without an id is treated as id "1".
            String id = null != event.data.id ? event.data.id : "1";
            // Only the untabbed instance follows park changes. Fragments created with a tabId keep
            // their park. One delivered on registering, before parkId is set, changes nothing.
            if (getParkId() != null && !getParkId().equals(id) && TextUtils.isEmpty(tabId)) {
                setParkId(id);
                Timber.i("onEventMainThread: " + id);
                // Marks the next initData as a network load as well, so a reloaded park never uses
                // the other park's cache path.
                isFirst = true;
                LogCatUtil.logMessage("page:444");
                loadFirstPage();
            }
        }
    }


    /**
     * 初始化数据
     */
    void initData() {
        if (isFirst) {
            Timber.i("第一次显示Fragment");
            loadFirstPage();
        } else {
            // Reads the cache off the main thread and applies it on completion, setting the status
            // to loading first.
            AsyncTask<Void, Void, ActivityList> asyncTask = new AsyncTask<Void, Void, ActivityList>() {
                @Override
                protected ActivityList doInBackground(Void... params) {
                    return loadLocal(params);
                }

                @Override
                protected void onPostExecute(ActivityList apiResultObj) {
                    handleResult(apiResultObj);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    setInitStatus(InitStatus.loading);
                }

                /**
                 * 从本地加载数据
                 */
                protected ActivityList loadLocal(Void... params) {
                    // Cache key is the list URL plus "?tabId=" plus tabId; for an untabbed
                    // instance the concatenation gives "?tabId=null". applyList and onLoadFailed
                    // use the same key.
                    return ActivityList.fromLocal(getUrl() + "?tabId=" + tabId);
                }

                protected void handleResult(ActivityList apiResultObj) {
                    super.onPostExecute(apiResultObj);
                    if (null != apiResultObj) {
                        Timber.i(tabId + " size:" + apiResultObj.activitylist.size());
                        page = apiResultObj.currentPage;
                        totalPages = apiResultObj.totalPages;
                        setInitStatus(InitStatus.success);

                        ((ActivityListAdapter2) mAdapter).replaceAll(apiResultObj.activitylist);
                        // isFirst is always false on this branch, so only a non-zero saved
                        // position triggers the scroll.
                        if (!isFirst && position != 0) {
                            scrollToPositionWithOffset(position, offset);
                        }

                        // Example: a cached currentPage 3 with totalPages 3 shows TheEnd.
                        // Otherwise an empty cached list shows None and reports no data.
                        if (page == totalPages) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else if (apiResultObj.activitylist != null && apiResultObj.activitylist.size() == 0) {
                            loadingFooter.setState(LoadingFooter.State.None);
                            if (listener != null) {
                                listener.noData("activity");
                            }
                        }

                    } else {
                        //本地没有数据，请求网络。
                        LogCatUtil.logMessage("page:77777");
                        // No cached list, so fall back to a network load of page 1.
                        loadFirstPage();
                    }
                }

            };
            CCApplicationDelegate.getInstance();
            asyncTask.executeOnExecutor(CCApplicationDelegate.mThreadPool);
        }
    }

    @Override
    protected void onLoadFailed(int pageIndex) {
        // Called by loadData when page 1 fails; shows the cached list if there is one. Unlike the
        // initData path it does no scroll restore and no empty-list handling, and pageIndex is not
        // used.
        final ActivityList apiResultObj = ActivityList.fromLocal(getUrl() + "?tabId=" + tabId);
        if (null != apiResultObj) {
            page = apiResultObj.currentPage;
            totalPages = apiResultObj.totalPages;
            setInitStatus(InitStatus.success);
            ((ActivityListAdapter2) mAdapter).replaceAll(apiResultObj.activitylist);
            if (page == totalPages) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        }
    }

    @Override
    protected void loadData(final int pageIndex) {

        // Page 1 counts as a refresh. It stops the swipe indicator, and on failure it marks the
        // load failed and falls back to the cache. Later pages only change the footer.
        final boolean isRefresh = pageIndex == 1;
        DataApi.loadActivitiesPageV2(parkId, tabId, activityType, pageIndex, new Callback<ActivityList>() {

            @Override
            public void success(ActivityList apiResultObj, Response response) {
                handleResponse(apiResultObj, response);
            }

            public void handleResponse(final ActivityList apiResultObj, Response response) {
                if (isRefresh) {
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle, 1500L);
                }
                applyList(apiResultObj);

            }

            @Override
            public void failure(HttpError error) {
                error.printStackTrace();
                // errorToastShown limits the network error toast to one while the flag stays set;
                // nothing in this class clears it.
                if (!errorToastShown) {
                    ToastUtil.show(R.string.net_error_tip);
                    errorToastShown = true;
                }

                if (isRefresh) {
                    mSRL.setRefreshing(false);
                    setInitStatus(InitStatus.failed);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    onLoadFailed(pageIndex);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Error);
                }
            }
        });

    }


    /**
     * 设置分类列表
     */
    protected void applyList(final ActivityList apiResultObj) {
        // A null result or a false result flag marks the load failed, for page 1 and for later
        // pages alike.
        if (null != apiResultObj && apiResultObj.result) {
            page = apiResultObj.currentPage;
            totalPages = apiResultObj.totalPages;

            List<ActivityList.ActivityEntity> list = apiResultObj.activitylist;

            if (list != null) {
                // Inserts an empty entity flagged isAd at index 2 when there are more than two
                // items and ads are configured. For example, 10 items become 11, with the ad in
                // the third slot. Because the cache is written from the adapter, the cached copy
                // already contains the ad, and the cache path adds none.
                if (list.size() > 2 && PrefUtil.isAdConfig()) {
                    ActivityList.ActivityEntity adLink = new ActivityList.ActivityEntity();
                    adLink.isAd = true;
                    list.add(2, adLink);
                }
            }
            // Page 1 replaces the adapter contents; any other page appends to them.
            if (page == 1) {
                setInitStatus(InitStatus.success);
                ActivityListAdapter2 aAdapter2 = ((ActivityListAdapter2) mAdapter);
                aAdapter2.replaceAll(list);
                if (!isFirst && position != 0) {
                    scrollToPositionWithOffset(position, offset);
                }

                // An empty first page shows None and tells the listener. Otherwise, for example
                // page 1 of totalPages 1 shows TheEnd.
                if (list != null && list.size() == 0) {
                    loadingFooter.setState(LoadingFooter.State.None);
                    if (listener != null) {
                        listener.noData("activity");
                    }
                } else if (page == totalPages) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            } else {
                ((ActivityListAdapter2) mAdapter).addAll(list);
                if (page == totalPages) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }

            CCApplicationDelegate.getInstance();
            // Stores the whole adapter contents, meaning every page loaded so far, together with
            // this result's page numbers. A restored fragment then shows all those items and reads
            // currentPage as the latest page.
            CCApplicationDelegate.mThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                    ActivityListAdapter2 adapter2 = ((ActivityListAdapter2) mAdapter);
                    // Replaces the response's own page list with the full adapter list before it
                    // is stored.
                    apiResultObj.activitylist = adapter2.getAllData();

                    apiResultObj.store2Local(getUrl() + "?tabId=" + tabId);
                }
            });

        } else {
            setInitStatus(InitStatus.failed);
        }
    }


    @Override
    protected String getUrl() {
        // Also the prefix of the cache key used by every local read and write.
        return CCPlusAPI.getInstance().BASE_URL
                + DataApi.ACTIVITY_LIST_PATH;
    }


    /**
     * Uses the same park, tab, type and page values that loadData sends.
     */
    protected QueryUtil buildFilterQuery(int nPage) {
        return DataApi.buildActivityFilterQuery(parkId, tabId, activityType, nPage);
    }

    @Override
    protected int getTotalPages() {
        return totalPages;
    }

    @Override
    protected Class getResponseClass() {
        return ActivityList.class;
    }

    @Override
    protected FormEncodingBuilder buildRequestBody(int pageIndex) {
        return null;
    }

    /**
     * Optional. Every use is null-checked; it receives onDataLoaded after loadFirstPage and
     * noData("activity") for an empty first page.
     */
    private ListDataListener listener;
    private String activityType;

    public void setDataListener(ListDataListener listener) {
        this.listener = listener;
    }

    public interface OnTitleBarClickListener {
        void onLeftClick();

        void onRightClick();
    }

}
