/*
 * Shows an app center with two pages, installed-app management and apps waiting to download, in a
 * ViewPager under a tab strip. The app lists start from JSON passed in the "data" intent extra and
 * are replaced by later JSON strings delivered as sticky EventBus events. The two fragments read
 * the shared managerApps and marketApps groups through the getters and are told to renew after
 * changes. A package broadcast receiver moves a newly installed market app into the managed list.
 * When mOperateFlag is set, finishing returns it to the caller as "operate_flag".
 */
package com.fenlario.activity.appcenter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.appcenter.AppInfo;
import com.fenlario.model.appcenter.AppInfoListData;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.PermissionHelper;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.CustomViewpager;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;

import timber.log.Timber;

/**
 * 全部应用主页面
 */
public class AppCenterFragmentTab extends BaseActivity {

    @BindView(R.id.cc_app_pst_tabs)
    PagerSlidingTabStrip mPsts;
    @BindView(R.id.cc_app_vp)
    CustomViewpager mVp;
    @BindView(android.R.id.empty)
    AdapterEmptyView mEmptyView;
    MyPagerAdapter pagerAdapter;

    ProgressDialog progressDialog2;

    private AppManagerFragment managerFragment;
    private AppMarketFragment marketFragment;
    private Group<AppInfo> managerApps = new Group<>();
    private Group<AppInfo> marketApps = new Group<>();
    private AppBootReceiver bootReceiver;
    /** 应用管理操作标志 */
    public boolean mOperateFlag;
    TitleBar titleBar;
    private AppInfoListData appInfoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window draws its own status bar background, made transparent, with content laid out
        // under it and dark status bar icons for a light background.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.app_center_fragment_tabs);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Registering here can deliver a stored sticky String to onEventMainThread before the
        // lists and fragments below exist, which is why that method checks the fragments for null.
        EventBus.getDefault().register(this);
        mEmptyView.setOnClickListener(new DebouncingClickListener() {
            @Override public void doClick(View v) {
                mEmptyView.reset();
                // Clicks stay disabled until an error is shown again, so one tap posts one retry
                // request.
                mEmptyView.setClickable(false);
                EventBus.getDefault()
                        .post("AppGridViewFragment");
            }
        });
        String data = getIntent().getStringExtra("data");
        Timber.i(data);

        appInfoData = JSonUtils.fromJson(data, AppInfoListData.class);
        if (null != appInfoData) {
            // A list from the JSON replaces the current group only when it is non-empty; an empty
            // or missing list keeps what the group already holds.
            if (appInfoData.getManagerAppInfos() != null && appInfoData.getManagerAppInfos().size() > 0) {
                managerApps.clear();
                managerApps.addAll(appInfoData.getManagerAppInfos());
            }
            if (appInfoData.getMarketAppInfos() != null && appInfoData.getMarketAppInfos().size() > 0) {
                marketApps.clear();
                marketApps.addAll(appInfoData.getMarketAppInfos());
            }
            // A parse failure or a payload flagged as a network error shows the clickable error
            // view, and tapping it posts a retry.
            if (appInfoData.netError) {
                mEmptyView.setClickable(true);
                mEmptyView.error();
                mEmptyView.show();
            }
        } else {
            mEmptyView.setClickable(true);
            mEmptyView.error();
            mEmptyView.show();
        }

        // 应用监听
        bootReceiver = new AppBootReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);// 添加应用
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);// 删除应用
        // Package broadcasts carry package: URIs, so without this scheme the filter would match
        // neither action.
        intentFilter.addDataScheme("package");
        // The receiver acts only on additions; removal broadcasts reach it but are ignored.
        registerReceiver(bootReceiver, intentFilter);
        initViews();
    }

    @AfterPermissionGranted(191)
    public void init() {
        if (PermissionHelper.hasStoragePermission(this)) {
            initView();
        } else {
            PermissionHelper.requestStoragePermission(this, 191);
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        // Text shown to explain the storage permission request.
        return getString(R.string.sdcard_rc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The receiver is only created in initView, so it may still be null here.
        if (bootReceiver != null) {
            unregisterReceiver(bootReceiver);
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        managerFragment = new AppManagerFragment();
        marketFragment = new AppMarketFragment();
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // The adding order sets the page order: position 0 is the manager page and 1 the market
        // page, matching titles; titles has two entries, so a third fragment would make
        // getPageTitle index past its end.
        pagerAdapter.addFragment(managerFragment);
        pagerAdapter.addFragment(marketFragment);
        mVp.setAdapter(pagerAdapter);
        mPsts.setViewPager(mVp);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        String[] titles = { "应用管理", "待下载" };
        private ArrayList<Fragment> fragments;
        private Fragment mCurrentFragment;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragments = new ArrayList<Fragment>();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracks the page currently shown; it stays null until the pager first sets a primary
            // item.
            mCurrentFragment = (Fragment) object;
        }
    }

    /**
     * 待下载处获取数据后再刷新
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String data) {
        // The retry this screen posts for AppGridViewFragment arrives here too; its result comes
        // as a later post, so the loading view stays until then.
        if (AppGridViewFragment.TAG.equals(data)) {
            return;
        }
        // Any open progress dialog is closed once a result arrives, whether it holds data or not.
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
        // An empty string is treated as a failed load and shows the clickable error view; any
        // other string refreshes both pages and hides the error view, even when it fails to parse.
        if (!TextUtils.isEmpty(data)) {
            appInfoData = JSonUtils.fromJson(data, AppInfoListData.class);
            if (appInfoData != null) {
                if (appInfoData.getManagerAppInfos() != null && appInfoData.getManagerAppInfos().size() > 0) {
                    managerApps.clear();
                    managerApps.addAll(appInfoData.getManagerAppInfos());
                }
                if (appInfoData.getMarketAppInfos() != null && appInfoData.getMarketAppInfos().size() > 0) {
                    marketApps.clear();
                    marketApps.addAll(appInfoData.getMarketAppInfos());
                }
            }
            if (managerFragment != null && marketFragment != null) {
                managerFragment.renew();
                marketFragment.renew();
            }
            mEmptyView.hidden();
        } else {
            mEmptyView.setClickable(true);
            mEmptyView.error();
            mEmptyView.show();
        }
    }

    /**
     * 类描述：安装卸载应用监听
     */
    public class AppBootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only installs are handled; the package name comes from the data URI.
            if (intent.getAction()
                    .equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getData()
                        .getSchemeSpecificPart();
                List<PackageInfo> list = AppHelper.getUserPackages(getPackageManager());
                AppInfo checkedInfo = null;
                // The installed package is looked up among user packages, and its display label,
                // not its package name, is used to find a market entry; e.g. a package labelled
                // "Notes" matches a market app named "Notes".
                for (PackageInfo info : list) {
                    if (packageName.equals(info.packageName)) {
                        String applicationName = info.applicationInfo.loadLabel(getPackageManager())
                                .toString();
                        checkedInfo = findMarketAppByName(applicationName);
                        if (checkedInfo != null) {
                            checkedInfo.setPackageInfo(info);
                            checkedInfo.setPackageName(packageName);
                        }
                        break;
                    }
                }
                if (checkedInfo != null) {
                    // The matched entry gets state 4 and moves from the market group to the
                    // manager group, then both pages renew; an install with no matching market app
                    // changes nothing.
                    checkedInfo.setAppState(4);
                    managerApps.add(checkedInfo);
                    marketApps.remove(checkedInfo);
                    if (managerFragment != null && marketFragment != null) {
                        managerFragment.renew();
                        marketFragment.renew();
                    }
                }
            }
        }
    }

    /**
     * 根据名称查找应用市场应用
     */
    private AppInfo findMarketAppByName(final String name) {
        // The first entry whose app name equals the label is returned after its state is set to 4
        // as a side effect; a blank name or no match gives null.
        if (!TextUtils.isEmpty(name)) {
            AppInfo info;
            if (marketApps != null) {
                for (int i = 0; i < marketApps.size(); i++) {
                    info = marketApps.get(i);
                    if (!TextUtils.isEmpty(info.getAppName()) && name.equals(info.getAppName())) {
                        info.setAppState(4);
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据名称查找已安装应用后，返回该应用
     */
    private AppInfo findManagerAppByName(final String name) {
        if (!TextUtils.isEmpty(name)) {
            AppInfo info;
            if (managerApps != null) {
                for (int i = 0; i < managerApps.size(); i++) {
                    info = managerApps.get(i);
                    if (!TextUtils.isEmpty(info.getAppName()) && name.equals(info.getAppName())) {
                        info.setAppState(2);
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取管理应用数据
     */
    public Group<AppInfo> getManagerAppInfos() {
        // Both getters return the live groups this activity edits, not copies, so the fragments
        // see later changes when they renew.
        return managerApps;
    }

    /**
     * 获取应用市场数据
     */
    public Group<AppInfo> getMarketAppInfos() {
        return marketApps;
    }

    private void sendResultFlag(){
        Intent intent = new Intent();
        intent.putExtra("operate_flag", mOperateFlag);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void finish() {
        // Setting the result before super.finish lets the caller receive it; when mOperateFlag is
        // false no result is set and the caller gets the default cancelled result.
        if (mOperateFlag) {
            sendResultFlag();
        }
        super.finish();
    }
}
