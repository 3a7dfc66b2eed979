/*
 * Finds the month title, the add button and the month pager in the fragment's layout and assigns
 * them to its fields. Taps on the add button go through a debouncing listener to add(). unbind
 * clears those fields and the listener, and a second call throws IllegalStateException.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.calendar.CalendarViewPager;

public class ScheduleFragment_ViewBinding implements Unbinder {
    private ScheduleFragment target;

    /**
     * Held so unbind can detach the click listener after the fragment's mAddBtn field is cleared.
     */
    private View addScheduleView;

    public ScheduleFragment_ViewBinding(final ScheduleFragment target, View source) {
        this.target = target;

        View view;
        target.mCurrrentMonth = Utils.findRequiredViewAsType(source, R.id.calendar_currentMonth, "field 'mCurrrentMonth'", TextView.class);
        // The description names both the field and the click method, and it appears in the
        // exception message if the id is absent.
        view = Utils.findRequiredView(source, R.id.add_schedule_tv, "field 'mAddBtn' and method 'add'");
        target.mAddBtn = Utils.castView(view, R.id.add_schedule_tv, "field 'mAddBtn'", TextView.class);
        addScheduleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.add();
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.calendar_viewpager, "field 'mViewPager'", CalendarViewPager.class);
    }

    @Override
    public void unbind() {
        ScheduleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCurrrentMonth = null;
        target.mAddBtn = null;
        target.mViewPager = null;

        addScheduleView.setOnClickListener(null);
        addScheduleView = null;
    }
}
