/*
 * Lists the members who joined one activity. onCreate reads the activity id from the
 * "serializable_data" extra and attaches an empty JoinListAdapter. It then requests the members
 * and fills the adapter when the callback reports a successful result.
 */
package com.valvanor.tiananyungu.ui.activitx;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityMembers;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.JoinListAdapter;

import okhttp3.Response;

public class AllJoinedAcActivity extends BaseActivity {

    @BindView(R.id.content_listview)
    ListView mListView;

    private JoinListAdapter joinListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_join_ac);
        ButterKnife.bind(this);

        // This is null if the extra is absent, and it is passed to loadActivityMembers unchecked.
        String id = getIntent().getStringExtra("serializable_data");
        joinListAdapter = new JoinListAdapter(this);
        mListView.setAdapter(joinListAdapter);
        DataApi.loadActivityMembers(id, new Callback() {
            @Override
            public void success(Object parseResult, Response response) {
                ActivityMembers activityMembers = (ActivityMembers) parseResult;
                // The adapter receives filePreviewUrl before the new rows. A null reply or a false
                // result flag leaves the list unchanged.
                if (activityMembers != null && activityMembers.result) {
                    joinListAdapter.setImageBaseUrl(activityMembers.filePreviewUrl);
                    joinListAdapter.replaceAll(activityMembers.list);
                }
            }

            // Failures are ignored, which leaves the list empty with no message shown.
            @Override
            public void failure(HttpError error) {

            }
        });
    }
}
