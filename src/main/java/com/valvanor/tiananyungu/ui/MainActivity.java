package com.valvanor.tiananyungu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.igexin.sdk.PushManager;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.AdvertsiModel;
import com.valvanor.tiananyungu.model.AppUpdate;
import com.valvanor.tiananyungu.model.IndexConfig;
import com.valvanor.tiananyungu.model.MessageRefreshEvent;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.UnReadEvent;
import com.valvanor.tiananyungu.model.WxUserInfo;
import com.valvanor.tiananyungu.push.CPushReceiver;
import com.valvanor.tiananyungu.ui.fragment.ActivityFragment;
import com.valvanor.tiananyungu.ui.fragment.AllServiceFragment;
import com.valvanor.tiananyungu.ui.fragment.MeFragment;
import com.valvanor.tiananyungu.ui.fragment.ServiceFragment;
import com.valvanor.tiananyungu.ui.fragment.WebFragment;
import com.valvanor.tiananyungu.ui.mine.MessageActivity;
import com.valvanor.tiananyungu.ui.qrcode.ScanResultActivity;
import com.valvanor.tiananyungu.utils.AnimUtil;
import com.valvanor.tiananyungu.utils.BadgeUtils;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.DateUtil;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.ItemViewUtils;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PermissionHelper;
import com.valvanor.tiananyungu.utils.PhoneSystemManager;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.StatusBarUtil;
import com.valvanor.tiananyungu.utils.ThirdPartyUserInfoUitl;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.utils.UserPermissionGroupUtils;
import com.valvanor.tiananyungu.widget.BottomTab;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.SelectTypePopupWindow;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.loader.SkinManager;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements FileLoader.OnLoadCompleteListener {

    public static final int REQUEST_CODE_SCAN = 182;
    public static final int REQUEST_SCHEDULE_ADD = 0xB9; //新增日程
    public static final int REQUEST_SCHEDULE_DETAIL = 0xB8;
    public TitleBar mTb;
    public BottomTab mServiceTab;//首页
    public BottomTab mFoundTab;//活动

    public BottomTab mMessageTab;//服务

    public BottomTab mMineTab;//个人管理

    public BottomTab mWebTab;//web

    protected static final String TAG = MainActivity.class.getSimpleName();

    static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd-EE");
    ProgressBar progressBar;

    private static MainActivity mInstance;//通过getInstance()获取
    public static int i;
    public static int isShowPopupWin = 0;//首次启动控制弹窗
    public static int mCurrentIndex;

    public static MainActivity getInstance() {
        return mInstance;
    }
    static Context context;
    public ServiceFragment mServiceFragment;
    public ActivityFragment mFoundFragment;
    public AllServiceFragment mAllServiceFragment;
    public MeFragment mMineFragment;
    public WebFragment mWebFragment;
    public Fragment mCurrentFragment;

    public FragmentManager mFtManager;



    public BottomTab mSelectedTab;
    public int mSelectId;

    @BindView(R.id.tabs_container)
    public LinearLayout mTabContainer;

    @BindView(R.id.content)
    public FrameLayout frameLayout;

    public HttpFileLoader mFileLoader;

    private SelectTypePopupWindow mPopupWin;
    private SelectTypePopupWindow mAdvertPopupWin;
    AppUpdate.DataBean.EntityBean mUpdateEntity;
    Dialog mUpdateDialog;
    TextView mProgressText;
    public static final int REQUEST_APP_ADD = 0xB7;
    private String mAdvertUrl;      //广告URL地址
    private String mAdvertId;      //广告Id地址

    private int mSkipCountdown = 3; // 默认跳过时间
    final Timer mCountdownTimer = new Timer(); // 默认跳过倒计时

    List<OnTabActivityResultListener> mTabResultListeners = new ArrayList<>();

    public void setOnTabActivityResultListener(OnTabActivityResultListener listener) {
        mTabResultListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        this.context = this;
        PrefUtil.setFirstPage(false);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setStatusBarColor(this, R.color.toolbar_and_systembar_background);
        }
        if (!PushManager.getInstance().isPushTurnedOn(this)) {
            PushManager.getInstance().turnOnPush(this);
        }

        if (!TextUtils.isEmpty(Constants.pendingPushClientId)) {
            CPushReceiver.setPushClientId(Constants.pendingPushClientId);
        } else {
            CPushReceiver.setPushClientId(PushManager.getInstance().getClientid(this));
        }
        PrefUtil.setLogin(true);
        EventBus.getDefault().register(this);
        initViews(savedInstanceState);
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
        checkVersion();
        ItemViewUtils.fetchEcToken();
        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();

        if (PrefUtil.isThirdParty() && !userInfo.isBind) {
            String userInfos = PrefUtil.getString("wx_userinfo", "");
            if (!TextUtils.isEmpty(userInfos)) {
                Timber.i(userInfos);
                WxUserInfo wxUserInfo = GsonUtil.fromJson(userInfos, WxUserInfo.class);
                if (wxUserInfo != null) {
                    ThirdPartyUserInfoUitl.prepareAvatarPath(wxUserInfo.headimgurl, wxUserInfo.nickname, wxUserInfo.sex + "");
                    PrefUtil.putValue("wx_userinfo", "");
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PhoneSystemManager.showNotificationPrompt(this);
        }

        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("booleanType", false)) {
            Intent intents = new Intent();
            intent.putExtra("serializable_key", false);
            intents.setClass(MainActivity.getInstance(), MessageActivity.class);
            intents.putExtra("serializable_name", "消息");
            startActivity(intents);
        }

        if (!SkinConfig.isDefaultSkin(this)) {
            SkinManager.getInstance().loadSkin("styleTheme.skin", new SkinLoaderListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    Log.e("login", "SkinLoaderListener" + "切换成功");
                }

                @Override
                public void onFailed(String errMsg) {
                    SkinManager.getInstance().init(MainActivity.this);
                }

                @Override
                public void onProgress(int percent) {
                    Log.i("SkinLoaderListener", "皮肤文件下载中:" + percent);
                }
            });
        }
        //获取用户操作权限
        UserPermissionGroupUtils.getInstance().fetchPermissions(null);

    }

    public void checkVersion() {
        DataApi.checkAppUpdate(new Callback<AppUpdate>() {
            @Override
            public void success(AppUpdate data, Response response) {
                handleUpdate(data, response);
            }

            public void handleUpdate(AppUpdate update, Response response) {
                if (update != null && update.result) {
                    PrefUtil.setString("app_update_info", update.toJson());
                    if (update.data != null && update.data.entity != null) {
                        int currentVersion = CCApplicationDelegate.getVersionCode(CCApplicationDelegate.getAppContext());
                        int serverVersion = Integer.valueOf(update.data.entity.version);
                        if (serverVersion > currentVersion) {
                            showUpdateDialog(update.data.entity, currentVersion);
                        }
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                Timber.i("AppUpdate:error :  " + error.getMessage());
            }
        }, this);
    }

    private void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_main);
        ButterKnife.bind(this);
        mFtManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            mServiceFragment = (ServiceFragment) mFtManager.findFragmentByTag("service");
            mFoundFragment = (ActivityFragment) mFtManager.findFragmentByTag("found");
            mAllServiceFragment = (AllServiceFragment) mFtManager.findFragmentByTag("message");
            mMineFragment = (MeFragment) mFtManager.findFragmentByTag("me");
            mWebFragment = (WebFragment) mFtManager.findFragmentByTag("webFragment");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && frameLayout.getPaddingTop() == 0) {
            frameLayout.setPadding(
                    frameLayout.getPaddingLeft(),
                    frameLayout.getPaddingTop() + UIUtil.getStatusBarHeight(this),
                    frameLayout.getPaddingRight(),
                    frameLayout.getPaddingBottom());
        }

        initTabs();
    }

    /**
     * 初始化底部Tab
     */
    private void initTabs() {
        mTabContainer.removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();
        mServiceTab = (BottomTab) layoutInflater.inflate(R.layout.item_main_bottom_tab, mTabContainer, false);
        mMessageTab = (BottomTab) layoutInflater.inflate(R.layout.item_main_bottom_tab, mTabContainer, false);
        mFoundTab = (BottomTab) layoutInflater.inflate(R.layout.item_main_bottom_tab, mTabContainer, false);
        mMineTab = (BottomTab) layoutInflater.inflate(R.layout.item_main_bottom_tab, mTabContainer, false);
        mWebTab = (BottomTab) layoutInflater.inflate(R.layout.item_main_bottom_tab, mTabContainer, false);

        mServiceTab.setId(R.id.tab_service);
        mServiceTab.setDefaultIcon(R.drawable.cc_commu_nor);
        mServiceTab.setDefaultSelectedIcon(R.drawable.cc_commu_select);
        mServiceTab.setName(R.string.first_page);

        mMessageTab.setId(R.id.tab_message);
        mMessageTab.setDefaultIcon(R.drawable.cc_contacts_nor);
        mMessageTab.setDefaultSelectedIcon(R.drawable.cc_contacts_select);
        mMessageTab.setName(R.string.service);


        mFoundTab.setId(R.id.tab_found);
        mFoundTab.setDefaultIcon(R.drawable.cc_apps_nor);
        mFoundTab.setDefaultSelectedIcon(R.drawable.cc_apps_select);
        mFoundTab.setName(R.string.tab_found);


        mMineTab.setId(R.id.tab_mine);
        mMineTab.setDefaultIcon(R.drawable.cc_me_nor);
        mMineTab.setDefaultSelectedIcon(R.drawable.cc_me_select);
        mMineTab.setName(R.string.tab_mine);

        mWebTab.setId(R.id.tab_mine);
        mWebTab.setDefaultIcon(R.drawable.cc_me_nor);
        mWebTab.setDefaultSelectedIcon(R.drawable.cc_me_select);
        mWebTab.setName("电商");




        IndexConfig indexConfig = PrefUtil.getIndexConfig();
        if (indexConfig != null && indexConfig.data != null && indexConfig.data.pageNavData != null
                && indexConfig.data.pageNavData.size() > 0) {

            BottomTab mFirstSelectedTab = null;
            List<IndexConfig.DataBean.PageNavDataBean> pageNavDataBeen = indexConfig.data.pageNavData;
            IndexConfig.DataBean.PageNavDataBean[] tabPageNav = pageNavDataBeen.toArray(new IndexConfig.DataBean.PageNavDataBean[]{});
            for (int i = 0; i < tabPageNav.length; i++) {
                IndexConfig.DataBean.PageNavDataBean pageNav = tabPageNav[i];
                BottomTab seletedTab = null;
                if ((pageNav.url != null && "ccplus://indexPage".equals(pageNav.url)) || (pageNav.url != null && "ccplus://indexHomePage".equals(pageNav.url))) {
                    Constants.modeOne = pageNav.orderIndex;
                    mServiceTab.setId(R.id.tab_service);
                    mServiceTab.setNormalIconUrl(pageNav.treeLogo);
                    mServiceTab.setSelectedIconUrl(pageNav.submoduleLogo);
                    mServiceTab.setName(pageNav.name);
                    mTabContainer.addView(mServiceTab);
                    seletedTab = mServiceTab;
                }
                if (pageNav.url != null && "ccplus://indexFind".equals(pageNav.url)) {
                    mFoundTab.setId(R.id.tab_found);
                    mFoundTab.setNormalIconUrl(pageNav.treeLogo);
                    mFoundTab.setSelectedIconUrl(pageNav.submoduleLogo);
                    mFoundTab.setName(pageNav.name);
                    mTabContainer.addView(mFoundTab);
                    seletedTab = mFoundTab;
                    mCurrentIndex = 1;
                }

                if (pageNav.url != null && "ccplus://indexService".equals(pageNav.url)) {
                    Constants.modeTwo = pageNav.orderIndex;
                    mMessageTab.setId(R.id.tab_message);
                    mMessageTab.setNormalIconUrl(pageNav.treeLogo);
                    mMessageTab.setSelectedIconUrl(pageNav.submoduleLogo);
                    mMessageTab.setName(pageNav.name);
                    mTabContainer.addView(mMessageTab);
                    seletedTab = mMessageTab;
                }

                if (pageNav.url != null && "ccplus://indexMy".equals(pageNav.url)) {
                    Constants.modeThree = pageNav.orderIndex;
                    mMineTab.setId(R.id.tab_mine);
                    mMineTab.setNormalIconUrl(pageNav.treeLogo);
                    mMineTab.setSelectedIconUrl(pageNav.submoduleLogo);
                    mMineTab.setName(pageNav.name);
                    mTabContainer.addView(mMineTab);
                    seletedTab = mMineTab;
                }

                if (pageNav.url != null && pageNav.url.startsWith("http")) {
                    mWebTab.setId(R.id.tab_web);
                    mWebTab.setNormalIconUrl(pageNav.treeLogo);
                    mWebTab.setSelectedIconUrl(pageNav.submoduleLogo);
                    mWebTab.setName(pageNav.name);
                    mTabContainer.addView(mWebTab);
                    seletedTab = mWebTab;
                }

                if (seletedTab != null) {
                    if (i == 0) {//select default
                        mFirstSelectedTab = seletedTab;
                    } else {
                        seletedTab.toggleSelect(false, true);
                    }
                }

            }
            changeTab(mFirstSelectedTab, true);

        } else {
            //show normal tab

            mTabContainer.addView(mServiceTab);
            mTabContainer.addView(mMessageTab);
            mTabContainer.addView(mFoundTab);
            mTabContainer.addView(mMineTab);
            mFoundTab.toggleSelect(false, false);
            mMessageTab.toggleSelect(false, false);
            mMineTab.toggleSelect(false, false);
            changeTab(mServiceTab, false);

        }


        if (mTabContainer.getChildCount() <= 0) {

            mTabContainer.addView(mServiceTab);
            mTabContainer.addView(mMessageTab);
            mTabContainer.addView(mFoundTab);
            mTabContainer.addView(mMineTab);
            mFoundTab.toggleSelect(false, false);
            mMessageTab.toggleSelect(false, false);
            mMineTab.toggleSelect(false, false);
            changeTab(mServiceTab, false);

        }

        mMineTab.setOnClickListener(mTabClickListener);
        mServiceTab.setOnClickListener(mTabClickListener);
        mFoundTab.setOnClickListener(mTabClickListener);
        mMessageTab.setOnClickListener(mTabClickListener);
        mWebTab.setOnClickListener(mTabClickListener);
    }

    public void changeFoundTab(View view, String type) {
        if (mSelectedTab != null) {
            mSelectedTab.toggleSelect(false, true);
        }
        mSelectedTab = (BottomTab) view;
        mSelectId = view.getId();
        FragmentTransaction ft = mFtManager.beginTransaction();
        hideAllFragments(ft);
        if (mFoundFragment != null) {
            ft.show(mFoundFragment);
        } else {
            mFoundFragment = ActivityFragment.newInstance2();
            ft.add(R.id.content, mFoundFragment, "found");
        }
        mFoundTab.toggleSelect(true, true);
        mCurrentFragment = mFoundFragment;
        if (mCurrentFragment instanceof ActivityFragment) {
            ((ActivityFragment) mCurrentFragment).selectTab(type);
        }
        ft.commitAllowingStateLoss();
    }


    public void changeAllServiceTab(View view) {
        if (mSelectedTab != null) {
            mSelectedTab.toggleSelect(false, true);
        }
        mSelectedTab = (BottomTab) view;
        mSelectId = view.getId();
        FragmentTransaction ft = mFtManager.beginTransaction();
        hideAllFragments(ft);
        if (mAllServiceFragment != null) {
            ft.show(mAllServiceFragment);
        } else {
            mAllServiceFragment = AllServiceFragment.newInstance4(false);
            ft.add(R.id.content, mAllServiceFragment, "message");
        }
        mMessageTab.toggleSelect(true, true);
        mCurrentFragment = mAllServiceFragment;
        ft.commitAllowingStateLoss();
    }

    /**
     * Tab点击事件
     */
    DebouncingClickListener mTabClickListener = new DebouncingClickListener(500) {
        @Override
        public void doClick(View view) {
            changeTab(view, false);
        }
    };

    public void changeTab(View view, boolean isInitTabs) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (mSelectId == id) { //防止用户恶意点击Tab icon
            return;
        }
        if (R.id.tab_web == id) { //如果点击的tab为自定义的电商
            IndexConfig indexConfig = PrefUtil.getIndexConfig();
            List<IndexConfig.DataBean.PageNavDataBean> pageNavDataBeen = indexConfig.data.pageNavData;
            for (IndexConfig.DataBean.PageNavDataBean pageNav :pageNavDataBeen) {
                if (pageNav.url != null && pageNav.url.startsWith("http")) {
                    String url =pageNav.url;
                    ToActivity.openWebPage(this,pageNav.name, url);
                }
            }
            return;
        }

        if (mSelectedTab != null) {
            mSelectedTab.toggleSelect(false, isInitTabs);
        }
        mSelectedTab = (BottomTab) view;
        mSelectId = id;
        FragmentTransaction ft = mFtManager.beginTransaction();
        hideAllFragments(ft);

        switch (id) {
            case R.id.tab_service://首页
                if (mServiceFragment != null) {
                    ft.show(mServiceFragment);
                } else {
                    mServiceFragment = ServiceFragment.newInstance20();
                    ft.add(R.id.content, mServiceFragment, "service");
                }
                mServiceTab.toggleSelect(true, isInitTabs);
                mCurrentFragment = mServiceFragment;
                break;
            case R.id.tab_found://活动
                if (mFoundFragment != null) {
                    ft.show(mFoundFragment);
                } else {
                    mFoundFragment = ActivityFragment.newInstance2();
                    ft.add(R.id.content, mFoundFragment, "found");

                }
                mFoundTab.toggleSelect(true, isInitTabs);
                mCurrentFragment = mFoundFragment;
                break;
            case R.id.tab_message://服务
                if (mAllServiceFragment != null) {
                    ft.show(mAllServiceFragment);
                } else {
                    mAllServiceFragment = AllServiceFragment.newInstance4(false);
                    ft.add(R.id.content, mAllServiceFragment, "message");
                }
                mMessageTab.toggleSelect(true, isInitTabs);
                mCurrentFragment = mAllServiceFragment;
                break;
            case R.id.tab_mine://个人管理
                if (mMineFragment != null) {
                    ft.show(mMineFragment);
                } else {
                    mMineFragment = MeFragment.newInstance();
                    ft.add(R.id.content, mMineFragment, "me");
                }
                mMineTab.toggleSelect(true, isInitTabs);
                mCurrentFragment = mMineFragment;
                break;
            case R.id.tab_web:
                IndexConfig indexConfig = PrefUtil.getIndexConfig();
                List<IndexConfig.DataBean.PageNavDataBean> pageNavDataBeen = indexConfig.data.pageNavData;
                for (IndexConfig.DataBean.PageNavDataBean pageNav :pageNavDataBeen) {
                    if (pageNav.url != null && pageNav.url.startsWith("http")) {
                        String url =pageNav.url;
                        ToActivity.openWebPage(this,pageNav.name, url);
                    }
                }
                ft.show(mCurrentFragment);
                break;

        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 隐藏全部的Fragment
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (mMineFragment != null) {
            ft.hide(mMineFragment);
        }
        if (mServiceFragment != null) {
            ft.hide(mServiceFragment);
        }
        if (mFoundFragment != null) {
            ft.hide(mFoundFragment);
        }
        if (mAllServiceFragment != null) {
            ft.hide(mAllServiceFragment);
        }


    }

    /**
     * 刷新UI
     */
    public void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUnreadCount();
            }
        });
    }


    /**
     * 获取未读消息数
     */
    protected void loadUnreadCount() {

        DataApi.loadUnreadMessageCount(new Callback<String>() {
            @Override
            public void success(String data, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getBoolean("result")) {
                        if (jsonObject.getInt("data") >= 0) {
                            updateUnreadLabel(jsonObject.getInt("data"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void failure(HttpError error) {

            }


        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInstance = null;
    }

    /**
     * 面板刷新接口
     * 接收来自EventBus的消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageRefreshEvent event) {
        Timber.i("MessageRefreshEvent");
        if (event != null && event.refresh) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (CCApplicationDelegate.isAppRunningForeground(CCApplicationDelegate.getAppContext())) {
                    Timber.i("app is running in Foreground");
                    refreshUI();
                } else {
                    Timber.i("app is running in background");
                }
            }
        }
    }

    /**
     * 更新小红点和应用角标
     */
    public void updateUnreadLabel(final int newCount) {
        //刷新小红点
        mMineTab.setRedDotNum(newCount);
        //更新应用角标
        try {
            BadgeUtils.setBadgeCount(newCount, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainActivity"); // [umeng] 统计页面
        MobclickAgent.onResume(this);
        refreshUI();
        if (PrefUtil.hasCheckedNewFriends()) {
            EventBus.getDefault().post(new UnReadEvent("new_friend", 0));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.i("onPause");
        MobclickAgent.onPageEnd("MainActivity"); // [umeng] 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        Timber.i("onstop");
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPopupWin != null && mPopupWin.isShowing()) {
                mPopupWin.dismiss();
                ret = true;
            } else {
                moveTaskToBack(true);
                ret = true;
            }

        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogCatUtil.logMessage("onTabActivityResult: requestCode: " + requestCode + "  resultCode:" + resultCode);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {//扫一扫
            String result = data.getExtras().getString("result");
            Timber.d(result);
            LogCatUtil.logTrace("======================" + result);
            if (!TextUtils.isEmpty(result) && result.startsWith("addfriends")) {
                String[] params = result.split("_");
            } else if (!TextUtils.isEmpty(result)) {
                if (result.endsWith("jpg") || result.endsWith("JPG") || result.endsWith("PNG") || result.endsWith("png") || result.endsWith("gif") || result.endsWith("GIF") || result.endsWith("jpeg") || result.endsWith("JPEG") || result.endsWith("bmp")) {
                    if (result.endsWith("gif") || result.endsWith("GIF")) {
                        ToActivity.openBigImageWithGif(this, Uri.parse(result), true);
                    } else {
                        ToActivity.openBigImage(this, Uri.parse(result));
                    }
                } else {//打开结果页面
                    Intent resultIntent = new Intent(MainActivity.getInstance(), ScanResultActivity.class);
                    resultIntent.putExtra("result", result);
                    MainActivity.getInstance().startActivity(resultIntent);
                }
            }

        } else {
            if (mTabResultListeners.size() > 0) {
                for (OnTabActivityResultListener listener : mTabResultListeners) {
                    listener.onTabActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }

    /**
     * 弹出发布类型框
     */
    public void showTypeDialog() {
        if (mPopupWin == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.select_add_type_pop, null);
            LinearLayout menuLayout = (LinearLayout) view.findViewById(R.id.menu);
            TextView ccAddAActivity = (TextView) view.findViewById(R.id.cc_add_a_activity);
            TextView ccAddATopic = (TextView) view.findViewById(R.id.cc_add_a_topic);
            TextView ccAddAScan = (TextView) view.findViewById(R.id.cc_add_a_scan);
            ImageView add_pop_cancel = (ImageView) view.findViewById(R.id.add_pop_cancel);
            View content = view.findViewById(R.id.content);
            ccAddAActivity.setOnClickListener(mAddTypeClickListener);
            ccAddATopic.setOnClickListener(mAddTypeClickListener);
            ccAddAScan.setOnClickListener(mAddTypeClickListener);
            content.setOnClickListener(mAddTypeClickListener);
            add_pop_cancel.setOnClickListener(mAddTypeClickListener);
            TextView fresh_day = (TextView) view.findViewById(R.id.fresh_day);
            TextView fresh_year_month = (TextView) view.findViewById(R.id.fresh_year_month);
            TextView fresh_week = (TextView) view.findViewById(R.id.fresh_week);
            TextView fresh_weather = (TextView) view.findViewById(R.id.fresh_weather);
            String dateNow = mDateFormat.format(new Date());
            String[] dateArgs = dateNow.split("-");
            if (dateArgs != null && dateArgs.length >= 4) {
                fresh_year_month.setText(dateArgs[1] + "/" + dateArgs[0]);
                fresh_day.setText(dateArgs[2]);
                String week = dateArgs[3];
                if (!TextUtils.isEmpty(week) && week.contains("周")) {
                    fresh_week.setText(week.replace("周", "星期"));
                } else {
                    fresh_week.setText(week);
                }
            }
            mPopupWin = new SelectTypePopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupWin.setMenuLayout(menuLayout);
            mPopupWin.setBackgroundDrawable(new BitmapDrawable()); // 不设置就无效

            mPopupWin.setOutsideTouchable(false);
            mPopupWin.setFocusable(false);
            // 设置PopupWindow的弹出动画
            mPopupWin.setAnimationStyle(R.style.PopupFadeAnimation);
            mPopupWin.setDuration(350);

            mPopupWin.update();
            mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {//popupWindow消失监听方法
                    UIUtil.dimBackground(MainActivity.getInstance(), false);
                }
            });
            UIUtil.dimBackground(MainActivity.getInstance(), true);

            mPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        } else {
            UIUtil.dimBackground(MainActivity.getInstance(), true);
            mPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }
    }


    /**
     * 创建点的Click点击切换事件
     */
    private DebouncingClickListener mAddTypeClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            switch (view.getId()) {
                case R.id.cc_add_a_scan://扫描
                    ToActivity.openScanActivity(MainActivity.this);
                    break;
                case R.id.cc_add_a_activity:
                    ToActivity.openAddActivity(MainActivity.this);
                    break;
                case R.id.content:
                    break;
                case R.id.add_pop_cancel:
                    break;
            }
            if (!AnimUtil.isFastClick()) {
                mPopupWin.dismiss();
            }

        }
    };

    @Override
    protected String getRationaleMessage(int permsRequestCode) {
        return getString(R.string.sdcard_rc);
    }

    @AfterPermissionGranted(191)
    public void requestSDCardPerm() {
        if (PermissionHelper.hasStoragePermission(this)) {
            if (mUpdateEntity != null && progressBar != null && mProgressText != null) {
                mFileLoader.loadWithTextView(mUpdateEntity.downloadUrl, progressBar, mProgressText);
            }
        } else {
            PermissionHelper.requestStoragePermission(this, 191);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == 191) {
            ToastUtil.showText(getString(R.string.sdcard_perm_tip) + ",请打开权限");
            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void showUpdateDialog(AppUpdate.DataBean.EntityBean entityBean, int currentVersion) {
        if (PrefUtil.getIgnoreVersionCode() == currentVersion) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog_Permission_style);
        mUpdateEntity = entityBean;
        LayoutInflater inflater = LayoutInflater.from(this);
        View updateView = inflater.inflate(R.layout.alert_dialog_update_app, null);
        TextView versionText = (TextView) updateView.findViewById(R.id.title_text);
        TextView updateInfo = (TextView) updateView.findViewById(R.id.tv_update_info);
        TextView tipText = (TextView) updateView.findViewById(R.id.tv_tips);
        mProgressText = (TextView) updateView.findViewById(R.id.tv_progress);
        LinearLayout progressLayout = (LinearLayout) updateView.findViewById(R.id.line_progress);

        updateInfo.setText("V." + entityBean.code);
        versionText.setText(entityBean.description);
        Button sureBtn = (Button) updateView.findViewById(R.id.dialog_btn_sure);
        Button cancelBtn = (Button) updateView.findViewById(R.id.dialog_btn_cancel);
        Button ignoreBtn = (Button) updateView.findViewById(R.id.dialog_btn_ignore);
        cancelBtn.setVisibility(View.GONE);
        ignoreBtn.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) updateView.findViewById(R.id.updateapp_progress_bar);
        mUpdateDialog = builder.create();
        mUpdateDialog.setCanceledOnTouchOutside(false);
        mUpdateDialog.getWindow().setDimAmount(0.5f);
        mUpdateDialog.setCancelable(false);
        mUpdateDialog.show();
        mUpdateDialog.getWindow().setContentView(updateView);
        sureBtn.setOnClickListener(v->onUpdateConfirm(progressLayout,tipText,sureBtn,cancelBtn,ignoreBtn,v));


        cancelBtn.setOnClickListener(v->dismissUpdateDialog(v));

        ignoreBtn.setOnClickListener(v->ignoreUpdate(currentVersion,v));
    }

    private void onUpdateConfirm(LinearLayout progressLayout, TextView tipText, Button sureBtn, Button cancelBtn, Button ignoreBtn,
                                 View v) {
        progressLayout.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        sureBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        ignoreBtn.setVisibility(View.GONE);
        requestSDCardPerm();
    }

    private void dismissUpdateDialog(View v){
        mUpdateDialog.dismiss();
        mUpdateDialog.cancel();
    }

    private void ignoreUpdate(int currentVersion,View v){
        PrefUtil.saveIgnoreVersionCode(currentVersion);
        mUpdateDialog.dismiss();
        mUpdateDialog.cancel();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        if (event != null) {
            if (ParkRefreshEvent.Type.change==event.type && event.data != null) {
                Timber.i(event.data.id);
                String otherId = event.data.id != null ? event.data.id : "1";
                String currentId = PrefUtil.getSelectedPark().id;
                if (otherId.equals(currentId)) {
                    CCPlusAPI.getInstance().getIndexConfig(new Callback<IndexConfig>() {
                        @Override
                        public void success(IndexConfig config, Response response) {
                            handleConfig(config, response);
                        }

                        public void handleConfig(IndexConfig config, Response response) {
                            if (config != null && config.result) {
                                PrefUtil.saveIndexConfig(config);
                                mSelectId = 0;
                                initTabs();
                            }
                        }

                        @Override
                        public void failure(HttpError error) {

                        }
                    });
                }
            }
        }
    }

    //for advertise
    void loadAdvert() {
        if (CommonUtils.isNetworkAvailable(this)) {
            CCPlusAPI.getInstance().getAds(new Callback<AdvertsiModel>() {
                @Override
                public void success(AdvertsiModel advertsiModel, Response response) {
                    handleAdvert(advertsiModel, response);
                }

                public void handleAdvert(AdvertsiModel advertsiModel, Response response) {
                    if (advertsiModel.result && advertsiModel.data != null && advertsiModel.data.size() > 0) {
                        AdvertsiModel.DataBean dataBean = advertsiModel.data.get(0);
                        mAdvertId = dataBean.id; //用于统计点击次数
                        // 弹窗
                        if ((dataBean.titlePicture == null || "".equals(dataBean.titlePicture))) {
                            return;
                        } else {
                            // 默认 如果没有时间参数
                            mSkipCountdown = Integer.parseInt(TextUtils.isEmpty(dataBean.displayTime) ? "3" : dataBean.displayTime);
                            mAdvertUrl = TextUtils.isEmpty(dataBean.url) ? "" : dataBean.url;
                            if ("ONCE_A_DAY".equals(dataBean.displayFrequency)) {
                                if (DateUtil.isFirstTimeToday()) {
                                    if ("FULL_SCREEN".equals(dataBean.displayType)) {//如果是全屏广告
                                        showTypeDialog(dataBean.titlePicture);
                                    } else if ("POP_UP".equals(dataBean.displayType)) {//如果是弹窗广告
                                        showTypeDialogTwo(dataBean.titlePicture);
                                    } else {
                                        showTypeDialog(dataBean.titlePicture);
                                    }

                                }
                            } else if ("NO_LIMIT".equals(dataBean.displayFrequency)) {
                                if ("FULL_SCREEN".equals(dataBean.displayType)) {//如果是全屏广告
                                    showTypeDialog(dataBean.titlePicture);
                                } else if ("POP_UP".equals(dataBean.displayType)) {//如果是弹窗广告
                                    showTypeDialogTwo(dataBean.titlePicture);
                                } else {
                                    showTypeDialog(dataBean.titlePicture);
                                }
                            }

                        }
                    }
                }

                @Override
                public void failure(HttpError error) {

                }
            });
        }
    }

    /**
     * 广告弹窗
     */
    public void showTypeDialog(String imagePath) {
        if (mAdvertPopupWin == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
            View view = inflater.inflate(R.layout.advertise_show_pop, null);
            ImageView image = (ImageView) view.findViewById(R.id.iv_detail_photo);
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frame_pop);
            final TextView countdown = (TextView) view.findViewById(R.id.textView);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_detail_photo);

            image.setOnClickListener(mAdvertClickListener);
            Glide.with(this).load(imagePath).centerCrop().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    mAdvertPopupWin.dismiss();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    countdown.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    try {
                        mCountdownTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countdown.setText("跳过广告" + --mSkipCountdown);
                                        if (mSkipCountdown == 0) {
                                            cancel();
                                            mAdvertPopupWin.dismiss();
                                        }
                                    }
                                });
                            }
                        }, 0, 1000);
                    } catch (Exception e) {
                    }
                    countdown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCountdownTimer.cancel();
                            mAdvertPopupWin.dismiss();
                        }
                    });
                    return false;
                }
            }).into(image);

            mAdvertPopupWin = new SelectTypePopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mAdvertPopupWin.setMenuLayout(frameLayout);
            mAdvertPopupWin.setBackgroundDrawable(new BitmapDrawable()); // 不设置就无效

            mAdvertPopupWin.setOutsideTouchable(false);
            mAdvertPopupWin.setFocusable(false);
            // 设置PopupWindow的弹出动画
            mAdvertPopupWin.setAnimationStyle(R.style.PopupFadeAnimation);
            mAdvertPopupWin.setDuration(350);

            mAdvertPopupWin.update();
            mAdvertPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {//popupWindow消失监听方法
                    UIUtil.dimBackground(MainActivity.this, false);
                }
            });
            UIUtil.dimBackground(this, true);
            mAdvertPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        } else {
            UIUtil.dimBackground(this, true);
            mAdvertPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }
    }


    /**
     * 弹出页
     * 下面有广告关闭按钮
     */
    public void showTypeDialogTwo(String imagePath) {
        if (mAdvertPopupWin == null) {
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this.getApplicationContext());
            View view = inflater.inflate(R.layout.advertise_show_pop_one, null);
            ImageView image = (ImageView) view.findViewById(R.id.iv_detail_photo);
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frame_pop);

            final TextView countdown = (TextView) view.findViewById(R.id.textView);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_detail_photo);

            ImageView image_one = (ImageView) view.findViewById(R.id.colse_image);

            image_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdvertPopupWin.dismiss();
                }
            });


            image.setOnClickListener(mAdvertClickListener);

            Glide.with(this).load(imagePath).centerCrop().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    mAdvertPopupWin.dismiss();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    image_one.setVisibility(View.VISIBLE);
                    countdown.setVisibility(View.VISIBLE);
                    try {
                        mCountdownTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(() -> countdownText(countdown));
                            }

                            private void countdownText(TextView countdownText) {
                                countdownText.setText("跳过广告" + --mSkipCountdown);
                                if (mSkipCountdown == 0) {
                                    this.cancel();
                                    mAdvertPopupWin.dismiss();
                                }
                            }
                        }, 0, 1000);
                    } catch (Exception e) {
                    }
                    countdown.setOnClickListener(clickedView->doCancel(clickedView));
                    return false;
                }

                private void doCancel(View clickedView) {
                    mCountdownTimer.cancel();
                    mAdvertPopupWin.dismiss();
                }
            }).into(image);

            mAdvertPopupWin = new SelectTypePopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mAdvertPopupWin.setMenuLayout(frameLayout);
            mAdvertPopupWin.setBackgroundDrawable(new BitmapDrawable()); // 不设置就无效

            mAdvertPopupWin.setOutsideTouchable(false);
            mAdvertPopupWin.setFocusable(false);
            // 设置PopupWindow的弹出动画
            mAdvertPopupWin.setAnimationStyle(R.style.PopupFadeAnimation);
            mAdvertPopupWin.setDuration(350);

            mAdvertPopupWin.update();

            mAdvertPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {//popupWindow消失监听方法
                    UIUtil.dimBackground(MainActivity.this, false);
                }
            });
            UIUtil.dimBackground(this, true);
            mAdvertPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        } else {
            UIUtil.dimBackground(MainActivity.this, true);
            mAdvertPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }
    }


    View.OnClickListener mAdvertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mAdvertUrl != null && !"".equals(mAdvertUrl)) {
                mCountdownTimer.cancel();
                mAdvertPopupWin.dismiss();
                // 点击次数
                CCPlusAPI.getInstance().logAction(mAdvertId, "banner_view", new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                    }

                    @Override
                    public void failure(HttpError error) {
                    }
                });
                ToActivity.openWebPage(MainActivity.this, "", mAdvertUrl);
            }
        }
    };


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {//首次获得焦点时加载广告
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isShowPopupWin == 0) {
                loadAdvert();
                isShowPopupWin++;
            }
        }
    }

    @Override
    public void onLoadComplete(ProgressBar progressBar) {
        String saveFileName = (String) progressBar.getTag();
        LogCatUtil.logMessage("saveFileName==" + saveFileName);
        File file = new File(saveFileName);
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = FileProvider.getUriForFile(this, "com.valvanor.tiananyungu.fileProvider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intent);
                    CCApplicationDelegate.getInstance().mThreadPool.execute(() -> deleteFileDelayed(file));
                } catch (IllegalArgumentException e) {
                }
            } else {
                FileUtil.installApk(this, file);
            }
            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
        } else {
            mFileLoader.load(saveFileName, progressBar);
        }
    }

    private static void deleteFileDelayed(File file) {
        try {
            Thread.sleep(5000L);
            file.delete();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
