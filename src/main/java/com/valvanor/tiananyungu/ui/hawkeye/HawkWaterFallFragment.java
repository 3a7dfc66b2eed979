/*
 * Shows a two-column staggered grid of hawk-eye posts for the selected park and the id passed to
 * newInstance, with pull-to-refresh and load-more paging. reloadFirstPage, loadNextPage and the
 * retry listener set the shared page counter and call requestData. Its callback passes responses
 * for the current page to handleResponse, which replaces or appends adapter items and sets the
 * footer and the empty view. The footer state also works as a lock: the scroll listener starts no
 * new page while it is Loading or TheEnd. Sticky EventBus events reload the list or update single
 * items, with registration in onCreateView and removal in onDetach.
 */
package com.valvanor.tiananyungu.ui.hawkeye;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnotix.recyclermod.ExStaggeredGridLayoutManager;
import com.jalnotix.recyclermod.FooterViewStateUtils;
import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.jalnotix.recyclermod.HeaderSpanSizeLookup;
import com.jalnotix.recyclermod.RecyclerOnScrollListener;
import com.jalnotix.recyclermod.widget.LoadingFooter;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ImageUploadEvent;
import com.valvanor.tiananyungu.model.TopicEvent;
import com.valvanor.tiananyungu.model.WaterFallResp;
import com.valvanor.tiananyungu.ui.adapter.WaterFallAdapter;
import com.valvanor.tiananyungu.ui.fragment.BaseDelayFragment;
import com.valvanor.tiananyungu.ui.topic.OnListRefreshListener;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 云鹰瀑布流 列表
 */
public class HawkWaterFallFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * Used only as the page size passed to the footer utilities; requestData doesn't send it.
   */
  private static final int PAGE_SIZE = 10;
  private static final String listTitle = "鹰眼列表";
  @BindView(R.id.recycler)
  RecyclerView mRecyclerView;
  @BindView(R.id.cc_swipe_layout)
  MultiSwipeRefreshLayout mSRL;
  WaterFallAdapter waterFallAdapter;
  /**
   * 1-based and updated before each request, so a response whose page no longer matches is
   * dropped.
   */
  int page = 1;
  /**
   * Taken from the last successful response; it stays 0 until then, so loadNextPage would go
   * straight to TheEnd.
   */
  int totalPages;
  private String mId;
  @BindView(android.R.id.empty)
  AdapterEmptyView mEmptyView;
  HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter;
  OnListRefreshListener refreshListener;

  /**
   * Set on the first failure and never cleared here, so the network toast appears at most once per
   * fragment instance.
   */
  private boolean netErrorShown;

  /**
   * The id travels in the arguments bundle, so it is still available when the fragment is
   * recreated.
   */
  public static HawkWaterFallFragment newInstance(String id) {
    HawkWaterFallFragment waterFallFragment = new HawkWaterFallFragment();

    Bundle bundle = new Bundle();
    bundle.putString("id", id);
    waterFallFragment.setArguments(bundle);
    return waterFallFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_fresh_item, container, false);
    ButterKnife.bind(this, rootView);


    // EventBus throws if the same subscriber registers twice, and this check prevents that when
    // the view is created again.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    Bundle args = getArguments();
    if (args != null) {
      mId = args.getString("id");
    }

    initViews();
    return rootView;
  }

  private void initViews() {
    mSRL.setColorSchemeResources(R.color.cc_home_side_yellow);
    mSRL.setOnRefreshListener(this);

    FragmentActivity activity = getActivity();
    // The host activity is notified of pull-to-refresh only if it implements
    // OnListRefreshListener.
    if (activity != null && (activity instanceof OnListRefreshListener)) {
      refreshListener = (OnListRefreshListener) activity;
    }

    waterFallAdapter = new WaterFallAdapter(new WaterFallAdapter.OnItemActionListener() {
      @Override
      public void onItemClick(View view, WaterFallResp.Entity data) {
        // Requires the host to be an AppCompatActivity; the item's image view and entity id go to
        // the detail screen.
        HawkEyeDetailActivity.start((AppCompatActivity) getActivity(), view.findViewById(R.id.image_in_waterfall), data.id);
      }

      @Override
      public boolean onItemLongClick(View view, WaterFallResp.Entity data) {
        return false;
      }
    }, mRecyclerView, getActivity());
    waterFallAdapter.setUseAltPraiseApi(true);
    // The wrapper adapter owns the empty view and the loading footer that FooterViewStateUtils
    // drives.
    headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(waterFallAdapter);
    headerAndFooterAdapter.setEmptyView(mEmptyView);
    mRecyclerView.setAdapter(headerAndFooterAdapter);

    //加入行间距
    WaterFallAdapter.SpacesItemDecoration decoration = new WaterFallAdapter.SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.cc3_waterfall_gap));
    mRecyclerView.addItemDecoration(decoration);

    mRecyclerView.setItemAnimator(null);

    ExStaggeredGridLayoutManager mLayoutManager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    // The wrapper is read back from the recycler view, so setAdapter must run before this.
    mLayoutManager.setSpanSizeLookup(
      new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), mLayoutManager.getSpanCount()));
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.addOnScrollListener(scrollListener);
    scrollListener.setSwipeRefreshLayout(mSRL);

    //重载
    mEmptyView.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        // Only error states retry on tap; in any other state a tap on the empty view does nothing.
        if (mEmptyView.getState() == AdapterEmptyView.State.error ||
          mEmptyView.getState() == AdapterEmptyView.State.netError) {

          // 重置emptyView根布局
          mEmptyView.reset();
          mEmptyView.show();

          reloadFirstPage();
        }
      }
    });
  }

  @Override
  public void onRefresh() {
    // Resets to page 1 and then notifies the host activity, if one was captured.
    reloadFirstPage();

    if (refreshListener != null) {
      refreshListener.onRefresh();
    }
  }

  /**
   * As a sticky subscriber, this method also receives an upload event posted before registration,
   * and a successful upload reloads from page 1.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ImageUploadEvent event) {
    if (event != null && event.isSucceed) {
      Timber.i("ImageUploadEvent: " + event.toJson());
      reloadFirstPage();
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventMainThread(TopicEvent event) {
    if (event != null) {
      // Registration happens before initViews, so a sticky event delivered during registration can
      // arrive while the adapter is still null; the null checks skip it in that case.
      switch (event.type) {
        case refresh:
          if (waterFallAdapter != null) {
            waterFallAdapter.updatePraise(event);
          }
          break;
        case delete:
          if (waterFallAdapter != null) {
            waterFallAdapter.removeById(event.id);
          }
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void initData2() {
    reloadFirstPage();
  }

  private void reloadFirstPage() {
    // Setting the footer to Loading first stops the scroll listener from starting a next-page load
    // while page 1 is in flight.
    FooterViewStateUtils.setFooterState(mRecyclerView, LoadingFooter.State.Loading);
    page = 1;
    requestData(page);
  }

  protected void loadNextPage() {
    Timber.i("mPage: " + page);
    Timber.i("TotalPages: " + totalPages);
    // With page 3 of 3, 4 > 3 gives TheEnd and no request; with page 2 of 3, page becomes 3 and
    // page 3 is requested.
    if (page + 1 > totalPages) {
      FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
      Timber.i("TheEnd");
    } else {
      FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, PAGE_SIZE, LoadingFooter.State.Loading, null);
      page++;
      requestData(page);
    }
  }


  private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {

    @Override
    public void onLoadNextPage() {

      // This check keeps concurrent or past-the-end page requests from starting.
      LoadingFooter.State state = FooterViewStateUtils.getFooterState(mRecyclerView);
      if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
        Timber.i("the state is Loading or END or ...");
        return;
      }
      Timber.i(" Loading Next Page  ...");
      loadNextPage();
    }

    @Override public void onScrollUp() {
    }
    @Override
    public void onScrolled(int dx, int dy) {
    }
    @Override public void onScrollDown() {
    }
  };

  /**
   * Requests the current page again without changing the counter; after a next-page failure the
   * counter already holds the failed page.
   */
  private View.OnClickListener retryListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, PAGE_SIZE, LoadingFooter.State.Loading, null);
      requestData(page);

    }
  };

  /**
   * 请求网络接口
   **/
  private void requestData(final int page) {

    // Captured so the callback knows whether this was a page-1 load even if the page field changes
    // later.
    final boolean firstPage = (page == 1);

    DataApi.loadHawkEyeList(PrefUtil.getSelectedPark().id, mId, page, new Callback<WaterFallResp>() {

      @Override
      public void failure(HttpError error) {
        // Only the first failure in the fragment's life shows the toast.
        if (!netErrorShown) {
          ToastUtil.show(R.string.net_error_tip);
          netErrorShown = true;
        }
        // A failed first page shows the network-error empty view, which the tap handler in
        // initViews treats as retryable.
        if (firstPage) {
          mSRL.setRefreshing(false);
          mEmptyView.netError();
          setInitStatus(InitStatus.failed);
          FooterViewStateUtils.setFooterState(mRecyclerView, LoadingFooter.State.Normal);
        } else {
          // A failed later page shows a footer whose retry listener requests that same page again.
          FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, PAGE_SIZE, LoadingFooter.State.NetWorkError, retryListener);
        }
      }

      @Override
      public void success(WaterFallResp resp, Response response) {
        // The refresh spinner stops even when the response is stale and dropped below.
        if (firstPage) {
          mSRL.setRefreshing(false);
        }

        // Stale responses are dropped: if a pull-to-refresh resets page to 1 while page 3 is
        // loading, the page-3 result is ignored.
        if (page != HawkWaterFallFragment.this.page) {
          return;
        }
        handleResponse(resp);
      }

    });
  }

  public void handleResponse(WaterFallResp resp) {
    // The callback is async, so the activity may be gone by the time it runs.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    if (resp != null && resp.result) {
      Timber.i(resp.toJson());
      totalPages = resp.totalPages;

      waterFallAdapter.setFilePreviewUrl(resp.filePreviewUrl);
      if (page == 1) {
        setInitStatus(InitStatus.success);
        // An empty, non-null first page clears the items, removes the footer and shows the no-data
        // empty view.
        if (resp.list != null && resp.list.size() == 0) {
          FooterViewStateUtils.removeFooter(getActivity(), mRecyclerView);
          waterFallAdapter.clear();
          showNoData(mEmptyView);
          setInitStatus(InitStatus.idle);
        } else {
          waterFallAdapter.replaceAll(resp.list);
          FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, PAGE_SIZE, LoadingFooter.State.Normal, null);
          // With totalPages 1 the first page is also the last, so the footer goes straight to
          // TheEnd.
          if (page == totalPages) {
            FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
          }
        }
      } else {
        waterFallAdapter.addAll(resp.list);
        // The footer returns to Normal after 1000 ms, which delays the next scroll-triggered load.
        FooterViewStateUtils.setFooterStateDelayed(mRecyclerView, LoadingFooter.State.Normal, 1000L);
        if (page == totalPages) {
          FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
        }
      }
    } else {
      // An error or a false result sets the empty view's error state, which makes a tap retry;
      // later pages also get the footer retry.
      mEmptyView.error();
      setInitStatus(InitStatus.failed);
      if (page != 1) {
        FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, PAGE_SIZE, LoadingFooter.State.NetWorkError, retryListener);
      }
    }
  }

  private void showNoData(AdapterEmptyView noDataView) {
    noDataView.noData(getString(R.string.no_data_found));
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Pairs with the guarded register in onCreateView.
    EventBus.getDefault().unregister(this);
  }
}
