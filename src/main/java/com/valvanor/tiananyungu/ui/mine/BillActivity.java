package com.valvanor.tiananyungu.ui.mine;

import androidx.fragment.app.Fragment;

import com.valvanor.tiananyungu.ui.fragment.BillFragment;

/**
 * 我的订单: hosts BillFragment (the router's ccplus://myOrderList and the Mine page's orders).
 */
public class BillActivity extends CommonActivity {
    @Override protected Fragment createFragment() {
        return BillFragment.newInstance6();
    }
}
