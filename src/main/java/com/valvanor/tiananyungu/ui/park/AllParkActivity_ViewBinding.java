/*
 * Binds AllParkActivity's title bar, swipe-refresh layout, sidebar and expandable list from a
 * source view by resource id. unbind clears target and then each of those fields.
 */
package com.valvanor.tiananyungu.ui.park;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SidebarInExpand;
import com.valvanor.tiananyungu.widget.TitleBar;

public class AllParkActivity_ViewBinding implements Unbinder {
  private AllParkActivity target;

  public AllParkActivity_ViewBinding(AllParkActivity target) {
    // Uses the window's decor view, so the content view must already be set or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public AllParkActivity_ViewBinding(AllParkActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.mSidebarInExpand = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebarInExpand'", SidebarInExpand.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mLv'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    AllParkActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mSwipeRefreshLayout = null;
    target.mSidebarInExpand = null;
    target.mLv = null;
  }
}
