/*
 * Binds CommonMsgActivity's title bar, swipe layout and list view fields to views found under a
 * root view, and nulls them on unbind.
 */
package com.valvanor.tiananyungu.ui.message;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.TitleBar;

public class CommonMsgActivity_ViewBinding implements Unbinder {
  private CommonMsgActivity target;

  public CommonMsgActivity_ViewBinding(CommonMsgActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CommonMsgActivity_ViewBinding(CommonMsgActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", TitleBar.class);
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSRL'", MultiSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.cc_common_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    CommonMsgActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mSRL = null;
    target.mListView = null;
  }
}
