/*
 * Shows a short preview of an event's comments and of the people who joined it, each capped at
 * PREVIEW_LIMIT rows, with links to the full lists. onCreateView reads the activity id from the
 * arguments, sets up both adapters and starts both requests at once. Each callback passes a
 * successful result to showComments or showMembers. Those methods choose between an empty tip, the
 * full list, and a truncated list with a view-all row. Clicks open the host activity's comment
 * screen, or AllJoinedAcActivity for the same id.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityCommentResp;
import com.valvanor.tiananyungu.model.ActivityMembers;
import com.valvanor.tiananyungu.ui.activitx.ActivityDetail3Activity;
import com.valvanor.tiananyungu.ui.activitx.AllJoinedAcActivity;
import com.valvanor.tiananyungu.ui.adapter.ActivityDetailAdapter;
import com.valvanor.tiananyungu.ui.adapter.JoinListAdapter;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import timber.log.Timber;

public class ActivityCommentFragment extends BaseFragment {
    private static final int PREVIEW_LIMIT = 5; // 活动预览限制的最多条数
    @BindView(R.id.ac_detail_comment_list)  NoScrollListView mCommentList;
    @BindView(R.id.ac_detail_join_list)     NoScrollListView mPeopleList;
    @BindView(R.id.ac_detail_view_all_comment) TextView mViewAllComments;
    @BindView(R.id.ac_detail_view_all_people)  TextView mViewAllPeople;

    @BindView(R.id.ac_detail_view_all_comment_ll) LinearLayout mCll;
    @BindView(R.id.ac_detail_view_all_people_ll)  LinearLayout mPll;
    @BindView(R.id.join_count_tv)                 TextView mJoinCountTv;
    @BindView(R.id.join_title_wrapper)            LinearLayout mJoinLayout;
    @BindView(R.id.no_comment_tip)                TextView mNoComment;
    private ActivityDetailAdapter commentAdapter;
    private JoinListAdapter joinAdapter;
    /**
     * Set once in onCreateView and used by both requests and by the members screen intent.
     */
    private String activityId;

    /**
     * The id is stored under the same key that is later used as the extra for AllJoinedAcActivity.
     */
    public static ActivityCommentFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("serializable_data", id);
        ActivityCommentFragment fragment = new ActivityCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ac_comments, container, false);
        ButterKnife.bind(this, v);
        Bundle args = getArguments();
        activityId = (args != null) ? args.getString("serializable_data") : null;
        initAdapters();
        return v;
    }

    /**
     * The adapters must exist before the loads start, since the callbacks fill them.
     */
    private void initAdapters() {
        commentAdapter = new ActivityDetailAdapter(getActivity());
        commentAdapter.setActivityId(activityId);
        mCommentList.setAdapter(commentAdapter);
        joinAdapter = new JoinListAdapter(getActivity());
        mPeopleList.setAdapter(joinAdapter);
        loadComments();
        loadMembers();
    }

    /**
     * The view-all and no-comment cases cast the host to ActivityDetail3Activity, so the fragment
     * must be placed in that activity. The no-comment tip passes true where view-all passes false.
     */
    @OnClick({R.id.ac_detail_view_all_comment, R.id.ac_detail_view_all_people_ll, R.id.no_comment_tip}) void clicks(View v) {
        switch (v.getId()) {
            case R.id.ac_detail_view_all_comment:
                ActivityDetail3Activity activity = (ActivityDetail3Activity) getActivity();
                if (activity != null)
                    activity.toAllCommentsActivity(false, null);
                break;
            case R.id.ac_detail_view_all_people_ll:
                // Clicks that arrive after the fragment is detached from its activity are dropped.
                if (getActivity() == null)
                    return;
                Intent itt = new Intent(getActivity(), AllJoinedAcActivity.class);
                itt.putExtra("serializable_data", activityId);
                getActivity().startActivity(itt);
                break;
            case R.id.no_comment_tip:
                activity = (ActivityDetail3Activity) getActivity();
                if (activity != null)
                    activity.toAllCommentsActivity(true, null);
                break;
        }
    }

    /**
     * Only a body with result true reaches showComments. A false result is dropped silently, while
     * a transport failure is logged and shown as a toast.
     */
    public void loadComments() {
        DataApi.loadActivityComments(activityId, null, 1, new Callback<ActivityCommentResp>() {
            @Override public void success(ActivityCommentResp resp, Response response) {
                handleResult(resp, response);
            }

            public void handleResult(ActivityCommentResp resp, Response response) {
                if (resp != null && resp.result)
                    showComments(resp);
            }

            @Override public void failure(HttpError error) {
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    /**
     * Unlike loadComments, both a false result and a failed request leave the member list
     * untouched and show no message.
     */
    public void loadMembers() {
        DataApi.loadActivityMembers(activityId, new Callback<ActivityMembers>() {
            @Override public void success(ActivityMembers members, Response response) {
                handleResult(members, response);
            }

            public void handleResult(ActivityMembers members, Response response) {
                if (members != null && members.result)
                    showMembers(members);
            }

            @Override public void failure(HttpError error) {
            }
        });
    }

    /**
     * Three cases by list size, with PREVIEW_LIMIT at 5. A size of 0 shows the no-comment tip. A
     * size of 3 hides the view-all row and shows all 3. A size of 8 shows the first 5 plus a
     * view-all row whose count comes from totalRecords rather than from the list size.
     */
    private void showComments(ActivityCommentResp resp) {
        // A null list leaves every view as it was.
        if (resp.list == null)
            return;
        commentAdapter.setFilePreviewUrl(resp.filePreviewUrl);
        //展示少于 五条 展示所有信息
        if (resp.list.size() == 0) mNoComment.setVisibility(View.VISIBLE);

        if (resp.list.size() > 0 && PREVIEW_LIMIT >= resp.list.size()) { //如果小于 预览数量 展现所有
            mCll.setVisibility(View.GONE);
            mNoComment.setVisibility(View.GONE);
            commentAdapter.replaceAll(resp.list);
        }
        if (PREVIEW_LIMIT < resp.list.size()) {
            mCll.setVisibility(View.VISIBLE);
            mNoComment.setVisibility(View.GONE);
            // The format argument is totalRecords as text, which may differ from the number of
            // items returned.
            mViewAllComments.setText(String.format(getString(R.string.view_all_comments), String.valueOf(resp.totalRecords)));
            List previewList = new ArrayList<>();
            for (int i = 0; i < PREVIEW_LIMIT; i++)
                previewList.add(resp.list.get(i));
            commentAdapter.replaceAll(previewList);
        }
    }

    /**
     * Same split as showComments, but an empty list changes nothing, and both the header count and
     * the view-all text use the list size. For example, 7 members show 7 followed by the persons
     * string, a view-all row for 7, and the first 5 rows.
     */
    private void showMembers(ActivityMembers members) {
        if (members.list == null)
            return;
        joinAdapter.setImageBaseUrl(members.filePreviewUrl);
        if (members.list.size() > 0 && PREVIEW_LIMIT >= members.list.size()) {
            mPll.setVisibility(View.GONE);
            // The header with the member count is shown in both non-empty cases.
            mJoinLayout.setVisibility(View.VISIBLE);
            mJoinCountTv.setText(members.list.size() + getString(R.string.persons));
            joinAdapter.replaceAll(members.list);
        }

            if (PREVIEW_LIMIT < members.list.size()) {
            mJoinLayout.setVisibility(View.VISIBLE);
            try {
                mJoinCountTv.setText(members.list.size() + getString(R.string.persons));
            } catch (Exception e) { }
            mPll.setVisibility(View.VISIBLE);
            mViewAllPeople.setText(String.format(getString(R.string.view_all_person), String.valueOf(members.list.size())));
            List previewList = new ArrayList<>();
            for (int i = 0; i < PREVIEW_LIMIT; i++)
                previewList.add(members.list.get(i));
            joinAdapter.replaceAll(previewList);
        }
    }
}
