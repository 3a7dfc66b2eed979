/*
 * Opens the schedule screen by handing CommonActivity a new ScheduleFragment from newInstance19 as
 * its content.
 */
package com.valvanor.tiananyungu.ui.mine;

import androidx.fragment.app.Fragment;

import com.valvanor.tiananyungu.ui.fragment.ScheduleFragment;

public class ScheduleActivity extends CommonActivity {
    @Override protected Fragment createFragment() {
        return ScheduleFragment.newInstance19();
    }
}
