/*
 * Looks up each view the fragment binds in the inflated layout, assigns it to the fragment's
 * field, and connects tv_add to clicks through a debouncing listener. unbind reverses all of this.
 * Every lookup is required, so a layout missing any of these ids fails at bind time and not later.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SlideRecyclerView;

public class MyGroupFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so a second unbind call throws instead of clearing twice.
     */
    private MyGroupFragment target;

    /**
     * Held so unbind can still remove the click listener after the target's tv_add field has been
     * cleared.
     */
    private View tvAddView;

    public MyGroupFragment_ViewBinding(final MyGroupFragment target, View source) {
        this.target = target;

        View view;
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyView'", AdapterEmptyView.class);
        view = Utils.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'clicks'");
        target.tv_add = Utils.castView(view, R.id.tv_add, "field 'tv_add'", TextView.class);
        tvAddView = view;
        // The debouncing listener drops rapid repeat taps, so a quick double tap does not open
        // AddGroupActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        target.tv_sum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tv_sum'", TextView.class);
        target.recycler_view_list = Utils.findRequiredViewAsType(source, R.id.recycler_view_list, "field 'recycler_view_list'", SlideRecyclerView.class);
    }

    @Override
    public void unbind() {
        MyGroupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.emptyView = null;
        target.tv_add = null;
        target.tv_sum = null;
        target.recycler_view_list = null;

        tvAddView.setOnClickListener(null);
        tvAddView = null;
    }
}
