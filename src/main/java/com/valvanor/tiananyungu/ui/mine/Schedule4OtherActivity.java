/*
 * Shows a schedule screen whose title comes from the launching intent's "name" extra and whose
 * body is a ScheduleFragment placed in the fragment_wrapper_panel container. The title is set on
 * every creation, but the fragment is added only on a first creation, because after recreation the
 * fragment manager restores the fragment it already holds.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlario.activity.BaseActivity;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.fragment.ScheduleFragment;
import com.valvanor.tiananyungu.widget.TitleBar;

public class Schedule4OtherActivity extends BaseActivity {

    Fragment fragment;

    @BindView(R.id.titlebar)
    TitleBar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_layout);
        // Binding must follow setContentView so mTb points at the inflated title bar that the
        // title code below uses.
        ButterKnife.bind(this);
        final String targetName = getIntent().getStringExtra("name");
        // With no name extra, or an empty one, the plain schedule title is used instead of the
        // name-prefixed one.
        if(!TextUtils.isEmpty(targetName)){
            mTb.setTitle(targetName+"的日程");
        }else{
            mTb.setTitle("日程");
        }
        // Returning here on recreation avoids stacking a second fragment over the restored one;
        // the fragment field then stays null.
        if (savedInstanceState != null) {
            return;
        }

        fragment = ScheduleFragment.newInstance19();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_wrapper_panel, fragment);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
