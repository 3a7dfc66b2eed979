/*
 * Shows the user's orders as a paged list on top of BaseListFragmentGet, with a search box, three
 * status tabs and a filter popup. onCreateView binds the views, prepares the popup and attaches
 * the listeners. Each tab tap, popup choice, search or clear writes the shared statusFilter,
 * orderState or keyword fields, resets page to 1 and reloads, and both request builders read those
 * fields. Each response goes through onDataReceived into updateBillList, which stores totalPages,
 * replaces or appends rows and sets the loading footer; loadNextPage later checks totalPages
 * before asking for more.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.ui.widget.TitleBar;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.model.BillList;
import com.valvanor.tiananyungu.ui.adapter.BillListAdapter;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.QueryUtil;
import com.valvanor.tiananyungu.widget.CCSearchView;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.Solve7PopupWindow;

import solid.ren.skinlibrary.SkinConfig;

import timber.log.Timber;

/**
 * 我的订单
 */
public class BillFixFragment extends BaseListFragmentGet implements CCSearchView.OnSearchViewListener {

    @BindView(R.id.titlebar)
    TitleBar tvCenter;

    /**
     * Not bound by annotation; it is taken from tvCenter in onCreateView, so it is null until
     * then.
     */
    LinearLayout titleLl;
    @BindView(R.id.cc_at_search_parent)
    LinearLayout mSearchLl;
    @BindView(R.id.cc_searchview)
    CCSearchView mSearchView;

    @BindView(R.id.ly_order_one)
    RelativeLayout ly_order_one;
    @BindView(R.id.ly_order_two)
    RelativeLayout ly_order_two;
    @BindView(R.id.ly_order_three)
    RelativeLayout ly_order_three;

    @BindView(R.id.tv_order_tag1)
    TextView tv_order_tag1;
    @BindView(R.id.tv_order_tag2)
    TextView tv_order_tag2;
    @BindView(R.id.tv_order_tag3)
    TextView tv_order_tag3;

    @BindView(R.id.view_order_tag1)
    View view_order_tag1;
    @BindView(R.id.view_order_tag2)
    View view_order_tag2;
    @BindView(R.id.view_order_tag3)
    View view_order_tag3;

    private ImageView titleArrowIv;
    private TextView mTitleTv;
    private int mScreenWidth;


    View filterPopupView;
    TextView popAllTv;//我发起的
    TextView popSecondTv;//待处理
    TextView popThirdTv;//已处理 已完结
    PopupWindow filterPopup;
    View popAllTvDivider;
    /**
     * The default "HANDLE" matches the first tab's setting in tabClickListener; both listeners
     * overwrite it, and only buildQuery sends it.
     */
    String statusFilter = "HANDLE";
    private String keyword;
    /**
     * Null for the first tab and "1" or "2" for the others; both request builders read it through
     * getOrderState.
     */
    private String orderState;
    /**
     * Holds pageCount from the latest successful response; both listeners set it to 1 before
     * reloading, so a stale count from the previous filter is not used while the new request is in
     * flight.
     */
    private int totalPages;


    @BindView(R.id.code_frame_search)
    FrameLayout zl_code_frame;
    @BindView(R.id.search_view_mareleft)
    View zl_view_mareleft;

    @BindView(R.id.line_no_bill)
    LinearLayout line_no_bill;


    @Override
    protected void onDataReceived(Object object) {
        // The cast assumes the delivered object is a BillList, the type getResponseClass reports.
        updateBillList((BillList)object);
    }

    public static BillFixFragment newInstance5() {
        return new BillFixFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come right after the root view exists, because every annotated field used
        // below is null until it runs.
        ButterKnife.bind(this, rootView);

        mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
        titleLl = tvCenter.getTitleLl();
        mTitleTv = tvCenter.getTitleTv();
        titleArrowIv = (ImageView) titleLl.findViewById(R.id.tianan_arrow_iv);
        titleArrowIv.setVisibility(View.VISIBLE);
        //去除文本清除键盘
        zl_code_frame.setVisibility(View.GONE);
        zl_view_mareleft.setVisibility(View.VISIBLE);

        // Only the popup's content view is built here; the PopupWindow that wraps it is created
        // later, on the first showPopwin call.
        initPopupView();

        mSearchView.setSearchListener(this);

        ly_order_one.setOnClickListener(tabClickListener);
        ly_order_two.setOnClickListener(tabClickListener);
        ly_order_three.setOnClickListener(tabClickListener);
        mTitleTv.setText("我的订单");

        return rootView;
    }

    private void showPopupCentered(View let) {
        int offsetX = -filterPopup.getWidth() / 2 + mScreenWidth / 2;
        filterPopup.showAsDropDown(let, offsetX, 6);
    }

    private void initPopupView() {
        filterPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_my_bills_ps, null);
        popAllTv = (TextView) filterPopupView.findViewById(R.id.pop_all_tv);
        popSecondTv = (TextView) filterPopupView.findViewById(R.id.pop_second_tv);
        popThirdTv = (TextView) filterPopupView.findViewById(R.id.pop_third_tv);
        popAllTv.setText(R.string.my_create_order);
        popSecondTv.setText(R.string.need_handle_order);
        popThirdTv.setText(R.string.alread_order);
        popAllTvDivider = filterPopupView.findViewById(R.id.pop_all_tv_divider);

        popAllTv.setOnClickListener(popupClickListener);
        popSecondTv.setOnClickListener(popupClickListener);
        popThirdTv.setOnClickListener(popupClickListener);

        // The three option rows have their own listener, so this one fires only for taps elsewhere
        // on the popup's root view. The null check covers the case where the popup has not been
        // created yet.
        filterPopupView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                if (filterPopup != null)
                    filterPopup.dismiss();
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new BillListAdapter(getActivity());
    }

    @Override
    public void onRefresh() {
        // page is reset first so updateBillList takes the page-one branch and replaces, rather
        // than appends, the rows.
        page = 1;
        loadFirstPage();
    }

    protected void updateBillList(BillList list) {
        // A null body or a false result flags the load as failed and returns, leaving the rows,
        // empty view and totalPages as they were.
        if (list == null || !list.result) {
            setInitStatus(BaseDelayFragment.InitStatus.failed);
            return;
        }
        Timber.i(list.toJson());
        LogCatUtil.logTrace("订单返回=="+list.toJson());

        // loadNextPage reads this through getTotalPages to decide whether another request is
        // allowed.
        totalPages = list.data.page.pageCount;
        ((BillListAdapter)mAdapter).setFilePreviewUrl(list.filePreviewUrl);

        // An empty or null rows list shows the empty-state view and hides mSRL on any page, not
        // just the first.
        if (list.data.page.rows == null || list.data.page.rows.size()==0) {
            loadingFooter.setState(LoadingFooter.State.None);
            line_no_bill.setVisibility(View.VISIBLE);
            mSRL.setVisibility(View.GONE);
        }else{
            line_no_bill.setVisibility(View.GONE);
            mSRL.setVisibility(View.VISIBLE);
        }

        // Page one replaces all adapter contents, and later pages append. For example, with
        // pageCount 3, pages 1 and 2 leave the footer as it is, and appending page 3 sets TheEnd.
        if (page == 1) {
            setInitStatus(BaseDelayFragment.InitStatus.success);
            ((BillListAdapter)mAdapter).replaceAll(list.data.page.rows);
            // This check reads list.list, a separate field from data.page.rows; a null list.list
            // skips it and falls through to the page-count test.
            if (list.list != null && list.list.size() == 0) {
                loadingFooter.setState(LoadingFooter.State.None);
            } else if (totalPages == page) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        } else {
             ((BillListAdapter)mAdapter).addAll(list.data.page.rows);
            if (totalPages == page) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        }
    }

    @Override
    protected void loadNextPage() {
        Timber.i("mPage: " + page);
        Timber.i("TotalPages: " + getTotalPages());
        // With page 2 and totalPages 3, 3 > 3 is false, so page 3 is requested; the next call sees
        // 4 > 3 and only marks the end. A totalPages of 0 marks the end at once.
        if (page + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.i("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            // page is incremented before the request, so when the response arrives updateBillList
            // compares totalPages against the page just fetched.
            page++;
            loadData(page);
        }
    }

    @Override
    protected String getUrl() {
        return CCPlusAPI.BASE_URL + "basefunc/userinfo/orders";
    }

    @Override
    protected FormEncodingBuilder buildRequestBody(int page) {
        // Requests ten rows per page for the selected park, filtered by order state and keyword,
        // either of which may be null.
        return DataApi.buildPageForm(PrefUtil.getSelectedPark().id, getOrderState(), getKeyword(), page, 10);
    }

    @Override
    protected QueryUtil buildQuery(int currentPage) {
        PrefUtil.getSelectedPark();
        // Unlike buildRequestBody, this also sends statusFilter, and it uses the same page size of
        // ten.
        return DataApi.buildOrderQuery(statusFilter,getOrderState(),getKeyword(),currentPage,10);
    }

    @Override
    protected int getTotalPages() {
        return totalPages;
    }

    @Override
    protected Class getResponseClass() {
        return BillList.class;
    }

    @Override
    public void onSearchAction(String keyword) {
        // totalPages is not reset here, unlike in the tab and popup listeners; it is overwritten
        // only when the new first page arrives.
        this.keyword = keyword;
        page = 1;
        loadFirstPage();
    }

    @Override
    public void afterTextClear() {
        // Setting it to null, rather than an empty string, passes no keyword to the builders on
        // the reload.
        keyword = null;
        page = 1;
        loadFirstPage();
    }

    @Override
    public void onSearchViewClick() {
        mSearchView.showEditFrame();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Collapses the search edit area whenever the fragment stops.
        mSearchView.hiddenEditFrame();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets the title text and statusFilter from the tapped option but leaves orderState and the
     * tab highlight unchanged. An unmatched id still resets paging and reloads with the current
     * filter.
     */
    DebouncingClickListener popupClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            switch (view.getId()) {
                case R.id.pop_all_tv:
                    mTitleTv.setText(popAllTv.getText().toString().trim());
                    statusFilter = "CREATION";
                    break;
                case R.id.pop_second_tv:
                    mTitleTv.setText(popSecondTv.getText().toString().trim());
                    statusFilter = "HANDLING";
                    break;
                case R.id.pop_third_tv:
                    mTitleTv.setText(popThirdTv.getText().toString().trim());
                    statusFilter = "HANDLED";
                    break;
            }
            totalPages = 1;
            page = 1;
            loadFirstPage();
            if (filterPopup != null)
                filterPopup.dismiss();
        }
    };

    /**
     * Each tab sets a matching pair of orderState and statusFilter, for example tab two gives "1"
     * and "HANDLING", then highlights itself. It reloads through scrollToTopAndRefresh rather than
     * loadFirstPage.
     */
    DebouncingClickListener tabClickListener = new DebouncingClickListener(){
        @Override
        public void doClick(View view){
            switch (view.getId()){
                case R.id.ly_order_one:
                    orderState  = null;
                    statusFilter = "HANDLE";
                    selectTab(0);
                    break;
                case R.id.ly_order_two:
                    orderState =  String.valueOf(1);
                    statusFilter = "HANDLING";
                    selectTab(1);
                    break;
                case R.id.ly_order_three:
                    orderState =  String.valueOf(2);
                    statusFilter = "HANDLED";
                    selectTab(2);
                    break;
            }

            page = 1;
            totalPages = 1;
            scrollToTopAndRefresh();
            if (filterPopup != null)
                filterPopup.dismiss();
        }
    };

    /**
     * Wired to the left button by the view binding class. The popup is built once, fills the
     * screen, and can be dismissed by touches outside it or by its own root view. Each later call
     * only shows it again below the search bar.
     */
    @OnClick(R.id.cc_at_left_btn)
    protected void showPopwin(View view) {
        if (filterPopup == null) {
            filterPopup = new Solve7PopupWindow(filterPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);
            // A background drawable is set together with setOutsideTouchable, which PopupWindow
            // relies on for outside taps to dismiss it.
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.setOutsideTouchable(true);
            filterPopup.setFocusable(true);
            filterPopup.setAnimationStyle(R.style.PopupFadeAnimation);
            filterPopup.update();
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        filterPopup.showAsDropDown(mSearchLl);

    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_bill;
    }

    public void setSearchText(String key){
        // Works only after onCreateView has bound mSearchView; before that the field is null.
        mSearchView.setSearchText(key);
    }

    public String getOrderState(){
        return orderState;
    }

    public String getKeyword(){
        return keyword;
    }

    /**
     * The chosen tab gets the highlight colour for its text and underline. The other texts use a
     * colour that depends on SkinConfig.isDefaultSkin, and their underlines turn transparent. An index
     * outside 0..2 changes nothing.
     */
    public void selectTab(int index){
        switch (index){
            case 0:
                tv_order_tag1.setTextColor(getResources().getColor(R.color.coder_bat_line));
                if (SkinConfig.isDefaultSkin(getContext())){
                    tv_order_tag2.setTextColor(getResources().getColor(R.color.color_first_bottom));
                    tv_order_tag3.setTextColor(getResources().getColor(R.color.color_first_bottom));
                }else{
                    tv_order_tag2.setTextColor(Color.parseColor("#EDF2FC"));
                    tv_order_tag3.setTextColor(Color.parseColor("#EDF2FC"));
                }
                view_order_tag1.setBackgroundColor(getResources().getColor(R.color.coder_bat_line));
                view_order_tag2.setBackgroundColor(getResources().getColor(R.color.transparent));
                view_order_tag3.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 1:
                tv_order_tag2.setTextColor(getResources().getColor(R.color.coder_bat_line));
                if (SkinConfig.isDefaultSkin(getContext())){
                    tv_order_tag1.setTextColor(getResources().getColor(R.color.color_first_bottom));
                    tv_order_tag3.setTextColor(getResources().getColor(R.color.color_first_bottom));
                }else{
                    tv_order_tag1.setTextColor(Color.parseColor("#EDF2FC"));
                    tv_order_tag3.setTextColor(Color.parseColor("#EDF2FC"));
                }
                view_order_tag1.setBackgroundColor(getResources().getColor(R.color.transparent));
                view_order_tag2.setBackgroundColor(getResources().getColor(R.color.coder_bat_line));
                view_order_tag3.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 2:
                tv_order_tag3.setTextColor(getResources().getColor(R.color.coder_bat_line));
                if (SkinConfig.isDefaultSkin(getContext())){
                    tv_order_tag1.setTextColor(getResources().getColor(R.color.color_first_bottom));
                    tv_order_tag2.setTextColor(getResources().getColor(R.color.color_first_bottom));
                }else{
                    tv_order_tag1.setTextColor(Color.parseColor("#EDF2FC"));
                    tv_order_tag2.setTextColor(Color.parseColor("#EDF2FC"));
                }
                view_order_tag1.setBackgroundColor(getResources().getColor(R.color.transparent));
                view_order_tag2.setBackgroundColor(getResources().getColor(R.color.transparent));
                view_order_tag3.setBackgroundColor(getResources().getColor(R.color.coder_bat_line));
                break;
        }
    }
}
