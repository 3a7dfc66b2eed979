/*
 * Binds FeedbackListActivity's title bar, swipe layout and list by id, using the window's decor
 * view when no root is given; unbind clears those fields once and throws on a second call.
 */
package com.valvanor.tiananyungu.ui.feedback;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.TitleBar;

public class FeedbackListActivity_ViewBinding implements Unbinder {
  private FeedbackListActivity target;

  public FeedbackListActivity_ViewBinding(FeedbackListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackListActivity_ViewBinding(FeedbackListActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and its message
    // names the field.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSRL'", MultiSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.cc_common_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    FeedbackListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call reaches the exception above.
    this.target = null;

    target.mTb = null;
    target.mSRL = null;
    target.mListView = null;
  }
}
