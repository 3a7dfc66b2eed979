/*
 * Shows, one page at a time, either the users a person follows or that person's fans, by filling
 * BaseListFragment hooks that supply the layout, divider, adapter, request URL, form body and
 * response type. newInstance stores the following flag and the user id in the arguments,
 * prepareView reads them back into fields, and createAdapter and buildRequestBody use those
 * fields. Each parsed FansResp arrives through onDataReceived and is applied by handleResponse.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.model.FansResp;
import com.valvanor.tiananyungu.ui.adapter.FansListAdapter;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import timber.log.Timber;

/**
 * 我的\Ta的关注
 */
public class FansFragment extends BaseListFragment {

    private String userId;
    private int totalPages;

    boolean showFollowing;

    @Override
    protected void onDataReceived(Object data) {
        handleResponse((FansResp) data);
    }

    /**
     * The boolean selects following (true) or fans (false); the user id may be null or empty,
     * which createAdapter passes on as a flag.
     */
    public static FansFragment newInstance(boolean b, String userId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("serializable_data", b);
        bundle.putString("serializable_key", userId);
        FansFragment fragment = new FansFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void prepareView() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // Without arguments, userId stays null and showFollowing stays false, so the fans list
            // is requested.
            userId = arguments.getString("serializable_key");
            showFollowing = arguments.getBoolean("serializable_data", false);

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(1)
                .margin(getResources().getDimensionPixelSize(R.dimen.fans_list_item_left_padding), 0)
                .build();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The third argument is true when no user id was given.
        return new FansListAdapter(getActivity(), showFollowing, TextUtils.isEmpty(userId));
    }

    protected void handleResponse(FansResp result) {
        if (result != null && result.result) {
            Timber.i(result.toJson());
            // page and totalPages come from the server's reply, so the next request and
            // getTotalPages follow the server's numbering.
            page = result.currentPage;
            totalPages = result.totalPages;
            ((FansListAdapter) mAdapter).setFilePreviewUrl(result.filePreviewUrl);
            // Page 1 replaces the list and marks the initial load successful, while later pages
            // append. An empty first page sets the footer to None, and reaching the last page,
            // such as page 3 of 3, sets TheEnd.
            if (page == 1) {
                setInitStatus(InitStatus.success);
                ((FansListAdapter) mAdapter).replaceAll(result.list);
                if (result.list != null && result.list.size() == 0) {
                    loadingFooter.setState(LoadingFooter.State.None);
                } else if (page == totalPages) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            } else {
                ((FansListAdapter) mAdapter).addAll(result.list);
                if (page == totalPages) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        } else {
            // Any null or unsuccessful response marks the initial load as failed, even when it was
            // for a later page.
            setInitStatus(InitStatus.failed);
        }

    }

    @Override
    protected String getUrl() {
        CCPlusAPI.getInstance();
        return CCPlusAPI.BASE_URL + "social/mobile/personalCenter/getFansOrFocusList.json";
    }

    @Override
    protected FormEncodingBuilder buildRequestBody(int page) {
        // The list type is sent as "GUANZHU" when showFollowing is set and as "FANS" otherwise.
        return DataApi.buildFansFocusForm(page, showFollowing ? "GUANZHU" : "FANS", userId);
    }

    @Override
    protected int getTotalPages() {
        // Zero until the first response arrives.
        return totalPages;
    }

    @Override
    protected Class getResponseClass() {
        return FansResp.class;
    }

    @Override
    protected boolean shouldShowHeader() {
        // No header row above the list.
        return false;
    }


}
