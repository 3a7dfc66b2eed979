/*
 * ButterKnife binding for BaseListFragment: the constructor looks up mSRL and mListView in the
 * inflated root, failing if either id is missing or has the wrong type, and unbind nulls both
 * fields.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.mSRL = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSRL'", MultiSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.cc_common_list, "field 'mListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseListFragment target = this.target;
    // target is cleared by the first unbind, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSRL = null;
    target.mListView = null;
  }
}
