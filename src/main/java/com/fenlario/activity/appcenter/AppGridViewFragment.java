/*
 * Shows the user's apps in a draggable grid backed by a local store in AppHelper, and merges them
 * with a company app list fetched over HTTP. onCreateView wires the views, requests an EC token,
 * registers a package-change receiver and calls loadApps. loadApps reads the stored apps on a pool
 * thread and hands them back through mHandler, whose REFRESH_WHAT message redraws the grid and
 * then calls loadData to fetch the server list. fetchAppCenterData parses that list, and
 * resolveAppStates marks each entry with state 4 or 8, splits the entries into managerApps and
 * marketApps, and posts them as JSON on EventBus. onStop writes installedApps back to the store
 * only after a drag reorder or a package removal.
 */
package com.fenlario.activity.appcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.dynamicgrid.DynamicGridView;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.common.utils.T;
import com.fenlario.model.appcenter.AppInfo;
import com.fenlario.model.appcenter.AppInfoListData;
import com.fenlario.model.appcenter.AppInfoResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.CompanyList;
import com.valvanor.tiananyungu.model.ecmodel.EcToken;
import com.valvanor.tiananyungu.ui.company.CompanyChangeActivity;
import com.valvanor.tiananyungu.ui.mine.OfficeActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Implements OnTabActivityResultListener so that OfficeActivity can forward activity results
 * started from this tab back into onActivityResult.
 */
public class AppGridViewFragment extends BaseFragment implements OnTabActivityResultListener {
    protected Button startNowButton;
    protected RelativeLayout unregisteredLayout;
    public static final String TAG = "AppGridViewFragment";
    private static final int REFRESH_WHAT = 1;

    private AppGridViewAdapter adapter;
    private DynamicGridView gridView;
    /**
     * allApps holds every stored app plus the add tile, while installedApps holds only the state-8
     * subset that the grid shows; filterInstalledApps rebuilds installedApps in place.
     */
    private List<AppInfo> allApps = new ArrayList<AppInfo>();
    private List<AppInfo> installedApps = new ArrayList<AppInfo>();

    /**
     * Both groups are cleared and refilled on each successful fetch, then serialized into the
     * intent that opens AppCenterFragmentTab.
     */
    private Group<AppInfo> managerApps = new Group<AppInfo>();
    private Group<AppInfo> marketApps = new Group<AppInfo>();
    /**
     * Becomes true when the fetch returns nothing or an error message, and is passed to
     * AppCenterFragmentTab with the lists.
     */
    private boolean netError = false;

    private Activity mContext;
    private View mContentView;
    protected TextView mCompanyTitleTv;

    private AppBootReceiver bootReceiver;
    /**
     * Set by AppBootReceiver; together with dragChanged it decides whether onStop persists
     * installedApps.
     */
    private boolean packageRemoved;

    public boolean dragChanged;

    /**
     * The handler binds to the looper of the thread that builds the fragment, and the refresh it
     * runs uses refreshGrid(true), so every local reload also triggers a server fetch through
     * loadData.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case REFRESH_WHAT:
                refreshGrid(true);
                break;
            }
        }
    };

    private void loadApps() {
        // mContext is only set in onCreateView, so calls made before the view exists do nothing.
        if (mContext == null ) {
            return;
        }
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<AppInfo> apps = AppHelper.findApps(new String[0], new String[0]);
                // When the store yields null or an empty list, the default apps are reset and the
                // same query runs once more.
                if (apps == null || apps.size() == 0) {
                    AppHelper.resetDefaultApps(getActivity());
                    apps = AppHelper.findApps(new String[0], new String[0]);
                }
                final List<AppInfo> foundApps = apps;
                // The list updates and the refresh are handed back to the thread that created the
                // handler, here the fragment's thread, because grid updates must not run on the
                // pool thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        allApps = foundApps;
                        installedApps = filterInstalledApps();
                        // Queuing a message rather than calling refreshGrid directly lets the
                        // refresh run as a separate step after the lists are swapped.
                        mHandler.sendEmptyMessage(REFRESH_WHAT);
                    }
                });
            }
        });
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        // Skips the store write when neither a reorder nor a package removal happened since the
        // fragment started.
        if (dragChanged || packageRemoved) {
            AppHelper.replaceAllApps(installedApps);
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // loadApps and the receiver registration below both depend on this being non-null.
        mContext = getActivity();
        bootReceiver = new AppBootReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");

         mContentView = inflater.inflate(R.layout.fragment_tab_appcenter_cc, container, false);

        ((OfficeActivity) getActivity()).setOnTabActivityResultListener(this);

        // onCreateView can run again while the fragment is still registered, and EventBus rejects
        // a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mCompanyTitleTv = (TextView) mContentView.findViewById(R.id.apps_company_title_tv);
        unregisteredLayout = (RelativeLayout) mContentView.findViewById(R.id.frame_unreg_rl);
        startNowButton = (Button) mContentView.findViewById(R.id.apps_start_now);
        mCompanyTitleTv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (PrefHelper.hasCompany(mContext)) {
                    Intent intent = new Intent(mContext, CompanyChangeActivity.class);
                    startActivity(intent);
                }
            }
        });
        // A failed token request leaves the stored preferences unchanged, so the unregistered
        // layout stays as set by the check below.
        CCPlusAPI.getInstance().getEcToken(new Callback<EcToken>() {

            @Override
            public void success(EcToken ecToken, Response response) {
                saveEcToken(ecToken, response);
            }

            @Override
            public void failure(HttpError error) {
            }

            // Each non-null field is stored on its own. Either an access token or a company id
            // marks the user as having a company, but only the company id path hides the
            // unregistered layout.
            public void saveEcToken(EcToken ecToken, Response response) {
                if (ecToken != null) {
                    if (ecToken.access_token != null) {
                        PrefUtil.setString("ec_token", ecToken.access_token);
                        PrefHelper.setHasCompany(CCApplicationDelegate.getAppContext(), true);
                    }
                    if (ecToken.filePreviewUrl != null) {
                        PrefUtil.setString("ec_file_preview_url", ecToken.filePreviewUrl);
                    }
                    if (ecToken.fileUploadUrl != null) {
                        PrefUtil.setString("ec_file_upload_url", ecToken.fileUploadUrl);
                    }
                    if (ecToken.curUser != null && ecToken.curUser.companyId != null){
                        CompanyList.MyCompany currentCompany = new CompanyList.MyCompany();
                        currentCompany.companyId = ecToken.curUser.companyId;
                        //设置企业id
                        PrefUtil.saveCurrentCompany(currentCompany);
                        PrefHelper.setHasCompany(CCApplicationDelegate.getAppContext(), true);
                        unregisteredLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Decided from the saved preferences at this moment; the token callback may hide the
        // layout later once a company id arrives.
        if (!PrefHelper.hasCompany(getActivity())) {
            unregisteredLayout.setVisibility(View.VISIBLE);
        }

        startNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartNowClick(v);
            }
        });

        gridView = (DynamicGridView) mContentView.findViewById(R.id.appcenter_dynamic_grid);
        adapter = new AppGridViewAdapter(mContext, installedApps, getResources().getInteger(
                R.integer.column_count));
        gridView.setAdapter(adapter);

        // Loading starts before the listeners are attached, which is harmless because the results
        // come back asynchronously through mHandler.
        loadApps();

        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                gridView.stopEditMode();
            }
        });
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {

            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // Records the reorder so that onStop writes the new order back to the store.
                dragChanged = true;
                Log.i(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));
            }
        });
        // 长按图标执行动画事件

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile is recognised by its display name matching app_tip_add. A long
                // press on it is consumed without entering edit mode, so it cannot be dragged.
                AppInfo appInfo = (AppInfo) view.getTag(R.layout.fragment_tab_appcenter_grid_item);
                if (appInfo.getAppName().equals(mContext.getResources().getString(R.string.app_tip_add))) {
                    return true;
                }
                gridView.startEditMode(position);
                return true;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> onGridItemClicked(parent, view, position, id));

        if (mContext != null) {
            mContext.registerReceiver(bootReceiver, filter);
        }
        return mContentView;
    }

    /**
     * The add tile opens AppCenterFragmentTab carrying the manager and market lists and netError
     * as JSON. Any other tile goes through AppHelper.openApp, and entries flagged as apps are then
     * dispatched by their ext value.
     */
    private void onGridItemClicked(AdapterView parent, View view, int position, long id) {
        AppInfo appInfo = (AppInfo) view.getTag(R.layout.fragment_tab_appcenter_grid_item);
        if (appInfo.getAppName().equals(mContext.getResources().getString(R.string.app_tip_add))) {
            Intent intent = new Intent(mContext, AppCenterFragmentTab.class);
            AppInfoListData data = new AppInfoListData();
            data.setManagerAppInfos(managerApps);
            data.setMarketAppInfos(marketApps);
            data.netError = netError;
            String json = JSonUtils.toJson(data);
            if (json != null) {
                intent.putExtra("data", json);
            }
            // Started through the activity with request code 183, so the result reaches
            // OfficeActivity and returns through onTabActivityResult to the 183 check in
            // onActivityResult.
            getActivity().startActivityForResult(intent, 183);
        } else {
            AppHelper.openApp(appInfo, mContext);
            if (appInfo.isApp()) {
                // An empty ext is a data error, html5 entries need an address and open as WeChat
                // or H5 pages depending on the name, and anything else is launched by package
                // name.
                if (TextUtils.isEmpty(appInfo.getExt())) {
                    T.showLongRes(mContext, R.string.app_data_error);
                } else if (appInfo.getExt().equals("html5")) {
                    if (TextUtils.isEmpty(appInfo.getAzUrl())) {
                        T.showLongRes(mContext, R.string.html_link_error);
                    } else if (
                            appInfo.getAppName().equals(mContext.getResources().getString(R.string.app_wc_tip))) {
                        openWeChatApp(appInfo.getAppName(), appInfo.getAzUrl());
                    } else {
                        openH5App(appInfo.getAppName(), appInfo.getAzUrl());
                    }
                } else {
                    PackageManager packageManager = mContext.getPackageManager();
                    // Any exception from the launch lookup is reported with the same message as a
                    // package that has no launch intent.
                    try {
                        Intent appIntent = packageManager
                                .getLaunchIntentForPackage(appInfo.getPackageName());
                        if (appIntent != null) {
                            mContext.startActivity(appIntent);
                        } else {
                            T.showLongRes(mContext, R.string.app_not_exist_error);
                        }
                    } catch (Exception e) {
                        T.showLongRes(mContext, R.string.app_not_exist_error);
                    }
                }
            }
        }
    }

    public void loadData() {
        // Without a saved company there is nothing to fetch, so the server list is skipped.
        if (PrefHelper.hasCompany(getActivity())) {
            fetchAppCenterData();
        }
    }

    /**
     * Sticky, so a matching String posted before registration is still delivered. This fragment's
     * own posts (the JSON lists and the empty string) also arrive here, but only an event equal to
     * TAG triggers a reload.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (!android.text.TextUtils.isEmpty(event)) {
            if (TAG.equals(event)) {
                //重新加载数据
                loadData();
            }
        }
    }

    /**
     * Empty hooks for subclasses to open web pages and handle the start button.
     */
    protected void openWeChatApp(String appAndValue, String link54) {
    }

    protected void openH5App(String appAndValue, String link54) {
    }

    protected void onStartNowClick(View v) {
    }

    protected void hideUnregisteredLayout() {
        // Hides the layout only when a company now exists and the layout is still showing.
        if (PrefHelper.hasCompany(getActivity()) && unregisteredLayout != null && unregisteredLayout.getVisibility() == View.VISIBLE) {
            unregisteredLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only a successful result from the add-app screen that reports operate_flag as true
        // reloads the grid from the store.
        if (requestCode == 183 && data.hasExtra("operate_flag")
                && data.getBooleanExtra("operate_flag", false)) {
            reloadApps();
        }
    }

    private void reloadApps() {
        loadApps();
    }

    /**
     * Performs the GET off the main thread. An empty body or "{}" becomes a null result. A body
     * containing "errormsg" is parsed as is, and any other body is wrapped as the data field, so
     * [{...}] becomes {"data": [{...}]} before parsing into AppInfoResult.
     */
    private void fetchAppCenterData() {

        new AsyncTask<Void, Integer, AppInfoResult>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected AppInfoResult doInBackground(Void... params) {
                String body = null;
                String url = HttpParameters.companyAppListUrl();

                body = CCApplicationDelegate.getInstance().getHttpApi().doGetRequest(url, String.class, false, false);
                Timber.e("getAppCenterUrl: " + body);
                if (TextUtils.isEmpty(body) || "{}".equals(body)) {
                    Timber.e("sssswwwwwww eeeeee");
                    return null;
                }

                if (body.contains("errormsg")) {
                    return JSonUtils.fromJson(body, AppInfoResult.class);
                } else {
                    body = String.format("{\"data\": %s}", body);
                    return JSonUtils.fromJson(body, AppInfoResult.class);
                }
            }

            @Override
            protected void onPostExecute(AppInfoResult result) {
                super.onPostExecute(result);
                // With no result, an empty event is posted and the grid is left as it was.
                if (result == null) {
                    EventBus.getDefault().post("");
                    //这里网络没有返回是空的
                    netError = true;
                    Timber.e("result 为 null");
                    return;
                }
                // A server error message also leaves the grid untouched and only marks netError.
                if (!TextUtils.isEmpty(result.getErrormsg())) {
                    netError = true;
                    Timber.e(result.getErrormsg());
                    return;
                }
                netError = false;
                resolveAppStates(result.getData());
                // Passing false keeps refreshGrid from calling loadData, which would start another
                // fetch in an endless loop.
                refreshGrid(false);
            }


        }.execute();
    }

    /**
     * With a non-empty list, the add tile is appended when the last item's uuid is not cc_add_app,
     * duplicates are dropped, and the adapter gets the list. An empty list leaves the adapter
     * unchanged.
     */
    private void refreshGrid(boolean anim) {
        if (installedApps != null && installedApps.size() > 0) {
            if (!installedApps.get(installedApps.size() - 1).getUuid().equals("cc_add_app")) {
                AppHelper.appendAddButton(installedApps, getActivity());
            }

            // 移除重复的数据
            removeDuplicates(installedApps);

            adapter.setItems(installedApps);
        }
        if (anim) {
            loadData();
        }
    }

    /**
     * 过滤重复数据
     * @param items
     */
    private void removeDuplicates(List<AppInfo> items) {
        // Keeps the first occurrence of each app as judged by AppInfo.equals, in order, so [A, B,
        // A] becomes [A, B]. The list is refilled in place so its existing references see the
        // result.
        List<AppInfo> resultList = new ArrayList<>();
        for (AppInfo info : items) {
            if (!resultList.contains(info)) {
                Timber.i("filterDuplicates...");
                resultList.add(info);
            }
        }
        if (resultList.size() > 0) {
            items.clear();
            items.addAll(resultList);
        }
    }

    /**
     * The first pass marks every server entry as an app and defaults an empty ext to app. Native
     * entries are matched to an installed user package by comparing the app name with the package
     * label and set to state 4 on a match, while html5 entries always get state 4. Unmatched
     * native entries keep the state they were parsed with.
     */
    private void resolveAppStates(List<AppInfo> apps) {
        List<PackageInfo> userPackages = AppHelper.getUserPackages(mContext.getPackageManager());
        int appsSize = apps.size();
        int packageSize = userPackages.size();

        for (int index = 0; index < appsSize; index++) {
            AppInfo app = apps.get(index);
            app.setApp(true);
            String appName = app.getAppName();
            if (TextUtils.isEmpty(app.getExt())) {
                app.setExt("app");
            }
            if (!app.getExt().equals("html5")) {
                for (int innerIndex = 0; innerIndex < packageSize; innerIndex++) {
                    PackageInfo info = userPackages.get(innerIndex);
                    // Matching uses the visible label, so when several packages share a label the
                    // first one in the list wins.
                    if (appName.equals(info.applicationInfo.loadLabel(mContext.getPackageManager())
                            .toString())) {
                        app.setPackageInfo(info);
                        app.setPackageName(info.packageName);
                        app.setAppState(4);
                        break;
                    }
                }
            } else {
                app.setAppState(4);
            }
        }

        // Cleared first because this runs on every successful fetch.
        managerApps.clear();
        marketApps.clear();

        for (AppInfo app : apps) {
            // An entry already on the grid in state 4 is promoted to 8. One on the grid in any
            // other state is removed from the store, installedApps and allApps through the first
            // installed item with the same uuid; if no uuid matches, nothing is removed.
            boolean found = AppHelper.containsAppName(installedApps, app);
            if (found && app.getAppState() == 4) {
                app.setAppState(8);
            } else if (found) {
                Iterator<AppInfo> iterator = installedApps.iterator();
                while (iterator.hasNext()) {
                    AppInfo install = iterator.next();
                    if (install.getUuid().equals(app.getUuid())) {
                        AppHelper.deleteApps(new String[]{"uuid"},
                                new String[]{install.getUuid()});
                        iterator.remove();
                        allApps.remove(install);
                        break;
                    }
                }
            }

            // States 8 and 4 both go to managerApps, and every other state goes to marketApps.
            if (app.getAppState() == 8) {
                managerApps.add(app);
            } else if (app.getAppState() == 4) {
                managerApps.add(app);
            } else {
                marketApps.add(app);
            }
        }

        AppInfoListData data = new AppInfoListData();
        data.setManagerAppInfos(managerApps);
        data.setMarketAppInfos(marketApps);
        // The lists are published as a JSON String event; the subscriber in this class ignores it
        // because it is not equal to TAG.
        String json = JSonUtils.toJson(data);
        if (json != null) {
            //这里发布了数据
            EventBus.getDefault().post(json);
        }
    }

    /**
     * Appends the add tile to allApps, then rebuilds installedApps in place from the state-8
     * entries and returns that same list. A null allApps returns null without touching
     * installedApps.
     */
    private List<AppInfo> filterInstalledApps() {
        if (allApps == null) {
            return null;
        }
        //添加新增
        AppHelper.appendAddButton(allApps, mContext);

        installedApps.clear();
        for (AppInfo app : allApps) {
            if (app.getAppState() == 8) {
                installedApps.add(app);
            }
        }
        return installedApps;
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // OfficeActivity calls this with results of activities started through getActivity(), such
        // as request code 183.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering happens in both onDetach and onDestroy, whichever runs.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Mirrors the registration condition in onCreateView, which also required a non-null
        // mContext.
        if (bootReceiver != null && mContext != null) {
          mContext.unregisterReceiver(bootReceiver);
        }
    }

    /**
     * Handles only real uninstalls: a removal that is part of a replacement, or an added package,
     * is ignored. The removed package's rows are deleted from the store, the grid is reloaded, and
     * the packageRemoved flag makes onStop persist the list.
     */
    public class AppBootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_REMOVED)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // For a package: URI the scheme-specific part is the package name itself.
                String packageName = intent.getData().getSchemeSpecificPart();
                AppHelper.deleteApps(new String[]{"packagename"}, new String[]{packageName});
                reloadApps();
                packageRemoved = true;
            }
        }
    }

}
