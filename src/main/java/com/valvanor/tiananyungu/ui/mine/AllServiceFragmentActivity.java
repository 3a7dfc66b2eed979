/*
 * Hosts AllServiceFragment under CommonActivity's title bar, passing the boolean
 * "serializable_key" extra to the factory, or false when the extra is absent.
 */
package com.valvanor.tiananyungu.ui.mine;

import androidx.fragment.app.Fragment;

import com.valvanor.tiananyungu.ui.fragment.AllServiceFragment;

/**
 * All services as a screen of its own (the "all" tile of the home grids). "serializable_key" says
 * whether the fragment shows its own back button.
 */
public class AllServiceFragmentActivity extends CommonActivity {
    @Override protected Fragment createFragment() {
        return AllServiceFragment.newInstance4(getIntent().getBooleanExtra("serializable_key", false));
    }
}
