/*
 * Builds the views for the home-page sections. Each public create method inflates a layout, fills
 * its title text and images through Glide, and wires click handlers that open web pages or service
 * entries through ToActivity. Most of them then start an asynchronous request through DataApi or
 * CCPlusAPI, and that request's callback later fills a grid, list, banner or ticker on the view
 * that was already returned, so callers add the view at once and its content changes afterwards. A
 * URL that does not start with "http" is made absolute by prefixing CCPlusAPI.BASE_URL in several
 * places. The static mViewPager is replaced by each createServiceHeaderView call, and fetchEcToken
 * writes token data into preferences.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.PrefHelper;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.BannerContainServiceNewModel;
import com.valvanor.tiananyungu.model.CompanyList;
import com.valvanor.tiananyungu.model.HeaderEntity;
import com.valvanor.tiananyungu.model.PageMessageEvent;
import com.valvanor.tiananyungu.model.RecommedFoodSportModel;
import com.valvanor.tiananyungu.model.ServiceBanner;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.model.ServiceTitle;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.ecmodel.EcToken;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.adapter.ActivityListAdapter;
import com.valvanor.tiananyungu.ui.adapter.AdPageAdapter;
import com.valvanor.tiananyungu.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.tiananyungu.ui.adapternew.ActivityHorizontalAdapter;
import com.valvanor.tiananyungu.ui.adapternew.BannerServiceGridAdatperNew;
import com.valvanor.tiananyungu.ui.adapternew.FoodListAdapter;
import com.valvanor.tiananyungu.ui.adapternew.GridAdatperFirstPageFood;
import com.valvanor.tiananyungu.ui.adapternew.GridAdatperFirstTwo;
import com.valvanor.tiananyungu.ui.adapternew.HomeHotNewsAdapter;
import com.valvanor.tiananyungu.ui.adapternew.LeftGridAdatper;
import com.valvanor.tiananyungu.ui.adapternew.RightGridAdatper;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.valvanor.tiananyungu.widget.AutoSwitchTextV3;
import com.valvanor.tiananyungu.widget.AutoSwitchTextVNoSpot;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.NoScrollGridView;
import com.valvanor.tiananyungu.widget.SpaceItemDecoration;
import com.valvanor.tiananyungu.widget.asviewpager.AutoScrollViewPager;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;
import com.valvanor.tiananyungu.widget.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Contains only static members, so callers use the methods directly; the one piece of class-level
 * state is the pager field below.
 */
public class ItemViewUtils {
    /**
     * Set by createServiceHeaderView to the pager of the header it just built. Each call
     * overwrites it, so it always refers to the most recently created header, not to every header
     * created.
     */
    public static AutoScrollViewPager mViewPager;
  /**
   * Returns an XBanner header for the given banner list, or null when there is nothing to show.
   * Callers must handle the null result. The banner list passed in is modified: it is padded to at
   * least four entries, and item URLs are rewritten on click, so the caller's ServiceBanner object
   * changes as well.
   */
  public static View createBannerView(ServiceBanner serviceBanner, final Activity activity) {
    View view = LayoutInflater.from(activity).inflate(R.layout.header_xbanner, null);
    XBanner banner = view.findViewById(R.id.banner);
    // Registers the per-page image loader before the empty check. Each page's model and view are
    // handed to loadBannerImage when XBanner needs to draw that page.
    banner.loadImage((banner1, model, view1, position) -> {
      loadBannerImage(activity, banner1, model, view1, position);
    });
    // On a null or empty list the inflated layout is dropped and null is returned. The size()==0
    // test repeats isEmpty().
    if(serviceBanner == null || serviceBanner.data == null || serviceBanner.data.isEmpty() || serviceBanner.data.size() == 0){
      return null;
    }
    // Pads short lists by appending the list to itself. A single item becomes 2 after the first
    // addAll and 4 after the second; two items become 4; three or more are left as they are. The
    // copies are the same object references, so a change to one entry also shows at its
    // duplicates.
    int size = serviceBanner.data.size();
    switch (size) {
      case 1:
        serviceBanner.data.addAll(serviceBanner.data);
        serviceBanner.data.addAll(serviceBanner.data);
        break;
      case 2:
        serviceBanner.data.addAll(serviceBanner.data);
        break;
    }
    // Autoplay is switched on only when more than one entry is present after the padding step.
    if(serviceBanner.data.size() > 1){
      banner.setAutoPlayAble(true);
    }else{
      banner.setAutoPlayAble(false);
    }
    banner.setIsClipChildrenMode(true);
    banner.setBannerData(serviceBanner.data, activity);
    banner.setOnItemClickListener((banner1, model, view1, position) -> {
      // Only entries with a URL open anything. A relative URL is rewritten in the shared entry
      // itself, so the next click on it, or on any duplicate of it, sees an address that already
      // starts with "http" and is not prefixed twice.
      if(serviceBanner.data.get(position).url != null){
        if(!serviceBanner.data.get(position).url.startsWith("http")){
          serviceBanner.data.get(position).url = CCPlusAPI.BASE_URL + serviceBanner.data.get(position).url;
        }
        // Wraps the banner target as a service entry with an empty permission string, so
        // ToActivity.openServiceEntry treats the banner like any other service, with the banner
        // title as its name.
        ServiceDataNew.DataData data = new ServiceDataNew.DataData();
        data.permission = "";
        data.urlMb = serviceBanner.data.get(position).url;
        data.name  = serviceBanner.data.get(position).title;
        ToActivity.openServiceEntry(activity, data);
      }
      // Logs a "banner_view" action for every click, including clicks on entries without a URL.
      // Both callbacks are empty, so the result of the logging request is ignored.
      CCPlusAPI.getInstance().logAction(serviceBanner.data.get(position).id, "banner_view", new Callback<String>() {
        @Override
        public void success(String s, Response response) {

        }

        @Override
        public void failure(HttpError error) {

        }
      });
    });
    return view;

  }
    /**
     * Draws one banner page. The model must be a ServiceBanner.DataBean and the page view must be
     * an ImageView; either cast fails with a ClassCastException otherwise.
     */
    private static void loadBannerImage(Activity context, XBanner banner, Object model, View view, int position) {
        final ServiceBanner.DataBean serviceBannerModel = (ServiceBanner.DataBean) model;
        // Entries marked as ads get no image from this loader and keep whatever the page view
        // already shows.
        if(serviceBannerModel.isAd){
            return;
        }
        // The same default drawable serves as placeholder and error image. GlideRoundTransform(8)
        // is applied after decoding, and disk caching is left for Glide to choose.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.cc_bg_default_image)    //加载成功之前占位图
                .error(R.drawable.cc_bg_default_image)          //加载错误之后的错误图
                .priority(Priority.NORMAL)  //指定优先级
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)         //指定图片缓存策略
                .transform(new GlideRoundTransform(8));
        // Glide is bound to the activity, so the request follows the activity's lifecycle.
        // getXBannerUrl supplies the address.
        Glide.with(context)
                .load(serviceBannerModel.getXBannerUrl())
                .apply(options)
                .into((ImageView) view);
    }

    /**
     * Builds the notice ticker section. It needs a MainActivity because the text colour and the
     * background are registered through dynamicAddView. Only the first title returned by the
     * request is shown. The "more" icon, the "more" text and a tap on the ticker all open
     * entity.moreUrl with the title "公告通知".
     */
    public static View createTopNoticeView(String tag, ServiceDataNew.PrototypeEntity entity,final MainActivity activity) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(activity).inflate(R.layout.header_top_taihu_colle, null);
        final LinearLayout ad_news_wrapper = (LinearLayout) view.findViewById(R.id.ad_news_wrapper);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout ftFmHorizonTitle = view.findViewById(R.id.ft_fm_horizon_title);
        TextView tvMoreActivity = view.findViewById(R.id.tv_activity_name);
        TextView tv_more_activity = view.findViewById(R.id.tv_more_activity);
        ImageView iv_more = view.findViewById(R.id.iv_more);
        tvMoreActivity.setText(tag);
        tvMoreActivity.getPaint().setFakeBoldText(true);
        // The header row is hidden when remark is empty or exactly "0", and shown for any other
        // value, for example "1".
        ftFmHorizonTitle.setVisibility((TextUtils.isEmpty(entity.remark) || TextUtils.equals("0", entity.remark)) ? View.GONE : View.VISIBLE);
        view.setLayoutParams(lp);
        final AutoSwitchTextVNoSpot tv = (AutoSwitchTextVNoSpot) view.findViewById(R.id.ad_news_tv);
        // Hands the ticker's inner TextView and the wrapper to the activity together with an
        // attribute name and a resource. The activity then owns how these two attributes are
        // applied.
        activity.dynamicAddView(tv.getTextView(), "textColor", R.color.auto_switch_textvno_spot_color);
        activity.dynamicAddView(ad_news_wrapper, "background", R.drawable.home_notice_bg);
        // Same rule in all three click paths: nothing happens for an empty moreUrl; a value not
        // starting with "http" is prefixed with BASE_URL; otherwise it is opened unchanged.
        iv_more.setOnClickListener(view1 -> {
            if(!TextUtils.isEmpty(entity.moreUrl)){
                if(!entity.moreUrl.startsWith("http")){
                   ToActivity.openWebPage(activity, "公告通知", CCPlusAPI.BASE_URL + entity.moreUrl);
                    return;
                }
                ToActivity.openWebPage(activity, "公告通知", entity.moreUrl);
            }
        });
        tv_more_activity.setOnClickListener(view1 -> {
            if(!TextUtils.isEmpty(entity.moreUrl)){
                if(!entity.moreUrl.startsWith("http")){
                    ToActivity.openWebPage(activity, "公告通知", CCPlusAPI.BASE_URL + entity.moreUrl);
                    return;
                }
                ToActivity.openWebPage(activity, "公告通知", entity.moreUrl);
            }
        });

        // Requests the title list from entity.url. The wrapper's visibility is decided only when a
        // non-null response arrives; a null body or a failure leaves it as inflated.
        DataApi.loadServicePage(entity.url, new Callback<ServiceTitle>() {
            @Override
            public void success(ServiceTitle serviceTitle, Response response) {
                onTitleLoaded(serviceTitle, response);
            }

            public void onTitleLoaded(ServiceTitle serviceTitle, Response response) {
                if (serviceTitle != null) {
                    // The nested check repeats the outer one. Either way the list handed to the
                    // ticker holds exactly one title, the first returned.
                    if (serviceTitle.data != null && serviceTitle.data.size() > 0) {
                        ad_news_wrapper.setVisibility(View.VISIBLE);
                        List<String> tvs = new ArrayList<>();
                        if (null != serviceTitle.data && serviceTitle.data.size() > 0) {
                            tvs.add(serviceTitle.data.get(0).title);
                        }
                        // With a one-element list the ticker has a single title to cycle. The
                        // click index it reports is ignored, because every tap opens the same
                        // moreUrl.
                        tv.startAutoSwitch(tvs);
                        tv.setOnItemClickListener(new AutoSwitchTextVNoSpot.OnItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                if(!TextUtils.isEmpty(entity.moreUrl)){
                                    if(!entity.moreUrl.startsWith("http")){
                                        ToActivity.openWebPage(activity, "公告通知", CCPlusAPI.BASE_URL + entity.moreUrl);
                                        return;
                                    }
                                    ToActivity.openWebPage(activity, "公告通知", entity.moreUrl);
                                }
                            }
                        });
                    } else {
                        // A response with no titles hides the whole notice wrapper.
                        ad_news_wrapper.setVisibility(View.GONE);
                    }
                }
            }

            // Failures are ignored, so the view stays as inflated, with the wrapper in whatever
            // visibility the layout declares.
            @Override
            public void failure(HttpError httpError) {

            }
        });
        return view;
    }

    /**
     * Builds the hot-news section with a vertical list of at most three items. Inflation, the
     * adapter and the layout manager use MainActivity.getInstance(); the context argument is used
     * only for the "more" click, so a MainActivity instance must exist when this is called.
     */
    public static View createHotNewsView(String title, String prototypeCode, Context context, ViewGroup.LayoutParams lp) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_patk_hot_new, null);
        view.setLayoutParams(lp);
        LinearLayout ftFmHorizonTitle = view.findViewById(R.id.ft_fm_horizon_title);
        TextView tvMoreActivity = view.findViewById(R.id.tv_more_activity);
        tvMoreActivity.setOnClickListener(v -> {
            // "More" always opens the fixed notice page path under BASE_URL with the title "园区热点";
            // BASE_URL is read through the instance here and statically elsewhere.
            ToActivity.openWebPage(context, "园区热点", CCPlusAPI.getInstance().BASE_URL + DataApi.NOTICE_PAGE_PATH);
        });
        TextView tv_activity_name_home = view.findViewById(R.id.tv_activity_name);
        tv_activity_name_home.getPaint().setFakeBoldText(true);
        tv_activity_name_home.setText(TextUtils.isEmpty(title) ? "" : title);
        // The header row stays visible only when prototypeCode is exactly "1"; any other value,
        // including null, hides it.
        if ("1".equals(prototypeCode)) {
        } else {
            ftFmHorizonTitle.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_vetrtival_list);
        // Nested scrolling is turned off so that the list scrolls with its outer container.
        recyclerView.setNestedScrollingEnabled(false);
        final HomeHotNewsAdapter adapter = new HomeHotNewsAdapter(MainActivity.getInstance());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManagerVetical = new LinearLayoutManager(MainActivity.getInstance());
        layoutManagerVetical.setOrientation(LinearLayoutManager.VERTICAL);
        // Adds SpaceItemDecoration(9) between rows. Decorations accumulate, so adding another on
        // the same RecyclerView would stack the spacing.
        recyclerView.addItemDecoration(new SpaceItemDecoration(9));
        recyclerView.setLayoutManager(layoutManagerVetical);
        DataApi.loadHotNews(new Callback<ServiceTitle>() {
            @Override
            public void success(ServiceTitle serviceTitle, Response response) {
                onHotNewsLoaded(serviceTitle, response);
            }



            public void onHotNewsLoaded(ServiceTitle serviceTitle, Response response) {
                if(serviceTitle != null && serviceTitle.data != null && serviceTitle.data.size() > 0){
                    // Caps the list at three. For five items, subList(0, 3) passes a view of the
                    // first three; when there are three or fewer, the full list is passed. A null
                    // or empty response leaves the adapter as it was.
                    if(serviceTitle.data.size() > 3)
                        adapter.replaceAll(serviceTitle.data.subList(0, 3));
                    else
                        adapter.replaceAll(serviceTitle.data);
                }
            }

            @Override
            public void failure(HttpError httpError) {

            }
        });
        return view;
    }

    /**
     * Builds the activity-list section. orientation must be a LinearLayoutManager constant;
     * HORIZONTAL selects a card strip, and any other value selects a vertical list. The title row
     * is shown only for prototypeCode "1", and "more" switches to the found tab using activityUrl.
     */
    public static View createHorizontalServiceView(int orientation, String title, String prototypeCode, String activityUrl, ViewGroup.LayoutParams lp) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_horizontal_service, null);
        view.setLayoutParams(lp);
        LinearLayout ftFmHorizonTitle = view.findViewById(R.id.ft_fm_horizon_title);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_horizontal_list);
        recyclerView.setNestedScrollingEnabled(false);
        // Both adapters are created and both are filled when data arrives, but only the one chosen
        // by orientation is wrapped and attached to the RecyclerView.
        ActivityHorizontalAdapter adapter = new ActivityHorizontalAdapter(MainActivity.getInstance());
        ActivityListAdapter adapter2 = new ActivityListAdapter(MainActivity.getInstance());
        HeaderAndFooterRecyclerViewAdapter wrapperAdapter = null;
        // HeaderAndFooterRecyclerViewAdapter wraps the chosen adapter. The wrapper is what the
        // RecyclerView receives, while data is pushed into the inner adapter.
        if(orientation == LinearLayoutManager.HORIZONTAL){
            wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        }else {
            wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter2);
        }
        if ("1".equals(prototypeCode)) {
        } else {
            ftFmHorizonTitle.setVisibility(View.GONE);
        }

        recyclerView.setAdapter(wrapperAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.getInstance());
        LinearLayout.LayoutParams laps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        if(orientation == LinearLayoutManager.HORIZONTAL){
            // The horizontal strip gets WRAP_CONTENT sizing and a left margin of 35 pixels, since
            // setMargins takes raw pixels, not dp. The vertical list keeps the layout parameters
            // from the XML.
            laps.setMargins(35,0,0,0);
            recyclerView.setLayoutParams(laps);

        }

        layoutManager.setOrientation(orientation);
        // Spacing depends on orientation: 12 for horizontal cards, 5 for vertical rows.
        if(orientation == LinearLayoutManager.HORIZONTAL){
            recyclerView.addItemDecoration(new SpaceItemDecoration(12));

        }else {
            recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        }

        recyclerView.setLayoutManager(layoutManager);
        TextView tv_activity_name_home = view.findViewById(R.id.tv_activity_name);
        tv_activity_name_home.getPaint().setFakeBoldText(true);
        tv_activity_name_home.setText(TextUtils.isEmpty(title) ? "" : title);
        TextView tvMoreActivity = view.findViewById(R.id.tv_more_activity);
        // "More" hands activityUrl to openFoundTab along with the clicked view.
        tvMoreActivity.setOnClickListener(v ->{

                openFoundTab(activityUrl,v);

        });

        DataApi.loadActivityList(new Callback<ActivityList>() {
            @Override
            public void success(ActivityList activityList, Response response) {
                onActivityListLoaded(activityList, response);
            }



            public void onActivityListLoaded(ActivityList activityList, Response response) {
                // Both adapters receive the same list and preview URL whatever the orientation. A
                // null response or a null list leaves them empty.
                if (activityList != null && activityList.activitylist != null) {
                    adapter.setFilePreviewUrl(activityList.filePreviewUrl);
                    adapter.replaceAll(activityList.activitylist);
                    adapter2.setFilePreviewUrl(activityList.filePreviewUrl);
                    adapter2.replaceAll(activityList.activitylist);
                }
            }

            @Override
            public void failure(HttpError httpError) {

            }
        });
        return view;
    }

    /**
     * Switches the main screen to its found tab. It posts a PageMessageEvent(0) on the default
     * EventBus, resets Constants.loadState to 0, then calls changeFoundTab on the MainActivity
     * instance, which must exist, with a category id taken from activityUrl.
     */
    private static void openFoundTab(String activityUrl,View v) {
        EventBus.getDefault().post(new PageMessageEvent(0));
        Constants.loadState = 0;
        String cataId = "";
        if(!TextUtils.isEmpty(activityUrl)){
            if(activityUrl.contains("labelName=")){

                // Takes the text after "labelName=". For "list?labelName=food" the split gives
                // ["list?", "food"], so cataId is "food". Without the marker, or with an empty
                // activityUrl, cataId stays "".
                cataId = activityUrl.split("labelName=")[1];// 从接口给的url中拆出栏目类型

            }
        }

       // Passes the activity's own mFoundTab back to it along with the category parsed above.
       MainActivity.getInstance().changeFoundTab(MainActivity.getInstance().mFoundTab, cataId);

    }

    //全局请求获取ec token
    public static void fetchEcToken() {
        // Requests the EC token and stores whatever the response carries. Each field is saved only
        // when it is non-null, so a missing field keeps its previously stored value. A failure
        // changes nothing.
        CCPlusAPI.getInstance().getEcToken(new Callback<EcToken>() {
            @Override
            public void success(EcToken ecToken, Response response) {
                onEcTokenLoaded(ecToken, response);
            }

            @Override
            public void failure(HttpError error) {

            }

            public void onEcTokenLoaded(EcToken ecToken, Response response) {
                if (ecToken != null) {
                    // Saves the access token under "ec_token" and marks the user as having a
                    // company. filePreviewUrl and fileUploadUrl are stored under their own keys
                    // just below.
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
                    // When the current user reports a company id, a MyCompany holding only that id
                    // is saved as the current company, and the has-company flag is set again.
                    if (ecToken.curUser != null && ecToken.curUser.companyId != null) {
                        CompanyList.MyCompany myCompany = new CompanyList.MyCompany();
                        myCompany.companyId = ecToken.curUser.companyId;
                        PrefUtil.saveCurrentCompany(myCompany);
                        PrefHelper.setHasCompany(CCApplicationDelegate.getAppContext(), true);
                    }
                }
            }
        });
    }

    /**
     * Builds the service header: an auto-scrolling ad pager filled from serviceBanner, and a
     * service grid filled asynchronously for the logged-in user. The pager is also published
     * through the static mViewPager.
     */
    public static View createServiceHeaderView(ServiceBanner serviceBanner, final Activity activity) {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.header_view, null);
        NoScrollGridView app_grid = (NoScrollGridView) headerView.findViewById(R.id.cc_service_app_grid);
        // Overwrites the shared static pager, so code reading mViewPager afterwards reaches this
        // header's pager.
        mViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.ad_viewpager);
        UIUtil.getBannerHeight(activity);
        // The pager is 106dp tall, converted to pixels for the activity, with the common gap as
        // left, right and bottom margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ContextUtil.dip2px(activity, 106.0f));
        int gap = (int) activity.getResources().getDimension(R.dimen.common_left_right_gap);
        lp.setMargins(gap, 0, gap, gap);
        mViewPager.setLayoutParams(lp);


        List<HeaderEntity> datalist = new ArrayList<>();
        // Each banner entry is copied into a HeaderEntity with its id, title, url as jumpUrl, and
        // title picture; a null or empty list hides the pager at once.
        if (serviceBanner != null && serviceBanner.data != null && serviceBanner.data.size() > 0) {
            for (int i = 0; i < serviceBanner.data.size(); i++) {
                HeaderEntity entity = new HeaderEntity();
                entity.id = serviceBanner.data.get(i).id;
                entity.title = serviceBanner.data.get(i).title;
                entity.jumpUrl = serviceBanner.data.get(i).url;
                entity.titlePicture = serviceBanner.data.get(i).titlePicture;
                datalist.add(entity);
            }
        } else {
            mViewPager.setVisibility(View.GONE);
        }
        // A 3000 ms interval, a scroll duration factor of 5 and boundary caching are configured
        // before the adapter is set and auto-scroll starts. An empty list hides the pager, even if
        // it was visible before.
        if (datalist.size() > 0) {
            mViewPager.setVisibility(View.VISIBLE);
            mViewPager.setInterval(3000);
            mViewPager.setAutoScrollDurationFactor(5);
            mViewPager.setBoundaryCaching(true);
            AdPageAdapter adPageAdapter = new AdPageAdapter(activity, datalist);
            mViewPager.setAdapter(adPageAdapter);
            mViewPager.startAutoScroll();
            adPageAdapter.notifyDataSetChanged();
        } else {
            mViewPager.setVisibility(View.GONE);
        }

        // Theme 4 is the default; theme 5 is requested when PrefUtil reports the tourist home.
        int themeNumber = 4;
        if (PrefUtil.isTourisHome()) {
            themeNumber = 5;
        }
        SmartiInfo userInfo = PrefUtil.getSmartiInfo();
        // The grid request needs a stored user id. Without SmartiInfo, or without its data or
        // user, no request is made and the grid stays empty.
        if (userInfo != null && userInfo.data != null && userInfo.data.user != null) {
            CCPlusAPI.getInstance().getBannerServices(userInfo.data.user.id, themeNumber, new Callback<BannerContainServiceNewModel>() {
                @Override
                public void success(BannerContainServiceNewModel bannerContainServiceNewModel, Response response) {
                    onBannerModelLoaded(bannerContainServiceNewModel, response);
                }

                @Override
                public void failure(HttpError error) {

                }

                public void onBannerModelLoaded(BannerContainServiceNewModel bannerContainServiceNewModel, Response response) {
                    // A false result leaves the grid empty. In tourist mode the grid is not filled
                    // even though a request with theme 5 was made.
                    if (bannerContainServiceNewModel.result) {
                        //如果是本地游就不显示
                        if(!PrefUtil.isTourisHome()) {
                            // This branch runs only when isTourisHome() is false, so the negated
                            // third argument is true here; the fourth argument is always true.
                            BannerServiceGridAdatperNew adatper = new BannerServiceGridAdatperNew(activity, bannerContainServiceNewModel.data, !PrefUtil.isTourisHome(), true);
                            app_grid.setAdapter(adatper);
                        }
                    }
                }
            });
        }


        return headerView;

    }

    /**
     * Builds a first-page block: a header image and text, a left grid from dataList and a right
     * grid loaded from bannerUrl. Each grid shows at most three items. Inflation uses
     * MainFirstActivity.getInstance(); image loading and adapters use the context argument.
     */
    public static View createFirstPageNewThingView(String firstRelate, String imgUrl, String title, String subTitle, String top, String bannerUrl, List<ServiceDataNew.DataData> dataList, Context context) {
        View headerView = LayoutInflater.from(MainFirstActivity.getInstance()).inflate(R.layout.first_page_new_thing, null);
        NoScrollGridView grid_thing_left = (NoScrollGridView) headerView.findViewById(R.id.grid_thing_left);
        NoScrollGridView grid_thing_right = (NoScrollGridView) headerView.findViewById(R.id.grid_thing_right);
        LinearLayout relate_layout = (LinearLayout) headerView.findViewById(R.id.relate_layout);
        // The relate row is shown only for firstRelate "1" and hidden for any other value.
        if ("1".equals(firstRelate)) {

        } else {
            relate_layout.setVisibility(View.GONE);
        }

        TextView tv_name = (TextView) headerView.findViewById(R.id.name);
        TextView tv_desc = (TextView) headerView.findViewById(R.id.tv_desc);
        ImageView image_title = (ImageView) headerView.findViewById(R.id.image_title);
        tv_name.setText(title == null ? "" : title);
        tv_desc.setText(subTitle == null ? "" : subTitle);
        tv_name.getPaint().setFakeBoldText(true);
        RequestBuilder<Drawable> requestBuilder = null;

        // A null title or subTitle shows as empty text. The image falls back to the default
        // service icon while loading and on error, and is drawn centerInside.
        requestBuilder = Glide
                .with(context)
                .load(imgUrl)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service);

        requestBuilder.centerInside();
        requestBuilder.into(image_title);

        // The right grid is filled only for a non-empty bannerUrl, via getBannerServiceByUrl with
        // a null first argument. A failure leaves the grid empty.
        if (!TextUtils.isEmpty(bannerUrl)) {
            CCPlusAPI.getInstance().getBannerServiceByUrl(null, top, bannerUrl, new Callback<BannerContainServiceNewModel>() {
                @Override
                public void success(BannerContainServiceNewModel bannerContainServiceNewModel, Response response) {
                    onBannerModelLoaded(bannerContainServiceNewModel, response);
                }

                @Override
                public void failure(HttpError error) {

                }

                public void onBannerModelLoaded(BannerContainServiceNewModel bannerContainServiceNewModel, Response response) {
                    if (bannerContainServiceNewModel.result && bannerContainServiceNewModel.data != null) {

                        // Removes entries from the end down to index 3, so the indices still to be
                        // removed stay valid; five entries lose index 4, then index 3, leaving
                        // three. The response list itself is shortened before it reaches the
                        // adapter.
                        if (bannerContainServiceNewModel.data.size() > 3) {
                            for (int i = bannerContainServiceNewModel.data.size() - 1; i >= 3; i--) {
                                bannerContainServiceNewModel.data.remove(i);
                            }
                        }
                        RightGridAdatper adatper = new RightGridAdatper(context, bannerContainServiceNewModel.data);
                        grid_thing_right.setAdapter(adatper);
                    }
                }
            });

        }
        // The same trim runs on the caller's dataList in place, so after this call the caller's
        // list holds at most three entries.
        if (dataList != null) {

            if (dataList.size() > 3) {
                for (int i = dataList.size() - 1; i >= 3; i--) {
                    dataList.remove(i);
                }
            }
            LeftGridAdatper adatper1 = new LeftGridAdatper(context, dataList);
            grid_thing_left.setAdapter(adatper1);
        }

        return headerView;
    }

    //第二部分首页展示的view
    public static View createTwoItemFirstPageView(String firstRelatePrototypeCode, String title, boolean isFourItem, String titlePicUrl,
                                                  String name, String desc, String top, String bannerUrl, List<ServiceDataNew.DataData> dataList,
                                                  Context context) {
        // Builds the second-part block: a header image and text with a service grid. The grid
        // comes either from the caller's dataList, capped at four or five items, or, when dataList
        // is null, from a request to bannerUrl. Inflation uses MainFirstActivity.getInstance().
        View headerView = LayoutInflater.from(MainFirstActivity.getInstance()).inflate(R.layout.item_service_firstpage_two, null);
        TextView tv_name = (TextView) headerView.findViewById(R.id.name);
        TextView tv_desc = (TextView) headerView.findViewById(R.id.tv_desc);
        ImageView image_title = (ImageView) headerView.findViewById(R.id.image_title);
        NoScrollGridView gridViewCS = (NoScrollGridView) headerView.findViewById(R.id.gridViewCS);

        // Concatenating with "" turns a null name into the text "null". A null desc falls back to
        // name.
        tv_name.setText("" + name);
        tv_desc.setText(desc == null ? name : desc);
        tv_name.getPaint().setFakeBoldText(true);
        LinearLayout relate_layout = (LinearLayout) headerView.findViewById(R.id.ft_fm_horizon_title);
        if ("1".equals(firstRelatePrototypeCode)) {

        } else {
            relate_layout.setVisibility(View.GONE);
        }
        RequestBuilder<Drawable> requestBuilder = null;

        requestBuilder = Glide
                .with(context)
                .load(titlePicUrl)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service);

        requestBuilder.centerInside();
        requestBuilder.into(image_title);

        // The remote path runs only when dataList is null and bannerUrl is non-empty; dataList
        // being null with an empty bannerUrl leaves the grid empty.
        if (dataList == null && !TextUtils.isEmpty(bannerUrl)) {
            CCPlusAPI.getInstance().getBannerServiceByUrl(title, top, bannerUrl, new Callback<BannerContainServiceNewModel>() {
                @Override
                public void success(BannerContainServiceNewModel bannerContainServiceNewModel, Response response) {
                    onBannerModelLoaded(bannerContainServiceNewModel, response);
                }

                @Override
                public void failure(HttpError error) {

                }

                public void onBannerModelLoaded(BannerContainServiceNewModel bannerContainServiceNewModel, Response response) {
                    if (bannerContainServiceNewModel.result) {
                        List<BannerContainServiceNewModel.ServiceModel> dataApps = new ArrayList<>();

                        // Every item in the response goes to GridAdatperFirstTwo, without the
                        // four- or five-item cap used for local data.
                        GridAdatperFirstTwo gridAdatper = new GridAdatperFirstTwo(context, bannerContainServiceNewModel.data);
                        gridViewCS.setAdapter(gridAdatper);
                    }
                }
            });
        } else if (dataList != null) {
            List<ServiceDataNew.DataData> dataApps = new ArrayList<>();
            // Four items when isFourItem is true, otherwise five. For seven items with isFourItem,
            // subList(0, 4) gives a view backed by the caller's list, not a copy.
            if (isFourItem) {
                if (dataList.size() > 4) {
                    dataApps = dataList.subList(0, 4);
                } else {
                    dataApps = dataList;
                }
            } else {
                if (dataList.size() > 5) {
                    dataApps = dataList.subList(0, 5);
                } else {
                    dataApps = dataList;
                }
            }

            HomeServiceGridAdatper gridAdatper = new HomeServiceGridAdatper(context, dataApps, isFourItem);
            gridViewCS.setAdapter(gridAdatper);
        }

        return headerView;
    }

    /**
     * Builds a service grid block with four or five columns of items. As in the previous method,
     * items come from dataList when it is given, or from bannerUrl when dataList is null. Both
     * paths cap the items at four or five.
     */
    public static View createFourItemServiceView(String firstRelatePrototypeCode, boolean isFourItem, String titlePicUrl,
                                                 String name, String top, String bannerUrl, List<ServiceDataNew.DataData> dataList, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.two_item_service_four, null);
        TextView tv_name = (TextView) view.findViewById(R.id.name);
        ImageView image_title = (ImageView) view.findViewById(R.id.image_title);
        NoScrollGridView gridApp = (NoScrollGridView) view.findViewById(R.id.cc_service_app_grid);
        tv_name.setText(name);
        tv_name.getPaint().setFakeBoldText(true);
        RequestBuilder<Drawable> requestBuilder = null;

        requestBuilder = Glide
                .with(context)
                .load(titlePicUrl)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service);

        requestBuilder.centerInside();
        requestBuilder.into(image_title);

        // Only the five-column case is set in code; the four-item grid keeps the column count from
        // the layout.
        if (!isFourItem) {
            gridApp.setNumColumns(5);
        }

        if (dataList == null && !TextUtils.isEmpty(bannerUrl)) {
            // firstRelatePrototypeCode is passed as the first request argument, where
            // createTwoItemFirstPageView passes its title.
            CCPlusAPI.getInstance().getBannerServiceByUrl(firstRelatePrototypeCode, top, bannerUrl, new Callback<BannerContainServiceNewModel>() {
                @Override
                public void success(BannerContainServiceNewModel bannerContainServiceNewModel, Response response) {
                    onBannerModelLoaded(bannerContainServiceNewModel, response);
                }

                @Override
                public void failure(HttpError error) {

                }

                public void onBannerModelLoaded(BannerContainServiceNewModel bannerContainServiceNewModel, Response response) {
                    if (bannerContainServiceNewModel.result) {
                        List<BannerContainServiceNewModel.ServiceModel> dataApps = new ArrayList<>();
                        // Caps remote results with the same rule as local data: at most four when
                        // isFourItem is true, otherwise at most five. subList returns a view
                        // backed by the response list.
                        if (isFourItem) {
                            if (bannerContainServiceNewModel.data.size() > 4) {
                                dataApps = bannerContainServiceNewModel.data.subList(0, 4);
                            } else {
                                dataApps = bannerContainServiceNewModel.data;
                            }
                        } else {
                            if (bannerContainServiceNewModel.data.size() > 5) {
                                dataApps = bannerContainServiceNewModel.data.subList(0, 5);
                            } else {
                                dataApps = bannerContainServiceNewModel.data;
                            }
                        }
                        BannerServiceGridAdatperNew adatper = new BannerServiceGridAdatperNew(context, dataApps, false, isFourItem);
                        gridApp.setAdapter(adatper);
                    }
                }
            });
        } else if (dataList != null) {
            // Local data is capped in the same way and given to HomeServiceGridAdatper, which also
            // receives isFourItem.
            List<ServiceDataNew.DataData> dataApps = new ArrayList<>();
            if (isFourItem) {
                if (dataList.size() > 4) {
                    dataApps = dataList.subList(0, 4);
                } else {
                    dataApps = dataList;
                }
            } else {
                if (dataList.size() > 5) {
                    dataApps = dataList.subList(0, 5);
                } else {
                    dataApps = dataList;
                }
            }

            HomeServiceGridAdatper gridAdatper = new HomeServiceGridAdatper(context, dataApps, isFourItem);
            gridApp.setAdapter(gridAdatper);
        }

        return view;
    }

    //美食的view
    public static View createFoodServiceView(String firstRelatePrototypeCode, String titlePicUrl, String name, String desc,
                                             String foodUrl, String moreUrl, String foodBottomTitle, Context context) {

        // Builds the food section: a header, a featured restaurant card, a grid and a list of
        // recommendations loaded from foodUrl, and "more" links to moreUrl. When the request
        // fails, or returns no usable data, the featured area is collapsed to zero size instead of
        // being hidden.
        View view = LayoutInflater.from(context).inflate(R.layout.two_item_service_food, null);
        // Guards against a null inflation result by returning null, so callers of this method must
        // accept null.
        if (view == null)
            return null;
        LinearLayout linea_more = (LinearLayout) view.findViewById(R.id.linea_more_food);
        LinearLayout canyin_layout = (LinearLayout) view.findViewById(R.id.linear_canyin);
        NoScrollGridView item_gridFood = (NoScrollGridView) view.findViewById(R.id.gridViewFood);
        LinearLayout relate_layout = (LinearLayout) view.findViewById(R.id.relate_layout);
        if ("1".equals(firstRelatePrototypeCode)) {

        } else {
            relate_layout.setVisibility(View.GONE);
        }
        TextView tv_food_more = (TextView) view.findViewById(R.id.tv_food_more);
        TextView tv_name = (TextView) view.findViewById(R.id.name);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        TextView tv_food_name = (TextView) view.findViewById(R.id.tv_food_name);
        ListView list_food = (ListView) view.findViewById(R.id.list_food);
        RatingBar rating_bar = (RatingBar) view.findViewById(R.id.rating_bar);
        TextView tv_food_address = (TextView) view.findViewById(R.id.tv_food_address);
        ImageView image_title = (ImageView) view.findViewById(R.id.image_title);
        ImageView image_food = (ImageView) view.findViewById(R.id.image_food);
        tv_name.setText("" + name);
        tv_desc.setText(desc == null ? name : desc);
        tv_name.getPaint().setFakeBoldText(true);
        tv_food_name.getPaint().setFakeBoldText(true);
        RequestBuilder<Drawable> requestBuilder = null;

        requestBuilder = Glide
                .with(context)
                .load(titlePicUrl)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service);

        requestBuilder.centerInside();
        requestBuilder.into(image_title);
        // The "more" row and the "more" text share one debounced listener. A moreUrl starting with
        // "http" opens as is; any other value is prefixed with BASE_URL. The page title is empty
        // in both cases.
        DebouncingClickListener debouncingClickListener = new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.linea_more_food:
                    case R.id.tv_food_more:
                        if (moreUrl.startsWith("http")) {
                            ToActivity.openWebPage(context, "", moreUrl);
                            return;
                        }
                        ToActivity.openWebPage(context, "", CCPlusAPI.BASE_URL + moreUrl);
                        break;
                }
            }
        };
        linea_more.setOnClickListener(debouncingClickListener);
        tv_food_more.setOnClickListener(debouncingClickListener);

        // Only a non-empty foodUrl triggers the request, and a relative one is prefixed with
        // BASE_URL first. The rewritten value is used only for this call.
        if (!TextUtils.isEmpty(foodUrl)) {
            if (!foodUrl.startsWith("http"))
                foodUrl = CCPlusAPI.BASE_URL + foodUrl;
            CCPlusAPI.getInstance().getRecommendFoodSport(foodUrl, new Callback<RecommedFoodSportModel>() {
                @Override
                public void success(RecommedFoodSportModel recommedFoodSportModel, Response response) {
                    onFoodLoaded(recommedFoodSportModel, response);
                }

                public void onFoodLoaded(RecommedFoodSportModel recommedFoodSportModel, Response response) {
                    LogCatUtil.logMessage("美食返回=" + recommedFoodSportModel.toJson());
                    // The response is logged as JSON before the result flag is checked. A false
                    // result collapses the featured area in the else branch below.
                    if (recommedFoodSportModel.result) {
                        if (!recommedFoodSportModel.data.cardThemeProps.isEmpty()) {
                            // The first card drives the featured image, name, address, rating and
                            // image click. A null first card leaves that area and both grids
                            // unfilled.
                            RecommedFoodSportModel.CardThemeProps cardThemeProps = recommedFoodSportModel.data.cardThemeProps.get(0);
                            if (cardThemeProps != null) {
                                RequestBuilder<Drawable> requestBuilder = null;
                                requestBuilder = Glide
                                        .with(context)
                                        .load(cardThemeProps.itemPic)
                                        .placeholder(R.drawable.cc_ic_default_service)
                                        .error(R.drawable.cc_ic_default_service);
                                requestBuilder.centerInside();
                                requestBuilder.into(image_food);
                                tv_food_name.setText(cardThemeProps.itemName);
                                // Addresses of ten or more characters are cut to their first 8
                                // characters plus "...", with an "地址:" prefix. A 12-character
                                // address shows 8 characters; a 9-character one is shown whole,
                                // without the prefix.
                                if (cardThemeProps.address.length() > 9) {
                                    tv_food_address.setText("地址:" + cardThemeProps.address.substring(0, 8) + "...");
                                } else {
                                    tv_food_address.setText(cardThemeProps.address);
                                }
                                // A non-null score is parsed with Float.valueOf, so it must be
                                // numeric. A null score, or exactly "0", then sets five stars,
                                // replacing the parsed value.
                                if (cardThemeProps.score != null) {
                                    rating_bar.setRating(Float.valueOf(cardThemeProps.score));
                                }
                                if (cardThemeProps.score == null || "0".equals(cardThemeProps.score)) {
                                    rating_bar.setRating(5f);
                                }
                                // At most three cards, the featured one included, go to both the
                                // grid and the list. subList(0, 3) is a view of the response list,
                                // shared by both adapters.
                                List<RecommedFoodSportModel.CardThemeProps> dataApps = new ArrayList<>();
                                if (recommedFoodSportModel.data.cardThemeProps.size() > 3) {
                                    dataApps = recommedFoodSportModel.data.cardThemeProps.subList(0, 3);
                                } else {
                                    dataApps = recommedFoodSportModel.data.cardThemeProps;
                                }
                                GridAdatperFirstPageFood foodGridAdapter = new GridAdatperFirstPageFood(context, dataApps);
                                item_gridFood.setAdapter(foodGridAdapter);
                                FoodListAdapter foodListAdapter = new FoodListAdapter(context, dataApps, moreUrl);
                                list_food.setAdapter(foodListAdapter);
                                //美食跳转到详情
                                image_food.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ServiceDataNew.DataData data1 = new ServiceDataNew.DataData();
                                        data1.urlMb = cardThemeProps.itemUrl;
                                        // A missing or empty permission becomes "none" before the
                                        // featured card's item URL is opened as a service entry.
                                        if (cardThemeProps.permission != null && !"".equals(cardThemeProps.permission)) {
                                            data1.permission = cardThemeProps.permission;
                                        } else {
                                            data1.permission = "none";
                                        }
                                        ToActivity.openServiceEntry(context, data1);
                                    }
                                });
                            }
                        } else {
                            // An empty card list collapses canyin_layout by setting its width and
                            // height to 0 on the existing layout params. Any exception thrown
                            // while doing so is printed and ignored.
                            try {
                                ViewGroup.LayoutParams layoutParams = canyin_layout.getLayoutParams();//回去原布局参数
                                layoutParams.height = 0;
                                layoutParams.width = 0;
                                canyin_layout.setLayoutParams(layoutParams);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }
                    } else {
                        // A false result collapses the featured area in the same way as an empty
                        // list.
                        try {
                            ViewGroup.LayoutParams layoutParams = canyin_layout.getLayoutParams();//回去原布局参数
                            layoutParams.height = 0;
                            layoutParams.width = 0;
                            canyin_layout.setLayoutParams(layoutParams);


                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }


                }

                @Override
                public void failure(HttpError error) {
                    // On failure the layout params are checked for null before the featured area
                    // is collapsed, so a missing params object leaves the view unchanged.
                    ViewGroup.LayoutParams layoutParams = canyin_layout.getLayoutParams();//回去原布局参数

                    if (layoutParams != null) {

                        layoutParams.height = 0;
                        layoutParams.width = 0;
                        canyin_layout.setLayoutParams(layoutParams);


                    }


                }
            });

        }

        return view;
    }

    //运动的view
    public static View createSportServiceView(String titlePicUrl, String name, Context context) {

        // Inflates the sport layout, sets its name in fake bold and loads the title image with the
        // default service icon as placeholder and error image.
        View view = LayoutInflater.from(context).inflate(R.layout.two_item_service_sport, null);
        TextView tv_name = (TextView) view.findViewById(R.id.name);
        tv_name.setText(name);
        tv_name.getPaint().setFakeBoldText(true);
        ImageView image_title = (ImageView) view.findViewById(R.id.image_title);

        RequestBuilder<Drawable> requestBuilder = null;

        requestBuilder = Glide
                .with(context)
                .load(titlePicUrl)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service);

        requestBuilder.centerInside();
        requestBuilder.into(image_title);

        return view;
    }

    /**
     * Builds a ticker that cycles through every notice title returned for the given address.
     * Tapping a title opens that notice's detail page, and the icon opens moreUrl.
     */
    public static View createTopColleView(String titlePicUrl, String moreUrl, Context context) {

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(context).inflate(R.layout.header_top_colle, null);
        final LinearLayout ad_news_wrapper = (LinearLayout) view.findViewById(R.id.ad_news_wrapper);
        view.setLayoutParams(lp);
        AutoSwitchTextV3 ad_news_tv = (AutoSwitchTextV3) view.findViewById(R.id.ad_news_tv);
        ImageView icon = view.findViewById(R.id.icon);
        // The icon follows the same rule as the other notice links: nothing for an empty moreUrl,
        // BASE_URL prefixed for relative values, and the title "公告通知".
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(moreUrl)) {
                    if (!moreUrl.startsWith("http")) {
                        ToActivity.openWebPage(context, "公告通知", CCPlusAPI.BASE_URL + moreUrl);
                        return;
                    }
                    ToActivity.openWebPage(context, "公告通知", moreUrl);
                }
            }
        });
        // The titlePicUrl argument is what is requested here, as the address of the notice list. A
        // null response or a failure leaves the wrapper as inflated.
        DataApi.loadServicePage(titlePicUrl, new Callback<ServiceTitle>() {
            @Override
            public void success(ServiceTitle serviceTitle, Response response) {
                onTitleLoaded(serviceTitle, response);
            }

            @Override
            public void failure(HttpError error) {

            }

            public void onTitleLoaded(final ServiceTitle serviceTitle, Response response) {
                if (serviceTitle != null) {
                    if (serviceTitle.data != null && serviceTitle.data.size() > 0) {
                        ad_news_wrapper.setVisibility(View.VISIBLE);
                        List<String> tvs = new ArrayList<>();
                        // Unlike createTopNoticeView, all returned titles are passed to the
                        // ticker, in response order.
                        for (ServiceTitle.DataBean databean : serviceTitle.data) {
                            tvs.add(databean.title);
                        }
                        ad_news_tv.startAutoSwitch(tvs);
                        ad_news_tv.setOnItemClickListener(new AutoSwitchTextV3.OnItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                // The clicked index i selects the matching entry of the response,
                                // and its id is appended to the fixed notice-detail path under
                                // BASE_URL.
                                ToActivity.openWebPage(context, "公告通知", CCPlusAPI.BASE_URL + "front/mobile/noticeDetail.html?id=" + serviceTitle.data.get(i).id);
                            }
                        });
                    } else {
                        ad_news_wrapper.setVisibility(View.GONE);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Inflates the park layout, sets its name text to fake bold and returns it.
     */
    public static View createParkServiceView(ServiceDataNew dataModule, Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.two_item_service_park, null);
        TextView tv_name = (TextView) view.findViewById(R.id.name);
        tv_name.getPaint().setFakeBoldText(true);
        ImageView image_title = (ImageView) view.findViewById(R.id.image_title);
        NoScrollGridView app_grid = view.findViewById(R.id.cc_service_app_grid);

        return view;
    }

    /**
     * 判断Activity是否Destroy
     */
    public static boolean isActivityDestroyed(Activity activity) {
        // Reports true for a null activity, one that is finishing, or one already destroyed.
        // isDestroyed only exists from JELLY_BEAN_MR1, so the version check is evaluated first and
        // skips that call on older systems.
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        }
        return false;
    }

}
