/*
 * Finds the fragment's recycler, swipe layout and empty view by id in the inflated view and
 * assigns them to its fields, then nulls those fields on unbind. Each lookup throws if its id is
 * missing or the view has a different type.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

public class WaterFallFragment_ViewBinding implements Unbinder {
  private WaterFallFragment target;

  public WaterFallFragment_ViewBinding(WaterFallFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSRL'", MultiSwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", AdapterEmptyView.class);
  }

  @Override
  public void unbind() {
    WaterFallFragment target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSRL = null;
    target.mEmptyView = null;
  }
}
