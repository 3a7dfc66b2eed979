/*
 * Fills the activity's title bar, search view and list fields by looking up their ids in a view
 * tree, failing if a view is missing or has the wrong type, and sets them back to null on unbind.
 * The one-argument constructor uses the window's decor view as the tree.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.CCSearchView;
import com.valvanor.tiananyungu.widget.TitleBar;

public class ServiceListActivity_ViewBinding implements Unbinder {
  private ServiceListActivity target;

  public ServiceListActivity_ViewBinding(ServiceListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ServiceListActivity_ViewBinding(ServiceListActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mSv = Utils.findRequiredViewAsType(source, R.id.cc_searchview, "field 'mSv'", CCSearchView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ServiceListActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mSv = null;
    target.mRv = null;
  }
}
