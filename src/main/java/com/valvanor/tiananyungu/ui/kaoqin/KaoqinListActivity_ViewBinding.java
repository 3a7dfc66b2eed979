/*
 * Binds KaoqinListActivity's annotated views and click handler. The constructor looks up each
 * required view under the source view, assigns it to the activity, and wires both month buttons to
 * clicks through debouncing listeners. unbind clears those fields and listeners again.
 */
package com.valvanor.tiananyungu.ui.kaoqin;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.CustomViewpager;

public class KaoqinListActivity_ViewBinding implements Unbinder {
    private KaoqinListActivity target;
    private View preMonthView;
    private View nextMonthView;

    public KaoqinListActivity_ViewBinding(KaoqinListActivity target) {
        // Uses the window's decor view as the lookup root, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public KaoqinListActivity_ViewBinding(final KaoqinListActivity target, View source) {
        this.target = target;

        View view;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.cc_kq_month_vp, "field 'mViewPager'", CustomViewpager.class);
        target.mCurrentMonthTv = Utils.findRequiredViewAsType(source, R.id.cc_kq_current_month, "field 'mCurrentMonthTv'", TextView.class);
        target.mTitleFreeLayout = Utils.findRequiredViewAsType(source, R.id.free_wrapper, "field 'mTitleFreeLayout'", LinearLayout.class);
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.not_free_wrapper, "field 'mTitleLayout'", LinearLayout.class);
        // Both buttons share one handler that branches on view id. The views are kept so unbind
        // can detach their listeners.
        view = Utils.findRequiredView(source, R.id.cc_kq_pre_month, "method 'clicks'");
        preMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cc_kq_next_month, "method 'clicks'");
        nextMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.clicks(v);
            }
        });
    }

    @Override
    public void unbind() {
        KaoqinListActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mCurrentMonthTv = null;
        target.mTitleFreeLayout = null;
        target.mTitleLayout = null;

        preMonthView.setOnClickListener(null);
        preMonthView = null;
        nextMonthView.setOnClickListener(null);
        nextMonthView = null;
    }
}
