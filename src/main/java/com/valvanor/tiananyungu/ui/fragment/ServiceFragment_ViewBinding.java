/*
 * Connects ServiceFragment's toolbar and park-selection views to its fields. Taps on seven views
 * go to the single clicks(View) handler, each through its own debouncing listener. Four of those
 * clickable views are also stored in fields. select_park_iamge, toolbar_scan and toolbar_message
 * are only clickable, and only this class keeps them, so their listeners can be removed later.
 * Four more views are assigned without any listener. unbind nulls all eight fields, detaches all
 * seven listeners, and throws if it runs a second time.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class ServiceFragment_ViewBinding implements Unbinder {
    private ServiceFragment target;

    /**
     * There is one holder for each clickable view. The target's fields cannot serve for this,
     * because three clickable views have no field and unbind nulls the others first.
     */
    private View parkProvinceView;

    private View parkNameView;

    private View locationIconView;

    private View toolbarAddView;

    private View selectParkImageView;

    private View toolbarScanView;

    private View toolbarMessageView;

    public ServiceFragment_ViewBinding(final ServiceFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is missing. castView throws if
        // the view found is not a TextView.
        view = Utils.findRequiredView(source, R.id.park_province, "field 'parkProvinceTv' and method 'clicks'");
        target.parkProvinceTv = Utils.castView(view, R.id.park_province, "field 'parkProvinceTv'", TextView.class);
        parkProvinceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed on, so the one handler can tell the seven sources
                // apart by view id.
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.park_name, "field 'parkNameTv' and method 'clicks'");
        target.parkNameTv = Utils.castView(view, R.id.park_name, "field 'parkNameTv'", TextView.class);
        parkNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.location_icon, "field 'mLogoIv' and method 'clicks'");
        target.mLogoIv = Utils.castView(view, R.id.location_icon, "field 'mLogoIv'", ImageView.class);
        locationIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_add, "field 'toolbar_add' and method 'clicks'");
        target.toolbar_add = Utils.castView(view, R.id.toolbar_add, "field 'toolbar_add'", ImageView.class);
        toolbarAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        // These four views are only assigned, with no click listener attached through this class.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.cc_service_fix = Utils.findRequiredViewAsType(source, R.id.cc_service_fix, "field 'cc_service_fix'", ImageView.class);
        target.cc_clock_in = Utils.findRequiredViewAsType(source, R.id.cc_clock_in, "field 'cc_clock_in'", RelativeLayout.class);
        target.tvClockDot = Utils.findRequiredViewAsType(source, R.id.tvClockDot, "field 'tvClockDot'", TextView.class);
        // The lookup uses the id spelling select_park_iamge as it stands. No field receives this
        // view; it is found only to attach the click listener.
        view = Utils.findRequiredView(source, R.id.select_park_iamge, "method 'clicks'");
        selectParkImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_scan, "method 'clicks'");
        toolbarScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_message, "method 'clicks'");
        toolbarMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
    }

    @Override
    public void unbind() {
        ServiceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before anything else is what makes a repeated unbind throw.
        this.target = null;

        target.parkProvinceTv = null;
        target.parkNameTv = null;
        target.mLogoIv = null;
        target.toolbar_add = null;
        target.toolbar = null;
        target.cc_service_fix = null;
        target.cc_clock_in = null;
        target.tvClockDot = null;

        // Removing each listener drops the view's reference to the fragment, which each listener
        // holds through target.
        parkProvinceView.setOnClickListener(null);
        parkProvinceView = null;
        parkNameView.setOnClickListener(null);
        parkNameView = null;
        locationIconView.setOnClickListener(null);
        locationIconView = null;
        toolbarAddView.setOnClickListener(null);
        toolbarAddView = null;
        selectParkImageView.setOnClickListener(null);
        selectParkImageView = null;
        toolbarScanView.setOnClickListener(null);
        toolbarScanView = null;
        toolbarMessageView.setOnClickListener(null);
        toolbarMessageView = null;
    }
}
