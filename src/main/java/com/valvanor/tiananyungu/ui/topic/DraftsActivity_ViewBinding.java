/*
 * Binds DraftsActivity's list and empty view from a root view and clears both fields in unbind.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class DraftsActivity_ViewBinding implements Unbinder {
  private DraftsActivity target;

  public DraftsActivity_ViewBinding(DraftsActivity target) {
    // Uses the window's decor view as the root searched for both ids.
    this(target, target.getWindow().getDecorView());
  }

  public DraftsActivity_ViewBinding(DraftsActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    DraftsActivity target = this.target;
    // Throws on a second call, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
  }
}
