/*
 * Opens the settings screen by handing CommonActivity a new CCSettingFragment from newInstance10
 * as its content.
 */
package com.valvanor.tiananyungu.ui.mine;

import androidx.fragment.app.Fragment;

import com.valvanor.tiananyungu.ui.fragment.CCSettingFragment;

public class SettingsActivity extends CommonActivity {
    @Override protected Fragment createFragment() {
        return CCSettingFragment.newInstance10();
    }
}
