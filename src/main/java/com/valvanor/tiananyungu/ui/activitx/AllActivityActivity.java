/*
 * Shows a paged list of the current park's activities, drops expired ones, and hands a tapped
 * activity to FreshReleaseActivity before closing. The overrides supply the endpoint, form fields,
 * model class and adapter. onDataLoaded casts each parsed reply to ActivityList. handleListResult
 * then copies its paging numbers into the inherited page and totalPages fields, fills the adapter
 * and sets the loadingFooter state.
 */
package com.valvanor.tiananyungu.ui.activitx;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.ui.BaseListActivityPost;
import com.valvanor.tiananyungu.ui.adapter.AllActivityListAdapter;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.topic.FreshReleaseActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class AllActivityActivity extends BaseListActivityPost {

    @Override
    protected void onDataLoaded(Object parseResult) {
        final ActivityList activityList = (ActivityList) parseResult;
        handleListResult(activityList);
    }

    @Override
    protected void initView() {
        mTb.setTitle(getString(R.string.ongoing_activity));
    }

    /**
     * Page 1 replaces the adapter contents and later pages append. The footer goes to None for an
     * empty first page, to TheEnd when the last page is reached, and to Error with a toast when
     * the reply's result flag is false. page and totalPages are overwritten from the reply even
     * when result is false.
     */
    protected void handleListResult(final ActivityList activityList) {
        page = activityList.currentPage;
        totalPages = activityList.totalPages;
        if (activityList.result) {
            if (page == 1) {
                List<ActivityList.ActivityEntity> entities = filterExpired(activityList.activitylist);
                adapter.replaceAll(entities);
                if (entities == null || entities.size() == 0) {
                    loadingFooter.setState(LoadingFooter.State.None);
                } else {
                    if (page == totalPages) loadingFooter.setState(LoadingFooter.State.TheEnd);
                    // The size counted here is the size after filtering. A first page that keeps
                    // fewer than 10 entries is treated as the end, whatever totalPages says. For
                    // example, with 3 pages, a first page of 10 with 2 expired keeps 8 and sets
                    // TheEnd.
                    if (entities.size() < 10)
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            } else {
                // Later pages are appended without an empty check. An all-expired page adds
                // nothing and leaves the footer unchanged unless it is the last page.
                adapter.addAll(filterExpired(activityList.activitylist));
                if (page == totalPages) loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        } else {
            loadingFooter.setState(LoadingFooter.State.Error);

            ToastUtil.showText(getString(R.string.get_failed_please_check));
        }
    }

    /**
     * Keeps only entities whose expiration() is false, in their original order. A null or empty
     * input is returned as the same reference, so callers must accept null.
     */
    private List<ActivityList.ActivityEntity> filterExpired(List<ActivityList.ActivityEntity> entities) {
        if (entities == null || entities.size() == 0) return entities;

        List<ActivityList.ActivityEntity> afterFilter = new ArrayList<>();
        for (ActivityList.ActivityEntity activity : entities) {
            if (!activity.expiration()) {
                afterFilter.add(activity);
            }
        }
        return afterFilter;
    }

    @Override
    protected String getUrl() {
        return CCPlusAPI.getInstance().BASE_URL + DataApi.ACTIVITY_LIST_PATH;
    }

    @Override
    protected FormEncodingBuilder buildFormParams(int currentPage) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("page", page + "");
        // Scopes the request to the park that PrefUtil reports as current.
        builder.add("parkId", PrefUtil.getCurrentPark().id);
        return builder;
    }

    @Override
    protected LazyBaseAdapter createAdapter() {
        return new AllActivityListAdapter(this);
    }

    @Override
    protected void onItemSelected(Object item) {
        ActivityList.ActivityEntity activityEntity = (ActivityList.ActivityEntity) item;
        // Opens the publishing screen for an activity-type topic tied to this entity's id. It then
        // finishes, so this list is not left on the back stack.
        FreshReleaseActivity.start(this, PublishTopicModel.Type.activity,activityEntity.id);
        finish();
    }

    @Override
    protected Class getEntityClass() {
        return ActivityList.class;
    }

    @Override
    protected boolean isWhiteTitleBar() {
        return false;
    }
}
