/*
 * Looks up the swipe refresh layout and the content RecyclerView in the fragment's root view and
 * stores them in the fragment's fields, then nulls both fields on unbind.
 * Utils.findRequiredViewAsType fails when a view id is absent or has another type, and unbind may
 * be called only once.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

public class TopicFragment_ViewBinding implements Unbinder {
  private TopicFragment target;

  public TopicFragment_ViewBinding(TopicFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mListView = null;
  }
}
