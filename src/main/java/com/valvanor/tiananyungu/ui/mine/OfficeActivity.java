/*
 * Hosts AppsFragment in a single wrapper panel and passes every result of a screen started from
 * this activity to all registered tab listeners, in the order they registered.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.content.Intent;
import android.os.Bundle;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.OnTabActivityResultListener;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.fragment.AppsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The office screen that the ccplus://ecoffice route opens: it hosts the app grid (AppsFragment)
 * and hands the results of the screens the grid starts back to the fragments that registered.
 */
public class OfficeActivity extends BaseActivity {
    /**
     * Listeners are only ever added, so one registered twice hears each result twice, and each
     * stays for the activity's whole life.
     */
    List<OnTabActivityResultListener> mTabResultListeners = new ArrayList<>();

    public void setOnTabActivityResultListener(OnTabActivityResultListener listener) {
        mTabResultListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wrapper_layout);
        // After a re-creation the fragment manager restores the grid itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_wrapper_panel, AppsFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base class has done its own result handling; every listener sees every
        // request code and must ignore the codes it did not start.
        for (OnTabActivityResultListener listener : mTabResultListeners) {
            listener.onTabActivityResult(requestCode, resultCode, data);
        }
    }
}
