/*
 * Shows MeFragment as the only content of a stand-alone screen, by returning a new instance from
 * CommonActivity's createFragment hook.
 */
package com.valvanor.tiananyungu.ui.mine;

import androidx.fragment.app.Fragment;

import com.valvanor.tiananyungu.ui.fragment.MeFragment;

/**
 * 我的: the "Mine" page as a screen of its own (opened from the new home's avatar).
 */
public class MeFragmentActivity extends CommonActivity {
    @Override protected Fragment createFragment() {
        return MeFragment.newInstance();
    }
}
