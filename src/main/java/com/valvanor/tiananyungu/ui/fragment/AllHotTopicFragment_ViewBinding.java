/*
 * Binds the fragment's RecyclerView field to the content_listview view found in a given root view,
 * and clears that field again on unbind.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class AllHotTopicFragment_ViewBinding implements Unbinder {
  private AllHotTopicFragment target;

  public AllHotTopicFragment_ViewBinding(AllHotTopicFragment target, View source) {
    this.target = target;

    // Throws if the root view has no such view or it is not a RecyclerView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AllHotTopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
