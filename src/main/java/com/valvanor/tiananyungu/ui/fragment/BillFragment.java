/*
 * Shows a paged list of orders from the userinfo orders endpoint, filtered by a stage picked in a
 * drop-down popup, a status tab and a search keyword. onCreateView binds views, sets up the title
 * bar and builds the popup's content, but the popup window itself is only created on the first tap
 * of cc_at_left_btn in showPopwin. The listeners store each filter change in orderStage,
 * orderStatus or keyword, reset paging to page 1 and reload. buildQuery and buildRequestBody read
 * those fields and ask for ten rows per page. Responses arrive in onDataReceived as BillList, and
 * showBills replaces or appends rows by page and records totalPages, which loadNextPage checks
 * before asking for more.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Intent;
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
import com.valvanor.tiananyungu.ui.mine.BillFixActivity;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.QueryUtil;
import com.valvanor.tiananyungu.widget.CCSearchView;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.Solve7PopupWindow;

import solid.ren.skinlibrary.SkinConfig;

import timber.log.Timber;

public class BillFragment extends BaseListFragmentGet implements CCSearchView.OnSearchViewListener {

    /**
     * Stage sent by buildQuery, set by popClickListener to CREATION, HANDLING or HANDLED; the
     * default equals the first popup item, so the first load and that choice ask for the same
     * stage.
     */
    String orderStage = "CREATION";
    /**
     * Created lazily in showPopwin and then reused; it stays null until the left button is first
     * tapped, which is why the listeners check it before dismissing.
     */
    PopupWindow filterPopup;
    /**
     * Inflated once in initPopupView and wrapped by the PopupWindow in showPopwin, so
     * initPopupView must run before that button can be tapped.
     */
    View popupView;
    TextView popAllTv;
    TextView popSecondTv;
    TextView popThirdTv;
    View popAllDivider;
    @BindView(R.id.line_no_bill)
    LinearLayout line_no_bill;
    @BindView(R.id.ly_order_one)
    RelativeLayout ly_order_one;
    @BindView(R.id.ly_order_three)
    RelativeLayout ly_order_three;
    @BindView(R.id.ly_order_two)
    RelativeLayout ly_order_two;
    /**
     * Tab filter returned by getOrderType: null for the first tab, "1" or "2" for the other two.
     */
    private String orderStatus;
    @BindView(R.id.cc_searchview)
    CCSearchView mSearchView;
    @BindView(R.id.cc_at_search_parent)
    LinearLayout mSearchLl;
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
    //搜索
    @BindView(R.id.code_frame_search)
    FrameLayout zl_code_frame;
    @BindView(R.id.search_view_mareleft)
    View zl_view_mareleft;
    /**
     * Search text sent with each query; it is null at start and again after the text is cleared.
     */
    private String keyword;
    /**
     * Page count from the last successful response; filter changes reset it to 1, so loadNextPage
     * offers no second page until a new response overwrites it.
     */
    private int totalPages;
    private TextView mTitleTv;
    /**
     * Read once in onCreateView and used only to center the popup in showPopupCentered.
     */
    private int mScreenWidth;
    @BindView(R.id.titlebar)
    TitleBar tvCenter;
    private TextView rightButton;
    LinearLayout titleLl;
    private ImageView arrowIv;
    /**
     * Attached to the three popup items: it copies the tapped item's text into the title and maps
     * it to a stage, then reloads. An unmatched id leaves title and stage unchanged but still
     * reloads.
     */
    DebouncingClickListener popClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            switch (view.getId()) {
                case R.id.pop_all_tv:
                    mTitleTv.setText(popAllTv.getText().toString().trim());
                    orderStage = "CREATION";
                    break;
                case R.id.pop_second_tv:
                    mTitleTv.setText(popSecondTv.getText().toString().trim());
                    orderStage = "HANDLING";
                    break;
                case R.id.pop_third_tv:
                    mTitleTv.setText(popThirdTv.getText().toString().trim());
                    orderStage = "HANDLED";
                    break;
            }
            // Both counters go back to 1 so the reload starts at the first page and a stale count
            // from the previous filter cannot let loadNextPage run past the new result.
            totalPages = 1;
            page = 1;
            loadFirstPage();
            if (filterPopup != null)
                filterPopup.dismiss();
        }
    };
    /**
     * 我的订单列表
     */
    DebouncingClickListener orderClickListener = new DebouncingClickListener() {
        // Shared by the three tab layouts and the title bar's right button. The view with id
        // tv_right opens BillFixActivity and returns before any reset; a tab sets orderStatus,
        // restyles the tabs, resets paging and refreshes.
        @Override
        public void doClick(View view) {
            if (view.getId() == R.id.tv_right) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BillFixActivity.class);
                // Passes the int resource id of R.string.order, plus false under serializable_key,
                // for BillFixActivity to read.
                intent.putExtra("serializable_name", R.string.order);
                intent.putExtra("serializable_key", false);
                startActivity(intent);
                return;
            }
            switch (view.getId()) {
                case R.id.ly_order_one:
                    //全部订单
                    orderStatus = null;
                    updateOrderTabs(0);
                    break;
                case R.id.ly_order_two:
                    orderStatus = "1";
                    updateOrderTabs(1);
                    break;
                case R.id.ly_order_three:
                    orderStatus = String.valueOf(2);
                    updateOrderTabs(2);
                    break;
            }
            // Reset before scrollToTopAndRefresh so it runs with page at 1 and the new
            // orderStatus.
            page = 1;
            totalPages = 1;
            scrollToTopAndRefresh();
            if (filterPopup != null)
                filterPopup.dismiss();
        }
    };

    /**
     * The cast holds because getResponseClass names BillList; any other response type would throw
     * ClassCastException here.
     */
    @Override
    protected void onDataReceived(Object response) {
        BillList pinResponse = (BillList) response;
        showBills(pinResponse);
    }

    public static BillFragment newInstance6() {
        return new BillFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // ButterKnife.bind resolves to BillFragment_ViewBinding, which fills the @BindView fields
        // and hooks cc_at_left_btn to showPopwin; every bound field used below is null before this
        // call.
        ButterKnife.bind(this, view);

        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        titleLl = tvCenter.getTitleLl();
        mTitleTv = tvCenter.getTitleTv();
        rightButton = tvCenter.getRightBtn();
        // The title bar's right button becomes a labelled, styled button whose clicks go to
        // orderClickListener.
        rightButton.setText("审单");
        rightButton.setTextColor(getResources().getColor(R.color.white));
        rightButton.setBackgroundResource(R.drawable.fix_order_bt_bg);
        arrowIv = (ImageView) titleLl.findViewById(R.id.tianan_arrow_iv);
        arrowIv.setVisibility(View.VISIBLE);

        zl_code_frame.setVisibility(View.GONE);
        zl_view_mareleft.setVisibility(View.VISIBLE);
        // Builds the popup content now so showPopwin has a view to wrap on the first tap.
        initPopupView();
        mSearchView.setSearchListener(this);
        ly_order_one.setOnClickListener(orderClickListener);
        ly_order_two.setOnClickListener(orderClickListener);
        ly_order_three.setOnClickListener(orderClickListener);
        rightButton.setOnClickListener(orderClickListener);

        mTitleTv.setText("我的订单");
        return view;
    }

    /**
     * Offsets the popup so its middle sits at the screen's middle when the anchor starts at x 0: a
     * 1080 px screen and a 600 px popup give xp = -300 + 540 = 240, with the popup 6 px below the
     * anchor.
     */
    private void showPopupCentered(View view) {
        int xp = -filterPopup.getWidth() / 2 + mScreenWidth / 2;
        filterPopup.showAsDropDown(view, xp, 6);
    }

    private void initPopupView() {
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_my_bills_ps, null);
        popAllTv = (TextView) popupView.findViewById(R.id.pop_all_tv);
        popSecondTv = (TextView) popupView.findViewById(R.id.pop_second_tv);
        popThirdTv = (TextView) popupView.findViewById(R.id.pop_third_tv);
        popAllTv.setText(R.string.my_create_order);
        popSecondTv.setText(R.string.need_handle_order);
        popThirdTv.setText(R.string.alread_order);
        popAllDivider = popupView.findViewById(R.id.pop_all_tv_divider);
        popAllTv.setOnClickListener(popClickListener);
        popSecondTv.setOnClickListener(popClickListener);
        popThirdTv.setOnClickListener(popClickListener);
        // A tap on the popup's background, outside the three items, closes it without changing any
        // filter.
        popupView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new BillListAdapter(getActivity());
    }

    /**
     * Resets only page; totalPages keeps its old value until showBills stores the new pageCount.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadFirstPage();
    }

    /**
     * A null or unsuccessful response marks init as failed and leaves the list unchanged. On
     * success it records pageCount, passes filePreviewUrl to the adapter and swaps the empty view
     * with mSRL, then replaces rows on page 1 or appends them on later pages.
     */
    protected void showBills(BillList billResponse) {
        if (billResponse != null && billResponse.result) {
            Timber.i(billResponse.toJson());
            LogCatUtil.logTrace("订单返回==" + billResponse.toJson());

            // Stored before the page checks below, so the TheEnd test compares against this
            // response's count.
            totalPages = billResponse.data.page.pageCount;
            ((BillListAdapter) mAdapter).setFilePreviewUrl(billResponse.filePreviewUrl);
            // A null or empty row list shows line_no_bill and hides mSRL, whatever the page
            // number.
            if (billResponse.data.page.rows == null || billResponse.data.page.rows.size() == 0) {
                loadingFooter.setState(LoadingFooter.State.None);
                line_no_bill.setVisibility(View.VISIBLE);
                mSRL.setVisibility(View.GONE);
            } else {
                line_no_bill.setVisibility(View.GONE);
                mSRL.setVisibility(View.VISIBLE);
            }

            // Only page 1 sets the init status to success and replaces the adapter's rows; later
            // pages append.
            if (page == 1) {
                setInitStatus(BaseDelayFragment.InitStatus.success);
                ((BillListAdapter) mAdapter).replaceAll(billResponse.data.page.rows);

                // This test reads billResponse.list: a non-null empty list sets None, while a null
                // list falls to the TheEnd check, so pageCount 1 on page 1 gives TheEnd.
                if (billResponse.list != null && billResponse.list.size() == 0) {
                    loadingFooter.setState(LoadingFooter.State.None);
                } else {
                    if (totalPages == page) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
            } else {
                ((BillListAdapter) mAdapter).addAll(billResponse.data.page.rows);

                if (totalPages == page) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        } else {
            setInitStatus(BaseDelayFragment.InitStatus.failed);
        }
    }

    /**
     * Stops once the next page would pass totalPages: on page 3 of 3, 4 > 3 sets TheEnd and loads
     * nothing; on page 2 of 3 it shows Loading, moves page to 3 and calls loadData(3).
     */
    @Override
    protected void loadNextPage() {
        Timber.i("mPage: " + page);
        Timber.i("TotalPages: " + getTotalPages());
        if (page + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.i("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            page++;
            loadData(page);
        }
    }

    @Override
    protected String getUrl() {
        return CCPlusAPI.BASE_URL + "basefunc/userinfo/orders";
    }

    /**
     * Form body built from the selected park's id, the status tab, the keyword, the page number
     * and a page size of 10.
     */
    @Override
    protected FormEncodingBuilder buildRequestBody(int pageNum) {
        return DataApi.buildPageForm(PrefUtil
                .getSelectedPark().id, getOrderType(), getKeyword(), pageNum, 10);
    }

    /**
     * Query built from orderStage instead of a park id, plus the same status, keyword, page number
     * and page size of 10.
     */
    @Override
    protected QueryUtil buildQuery(int pageNum) {
        PrefUtil.getSelectedPark();
        return DataApi.buildOrderQuery(orderStage, getOrderType(), getKeyword(), pageNum, 10);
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
    protected int getLayoutId() {
        return R.layout.fragment_my_bill;
    }


    /**
     * Stores the submitted text and reloads from page 1; totalPages keeps its old value until the
     * response arrives.
     */
    @Override
    public void onSearchAction(String content) {
        keyword = content;
        page = 1;
        loadFirstPage();
    }

    /**
     * Clears the keyword so the next query carries null, then reloads from page 1.
     */
    @Override
    public void afterTextClear() {
        keyword = null;
        page = 1;
        loadFirstPage();
    }

    @Override
    public void onSearchViewClick() {
        mSearchView.showEditFrame();
    }

    /**
     * Collapses the search edit frame whenever the fragment stops, after the base onStop has run.
     */
    @Override
    public void onStop() {
        super.onStop();
        mSearchView.hiddenEditFrame();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Bound to cc_at_left_btn by BillFragment_ViewBinding. On first use it builds a full-screen
     * popup whose background drawable, outside touch and focus let a touch outside or the back key
     * dismiss it; on every tap it drops the popup below mSearchLl.
     */
    @OnClick(R.id.cc_at_left_btn)
    protected void showPopwin(View view) {
        if (filterPopup == null) {
            filterPopup = new Solve7PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.
                    LayoutParams.MATCH_PARENT, true);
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


    /**
     * 搜索相关 函数集
     */
    public void setSearchText(String content) {
        mSearchView.setSearchText(content);
    }

    /**
     * Returns orderStatus, the tab filter, not the popup's orderStage.
     */
    public String getOrderType() {
        return orderStatus;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * pos 0 to 2 highlights one tab's text and underline. The other two get a color chosen by
     * SkinConfig.isDefaultSkin and a transparent underline. Any other pos changes nothing.
     */
    public void updateOrderTabs(int pos) {
        // Each case sets all three texts and all three underlines, so no earlier selection's
        // colors remain.
        switch (pos) {
            case 0:
                tv_order_tag1.setTextColor(getResources().getColor(R.color.coder_bat_line));
                if (SkinConfig.isDefaultSkin(getContext())) {
                    tv_order_tag2.setTextColor(getResources().getColor(R.color.color_first_bottom));
                    tv_order_tag3.setTextColor(getResources().getColor(R.color.color_first_bottom));
                } else {
                    tv_order_tag2.setTextColor(Color.parseColor("#EDF2FC"));
                    tv_order_tag3.setTextColor(Color.parseColor("#EDF2FC"));
                }
                view_order_tag1.setBackgroundColor(getResources().getColor(R.color.coder_bat_line));
                view_order_tag2.setBackgroundColor(getResources().getColor(R.color.transparent));
                view_order_tag3.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 1:
                tv_order_tag2.setTextColor(getResources().getColor(R.color.coder_bat_line));
                if (SkinConfig.isDefaultSkin(getContext())) {
                    tv_order_tag1.setTextColor(getResources().getColor(R.color.color_first_bottom));
                    tv_order_tag3.setTextColor(getResources().getColor(R.color.color_first_bottom));
                } else {
                    tv_order_tag1.setTextColor(Color.parseColor("#EDF2FC"));
                    tv_order_tag3.setTextColor(Color.parseColor("#EDF2FC"));
                }
                view_order_tag1.setBackgroundColor(getResources().getColor(R.color.transparent));
                view_order_tag2.setBackgroundColor(getResources().getColor(R.color.coder_bat_line));
                view_order_tag3.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 2:
                tv_order_tag3.setTextColor(getResources().getColor(R.color.coder_bat_line));
                if (SkinConfig.isDefaultSkin(getContext())) {
                    tv_order_tag1.setTextColor(getResources().getColor(R.color.color_first_bottom));
                    tv_order_tag2.setTextColor(getResources().getColor(R.color.color_first_bottom));
                } else {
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
