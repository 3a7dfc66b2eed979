/*
 * Lets the user pick a nearby place, or the "no location" option, and returns the choice to the
 * calling screen. onCreate binds the views, then initView builds the list, header, footer, search
 * objects and listeners, and initLocation configures the location client. initTask starts that
 * client once location permission is held. The first fix stores the city and coordinates, stops
 * the client and reverse-geocodes; the POIs found fill the list and are cached in poiList. Typing
 * a keyword runs a paged city search whose pages arrive in onGetPoiResult, and scrolling to the
 * bottom requests the next page. The OK button calls complet, which sends the selection back as a
 * PoiModel under "serializable_data" with RESULT_OK.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.PoiModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Receives paged POI search results and suggestion results through the two listener interfaces,
 * which initView registers on poiSearch and suggestionSearch.
 */
public class FreshPOIActivity extends BaseActivity implements OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener {

    /**
     * initTask starts the client, and MyLocationListener stops it after the first fix it delivers.
     */
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;

    @BindView(R.id.fresh_poi_search_keyword)
    BanEmojiEditText keyWorldsView;

    @BindView(R.id.fresh_poi_search_clear)
    ImageView mClearTxt;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.content_listview)
    ListView mListView;
    
    // 无可用位置
    LinearLayout noLocLayout;
    /**
     * Inside the list header; when visible, "no location" is the chosen option. Picking a row
     * hides it, and clicking the header clears the row selection, so at most one of the two
     * appears chosen.
     */
    ImageView noLocCheckbox;

    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;

    /**
     * Both come from the latest search result and are compared in loadNextPage. A list filled by
     * reverse geocoding sets totalPages to 1, so it never pages.
     */
    private int currentPage;
    private int totalPages;

    /**
     * Its state gates scroll paging: Loading, TheEnd and None block further requests.
     */
    private LoadingFooter loadingFooter;

    /*
    * 查询条件相关
    */
    String keyword;
    /**
     * Filled by the location listener. It is used as the city for keyword searches and is the city
     * put into the returned PoiModel, instead of the POI's own city.
     */
    String mCity = "";
    String mAddress;
    /**
     * Coordinates of the last fix, and 0 before one arrives; a cleared keyword reverse-geocodes
     * them when nothing is cached.
     */
    double lat ;
    double lon ;
    PoiListAdapter poiAdapter;
    /**
     * Cache of reverse-geocoded POIs, shown again when the keyword is cleared. Each successful
     * geocode appends to it with addAll.
     */
    List<PoiInfo> poiList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_poi_list);
        // Binding must come first, because initView dereferences the bound views.
        ButterKnife.bind(this);

        initView();
        // Creates mLocationClient, which must exist before initTask calls start on it.
        initLocation();
        initTask();
    }

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    /**
     * EasyPermissions calls this again after the permission is granted. Code 193 must match the
     * code used in requestPermissions and in onPermissionsDenied.
     */
    @AfterPermissionGranted(193)
    public void initTask() {
        String perms = Manifest.permission.ACCESS_FINE_LOCATION;
        if (EasyPermissions.hasPermissions(this, perms)) {
            mLocationClient.start();
            // The footer shows loading while the first fix and its reverse geocode are pending.
            loadingFooter.setState(LoadingFooter.State.Loading);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.location_perm_tip), 193, perms);
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.location_rc);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Denying location for this request closes the screen.
        if (requestCode == 193) finish();
    }

    /**
     * The result uses the adapter's selection. When no row is selected, either because "no
     * location" was chosen or because nothing was touched, the result is an empty PoiModel with
     * noLoc true. A chosen row gives its name, address and location together with mCity.
     */
    public void complet() {
        if (poiAdapter != null) {
            PoiInfo selectedPoi = poiAdapter.getSelectedPoi();
            PoiModel poiModel;
            if (selectedPoi != null) {
                Timber.i(selectedPoi.name + "  city:" + selectedPoi.city+" addr:"+selectedPoi.address);
                poiModel = new PoiModel(selectedPoi.name, mCity, selectedPoi.address);
                poiModel.setLatlon(selectedPoi.location);
                poiModel.noLoc = false;
            } else {
                poiModel = new PoiModel();
                poiModel.noLoc = true;
            }
            Intent intent = new Intent();
            intent.putExtra("serializable_data", poiModel);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    private void initView() {
        mTitleBar.showBottomLine(true);
        mTitleBar.getLeftTv().setText(R.string.cancel);
        UIUtil.styleTextView(this, mTitleBar.getLeftTv(), 0);
        mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.blue));
        mTitleBar.getRightTv().setText(R.string.ok);
        mTitleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                complet();
            }
        });
        
        
        // The header holds the "no location" row. Being a header, it sits above the adapter's
        // items.
        View headerView = getLayoutInflater().inflate(R.layout.header_fresh_poi_list, null);
        noLocLayout = (LinearLayout)headerView.findViewById(R.id.fresh_poi_no_loc_ll);
        noLocCheckbox = (ImageView)headerView.findViewById(R.id.fresh_poi_no_loc_cb);
        
        mListView.addHeaderView(headerView);

        noLocLayout.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                // Clicking while the check is already visible does nothing, so "no location" can
                // only be undone by picking a row. Setting pos to -1 makes getSelectedPoi return
                // null.
                boolean isValid = noLocCheckbox.getVisibility() == View.VISIBLE;
                if (!isValid) {
                    noLocCheckbox.setVisibility(View.VISIBLE);
                    poiAdapter.pos = -1;
                    poiAdapter.notifyDataSetChanged();
                }
            }
        });

        mClearTxt.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                keyWorldsView.setText("");
            }
        });


        // Footer and header are both added before setAdapter, which older ListView versions
        // require.
        loadingFooter = new LoadingFooter(this);
        mListView.addFooterView(loadingFooter.getView());


        poiAdapter = new PoiListAdapter(this);
        mListView.setAdapter(poiAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Skips paging while a page is loading, after the last page, or after an empty
                // first page. Any other state, such as Idle or Error, lets the check continue.
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() ==
                        LoadingFooter.State.TheEnd || loadingFooter.getState() == LoadingFooter.State.None) {
                    return;
                }

                // 判断是否滚动到底部
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                // When the adapter is empty, totalItemCount is just the header plus the footer (1
                // + 1 = 2), so an empty list never triggers paging.
                if (loadMore && totalItemCount != 0 && (totalItemCount != mListView.getHeaderViewsCount() +
                        mListView.getFooterViewsCount()) && mListView.getCount() > 0) {
                    // to load more
                    Timber.i("mListView 到底了");
                    loadNextPage();
                }

            }
        });

        // 初始化搜索模块，注册搜索事件监听
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        // 初始化建议搜索模块，注册建议搜索事件监听
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);


        keyWorldsView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit, so each keystroke with a non-blank keyword restarts the
                // search at page 1.
                keyword = keyWorldsView.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword.trim())) {
                    mClearTxt.setVisibility(View.VISIBLE);
                    startNewSearch();
                } else {
                    mClearTxt.setVisibility(View.INVISIBLE);
                    // For a blank keyword, the cached nearby list comes back with totalPages 1 and
                    // TheEnd, so it does not page. With nothing cached, the last coordinates are
                    // geocoded again.
                    if (poiList.size() > 0) {//缓存
                        totalPages = 1;
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                        poiAdapter.replaceAll(poiList);
                    } else {//反向地理编码
                        reverseGeocode(new LatLng(lat, lon));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initLocation() {
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is registered before any start call, so the first fix is not missed.
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);

        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置定位模式：高精度
        option.setCoorType("bd09ll");
        // 返回百度经纬度坐标
        option.setScanSpan(5000);
        // 发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);
        // 需要返回地址信息
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        currentPage = 0;
        // Releases both search objects; after this point they must not receive further requests.
        poiSearch.destroy();
        suggestionSearch.destroy();
        super.onDestroy();
    }

    /**
     * Keywords that searchNearbyPois searches around a point, one request each.
     */
    static String[] keywordCategories = {"房地产","休闲娱乐","美食","酒店","交通设施","公司企业","购物","生活服务" ,"教育培训" ,"医疗" ,"旅游景点" ,"运动健身","文化传媒" ,"汽车服务" ,"金融","丽人","政府机构"};

    /**
     * Sends one nearby search per category, each for up to 3 results within 1000 m sorted nearest
     * first. Each reply arrives separately in onGetPoiResult.
     */
    private void searchNearbyPois(LatLng latLng) {
        for (int i =0; i<keywordCategories.length; i++) {
            PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
            poiNearbySearchOption.keyword(keywordCategories[i]);
            poiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
            poiNearbySearchOption.location(latLng);
            poiNearbySearchOption.radius(1000);
            poiNearbySearchOption.pageCapacity(3);

            poiSearch.searchNearby(poiNearbySearchOption);
        }
    }

    /**
     * Creates a new GeoCoder on each call. On a non-null result with POIs, the list is replaced
     * and the POIs are appended to the cache; an empty POI list sets the footer to Error. A null
     * result changes nothing.
     */
    void reverseGeocode(LatLng currentLatLng) {

        GeoCoder mSearch = GeoCoder.newInstance();
        ReverseGeoCodeOption currentReverseGeoCodeOption = new ReverseGeoCodeOption().location(currentLatLng);
        mSearch.reverseGeoCode(currentReverseGeoCodeOption);

        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult res) {
                Timber.i("onGetGeoCodeResult:" + res.getAddress());
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
                if (res != null) {
                    Timber.i("onGetReverseGeoCodeResult:" + res.getAddress());

                    // This local shadows the field, so the cache is reached through
                    // FreshPOIActivity.this.poiList.
                    List<PoiInfo> poiList = res.getPoiList();
                    if (poiList != null && poiList.size() > 0) {

                        for (PoiInfo poiInfo : poiList) {
                            Timber.i(poiInfo.name);
                        }

                        totalPages = 1;
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                        FreshPOIActivity.this.poiList.addAll(poiList);
                        poiAdapter.replaceAll(poiList);
                    } else {
                        totalPages = 1;
                        loadingFooter.setState(LoadingFooter.State.Error);
                    }
                }
            }
        });
    }

    /**
     * Asks for 10 results per page in mCity for the current keyword; the reply arrives in
     * onGetPoiResult.
     */
    public void searchInCity(int pageNum) {
        poiSearch.searchInCity(new PoiCitySearchOption()
                .city(mCity)
                .pageCapacity(10)
                .keyword(keyword)
                .pageNum(pageNum));
    }

    /**
     * Resets to page 1; onGetPoiResult treats page 1 as a fresh list to replace rather than
     * append.
     */
    protected void startNewSearch() {
        currentPage = 1;
        loadingFooter.setState(LoadingFooter.State.Loading);
        searchInCity(1);
    }

    protected void loadNextPage() {
        Timber.i("mPage: " + currentPage + "");
        Timber.i("TotalPages: " + getTotalPages() + "");

        // For example, with currentPage 3 and totalPages 3, 4 > 3, so the footer becomes TheEnd
        // and no request is sent.
        if (currentPage + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.i("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            searchInCity(currentPage + 1);
        }
    }

    private int getTotalPages() {
        return totalPages;
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        Timber.i("onGetPoiResult");
        // A null or not-found result stops paging. Other errors still update the page counters
        // below.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Timber.i("未找到结果");

            loadingFooter.setState(LoadingFooter.State.TheEnd);

        } else {
            // Returning to Idle lets the scroll listener request more pages.
            loadingFooter.setState(LoadingFooter.State.Idle, 1000);
            currentPage = poiResult.getCurrentPageNum();
            totalPages = poiResult.getTotalPageNum();

            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {

                for (PoiInfo poiInfo : poiResult.getAllPoi()) {
                    Timber.i(poiInfo.name);
                }

                // Page 1 replaces the list and any later page appends. An empty first page sets
                // None, which blocks paging.
                if (currentPage == 1) {
                    poiAdapter.replaceAll(poiResult.getAllPoi());

                    if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() == 0) {
                        loadingFooter.setState(LoadingFooter.State.None);
                    }
                } else
                    poiAdapter.addAll(poiResult.getAllPoi());

            } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                // An ambiguous keyword only logs the suggested cities; the list is left as it was.
                String suggestStr = "在";
                for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                    suggestStr += cityInfo.city;
                    suggestStr += ",";

                }
                Timber.i(suggestStr + "找到结果");
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        Timber.i("onGetPoiDetailResult");
        // Shows the name and address on success, otherwise a not-found message.
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(FreshPOIActivity.this, getString(R.string.not_found), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(FreshPOIActivity.this, poiDetailResult.getName() + ": " + poiDetailResult
                    .getAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        Timber.i("onGetSuggestionResult");
        // Suggestions are only logged; the list is not touched.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null)
                Timber.i(info.key);
        }
    }

    /**
     * pos is the adapter position of the selected row, and -1 means none. The selected item is
     * kept as well, so a later change of the list does not change the selection.
     */
    class PoiListAdapter extends LazyBaseAdapter<PoiInfo> {

        public PoiListAdapter(Context context) {
            super(context);
        }

        /**
         * Written by row clicks and by the "no location" header, which sets it to -1.
         */
        public int pos = -1;

        /**
         * Held as the object itself, so it stays selected when the list is replaced.
         */
        private PoiInfo selectedItem;

        /**
         * Returns null once pos is -1, even if selectedItem still points at an item.
         */
        public PoiInfo getSelectedPoi() {
            if (pos == -1) {
                return null;
            }
            return selectedItem;
        }


        @Override
        public View bindViews(ViewHolder vh, final int position) {
            PoiInfo poiInfo = getItem(position);

            TextView titleTv = vh.findView(R.id.title_main_tv);
            TextView subTv = vh.findView(R.id.title_sub_tv);
            ImageView cb = vh.findView(R.id.fresh_poi_item_cb);
            titleTv.setText(poiInfo.name);
            subTv.setText(poiInfo.address);
            // The check is matched by object identity, so after the list is replaced with new
            // objects no row shows it, while getSelectedPoi still returns the old item.
            cb.setVisibility(pos != -1 && poiInfo == selectedItem ? View.VISIBLE : View.INVISIBLE);

            vh.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View view) {
                    // Stores the position and its item, hides the "no location" check, then
                    // redraws so only this row shows its check.
                    pos = position;
                    selectedItem = getItem(position);
                    if (getOuterActivity().noLocCheckbox.getVisibility() == View.VISIBLE)
                        getOuterActivity().noLocCheckbox.setVisibility(View.INVISIBLE);
                    PoiListAdapter.this.notifyDataSetChanged();
                }
            });
            return vh.convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_poi_address_list;
        }
        
        /**
         * Lets the adapter reach the outer activity's header checkbox.
         */
        final FreshPOIActivity getOuterActivity() {
            return FreshPOIActivity.this;
        }

    }

    /**
     * Handles each fix: it logs details, stores city, address and coordinates, stops the client,
     * then reverse-geocodes to fill the list.
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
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
                sb.append((location.getOperators()));
            }
            Timber.i("BaiduLocation loc:" + sb.toString());

            mCity = location.getCity();
            mAddress = location.getAddrStr();
            lat = location.getLatitude();
            lon = location.getLongitude();

            // Stopping here keeps the 5000 ms periodic scans from geocoding again.
            mLocationClient.stop();

            reverseGeocode(new LatLng(lat, lon));
        }
    }
}
