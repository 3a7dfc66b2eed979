/*
 * Reuses CommonActivity's one-fragment layout for BillFragment and hides the shared title bar,
 * because the fragment draws its own.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valvanor.tiananyungu.ui.fragment.BillFragment;

/**
 * 我的订单: hosts BillFragment (the router's ccplus://myOrderList and the Mine page's orders), which has its own title
 * bar.
 */
public class BillActivity extends CommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which is where mTitleBar is assigned.
        mTitleBar.setVisibility(View.GONE);
    }

    @Override protected Fragment createFragment() {
        return BillFragment.newInstance6();
    }
}
