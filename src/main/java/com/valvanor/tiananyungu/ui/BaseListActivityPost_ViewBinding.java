/*
 * ButterKnife view binding for BaseListActivityPost. It looks up the title bar, swipe layout and
 * list view by id under the given root and assigns them to the activity's fields; the one-argument
 * constructor uses the window's decor view as that root. unbind nulls the fields again.
 */
package com.valvanor.tiananyungu.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.TitleBar;

public class BaseListActivityPost_ViewBinding implements Unbinder {
  private BaseListActivityPost target;

  public BaseListActivityPost_ViewBinding(BaseListActivityPost target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseListActivityPost_ViewBinding(BaseListActivityPost target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSRL'", MultiSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.cc_common_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    BaseListActivityPost target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mSRL = null;
    target.mListView = null;
  }
}
