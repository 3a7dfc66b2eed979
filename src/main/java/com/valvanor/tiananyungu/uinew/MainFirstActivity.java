/*
 * Drives the home screen: a pull-to-refresh list whose content is made only of header and footer
 * views, plus profile, weather, unread count, adverts, skin and app updates. loadData clears the
 * tracked headerViews and footerViews and requests banners. The banner callback adds the banner
 * header, shows any cached page data and requests fresh page data, whose callback has
 * showServiceData append one footer per page entry. Location fixes, park-change events, permission
 * results and pull-to-refresh all call loadData again, and the static mCurrentIndex counts those
 * loads. Updates run checkVersion, showUpdateDialog, requestSDCardPerm, the file loader and
 * onLoadComplete, in that order.
 */
package com.valvanor.tiananyungu.uinew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.igexin.sdk.PushManager;
import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenlario.Global;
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
import com.valvanor.tiananyungu.model.ChangeStyleEvent;
import com.valvanor.tiananyungu.model.IndexConfig;
import com.valvanor.tiananyungu.model.MessageRefreshEvent;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.model.RecommedFoodSportModel;
import com.valvanor.tiananyungu.model.ServiceBanner;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.WeatherModel;
import com.valvanor.tiananyungu.model.WxUserInfo;
import com.valvanor.tiananyungu.push.CPushReceiver;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.account.LoginActivity;
import com.valvanor.tiananyungu.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.tiananyungu.ui.adapter.ServiceAdapter;
import com.valvanor.tiananyungu.ui.adapternew.SportServiceGridAdatper;
import com.valvanor.tiananyungu.ui.mine.MeFragmentActivity;
import com.valvanor.tiananyungu.ui.mine.MessageActivity;
import com.valvanor.tiananyungu.ui.qrcode.CaptureActivity;
import com.valvanor.tiananyungu.ui.qrcode.ScanResultActivity;
import com.valvanor.tiananyungu.ui.servicx.SearchServiceActivityNew;
import com.valvanor.tiananyungu.utils.BadgeUtils;
import com.valvanor.tiananyungu.utils.BdbiUtil;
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
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.NoScrollGridView;
import com.valvanor.tiananyungu.widget.SelectTypePopupWindow;
import com.valvanor.tiananyungu.widget.asviewpager.AutoScrollViewPager;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

/**
 * Serves as its own refresh listener, so a swipe calls onRefresh, and as the completion listener
 * of the update download, so a finished file reaches onLoadComplete. Page content never becomes
 * adapter items; every section is a header or footer view of headerFooterAdapter.
 */
public class MainFirstActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,FileLoader.OnLoadCompleteListener{
    /**
     * Passed to startActivityForResult in onScanClick. onActivityResult handles a result itself
     * only when it carries this code together with RESULT_OK, and forwards everything else to the
     * tab listeners.
     */
    public static final int REQUEST_CODE_SCAN = 182;
    protected static final String TAG = "MainFirstActivity";
    /**
     * Static, and assigned in onCreate. The new_cascade_2_column section builder receives this
     * context instead of the activity reference used by the other builders.
     */
    static Context context;
    /**
     * Set at the start of onCreate and cleared in onDestroy, so getInstance returns null before
     * creation and after destruction. Scan, message and avatar handlers start activities or call
     * finish through it, which assumes the activity is alive when they run.
     */
    private static MainFirstActivity activityInstance;
    public static int i;
    /**
     * Static counter gating the advert: onWindowFocusChanged loads an advert only while it is 0
     * and then increments it. Nothing in this class resets it, so the advert is requested once per
     * process rather than once per activity instance.
     */
    public static int isShowPopupWin = 0;
    /**
     * Incremented by every loadData call and reset to 0 in onDestroy. onResume and the location
     * listener act only while it is 0, so a location fix triggers a reload only if no load has
     * happened yet. initViews already calls loadData during onCreate, so the count is at least 1
     * once creation finishes.
     */
    public static int mCurrentIndex = 0;
    /**
     * One popup shared by showTypeDialog and showTypeDialogTwo. It is built only when null, so the
     * first call fixes its layout and image, and later calls just show it again.
     */
    private SelectTypePopupWindow popupWindow;
    /**
     * Click target of the advert, taken from the first advert returned in loadAdvert. An empty
     * string makes adClickListener do nothing.
     */
    private String adUrl;
    /**
     * Identifier of the shown advert, sent with the "banner_view" action when the advert is
     * tapped.
     */
    private String adId;

    LinearLayoutManager layoutManager;
    /**
     * Set by showUpdateDialog. requestSDCardPerm downloads its downloadUrl only when this is
     * non-null, so the download can only start after the dialog has been built.
     */
    AppUpdate.DataBean.EntityBean updateEntity;
    /**
     * Kept so that onLoadComplete can dismiss the dialog once the downloaded package is handed to
     * the installer.
     */
    Dialog updateDialog;

    /**
     * Wraps a ServiceAdapter built over an empty list. Banners and page sections are inserted as
     * header and footer views, and each load removes the ones added by the previous load.
     */
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    /**
     * Reassigned from the static ItemViewUtils.mViewPager right after each banner view is created,
     * so it refers to the pager of the newest banner. onResume starts its auto-scroll, and onPause
     * and onStop stop it.
     */
    AutoScrollViewPager bannerPager;


    /**
     * Created anew by every checkVersion call, with this activity as its completion listener.
     * requestSDCardPerm starts the download on it, and onLoadComplete calls it again when the
     * saved file is missing.
     */
    public HttpFileLoader mFileLoader;
    /**
     * Progress views taken from the update dialog layout. They are null until showUpdateDialog
     * runs, and requestSDCardPerm returns without downloading in that case.
     */
    TextView progressText;
    ProgressBar progressBar;

    /**
     * Created and registered in initLocationClient. The client sends fixes to this listener, and
     * the listener updates lat, lon and locationStr.
     */
    public MyLocationListener mMyLocationListener;
    public LocationClient mLocationClient;
    /**
     * Grid inside the current banner view, found again each time a banner is built. The tourist
     * "icon" section fills it; if no banner exists yet, that section is skipped.
     */
    NoScrollGridView serviceGrid;
    RecyclerView mListView;
    AdapterEmptyView emptyView;
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    public String name_url;
    public String iconUrl;
    /**
     * Link found for the new_cascade_2_column section. Being a field, it keeps the value from an
     * earlier section or load when no child supplies a new one.
     */
    public String url_url;

    /**
     * Longitude and latitude of the last fix. Both start at 0, and the listener treats either
     * being 0 as having no fix yet.
     */
    double lon;
    double lat;
    /**
     * Last position written as "longitude,latitude", for example "116.4,39.9". Sections whose url
     * asks for needGps get it only when it is non-empty.
     */
    private String locationStr;
    private TextView tv_company, weatherText, dateText, tv_title;
    private TextView nameText;
    private ImageView weatherBgView;
    private ImageView weatherImage;
    /**
     *显示消息未读角标
     */
    private TextView redDotView;

    public static MainFirstActivity getInstance() {
        return activityInstance;
    }

    /**
     * Adds a listener without checking for duplicates, and nothing here ever removes one. Every
     * registered listener receives each result that onActivityResult does not handle itself, in
     * the order they were registered.
     */
    public void setOnTabActivityResultListener(OnTabActivityResultListener listener) {
        tabResultListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps are ordered: display density is fixed before initViews inflates the layout, the
        // static instance is set before any handler uses it, and the location client is created
        // before onResume can start it.
        super.onCreate(savedInstanceState);
        // Runs before setContentView in initViews, so the layout is inflated with the adjusted
        // densityDpi and not the one the system currently reports.
        setDefaultDisplay(this);
        // Assigned before initViews and the intent handling below, because both build intents
        // through getInstance.
        activityInstance = this;
        context = this;
        PrefUtil.setFirstPage(true);
        // Only on API 19 exactly is the status bar colour made transparent here; showServiceData
        // repeats the same call when the classic theme is applied.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        }
        // Turns push on if it is off, then hands the current push client id to CPushReceiver so
        // that the receiver has it.
        if (!PushManager.getInstance().isPushTurnedOn(this)) {
            PushManager.getInstance().turnOnPush(this);
        }
        CPushReceiver.setPushClientId(PushManager.getInstance().getClientid(this));
        PrefUtil.setLogin(true);
        // Both @Subscribe handlers are sticky, so an event posted before this call can be
        // delivered as soon as registration happens. Registration is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        initLocationClient();

        initViews(savedInstanceState);
        SmartiInfo.UserInfo info = PrefUtil.getUserInfo();
        // Runs only for a third-party login that is not yet bound. The stored "wx_userinfo" JSON
        // is parsed and handed to ThirdPartyUserInfoUitl, and the preference is emptied
        // afterwards, so this step happens at most once per stored value.
        if (PrefUtil.isThirdParty() && (!info.isBind)) {
            //把用户信息保存
            String wxInfoStr = PrefUtil.getString("wx_userinfo", "");
            if (!TextUtils.isEmpty(wxInfoStr)) {
                Timber.i(wxInfoStr);
                WxUserInfo wxUserInfo = GsonUtil.fromJson(wxInfoStr, WxUserInfo.class);
                if (wxUserInfo != null) {
                    // Appending an empty string turns sex into text, because prepareAvatarPath
                    // takes it as a String.
                    ThirdPartyUserInfoUitl.prepareAvatarPath(wxUserInfo.headimgurl, wxUserInfo.nickname, wxUserInfo.sex + "");
                    // Cleared only after a successful parse. JSON that fails to parse stays stored
                    // and is parsed again on the next creation.
                    PrefUtil.putValue("wx_userinfo", "");
                }
            }
        }
        // 4.4+ 且非游客时弹出通知权限提示
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (!PrefUtil.isTourisHome())){
            PhoneSystemManager.showNotificationPrompt(this);
        }
        Intent intent = getIntent();
        // A launch intent with booleanType=true opens the message list at once, using the same
        // extras as onMessageClick.
        if (intent != null) {
            if (intent.getBooleanExtra("booleanType", false)) {
                Intent intent1 = new Intent();
                intent1.setClass(MainFirstActivity.getInstance(), MessageActivity.class);
                intent1.putExtra("serializable_key", false);
                intent1.putExtra("serializable_name", "消息");
                startActivity(intent1);
            }
        }
        //检查换肤
        if(!SkinConfig.isDefaultSkin(this)){
            SkinManager.getInstance().loadSkin("styleTheme.skin", new SkinLoaderListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    Log.e("login","SkinLoaderListener切换成功");
                }

                @Override
                public void onFailed(String errMsg) {
                    SkinManager.getInstance().init(MainFirstActivity.this);
                }

                @Override
                public void onProgress(int progress) {
                    Log.i("SkinLoaderListener", "皮肤文件下载中:"+progress);
                }
            });
        }
    }

    /**
     * Applies only above API 23. It overwrites the configuration's densityDpi with the value from
     * getDefaultDisplayDensity and pushes it back into the resources, so later inflation uses that
     * density.
     */
    public static void setDefaultDisplay(Context context) {
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.densityDpi = getDefaultDisplayDensity();
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }
    /**
     * Reads the default display's initial density through hidden framework classes by reflection:
     * it gets the window manager service from WindowManagerGlobal, then calls its
     * getInitialDisplayDensity for Display.DEFAULT_DISPLAY. Any failure on the way is caught and
     * logged, and -1 is returned.
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    public static int getDefaultDisplayDensity(){
        int densityDpi = -1;
        try {
            Class windowManagerGlobalClazz = Class.forName("android.view.WindowManagerGlobal");//获取类
            Method getWindowManagerService = windowManagerGlobalClazz.getMethod("getWindowManagerService");
            getWindowManagerService.setAccessible(true);
            // getWindowManagerService is static, and reflection ignores the receiver argument of a
            // static method, so passing the Class object has no effect on the call.
            Object iWindowManager = getWindowManagerService.invoke(windowManagerGlobalClazz);
            // The method is looked up on the runtime class of the returned service object, because
            // the interface type is not available to compile against.
            Class iWindowManagerClazz = iWindowManager.getClass();
            Method getInitialDisplayDensity = iWindowManagerClazz.getMethod("getInitialDisplayDensity",int.class);
            getInitialDisplayDensity.setAccessible(true);
            // invoke returns an Integer, which the cast unboxes into densityDpi.
            densityDpi = (int) getInitialDisplayDensity.invoke(iWindowManager, Display.DEFAULT_DISPLAY);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return densityDpi;
    }

    /**
     * Binds every view and click handler, then starts the first load and the update check. The
     * page's network requests therefore begin during onCreate.
     */
    private void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mainfirst);
        emptyView = (AdapterEmptyView) findViewById( android.R.id.empty );

        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Also keeps the swipe spinner on screen until bannerCallback calls setRefreshing(false).
        mSwipeRefreshLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView = (RecyclerView) findViewById(R.id.content_listview);
        // Nested scrolling is switched off for the list inside the swipe layout; the adapter and
        // layout manager are installed only if the list view was found.
        mListView.setNestedScrollingEnabled(false);
        mListView.setHasFixedSize(true);
        // Starts with an empty item list, because all visible content is added later as header and
        // footer views.
        List<ServiceDataNew.PageData> pageDatas = new ArrayList<>();
        ServiceAdapter adapter = new ServiceAdapter(this,pageDatas);
        if (mListView != null) {
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            layoutManager.setAutoMeasureEnabled(true);
            mListView.setLayoutManager(layoutManager);
            mListView.setAdapter(headerFooterAdapter);
        }
        TextView title = (TextView) findViewById(R.id.park_name);

        LinearLayout search_liner = (LinearLayout) findViewById(R.id.search_liner);
        ImageView scan_mage = (ImageView) findViewById(R.id.scan_mage);
        ImageView kf_mage = (ImageView) findViewById(R.id.kf_mage);

        FrameLayout frame_message = (FrameLayout) findViewById(R.id.frame_message);
        redDotView = (TextView) findViewById(R.id.red_dot_view);
        // 打卡
        RelativeLayout rl_clock_in = (RelativeLayout) findViewById(R.id.cc_clock_in);
        TextView tvClockDot = (TextView) findViewById(R.id.tvClockDot);

        nameText = (TextView) findViewById(R.id.tv_name);
        tv_company = (TextView) findViewById(R.id.tv_company);
        weatherText = (TextView) findViewById(R.id.tv_weather);
        dateText = (TextView) findViewById(R.id.tv_date);
        tv_title = (TextView) findViewById(R.id.tv_title);

        weatherBgView = (ImageView) findViewById(R.id.weatherBg);
        weatherImage = (ImageView) findViewById(R.id.image_weather);
        // 搜索点击事件
        search_liner.setOnClickListener(this::onSearchClick);
        // Shows the selected park's name, or the fixed fallback text when that name is empty.
        ParkList.ParkEntity park = PrefUtil.getSelectedPark();
            if (!TextUtils.isEmpty(park.name)) {
                title.setText(park.name);
            }else{
                title.setText("示例园区");
            }
        // Tapping the park title opens the location screen through ToActivity.openLocation.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ToActivity.openLocation(MainFirstActivity.this);
            }
        });
        rl_clock_in.setOnClickListener(this::onClockInClick);
        kf_mage.setOnClickListener(this::onServiceClick);
        // 扫一扫点击事件
        scan_mage.setOnClickListener(this::onScanClick);
        // 打卡红点的缩放动画
        Animation animation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A repeat count of -1 is Animation.INFINITE. With REVERSE mode and 800 ms per leg, one
        // full shrink-and-grow pulse lasts 1.6 s.
        animation.setRepeatCount(-1);//表示无限循环
        animation.setDuration(800);//持续时间
        animation.setRepeatMode(Animation.REVERSE);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);//设置插入器
        tvClockDot.setAnimation(animation);//让view播放动画
        // 消息点击事件
        frame_message.setOnClickListener(this::onMessageClick);
        // Bound after the manual findViewById calls above.
        ButterKnife.bind(this);
        // loadData runs before checkVersion, so the page requests are sent before the update
        // request.
        loadData();
        //检查更新
        checkVersion();
    }

    private void onSearchClick(View view){
        Intent i = new Intent(MainFirstActivity.this, SearchServiceActivityNew.class);
        // Overrides the default transition with this class's own enter and exit animations.
        startActivity(i);
        overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
    }

    private void onClockInClick(View view){
        ToActivity.openClockInSign(this);
    }

    private void onServiceClick(View v){
        ToActivity.openFeedback(this);
    }

    private void onScanClick(View v){
        Intent intent = new Intent();
        intent.setClass(MainFirstActivity.this, CaptureActivity.class);
        // Started through the static instance so that the result comes back to this activity's
        // onActivityResult under REQUEST_CODE_SCAN.
        MainFirstActivity.getInstance().startActivityForResult(intent,
                REQUEST_CODE_SCAN);
    }

    private void onMessageClick(View v){
        // Tourists are logged out, sent to the login screen, and the home screen is finished.
        // Signed-in users open the message list instead.
        if (PrefUtil.isTourisHome()) {
            // 游客先退出并跳转登录
            CCApplicationDelegate.getInstance().loginOut(null);
            PrefUtil.setFirstPage(true);
            startActivity(new Intent(this, LoginActivity.class));
            MainFirstActivity.getInstance().finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(MainFirstActivity.this,MessageActivity.class);
            intent.putExtra("serializable_key", false);
            intent.putExtra("serializable_name", "消息");
            startActivity(intent);
        }
    }

    /**
     * The single reload entry point, reached from creation, pull-to-refresh, park-change events,
     * location fixes and location-permission denial. Each call bumps mCurrentIndex, updates the
     * Constants mode values from the cached nav config, removes the previous load's headers and
     * footers, and then starts three requests in parallel: banners, unread count, and header info.
     */
    public void  loadData(){
        emptyView.show();
        emptyView.reset();
        mCurrentIndex++;
        IndexConfig config = PrefUtil.getIndexConfig();
        // Runs only when a non-empty nav list is cached; otherwise the Constants mode values keep
        // whatever they held before.
        if (config != null && config.data != null && config.data.pageNavData != null
                && config.data.pageNavData.size() > 0) {
            IndexConfig.DataBean.PageNavDataBean[] temp = config.data.pageNavData.toArray(new IndexConfig.DataBean.PageNavDataBean[0]);
            for (int i = 0; i < temp.length; i++) {
                IndexConfig.DataBean.PageNavDataBean data = temp[i];
                if (data.url != null && "ccplus://touristHome".equals(data.url)) {
                    Constants.modeZero = data.orderIndex;
                }
                if (data.url != null && "ccplus://indexFind".equals(data.url)) {
                }
                if (data.url != null && "ccplus://indexService".equals(data.url)) {
                    Constants.modeTwo = data.orderIndex;
                }
                if (data.url != null && "ccplus://indexMy".equals(data.url)) {
                    Constants.modeThree = data.orderIndex;
                }

                if (data.url != null && "ccplus://newIndexHome".equals(data.url)) {
                    Constants.modeFour = data.orderIndex;
                }
            }
        }
        // Removes every header and footer from the previous load before the new requests run.
        // Without this step, repeated refreshes would stack duplicate banners and sections.
        if (headerViews.size() > 0) {
            for (View view : headerViews) {
                headerFooterAdapter.removeHeaderView(view);
            }
        }

        if (footerViews.size() > 0) {
            for (View view : footerViews) {
                headerFooterAdapter.removeFooterView(view);
            }
        }
        // Cleared after removal, so that both lists hold only the views added by the load that is
        // about to start.
        headerViews.clear();
        footerViews.clear();
        // Banners are requested first, and bannerCallback requests the page data only after the
        // banner header is added. This order keeps the banner above every footer section.
        DataApi.loadServiceBanners(bannerCallback);
        loadUnreadCount();
        loadHeaderInfo();
    }
    // 加载用户头像与天气
    private void loadHeaderInfo() {
        RoundedImageView cc_mine_icon = (RoundedImageView) findViewById(R.id.cc_mine_icon);
        SmartiInfo info = PrefUtil.getSmartiInfo();
        if (!PrefUtil.isTourisHome()) {
            if (info != null) {
                if (info.data.user != null) {
                    nameText.setText(info.data.user.nickname);
                    // An empty photoUrl passes null to Glide, which then shows the default circle
                    // drawable. A non-empty value is appended to the base file server address.
                    Glide.with(this)
                            .load(TextUtils.isEmpty(info.data.user.photoUrl) ? null
                                    : (Global.getBaseFileServer() + info.data.user.photoUrl)
                            )
                            .centerCrop()
                            .error(R.drawable.cc_ic_default_circle)
                            .placeholder(R.drawable.cc_ic_default_circle)
                            .into(cc_mine_icon);
                }
                if (info.data.company != null) {
                    tv_company.setText(info.data.company.name);
                }
            }
        } else {//游客登录
            Glide.with(this)
                    .load(R.drawable.cc_ic_default_circle)
                    .centerCrop()
                    .error(R.drawable.cc_ic_default_circle)
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .into(cc_mine_icon);
        }
        // Set on every load, each time replacing the previous listener of the same view.
        cc_mine_icon.setOnClickListener(this::onAvatarClick);
        CCPlusAPI.getInstance().getWeather(new Callback<WeatherModel>() {
            @Override
            public void success(WeatherModel weatherModel, Response response) {
                    // Fills the header only when the response has result set and carries data. A
                    // failed or empty response leaves the earlier weather text untouched.
                    if (weatherModel.result) {
                        if (weatherModel.data != null) {
                            weatherText.setText(weatherModel.data.wea + " " + weatherModel.data.tem);
                            dateText.setText(weatherModel.data.date);
                            tv_title.setText(weatherModel.data.title);
                            // A weaImg that does not start with "http" is treated as image data:
                            // BdbiUtil turns it into a Bitmap, and Glide shows it only when
                            // decoding succeeds. A URL, or a null weaImg, goes to the else branch,
                            // where null leaves the default service icon in place.
                            if (weatherModel.data.weaImg != null && !weatherModel.data.weaImg.startsWith("http")) {
                                Bitmap bitmap = BdbiUtil.stringToBitmap(weatherModel.data.weaImg);
                                RequestOptions mOptions = new RequestOptions()
                                        .centerCrop()
                                        .placeholder(R.drawable.cc_bg_default_image)
                                        .error(R.drawable.cc_bg_default_image)
                                        .priority(Priority.HIGH)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .transform(new GlideRoundTransform(0));
                                // Glide throws if a load starts for a destroyed activity, and this
                                // callback can arrive after the activity has been destroyed.
                                if (!ItemViewUtils.isActivityDestroyed(MainFirstActivity.this)) {
                                   if(bitmap != null){
                                       Glide.with(MainFirstActivity.this).load(bitmap).apply(mOptions).into(weatherImage);
                                   }
                                }
                            } else {
                                Glide.with(MainFirstActivity.this)
                                        .load(weatherModel.data.weaImg)
                                        .placeholder(R.drawable.cc_ic_default_service)
                                        .error(R.drawable.cc_ic_default_service)
                                        .centerInside()
                                        .into(weatherImage);
                            }
                            // Night always selects the night background whatever the weather code
                            // is. By day, an empty code selects the sun image, the listed codes
                            // map to their images, and any other code leaves the previous
                            // background.
                            if (DateUtil.isNight(new Date())) {
                                weatherBgView.setImageResource(R.drawable.weather_night);
                            } else {
                                String weaType = weatherModel.data.weaType;
                                if (weaType == null || "".equals(weaType)) {
                                    weatherBgView.setImageResource(R.drawable.weather_sun);
                                } else if (weaType.equals("xue") || weaType.equals("lei") || weaType.equals("shachen") || weaType.equals("wu") || weaType.equals("bingbao") || weaType.equals("yun") || weaType.equals("yin")) {
                                    weatherBgView.setImageResource(R.drawable.weather_yin);
                                } else if (weaType.equals("qing")) {
                                    weatherBgView.setImageResource(R.drawable.weather_sun);
                                } else if (weaType.equals("yu")) {
                                    weatherBgView.setImageResource(R.drawable.weather_yu);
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

    /**
     * Mirrors onMessageClick: tourists are logged out, sent to login and the home screen is
     * finished. Signed-in users open MeFragmentActivity with serializable_key true and the title
     * "我的".
     */
    @SuppressWarnings("ConstantConditions")
    private void onAvatarClick(View v){
        if (PrefUtil.isTourisHome()) {
            // 游客先退出并跳转登录
            CCApplicationDelegate.getInstance().loginOut(null);
            PrefUtil.setFirstPage(true);
            startActivity(new Intent(this, LoginActivity.class));
            MainFirstActivity.getInstance().finish();

        } else {
            Intent intent = new Intent();
            intent.setClass(MainFirstActivity.this,MeFragmentActivity.class);
            intent.putExtra("serializable_key", true);
            intent.putExtra("serializable_name", "我的");
            startActivity(intent);
        }
    }
    private void loadUnreadCount () {
        // Parses the raw body as {"result": boolean, "data": int}. A missing key throws
        // JSONException, which is only logged.
        DataApi.loadUnreadMessageCount(new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        int data = jsonObject.getInt("data");
                        // Only a positive count updates the launcher badge and shows the dot, so a
                        // count of 0 leaves both as they were. The dot text is capped: 7 shows
                        // "7", 120 shows "99+".
                        if (data > 0) {
                            BadgeUtils.setBadgeCount(jsonObject.getInt("data"), MainFirstActivity.this);
                            redDotView.setVisibility(View.VISIBLE);
                            redDotView.setText(""+(jsonObject.getInt("data") < 100 ? jsonObject.getInt("data"):"99+"));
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

    /**
     * Passed to showServiceData as its second argument. When false, only the theme part of the
     * data is applied and no sections are built.
     */
    private boolean hasServiceData = false;

    /**
     * Handles the fresh page data. A response with result set is stored locally and replaces any
     * footers. A response without result, or a failure, shows the empty or error state and applies
     * only the theme of the cached copy.
     */
    Callback<ServiceDataNew> serviceCallback = new Callback<ServiceDataNew>() {

        @Override
        public void success(ServiceDataNew serviceData, Response response) {
            handleServiceData(serviceData, response);
        }

        public void handleServiceData(ServiceDataNew serviceData, Response response) {
            LogCatUtil.logMessage("首页数据返回==" + serviceData.toJson());
            if (serviceData.result) {
                hasServiceData = true;
                // Stored before rendering, so the next load can show this copy at once through
                // ServiceDataNew.fromLocal.
                serviceData.store2Local();
                //移除旧的底部布局
                if (footerViews.size() > 0) {
                    for (View view : footerViews) {
                        headerFooterAdapter.removeFooterView(view);
                    }
                }
                footerViews.clear();
                showServiceData(serviceData, hasServiceData);
            } else {
                //空布局
                hasServiceData = false;
                emptyView.noData();
                // fromLocal may return null here; showServiceData checks for null in its theme
                // step and returns because of the false flag before it reads pageData.
                showServiceData(ServiceDataNew.fromLocal(), hasServiceData);
            }
        }

        @Override
        public void failure(HttpError error) {
            hasServiceData = false;
            emptyView.netError();
            showServiceData(ServiceDataNew.fromLocal(), hasServiceData);
            ToastUtil.show(R.string.net_error_tip);
        }
    };

    /**
     * Adds the banner header whether or not banners loaded: a response uses its own data, and a
     * failure uses the locally cached banners. It then shows any cached page data at once and
     * requests fresh page data.
     */
    Callback<ServiceBanner> bannerCallback = new Callback<ServiceBanner>() {

        @Override
        public void success(ServiceBanner serviceBanner, Response response) {
            handleBanner(serviceBanner, response);
        }

        public void handleBanner(ServiceBanner serviceBanner, Response response) {
            LogCatUtil.logMessage("Banner返回数据===" + serviceBanner.toJson());
            if (serviceBanner.result) {
                // Only a response with result set is cached, hides the empty view and stops the
                // swipe spinner; a response without result keeps the spinner running and shows the
                // no-data state.
                serviceBanner.storeLocal();
                emptyView.hidden();
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                emptyView.noData();
            }
            View bannerView = ItemViewUtils.createBannerView(serviceBanner, MainFirstActivity.this);
            // Read right after createBannerView so that bannerPager holds the pager of the banner
            // view just built, which the lifecycle callbacks then start and stop.
            bannerPager = ItemViewUtils.mViewPager;
            serviceGrid = (NoScrollGridView) bannerView.findViewById(R.id.cc_service_app_grid);
            headerViews.add(bannerView);
            headerFooterAdapter.addHeaderView(bannerView);
            // Renders cached page data straight away so that the page is not empty while fresh
            // data loads; serviceCallback later removes these footers before adding fresh ones.
            if (ServiceDataNew.fromLocal() != null) {
                hasServiceData = true;
                showServiceData(ServiceDataNew.fromLocal(), hasServiceData);
            }
            // Tourists request the page with modeZero, set from the touristHome nav entry;
            // signed-in users with modeFour, set from the newIndexHome nav entry.
            DataApi.loadServiceData(PrefUtil.isTourisHome() ? Constants.modeZero : Constants.modeFour, serviceCallback);
        }

        @Override
        public void failure(HttpError error) {
            emptyView.netError();
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtil.showText("网络错误,下拉刷新重试");
            // On failure the banner is built from the locally cached banners, so the header
            // appears even when offline.
            View bannerView = ItemViewUtils.createBannerView(ServiceBanner.fromLocal(), MainFirstActivity.this);
            bannerPager = ItemViewUtils.mViewPager;
            serviceGrid = (NoScrollGridView) bannerView.findViewById(R.id.cc_service_app_grid);
            headerViews.add(bannerView);
            headerFooterAdapter.addHeaderView(bannerView);
            if (ServiceDataNew.fromLocal() != null) {
                hasServiceData = true;
                showServiceData(ServiceDataNew.fromLocal(), hasServiceData);
            }
            DataApi.loadServiceData(PrefUtil.isTourisHome() ? Constants.modeZero : Constants.modeFour, serviceCallback);
        }
    };

    /**
     * 显示首页数据
     * @param serviceDatas
     */
    @SuppressWarnings({"SwitchStatementWithoutDefaultBranch", "ConstantConditions"})
    void showServiceData(ServiceDataNew serviceDatas,boolean interceptherdata) {
        //主题默认跳转地址
        if(serviceDatas != null && serviceDatas.data != null && serviceDatas.data.defaultThemeNode != null){
            // The theme node's url is saved as "use_service_url". A displayType of "classic"
            // restores the default skin, posts ChangeStyleEvent and makes the status bar
            // transparent; any other value, null included, loads the skin package. This step runs
            // even when the flag is false, so cached data still sets the theme.
            PrefUtil.setString("use_service_url",serviceDatas.data.defaultThemeNode.url);
            if (serviceDatas.data.defaultThemeNode.displayType != null && "classic".equals(serviceDatas.data.defaultThemeNode.displayType)) {
                SkinManager.getInstance().restoreDefaultTheme();
                EventBus.getDefault().post(new ChangeStyleEvent(true));
                StatusBarUtil.setStatusBarColor(this, R.color.transparent);
            } else {
                reloadSkinTheme();
            }
        }
        // Stops after the theme step, so that a failed or empty response never builds sections.
        if(interceptherdata == false){
            return;
        }
        // Walks pageData in server order, and each recognised type appends its footer in that
        // order, so the screen follows the list. Entries with a null type are skipped, and unknown
        // types reach the default branch and add nothing.
        for (int i = 0; i < serviceDatas.data.pageData.size(); i++) {
            if (serviceDatas.data.pageData.get(i).type != null) {
                switch (serviceDatas.data.pageData.get(i).type) {

                    case "banner":
                        // A banner entry adds no view; it only saves its link under
                        // "get_banner_url".
                        if (serviceDatas.data.pageData.get(i).prototypeEntity.url != null) {
                            PrefUtil.setString("get_banner_url", serviceDatas.data.pageData.get(i).prototypeEntity.url);
                        }
                        break;

                    case "icon":
                        // Only a tourist's "service" icon entry fills the banner grid, and it
                        // shows at most five items: an entry with 8 items shows the first 5
                        // through subList, while one with 3 items shows all 3.
                        if ("service".equals(serviceDatas.data.pageData.get(i).prototypeEntity.treeType1) && PrefUtil.isTourisHome()) {
                            // 游客最多显示5个服务
                            List<ServiceDataNew.DataData> subDatas = new ArrayList<>();
                            if (serviceDatas.data.pageData.get(i).data.size() > 5) {
                                subDatas = serviceDatas.data.pageData.get(i).data.subList(0, 5);
                            } else {
                                subDatas = serviceDatas.data.pageData.get(i).data;
                            }
                            if (serviceGrid != null) {
                                HomeServiceGridAdatper adatper = new HomeServiceGridAdatper(this, subDatas, true);
                                serviceGrid.setAdapter(adatper);
                            }
                        }

                        break;
                    case "new_2_column":
                        // A "url" tree type builds a single link card. A url containing
                        // needGps=true gets locationStr when a location is known; the other two
                        // branches decide whether a card is built without a location, and a null
                        // card adds nothing.
                        if ("url".equals(serviceDatas.data.pageData.get(i).prototypeEntity.treeType1)) {
                            View FirstPageView = null;
                            // url 中有 needGps=true 时需要带上定位
                            if (serviceDatas.data.pageData.get(i).prototypeEntity.url.contains("needGps=true") && (locationStr != null && !"".equals(locationStr))) {
                                FirstPageView = ItemViewUtils.createTwoItemFirstPageView(serviceDatas.data.pageData.get(i).prototypeEntity.remark, locationStr, true
                                        , serviceDatas.data.pageData.get(i).icon, serviceDatas.data.pageData.get(i).name, serviceDatas.data.pageData.get(i).prototypeEntity.subtitle, userInfo.data.user.id, serviceDatas.data.pageData.get(i).prototypeEntity.url, null, this);
                            } else if (!serviceDatas.data.pageData.get(i).prototypeEntity.url.contains("needGps = true")) {
                                FirstPageView = ItemViewUtils.createTwoItemFirstPageView(serviceDatas.data.pageData.get(i).prototypeEntity.remark, null, true
                                        , serviceDatas.data.pageData.get(i).icon, serviceDatas.data.pageData.get(i).name, serviceDatas.data.pageData.get(i).prototypeEntity.subtitle, userInfo.data.user.id, serviceDatas.data.pageData.get(i).prototypeEntity.url, null, this);

                            } else {
                                FirstPageView = null;
                            }
                            if (FirstPageView != null) {
                                footerViews.add(FirstPageView);
                                headerFooterAdapter.addFooterView(FirstPageView);
                            }


                        } else {//下级data2级结构
                            // Any other tree type builds the card from the entry's nested data
                            // list and always adds it.
                            View FirstPageView = ItemViewUtils.createTwoItemFirstPageView(serviceDatas.data.pageData.get(i).prototypeEntity.remark, null, true
                                    , serviceDatas.data.pageData.get(i).icon, serviceDatas.data.pageData.get(i).name, serviceDatas.data.pageData.get(i).prototypeEntity.subtitle, null, userInfo.data.user.id, serviceDatas.data.pageData.get(i).data, this);
                            footerViews.add(FirstPageView);
                            headerFooterAdapter.addFooterView(FirstPageView);
                        }
                        break;

                    case "service_four_view_new"://new_4_column
                        // The four-column section is built only for tourists; signed-in users skip
                        // this entry entirely.
                        if (!PrefUtil.isTourisHome()) {
                            break;
                        }
                        if ("url".equals(serviceDatas.data.pageData.get(i).prototypeEntity.treeType1)) {
                            View FirstPageView = null;
                            if (serviceDatas.data.pageData.get(i).prototypeEntity.url.contains("needGps=true") && (locationStr != null && !"".equals(locationStr))) {
                                FirstPageView = ItemViewUtils.createFourItemServiceView(locationStr, true
                                        , serviceDatas.data.pageData.get(i).icon, serviceDatas.data.pageData.get(i).name, userInfo.data.user.id, serviceDatas.data.pageData.get(i).prototypeEntity.url, null, this);
                            } else if (!serviceDatas.data.pageData.get(i).prototypeEntity.url.contains("needGps = true")) {
                                FirstPageView = ItemViewUtils.createFourItemServiceView(null, true
                                        , serviceDatas.data.pageData.get(i).icon, serviceDatas.data.pageData.get(i).name, userInfo.data.user.id, serviceDatas.data.pageData.get(i).prototypeEntity.url, null, this);
                            } else {
                                FirstPageView = null;
                            }
                            if (FirstPageView != null) {
                                footerViews.add(FirstPageView);
                                headerFooterAdapter.addFooterView(FirstPageView);
                            }
                        } else {//下级data2级结构
                            View FirstPageView = ItemViewUtils.createFourItemServiceView(null, true
                                    , serviceDatas.data.pageData.get(i).icon, serviceDatas.data.pageData.get(i).name, null, userInfo.data.user.id, serviceDatas.data.pageData.get(i).data, this);
                            footerViews.add(FirstPageView);
                            headerFooterAdapter.addFooterView(FirstPageView);
                        }

                        break;
                    case "service_five_view_new"://new_5_column
                        // Reuses the four-item builder. The boolean passed in the second argument
                        // differs between the branches, and the nested-data branch passes null for
                        // the url.
                        if ("url".equals(serviceDatas.data.pageData.get(i).prototypeEntity.treeType1)) {
                            View FirstPageView = null;
                            if (serviceDatas.data.pageData.get(i).prototypeEntity.url.contains("needGps=true") && (locationStr != null && !"".equals(locationStr))) {
                                FirstPageView = ItemViewUtils.createFourItemServiceView(null, false
                                        , serviceDatas.data.pageData.get(i).icon, serviceDatas.data.pageData.get(i).name, userInfo.data.user.id, serviceDatas.data.pageData.get(i).prototypeEntity.url, null, this);
                            } else if (!serviceDatas.data.pageData.get(i).prototypeEntity.url.contains("needGps=true")) {
                                FirstPageView = ItemViewUtils.createFourItemServiceView(null, true
                                        , serviceDatas.data.pageData.get(i).icon, serviceDatas.data.pageData.get(i).name, userInfo.data.user.id, serviceDatas.data.pageData.get(i).prototypeEntity.url, null, this);
                            } else {
                                FirstPageView = null;
                            }
                            if (FirstPageView != null) {
                                footerViews.add(FirstPageView);
                                headerFooterAdapter.addFooterView(FirstPageView);
                            }
                        } else {//下级data2级结构
                            View FirstPageView = ItemViewUtils.createFourItemServiceView(null, false
                                    , serviceDatas.data.pageData.get(i).icon, serviceDatas.data.pageData.get(i).name, userInfo.data.user.id, null, serviceDatas.data.pageData.get(i).data, this);
                            footerViews.add(FirstPageView);
                            headerFooterAdapter.addFooterView(FirstPageView);
                        }
                        break;
                    case "index_service_search":
                        ServiceDataNew.PageData serchPageData = serviceDatas.data.pageData.get(i);
                        // Adds no view; the entry's JSON is saved under
                        // "index_service_search_data".
                        PrefUtil.setString("index_service_search_data",serviceDatas.data.pageData.get(i).toJson());
                        break;
                    case "new_cascade_2_column":
                        View FirstPageView = null;
                        // children 中有url的用于跳转，有data的用于列表
                        if (serviceDatas.data.pageData.get(i).children.size() > 0) {
                            for (int j = 0; j < serviceDatas.data.pageData.get(i).children.size(); j++) {
                                if ((serviceDatas.data.pageData.get(i).children.get(j).prototypeEntity.url != null && !"".equals(serviceDatas.data.pageData.get(i).children.get(j).prototypeEntity.url)) && (serviceDatas.data.pageData.get(i).children.get(j).data.size() == 0)) {
                                    url_url = serviceDatas.data.pageData.get(i).children.get(j).prototypeEntity.url;
                                }
                                // Because && binds tighter than ||, a child whose url is null
                                // matches even when its data is empty.
                                if (serviceDatas.data.pageData.get(i).children.get(j).prototypeEntity.url == null || "".equals(serviceDatas.data.pageData.get(i).children.get(j).prototypeEntity.url) && (serviceDatas.data.pageData.get(i).children.get(j).data.size() > 0)) {
                                    dataList = serviceDatas.data.pageData.get(i).children.get(j).data;
                                }
                            }
                            // url_url and dataList are fields, so values from an earlier cascade
                            // entry or an earlier load are reused when no child matches.
                            FirstPageView = ItemViewUtils.createFirstPageNewThingView(serviceDatas.data.pageData.get(i).prototypeEntity.remark,
                                    serviceDatas.data.pageData.get(i).icon, serviceDatas.data.pageData.get(i).name,
                                    serviceDatas.data.pageData.get(i).prototypeEntity.subtitle, userInfo.data.user.id,
                                    url_url, dataList, context);

                            footerViews.add(FirstPageView);
                            headerFooterAdapter.addFooterView(FirstPageView);
                        }
                        break;

                    //该部分有图文展示
                    case "hp_onecol_news":
                        // The news section is built from the entry's url and moreUrl.
                        View TopFooterView = ItemViewUtils.createTopColleView(serviceDatas.data.pageData.get(i).prototypeEntity.url, serviceDatas.data.pageData.get(i).prototypeEntity.moreUrl, this);
                        footerViews.add(TopFooterView);
                        headerFooterAdapter.addFooterView(TopFooterView);
                        break;
                    //===今日菜品
                    case "can_yin":
                        // The food view may be null, and a null view is not added.
                        View eatView = ItemViewUtils.createFoodServiceView(serviceDatas.data.pageData.get(i).prototypeEntity.remark, serviceDatas.data.pageData.get(i).icon, serviceDatas.data.pageData.get(i).name, serviceDatas.data.pageData.get(i).prototypeEntity.subtitle, serviceDatas.data.pageData.get(i).prototypeEntity.url, serviceDatas.data.pageData.get(i).prototypeEntity.moreUrl, userInfo.data.user.id, this);
                        if (eatView != null) {
                            footerViews.add(eatView);
                            headerFooterAdapter.addFooterView(eatView);
                        }
                        break;

                    //运动图文
                    case "yun_dong":
                        String url = serviceDatas.data.pageData.get(i).prototypeEntity.url;
                        String imageUrl = serviceDatas.data.pageData.get(i).icon;
                        final String fieldname = serviceDatas.data.pageData.get(i).name;
                        final String field_url = serviceDatas.data.pageData.get(i).prototypeEntity.moreUrl;
                        View sportView = ItemViewUtils.createSportServiceView(imageUrl, fieldname, this);
                        footerViews.add(sportView);
                        headerFooterAdapter.addFooterView(sportView);
                        LinearLayout sport_linear = (LinearLayout) sportView.findViewById(R.id.lineary_sport);
                        LinearLayout relate_layout = (LinearLayout) sportView.findViewById(R.id.relate_layout);
                        NoScrollGridView sportGridView = (NoScrollGridView) sportView.findViewById(R.id.cc_service_app_grid);
                        TextView tv_userCnt = (TextView) sportView.findViewById(R.id.tv_userCnt);
                        TextView tv_sport_name = (TextView) sportView.findViewById(R.id.tv_sport_name);
                        TextView tv_remainCnt = (TextView) sportView.findViewById(R.id.tv_remainCnt);
                        TextView tv_sport_changdi = (TextView) sportView.findViewById(R.id.tv_sport_changdi);
                        TextView tv_status = (TextView) sportView.findViewById(R.id.tv_status);
                        TextView tv_yundong_name = (TextView) sportView.findViewById(R.id.tv_yundong_name);
                        TextView tv_desc = (TextView) sportView.findViewById(R.id.tv_desc);
                        TextView name = (TextView) sportView.findViewById(R.id.name);
                        TextPaint tp = name.getPaint();
                        tp.setFakeBoldText(true);
                        name.setText(serviceDatas.data.pageData.get(i).name);
                        tv_desc.setText(serviceDatas.data.pageData.get(i).prototypeEntity.subtitle == null ? serviceDatas.data.pageData.get(i).name : serviceDatas.data.pageData.get(i).prototypeEntity.subtitle);
                        ImageView sportImage = (ImageView) sportView.findViewById(R.id.image_yundong);
                        if (!"1".equals(serviceDatas.data.pageData.get(i).prototypeEntity.remark)) {
                            relate_layout.setVisibility(View.GONE);
                        }
                        TextView tv_sport_status = (TextView) sportView.findViewById(R.id.tv_sport_status);
                        // The status line becomes a link only when moreUrl is non-empty.
                        if (field_url != null && !"".equals(field_url)) {
                            tv_sport_status.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToActivity.openWebPage(MainFirstActivity.this, fieldname, field_url);
                                }
                            });
                        }
                        if (!TextUtils.isEmpty(url)) {
                            // A relative url gets the API base prefixed, e.g. "/sport/list"
                            // becomes BASE_URL + "/sport/list". An empty url sends no request and
                            // leaves the card as the layout built it.
                            if (!url.startsWith("http")) {
                                url = CCPlusAPI.BASE_URL + url;
                            }

                            CCPlusAPI.getInstance().getRecommendFoodSport(url, new Callback<RecommedFoodSportModel>() {
                                @Override
                                public void success(RecommedFoodSportModel model, Response response) {
                                    handleSport(model, response);
                                }

                                public void handleSport(RecommedFoodSportModel model, Response response) {
                                    LogCatUtil.logMessage("运功返回=" + model.toJson());
                                    if (model.result) {
                                        // Only the first card drives the image, click and texts. A
                                        // status of "订满" adds a hint to try another venue, and any
                                        // other status a hint to call.
                                        if (!model.data.cardThemeProps.isEmpty() && model.data.cardThemeProps.size() > 0) {
                                            final RecommedFoodSportModel.CardThemeProps card = model.data.cardThemeProps.get(0);
                                            sportImage.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The image click does nothing when the card has no
                                                    // itemUrl.
                                                    if (card.itemUrl == null) {
                                                        return;
                                                    }
                                                    ToActivity.openWebPage(MainFirstActivity.this, card.itemName, card.itemUrl);
                                                }
                                            });
                                            tv_yundong_name.setText(card.itemName);
                                            tv_userCnt.setText(card.userCnt + "次");
                                            tv_sport_name.setText(card.itemName + "场地仅剩: ");
                                            tv_remainCnt.setText(card.remainCnt + "个");
                                            tv_sport_changdi.setText("场地");
                                            tv_status.setText(card.status);
                                            tv_sport_status.setText("订满".equals(card.status) ? ",试试其他场地吧" : ",赶快打电话吧");
                                            // A picture starting with "http" loads as given;
                                            // anything else is appended to the base file server
                                            // address.
                                            if (card.itemPic != null && (card.itemPic.startsWith("http"))) {
                                                Glide.with(MainFirstActivity.this)
                                                        .load(TextUtils.isEmpty(card.itemPic) ? null : card.itemPic)
                                                        .placeholder(R.drawable.cc_ic_default_service)
                                                        .error(R.drawable.cc_ic_default_service)
                                                        .centerInside()
                                                        .fitCenter()
                                                        .into(sportImage);
                                            } else {
                                                Glide.with(MainFirstActivity.this)
                                                        .load(Global.getBaseFileServer() + (TextUtils.isEmpty(card.itemPic) ? null : card.itemPic))
                                                        .placeholder(R.drawable.cc_ic_default_service)
                                                        .error(R.drawable.cc_ic_default_service)
                                                        .centerInside()
                                                        .fitCenter()
                                                        .into(sportImage)
                                                ;
                                            }


                                            List<RecommedFoodSportModel.CardThemeProps> subsports = new ArrayList<>();
                                            // The grid shows only the first card: with three cards
                                            // subList(0, 1) leaves one, and a single card is shown
                                            // as it is.
                                            if (model.data.cardThemeProps.size() > 1) {
                                                subsports = model.data.cardThemeProps.subList(0, 1);
                                            } else {
                                                subsports = model.data.cardThemeProps;
                                            }

                                            //显示剩余运动场地
                                            SportServiceGridAdatper adatper = new SportServiceGridAdatper(MainFirstActivity.this, subsports, false);
                                            sportGridView.setAdapter(adatper);
                                        } else {
                                            // With no cards the venue block is collapsed to 0 by 0
                                            // rather than removed, so the footer stays in place
                                            // with its title. A response without result and a
                                            // failure below collapse it the same way.
                                            try {
                                                ViewGroup.LayoutParams itemLayoutParams = sport_linear.getLayoutParams();
                                                itemLayoutParams.height = 0;
                                                itemLayoutParams.width = 0;
                                                sport_linear.setLayoutParams(itemLayoutParams);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        try {
                                            ViewGroup.LayoutParams itemLayoutParams = sport_linear.getLayoutParams();
                                            itemLayoutParams.height = 0;
                                            itemLayoutParams.width = 0;
                                            sport_linear.setLayoutParams(itemLayoutParams);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void failure(HttpError httpError) {
                                    try {
                                        ViewGroup.LayoutParams itemLayoutParams = sport_linear.getLayoutParams();
                                        itemLayoutParams.height = 0;
                                        itemLayoutParams.width = 0;
                                        sport_linear.setLayoutParams(itemLayoutParams);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageRefreshEvent event) {
        Timber.i("MessageRefreshEvent");
        if (event != null) {
            boolean refresh = event.refresh;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //back 键只将任务移到后台
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back sends the whole task to the background instead of finishing. Consuming the down
            // event keeps the default back handling from running.
            moveTaskToBack(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    List<OnTabActivityResultListener> tabResultListeners = new ArrayList<>();
    /**
     * Read once, when the activity is constructed, and never refreshed by loadData. Every section
     * builder takes the user id from it.
     */
    SmartiInfo userInfo = PrefUtil.getSmartiInfo();
    /**
     * Views added as headers during the current load, so that the next loadData can remove them.
     */
    ArrayList<View> headerViews = new ArrayList<>();

    /**
     * 把底部的view 记录
     */
    ArrayList<View> footerViews = new ArrayList<>();
    /**
     * Item list found for the new_cascade_2_column section; like url_url, it keeps its value
     * across entries and loads.
     */
    public List<ServiceDataNew.DataData> dataList = new ArrayList<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.i("onTabActivityResult: requestCode: " + requestCode + "  resultCode:" + resultCode);
        LogCatUtil.logMessage("onTabActivityResult: requestCode: " + requestCode + "  resultCode:" + resultCode);
        // A cancelled scan, or any other request code, goes to the tab listeners instead. On
        // success the intent's extras are assumed to be present.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            Timber.d(result);
            // Results starting with "addfriends" stop here, and no screen is opened.
            if (!TextUtils.isEmpty(result) && result.startsWith("addfriends")) {
                String[] fields = result.split("_");
                return;
            }
            if (!TextUtils.isEmpty(result)) {
                //region 处理是否是图片.
                if (result.endsWith("jpg") || result.endsWith("JPG") || result.endsWith("PNG") || result.endsWith("png")
                        || result.endsWith("gif") || result.endsWith("GIF") || result.endsWith("jpeg") || result.endsWith("JPEG")
                        || result.endsWith("bmp")) {
                    if (result.endsWith("gif") || result.endsWith("GIF")) {
                        ToActivity.openBigImageWithGif(this, Uri.parse(result), true);

                    } else {
                        ToActivity.openBigImage(this, Uri.parse(result));
                    }

                } else {
                    Intent resultIntent = new Intent(MainFirstActivity.getInstance(), ScanResultActivity.class);
                    resultIntent.putExtra("result", result);
                    MainFirstActivity.getInstance().startActivity(resultIntent);
                }
                //endregion
            }
        } else {
            if (tabResultListeners.size() > 0) {
                // Every registered listener receives the same result in registration order,
                // including scan results that were cancelled.
                for (OnTabActivityResultListener listener : tabResultListeners) {
                    listener.onTabActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        String temp = "";
        if (TIPS_REQUEST_CODE == requestCode) {
            temp = getString(R.string.location_rc);
        } else {
            temp = getString(R.string.sdcard_rc);
        }
        return temp;
    }

    static final int TIPS_REQUEST_CODE = 193;

    /**
     * The annotation makes EasyPermissions call this method again after code 191 is granted. With
     * storage permission and a pending update, it downloads into the dialog's progress views, and
     * onLoadComplete receives the finished file. Without permission, it requests storage under the
     * same code.
     */
    @AfterPermissionGranted(191)
    public void requestSDCardPerm() {
        if (PermissionHelper.hasStoragePermission(this)) {
            if (updateEntity != null) {
                if (progressBar == null ||progressText == null) {
                    return;
                }
                mFileLoader.loadWithTextView(updateEntity.downloadUrl, progressBar, progressText);
            }
        } else {
            PermissionHelper.requestStoragePermission(this, 191);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainFirstActivity");
        MobclickAgent.onResume(this);
        if (EasyPermissions.hasPermissions(this,android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (mLocationClient != null && !mLocationClient.isStarted() && mCurrentIndex == 0) {
                mLocationClient.start();
            }
        }
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.i("onPause");
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        MobclickAgent.onPageEnd("MainFirstActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {

        Timber.i("onstop");
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onStop();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        activityInstance = null;
        mCurrentIndex = 0;
    }

    /**
     * Builds a fresh loader with this activity as listener, then asks the server for update data.
     * A response with result set is cached under "app_update_info". The dialog appears only when
     * the server version is strictly higher: installed 120 with server "121" shows it, "120" does
     * not. A non-numeric version makes Integer.valueOf throw inside the callback.
     */
    public void checkVersion() {
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
        DataApi.checkAppUpdate(new Callback<AppUpdate>() {
            @Override
            public void success(AppUpdate appUpdate, Response response) {
                handleUpdate(appUpdate, response);
            }

            public void handleUpdate(AppUpdate appUpdate, Response response) {
                if (null != appUpdate && appUpdate.result) {
                    PrefUtil.setString("app_update_info", appUpdate.toJson());
                    if (appUpdate.data != null && appUpdate.data.entity != null) {
                        int currentVersionCode = CCApplicationDelegate.getVersionCode(CCApplicationDelegate.getAppContext());
                        int serverVersionCode = Integer.valueOf(appUpdate.data.entity.version);
                        if (serverVersionCode > currentVersionCode) {
                            showUpdateDialog(appUpdate.data.entity, currentVersionCode);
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

    /**
     * Returns early when the saved ignore code equals the installed version code. Ignoring saves
     * the installed code, so with 120 installed, server versions 121 and 122 both stay hidden
     * until the installed version changes.
     */
    @SuppressWarnings("ConstantConditions")
    void showUpdateDialog(final AppUpdate.DataBean.EntityBean entity, final int currentVersionCode) {

        int ignoreVersionCode = PrefUtil.getIgnoreVersionCode();
        if (ignoreVersionCode == currentVersionCode) {
            return;
        }
        AlertDialog.Builder updateAppBuilder = new AlertDialog.Builder(MainFirstActivity.this, R.style.MyDialog_Permission_style);

        // Stored for requestSDCardPerm, which reads downloadUrl from it once the user confirms.
        updateEntity = entity;
        View updateAppView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_update_app, null);
        TextView title_text = (TextView) updateAppView.findViewById(R.id.title_text);
        TextView tv_update_info = (TextView) updateAppView.findViewById(R.id.tv_update_info);
        TextView tv_tips = (TextView) updateAppView.findViewById(R.id.tv_tips);
        progressText = (TextView) updateAppView.findViewById(R.id.tv_progress);

        LinearLayout line_progress = (LinearLayout) updateAppView.findViewById(R.id.line_progress);
        tv_update_info.setText("V." + entity.code);
        title_text.setText(entity.description);
        Button dialog_btn_sure = (Button) updateAppView.findViewById(R.id.dialog_btn_sure);
        Button dialog_btn_cancel = (Button) updateAppView.findViewById(R.id.dialog_btn_cancel);
        Button dialog_btn_ignore = (Button) updateAppView.findViewById(R.id.dialog_btn_ignore);
        // Cancel is hidden and ignore is shown, and the dialog cannot be closed by back or an
        // outside touch, so only ignore or a finished download closes it.
        dialog_btn_cancel.setVisibility(View.GONE);
        dialog_btn_ignore.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) updateAppView.findViewById(R.id.updateapp_progress_bar);

        updateDialog = updateAppBuilder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.getWindow().setDimAmount(0.5f);
        updateDialog.setCancelable(false);
        // The custom view is set on the window after show() so that it replaces the layout the
        // AlertDialog installs when it is first shown.
        updateDialog.show();
        updateDialog.getWindow().setContentView(updateAppView);

        // Confirm switches the dialog to progress mode and hides every button. The dialog stays
        // open until onLoadComplete dismisses it.
        dialog_btn_sure.setOnClickListener(v -> {
            // 下载apk
            line_progress.setVisibility(View.VISIBLE);
            tv_tips.setVisibility(View.VISIBLE);
            dialog_btn_sure.setVisibility(View.GONE);
            dialog_btn_cancel.setVisibility(View.GONE);
            dialog_btn_ignore.setVisibility(View.GONE);
            requestSDCardPerm();

        });
        dialog_btn_cancel.setOnClickListener(v -> {
            updateDialog.dismiss();
            updateDialog.cancel();
        });
        dialog_btn_ignore.setOnClickListener(v -> {
            PrefUtil.saveIgnoreVersionCode( currentVersionCode );
            updateDialog.dismiss();
            updateDialog.cancel();
        });
    }



    /**
     * Acts only on a "change" event that carries data. A null park id counts as "1", and the page
     * reloads only when that id equals the selected park stored in preferences.
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        LogCatUtil.logMessage("======onEventMainThread");
        if (event != null && ParkRefreshEvent.Type.change == event.type && event.data != null) {
            Timber.i(event.data.id);
            String parkId = event.data.id != null ? event.data.id : "1";
            ParkList.ParkEntity currentPark = PrefUtil.getSelectedPark();
            if (parkId.equals(currentPark.id)) {
                loadData();
            }
        }
    }

    /**
     * Sent only when a network is available. Only the first advert is considered, and it needs a
     * title picture. "ONCE_A_DAY" shows it only when DateUtil reports the first showing today,
     * "NO_LIMIT" shows it every time, and any other frequency shows nothing. "POP_UP" uses the
     * popup layout; every other display type uses the full-screen one.
     */
    void loadAdvert() {
        if (CommonUtils.isNetworkAvailable(this)) {
            CCPlusAPI.getInstance().getAds(new Callback<AdvertsiModel>() {
                @Override
                public void success(AdvertsiModel advertsiModel, Response response) {
                    handleAdvert(advertsiModel, response);
                }

                public void handleAdvert(AdvertsiModel advertsiModel, Response response) {
                    if (advertsiModel.result) {
                        if (advertsiModel.data != null && advertsiModel.data.size() > 0) {
                            AdvertsiModel.DataBean data = advertsiModel.data.get(0);
                            adId = data.id;
                            if (data.titlePicture != null && !"".equals(data.titlePicture)) {
                                // A missing displayTime counts as 3 seconds; a non-numeric value
                                // makes Integer.parseInt throw.
                                String displayTime = TextUtils.isEmpty(data.displayTime) ? "3":data.displayTime;
                                adCountdown = Integer.parseInt(displayTime);
                                String url = TextUtils.isEmpty(data.url) ? "":data.url;
                                adUrl = url;
                                if ("ONCE_A_DAY".equals(data.displayFrequency)) {
                                    if (DateUtil.isFirstShowToday()) {//今天无记录显示广告
                                        if ("FULL_SCREEN".equals(data.displayType)) {
                                            showTypeDialog(data.titlePicture);
                                        } else if ("POP_UP".equals(data.displayType)) {
                                            showTypeDialogTwo(data.titlePicture);
                                        } else {
                                            showTypeDialog(data.titlePicture);
                                        }
                                    }
                                } else if ("NO_LIMIT".equals(data.displayFrequency)) {
                                    if ("FULL_SCREEN".equals(data.displayType)) {
                                        showTypeDialog(data.titlePicture);
                                    } else if ("POP_UP".equals(data.displayType)) {
                                        showTypeDialogTwo(data.titlePicture);
                                    } else {
                                        showTypeDialog(data.titlePicture);
                                    }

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
     * Seconds left before the advert closes, counted down by the timer ticks and shared by both
     * advert layouts.
     */
    private  int adCountdown  = 3;
    /**
     * Builds the full-screen advert popup once and shows it over the decor view with the window
     * dimmed. The countdown starts only after the image loads; a failed load dismisses the popup.
     * When the popup already exists, it is shown again and photoUrl is ignored.
     */
    public void showTypeDialog(String photoUrl) {
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View contentView = inflater.inflate(R.layout.advertise_show_pop, null);
            final ImageView advertPhoto = (ImageView) contentView.findViewById(R.id.iv_detail_photo);
            final FrameLayout frame_pop = (FrameLayout) contentView.findViewById(R.id.frame_pop);
            //倒计时
            final TextView textView = (TextView) contentView.findViewById(R.id.textView);
            final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.pb_detail_photo);
            advertPhoto.setOnClickListener(adClickListener);
            RequestBuilder<Drawable> builder = Glide.with(this).load(photoUrl).centerCrop().fitCenter();
            RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    popupWindow.dismiss();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    textView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    try {
                        // Ticks start at once and repeat every 1000 ms: with a countdown of 3 the
                        // label reads 2, 1, then 0 at about 0, 1 and 2 seconds, and the popup
                        // closes on 0. Scheduling on a Timer that was already cancelled throws
                        // IllegalStateException, which this catch swallows.
                        adTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Timer tasks run on the Timer's own thread, so the label update
                                // and dismiss are posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textView.setText("跳过广告" + (--adCountdown));
                                        if (adCountdown == 0) {
                                            // Inside the Runnable, cancel() resolves to the
                                            // enclosing TimerTask, so it stops only this task and
                                            // not the Timer.
                                            cancel();
                                            popupWindow.dismiss();
                                        }
                                    }
                                });
                            }
                        }, 0, 1000);
                    } catch (Exception e) {

                    }
                    // Skipping cancels the whole Timer, after which no later advert countdown can
                    // be scheduled on it.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adTimer.cancel();
                            popupWindow.dismiss();
                        }
                    });

                    return false;
                }
            };
            builder.listener(listener).into(advertPhoto);

            // -1 is MATCH_PARENT for both width and height; focus is turned off again just below,
            // so key events keep going to the activity.
            popupWindow = new SelectTypePopupWindow(contentView, -1, -1, true);//两个ViewGroup.LayoutParams.FILL_PARENT
            popupWindow.setMenuLayout(frame_pop);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());//要为popupwindow设置一个背景才有效
            popupWindow.setOutsideTouchable(false);//设置点击弹框外部弹框不会消失
            popupWindow.setFocusable(false);
            popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
            popupWindow.setDuration(350);
            popupWindow.update();
            // The dim set just before showing is undone on every dismissal, whether by countdown,
            // skip, tap or load failure.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UIUtil.setWindowDim(MainFirstActivity.this, false);
                }
            });
            UIUtil.setWindowDim(this, true);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);

        } else {
            UIUtil.setWindowDim(this, true);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }

    }

    /**
     * Same flow as showTypeDialog with the pop-up layout: it adds a close button that dismisses at
     * once, makes that button visible when the image loads, and leaves out fitCenter.
     */
    public void showTypeDialogTwo(String photoUrl) {
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View contentView = inflater.inflate(R.layout.advertise_show_pop_one, null);
            final ImageView advertPhoto = (ImageView) contentView.findViewById(R.id.iv_detail_photo);
            final FrameLayout frame_pop = (FrameLayout) contentView.findViewById(R.id.frame_pop);
            final TextView textView = (TextView) contentView.findViewById(R.id.textView);
            final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.pb_detail_photo);
            final ImageView imageView1 = (ImageView) contentView.findViewById(R.id.colse_image);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            advertPhoto.setOnClickListener(adClickListener);
            RequestBuilder<Drawable> builder = Glide.with(this).load(photoUrl).centerCrop();
            RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    popupWindow.dismiss();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageView1.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    try {
                        adTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textView.setText("跳过广告" + (--adCountdown));
                                        if (adCountdown == 0) {
                                            cancel();
                                            popupWindow.dismiss();
                                        }
                                    }
                                });
                            }
                        }, 0, 1000);

                    } catch (Exception e) {

                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adTimer.cancel();
                            popupWindow.dismiss();
                        }
                    });

                    return false;
                }
            };
            builder.listener(listener).into(advertPhoto);
            popupWindow = new SelectTypePopupWindow(contentView, -1, -1, true);//两个ViewGroup.LayoutParams.FILL_PARENT
            popupWindow.setMenuLayout(frame_pop);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
            popupWindow.setDuration(350);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UIUtil.setWindowDim(MainFirstActivity.this, false);
                }
            });
            UIUtil.setWindowDim(this, true);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);

        } else {
            UIUtil.setWindowDim(this, true);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }

    }

    /**
     * Does nothing when the advert has no url. Otherwise it stops the countdown, closes the popup,
     * logs a "banner_view" action for adId with the result ignored, and opens the url with an
     * empty title.
     */
    View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(adUrl != null && !"".equals(adUrl)){
                adTimer.cancel();
                popupWindow.dismiss();

                CCPlusAPI.getInstance().logAction(adId, "banner_view", new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {

                    }

                    @Override
                    public void failure(HttpError error) {

                    }
                });
                ToActivity.openWebPage(MainFirstActivity.this, "", adUrl);

            }
        }
    };

    /**
     * One Timer for the activity's whole life, shared by both advert layouts; once cancelled it
     * cannot schedule again.
     */
    final Timer adTimer = new Timer();

    /**
     * 申请 切换style
     */
    private void  reloadSkinTheme(){
        // Calls the base class's cancelScreenAdapter before the skin package loads. Success posts
        // ChangeStyleEvent(true), and failure initialises SkinManager again for this activity.
        cancelScreenAdapter();
        SkinManager.getInstance().loadSkin("styleTheme.skin", new SkinLoaderListener() {
            @Override
            public void onStart() {
                Log.e("login", "SkinLoaderListener正在切换中");
            }

            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new ChangeStyleEvent(true));
                Log.e("login","SkinLoaderListener切换成功");
            }

            @Override
            public void onFailed(String errMsg) {
                SkinManager.getInstance().init(MainFirstActivity.this);
                Log.e("login", "SkinLoaderListener切换失败:"+errMsg);
            }

            @Override
            public void onProgress(int progress) {
                Log.i("SkinLoaderListener", "皮肤文件下载中:" + progress);
            }
        });
    }
    //=======使用百度地图定位类 获取当前地理信息
    public class MyLocationListener implements BDLocationListener {

        /**
         * Receives fixes about every 5000 ms from the client set up in initLocationClient. A null
         * fix is ignored. The first usable fix stores the position and, if nothing has loaded yet,
         * triggers loadData; later fixes update locationStr only when both latitude and longitude
         * change.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) return;
            // 定位类型 62 或无时间时提示定位权限
            if (62 == location.getLocType() || location.getTime() == null) {
                CommonUtils.showLocationPermissionDialog(MainFirstActivity.this);
                return;
            }
            // Builds a multi-line debug description that is only logged.
            StringBuilder sb = new StringBuilder(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\ndirection : ");
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append(location.getDirection());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
            }
            Timber.i("BaiduLocation loc:" + sb.toString());
            // 0 marks "no fix yet". Example: the first fix at 39.9, 116.4 gives locationStr
            // "116.4,39.9" and loads only while mCurrentIndex is 0.
            if (lat == 0 || lon == 0) {
                lat = location.getLatitude();
                lon = location.getLongitude();
                locationStr = lon + "" + "," + lat;
                if (mCurrentIndex == 0) {
                    loadData();
                }
            }

            //经度和纬度都发生变化才重新加载数据
            else {
                // A change along only one axis leaves locationStr as it was, but the stored lat
                // and lon below are updated either way.
                if (location.getLatitude() != lat && location.getLongitude() != lon) {
                    locationStr = location.getLongitude() + "" + "," + location.getLatitude();
                    if (mCurrentIndex == 0) {
                        loadData();
                    }
                }
                lat = location.getLatitude();
                lon = location.getLongitude();
            }
        }
    }

    /**
     * The annotation makes EasyPermissions call this method again once code 200 is granted. With
     * fine or coarse permission the client starts. After an earlier denial the page loads without
     * location. Otherwise an explanation dialog asks first, and its confirm button sends the
     * request.
     */
    @AfterPermissionGranted(200)
    public void initTask() {
        if (EasyPermissions.hasPermissions(this,android.Manifest.permission.ACCESS_FINE_LOCATION) || EasyPermissions.hasPermissions(this,android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (mLocationClient != null && !mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        } else if (EasyPermissions.somePermissionDenied(this,android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            loadData();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("权限申请")
                    .setMessage("需要使用您的位置信息才能获取附近园区信息和天气信息")
                    .setPositiveButton("确定", (dialogInterface, i) -> {
                        EasyPermissions.requestPermissions(this,getString(R.string.location_perm_tip), 200, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                    })
                    .create()
                    .show();
        }
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        LogCatUtil.logMessage("======onPermissionsDenied");
        if (requestCode == 200) {
            loadData();
        }
    }

    /**
     * Configures the client but does not start it; onResume and initTask start it. The application
     * context keeps the client independent of this activity. It uses high accuracy, bd09ll
     * coordinates and address lookup.
     */
    private void initLocationClient() {
        //声明LocationClient
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        // 声明定位监听
        mLocationClient.registerLocationListener(mMyLocationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // 每5000ms定位一次
        int span = 5000;
        option.setScanSpan(span);
        //需要地址信息
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Because isShowPopupWin is static, only the first focus gain in the process loads an
        // advert.
        super.onWindowFocusChanged(hasFocus);
        //首次获得焦点时加载广告
        if (hasFocus) {
            if (isShowPopupWin == 0 ) {
                loadAdvert();
                isShowPopupWin++;
            }


        }
    }

    @Override
    public void onRefresh() {
        loadData();
        getUserPrivs();//重新获取权限;

    }

    /**
     * 获取用户权限组
     */
    public void getUserPrivs() {
        UserPermissionGroupUtils.getInstance().fetchPermissions(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns it; the booleanType check in onCreate
        // does not run again for it.
        setIntent(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onLoadComplete(ProgressBar progressBar) {
        String saveFileName = (String) progressBar.getTag();
        LogCatUtil.logMessage("saveFileName==" + saveFileName);
        final File saveFile = new File(saveFileName);
        if (saveFile.exists()) {
            // From API 24 the package must be shared through the FileProvider as a content uri
            // with read permission. getUriForFile throws IllegalArgumentException for a path
            // outside its configured roots, and in that case no installer starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                    promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //apk路径
                    final Uri fileUri = FileProvider.getUriForFile(this, "com.valvanor.tiananyungu.fileProvider", saveFile);
                    promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    promptInstall.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    startActivity(promptInstall);

                    //延时删除临时下载的apk
                    CCApplicationDelegate.getInstance();
                    // Deletion waits 5 s on the app's thread pool so the installer can open the
                    // file first; an interrupted sleep skips the deletion.
                    CCApplicationDelegate.mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5 * 1000);
                                saveFile.delete();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (IllegalArgumentException e) {
                    //nothing to do
                }
            } else {
                // Before API 24 the file is handed to FileUtil.installApk directly.
                FileUtil.installApk(this, saveFile);
            }
            if (updateDialog != null) {
                updateDialog.dismiss();

            }
        } else {
            mFileLoader.load(saveFileName, progressBar);
        }
    }

}
