/*
 * Lists the users who liked a post, through the paging, loading and item-click framework inherited
 * from BaseListActivity. This class supplies the request URL, the response type, the adapter and
 * the handling of each page. The isHawkEye extra switches between the topic endpoint and the
 * hawk-eye endpoint. A tap on a user opens that person's profile.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.content.Context;
import android.content.Intent;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.model.LikesList;
import com.valvanor.tiananyungu.model.TopicUser;
import com.valvanor.tiananyungu.ui.BaseListActivity;
import com.valvanor.tiananyungu.ui.adapter.JoinListAdapter;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.QueryUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.LoadingFooter;

import timber.log.Timber;

public class AllLikedActivity extends BaseListActivity {

    private boolean mIsHawkEye;

    /**
     * Without the isHawkEye extra, initViews reads false, so this overload always shows topic
     * likes.
     */
    public static void start(Context context, String topicId) {
        Intent i = new Intent(context, AllLikedActivity.class);
        i.putExtra("serializable_data", topicId);
        context.startActivity(i);
    }

    public static void start(Context context, String topicId, boolean isHawkEye) {
        Intent i = new Intent(context, AllLikedActivity.class);
        i.putExtra("serializable_data", topicId);
        i.putExtra("isHawkEye", isHawkEye);
        context.startActivity(i);
    }

    /**
     * Reads the post id and mode from the intent; getUrl needs these, so it must run before the
     * first request.
     */
    @Override
    protected void initViews() {
        mTb.setTitle(getString(R.string.like));
        id = getIntent().getStringExtra("serializable_data");
        mIsHawkEye = getIntent().getBooleanExtra("isHawkEye", false);
        Timber.i("id>>>>: " + id);
    }

    /**
     * Post id sent as the id parameter; it is set in initViews.
     */
    String id;

    /**
     * Built for the current page, so each page request carries the same id and parkId with only
     * the page changing.
     */
    @Override
    protected String getUrl() {
        QueryUtil q = new QueryUtil();
        q.addParam("id", id);
        q.addParams("page", page);
        q.addParam("parkId", PrefUtil.getCurrentPark().id);
        CCPlusAPI.getInstance();
        // Chooses the praised-list endpoint for a normal post or for a hawk-eye post; both use the
        // same query parameters.
        return q.buildUrl(!mIsHawkEye ? CCPlusAPI.BASE_URL + "/social/mobile/topic/getNewThingPraisedList.json"
                : CCPlusAPI.BASE_URL + "/social/mobile/hawkEye/getHawkEyePraisedList.json");
    }

    @Override
    protected void onDataLoaded(Object o) {
        LikesList r = (LikesList) o;
        onLikesResult(r);
    }

    @Override
    protected LazyBaseAdapter createAdapter() {
        return new JoinListAdapter(this);
    }

    /**
     * totalPages is copied before result is checked, even for a failed response. Page one replaces
     * the rows and later pages append; an empty first page shows the no-data state, and reaching
     * totalPages shows the end.
     */
    protected void onLikesResult(LikesList resp) {
        totalPages = resp.totalPages;
        if (resp.result) {
            ((JoinListAdapter) adapter).setImageBaseUrl(resp.filePreviewUrl);
            if (page == 1) {
                adapter.replaceAll(resp.list);
                if (resp.list != null && resp.list.size() == 0) {
                    loadingFooter.setState(LoadingFooter.State.None);
                } else {
                    if (page == totalPages) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
            } else {
                adapter.addAll(resp.list);
                if (page == totalPages) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        } else {
            // A response with result false puts the footer in its Error state and shows the
            // load-failure toast.
            loadingFooter.setState(LoadingFooter.State.Error);
            ToastUtil.showText(getString(R.string.get_failed_please_check));
        }
    }

    @Override
    protected Class getResponseClass() {
        return LikesList.class;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    /**
     * Items are assumed to be TopicUser rows from JoinListAdapter; the user's id opens the profile
     * screen.
     */
    @Override
    protected void onItemClicked(Object item) {
        TopicUser user = (TopicUser) item;
        PersonalInfoActivity.start(this, user.id);
    }
}
