/*
 * Lists the current park's topics so the user can pick one to post under. BaseListActivity fetches
 * from getUrl, parses into getResponseClass, and passes the result to onDataLoaded. handleResult
 * then fills the adapter and sets the footer state. Picking an item opens the publish screen with
 * that topic and closes this list.
 */
package com.valvanor.tiananyungu.ui.topic;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.model.TopicSubjectResp;
import com.valvanor.tiananyungu.ui.BaseListActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.adapter.SubjectListAdapter;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.QueryUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.LoadingFooter;

public class AllTopicActivity extends BaseListActivity {

    @Override
    protected void onDataLoaded(Object data) {
        handleResult((TopicSubjectResp) data);
    }

    @Override
    protected void initViews() {
        mTb.setTitle(getString(R.string.join_topic));
    }

    /**
     * Paging is pinned to one page, so page == totalPages always holds and no further page is ever
     * requested.
     */
    protected void handleResult(TopicSubjectResp data) {
        page = 1;
        totalPages = 1;
        if (data.result) {
            totalPages = 1;
            adapter.replaceAll(data.list);
            // An empty list shows no footer. A non-empty or null list shows the end marker,
            // because the page check that follows is always true.
            if (data.list != null && data.list.size() == 0) {
                loadingFooter.setState(LoadingFooter.State.None);
            } else if (page == totalPages)
                loadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            loadingFooter.setState(LoadingFooter.State.Error);
            ToastUtil.showText(getString(R.string.get_failed_please_check));
        }
    }

    /**
     * Queries getAllLabelList.json with itemType "item_type_huati_zhuti" and the current park's id
     * as parameters.
     */
    @Override
    protected String getUrl() {
        QueryUtil queryUtil = new QueryUtil();
        queryUtil.addParam("itemType", "item_type_huati_zhuti");
        queryUtil.addParam("parkId", PrefUtil.getCurrentPark().id);
        CCPlusAPI.getInstance();
        return queryUtil.buildUrl(CCPlusAPI.BASE_URL + "social/mobile/topic/getAllLabelList.json");
    }

    @Override
    protected LazyBaseAdapter createAdapter() {
        return new SubjectListAdapter(this);
    }

    @Override
    protected void onItemClicked(Object item) {
        TopicSubjectResp.Entity entity = (TopicSubjectResp.Entity) item;
        // Passes both the topic id and name so the publish screen can show the chosen topic.
        FreshReleaseActivity.start(this, PublishTopicModel.Type.topic, entity.id, entity.name);
        finish();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected Class getResponseClass() {
        return TopicSubjectResp.class;
    }
}
