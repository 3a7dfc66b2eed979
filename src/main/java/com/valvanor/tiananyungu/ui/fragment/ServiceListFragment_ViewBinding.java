/*
 * Binds and releases the fragment's RecyclerView. The constructor finds content_listview in the
 * given root view and assigns it to mRv. unbind clears both mRv and the target, and throws if
 * called a second time.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class ServiceListFragment_ViewBinding implements Unbinder {
  private ServiceListFragment target;

  public ServiceListFragment_ViewBinding(ServiceListFragment target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ServiceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
  }
}
