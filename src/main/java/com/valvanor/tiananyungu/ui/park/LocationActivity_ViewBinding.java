/*
 * Butter Knife view binding for LocationActivity: the constructor looks up every required view
 * under a root, writes the views into the activity's fields and attaches click listeners, and
 * unbind later reverses both steps. Five clickable views are kept in private fields only so unbind
 * can detach their listeners. Four of them forward to twoBtn and one to toViewAllPark, so twoBtn
 * has to tell its callers apart from the view it is passed. Construct the binding once, after the
 * layout is set, and call unbind at most once.
 */
package com.valvanor.tiananyungu.ui.park;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SidebarInExpand;
import com.valvanor.tiananyungu.widget.TitleBar;

public class LocationActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; unbind sets it to null, which is how a second
   * unbind is detected.
   */
  private LocationActivity target;

  private View setDefaultParkView;

  private View locParkView;

  private View defaultParkView;

  private View lineLocationView;

  private View openLocationView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set or the required lookups fail.
   */
  public LocationActivity_ViewBinding(LocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationActivity_ViewBinding(final LocationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent under source, and the
    // quoted text names the field and method in that message; castView then throws if the view is
    // not a TextView.
    view = Utils.findRequiredView(source, R.id.cc_set_default_park_tv, "field 'mSetDefaultParkTv' and method 'toViewAllPark'");
    target.mSetDefaultParkTv = Utils.castView(view, R.id.cc_set_default_park_tv, "field 'mSetDefaultParkTv'", TextView.class);
    setDefaultParkView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has run again
    // after an earlier click on any such listener, so a double tap calls toViewAllPark once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toViewAllPark(p0);
      }
    });
    // mLocParkTv and mDefaultParkTv, and line_location and btn_open_location below, all call
    // twoBtn with the clicked view, so the activity has to branch on that view's id.
    view = Utils.findRequiredView(source, R.id.cc_loc_park_tv, "field 'mLocParkTv' and method 'twoBtn'");
    target.mLocParkTv = Utils.castView(view, R.id.cc_loc_park_tv, "field 'mLocParkTv'", TextView.class);
    locParkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twoBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cc_default_park_tv, "field 'mDefaultParkTv' and method 'twoBtn'");
    target.mDefaultParkTv = Utils.castView(view, R.id.cc_default_park_tv, "field 'mDefaultParkTv'", TextView.class);
    defaultParkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twoBtn(p0);
      }
    });
    target.cc_now_park_tv = Utils.findRequiredViewAsType(source, R.id.cc_now_park_tv, "field 'cc_now_park_tv'", TextView.class);
    target.mCommonParkGv = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mCommonParkGv'", GridView.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.expandable_listview, "field 'mLv'", ExpandableListView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.mSidebarInExpand = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebarInExpand'", SidebarInExpand.class);
    target.fresh_image = Utils.findRequiredViewAsType(source, R.id.fresh_image, "field 'fresh_image'", ImageView.class);
    target.default_park_relative = Utils.findRequiredViewAsType(source, R.id.default_park_relative, "field 'default_park_relative'", RelativeLayout.class);
    target.tv_default_park = Utils.findRequiredViewAsType(source, R.id.tv_default_park, "field 'tv_default_park'", TextView.class);
    // llContent and llOpenLocation are bound as plain View with no cast, so the activity gets only
    // View methods on them.
    target.llContent = Utils.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llOpenLocation = Utils.findRequiredView(source, R.id.llOpenLocation, "field 'llOpenLocation'");
    // line_location is bound only for its click, so it gets no activity field; the local view is
    // kept in lineLocationView for unbind.
    view = Utils.findRequiredView(source, R.id.line_location, "method 'twoBtn'");
    lineLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twoBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_location, "method 'twoBtn'");
    openLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twoBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSetDefaultParkTv = null;
    target.mLocParkTv = null;
    target.mDefaultParkTv = null;
    target.cc_now_park_tv = null;
    target.mCommonParkGv = null;
    target.mLv = null;
    target.titlebar = null;
    target.mSwipeRefreshLayout = null;
    target.mSidebarInExpand = null;
    target.fresh_image = null;
    target.default_park_relative = null;
    target.tv_default_park = null;
    target.llContent = null;
    target.llOpenLocation = null;

    // The anonymous listeners capture target, so clearing them stops these views from keeping the
    // finished activity reachable.
    setDefaultParkView.setOnClickListener(null);
    setDefaultParkView = null;
    locParkView.setOnClickListener(null);
    locParkView = null;
    defaultParkView.setOnClickListener(null);
    defaultParkView = null;
    lineLocationView.setOnClickListener(null);
    lineLocationView = null;
    openLocationView.setOnClickListener(null);
    openLocationView = null;
  }
}
