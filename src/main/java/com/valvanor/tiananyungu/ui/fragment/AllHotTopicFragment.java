/*
 * Lists topic items in a vertical RecyclerView, reusing TopicFragment.VerticalAdapter. Two
 * factories fill the arguments: one with a user id, the other with the joined flag stored under
 * the key "jion". onCreateView picks the request from these arguments. A non-empty user id loads
 * that user's topics with the flag forced to true; otherwise the stored flag is sent with no user.
 * Only a body with result true reaches the adapter, so failures and false results leave the list
 * empty.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.TopicSubjectResp;

import okhttp3.Response;

/**
 * 全部热帖
 */
public class AllHotTopicFragment extends BaseFragment {
    @BindView(R.id.content_listview) RecyclerView mListView;
    TopicFragment.VerticalAdapter topicAdapter;
    /**
     * Read from the "jion" argument, and forced to true when a user id is present.
     */
    boolean isJoin;
    String userId;

    public static AllHotTopicFragment newInstanceByUser(String id) {
        Bundle args = new Bundle();
        args.putString("userId", id);
        AllHotTopicFragment fragment = new AllHotTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static AllHotTopicFragment newInstanceByJoin(boolean isJoin) {
        Bundle args = new Bundle();
        args.putBoolean("jion", isJoin);
        AllHotTopicFragment fragment = new AllHotTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_hot_topic, container, false);
        ButterKnife.bind(this, v);
        Bundle args = getArguments();
        // Each factory sets only one key, so the other one reads as null or false here. For
        // example, newInstanceByJoin(false) gives a null userId and takes the else branch with
        // isJoin false. newInstanceByUser with a non-empty id gives isJoin true.
        userId = args.getString("userId");
        isJoin = args.getBoolean("jion");
        if (!TextUtils.isEmpty(userId))
            isJoin = true;
        topicAdapter = new TopicFragment.VerticalAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(topicAdapter);
        if (!TextUtils.isEmpty(userId)) {
            // Passes true and the user id; the two branches differ only in these two arguments and
            // share the same item type key.
            DataApi.loadLabelsFiltered("item_type_huati_zhuti", true, userId, new Callback<TopicSubjectResp>() {
                @Override public void success(TopicSubjectResp resp, Response response) {
                    handleResult(resp, response);
                }

                public void handleResult(TopicSubjectResp resp, Response response) {
                    if (resp != null && resp.result) {
                        topicAdapter.replaceAll(resp.list);
                    }
                }

                // Errors are ignored, and the list stays as it was.
                @Override public void failure(HttpError error) {
                }
            });
        } else {
            DataApi.loadLabelsFiltered("item_type_huati_zhuti", isJoin, null, new Callback<TopicSubjectResp>() {
                @Override public void success(TopicSubjectResp resp, Response response) {
                    handleResult(resp, response);
                }

                public void handleResult(TopicSubjectResp resp, Response response) {
                    if (resp != null && resp.result) {
                        topicAdapter.replaceAll(resp.list);
                    }
                }

                @Override public void failure(HttpError error) {
                }
            });
        }
        return v;
    }
}
