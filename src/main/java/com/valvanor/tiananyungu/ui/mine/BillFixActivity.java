/*
 * Reuses CommonActivity's one-fragment layout for BillFixFragment and hides the shared title bar,
 * since the fragment draws its own.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valvanor.tiananyungu.ui.fragment.BillFixFragment;

/**
 * Repair orders: hosts BillFixFragment (the right button of BillFragment's title bar), which has its
 * own title bar.
 */
public class BillFixActivity extends CommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only valid after super.onCreate, which assigns mTitleBar.
        mTitleBar.setVisibility(View.GONE);
    }

    @Override protected Fragment createFragment() {
        return BillFixFragment.newInstance5();
    }
}
