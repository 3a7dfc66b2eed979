package com.valvanor.tiananyungu.ui.mine;

import androidx.fragment.app.Fragment;

import com.valvanor.tiananyungu.ui.fragment.BillFixFragment;

/**
 * Repair orders: hosts BillFixFragment (the right button of BillFragment's title bar).
 */
public class BillFixActivity extends CommonActivity {
    @Override protected Fragment createFragment() {
        return BillFixFragment.newInstance5();
    }
}
