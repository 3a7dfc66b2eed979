/*
 * Hosts the hot-topic list fragment, built with newInstanceByJoin(false), inside the
 * activity_all_hot_topic layout.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.fragment.AllHotTopicFragment;

public class AllHotTopicActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AllHotTopicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_hot_topic);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The fragment replaces the content of the view with id content_listview;
        // commitAllowingStateLoss lets the commit go through even if state has already been saved.
        t.replace(R.id.content_listview, AllHotTopicFragment.newInstanceByJoin(false))
                .commitAllowingStateLoss();
    }
}
