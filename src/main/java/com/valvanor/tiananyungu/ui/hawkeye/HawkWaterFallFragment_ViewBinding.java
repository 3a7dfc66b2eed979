/*
 * Finds the fragment's recycler view, swipe layout and empty view inside the given root view and
 * stores them in its fields. unbind nulls the fields and throws if the bindings are already
 * cleared. The only constructor takes the root view explicitly, so the caller must pass the view
 * it inflated.
 */
package com.valvanor.tiananyungu.ui.hawkeye;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

public class HawkWaterFallFragment_ViewBinding implements Unbinder {
  private HawkWaterFallFragment target;

  public HawkWaterFallFragment_ViewBinding(HawkWaterFallFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSRL'", MultiSwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", AdapterEmptyView.class);
  }

  @Override
  public void unbind() {
    HawkWaterFallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSRL = null;
    target.mEmptyView = null;
  }
}
