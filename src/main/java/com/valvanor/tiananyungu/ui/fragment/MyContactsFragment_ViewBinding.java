/*
 * Binds the swipe layout, count label, search view and list of a MyContactsFragment from source,
 * and sends taps on the add button to its clicks method. unbind may run once; it clears those
 * fields and detaches the click listener, so the fragment must not use them afterwards.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.CCSearchView;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SlideRecyclerView;

public class MyContactsFragment_ViewBinding implements Unbinder {
  private MyContactsFragment target;

  /**
   * Held so unbind can remove its click listener, because the fragment keeps no field for this
   * view.
   */
  private View addButton;

  public MyContactsFragment_ViewBinding(final MyContactsFragment target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.tv_sum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tv_sum'", TextView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.cc_searchview, "field 'mSearchView'", CCSearchView.class);
    target.recycler_view_list = Utils.findRequiredViewAsType(source, R.id.recycler_view_list, "field 'recycler_view_list'", SlideRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'clicks'");
    addButton = view;
    // The debouncing listener lets one tap through and ignores further taps until a posted reset
    // runs on the main thread, so a double tap opens the add screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyContactsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.tv_sum = null;
    target.mSearchView = null;
    target.recycler_view_list = null;

    addButton.setOnClickListener(null);
    addButton = null;
  }
}
