/*
 * Assigns CompManagerActivity's five view fields by looking each up by id and type under a root
 * view, and nulls them again in unbind. The one-argument constructor uses the window decor view as
 * that root, so setContentView must already have run.
 */
package com.valvanor.tiananyungu.ui.company;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

public class CompManagerActivity_ViewBinding implements Unbinder {
  private CompManagerActivity target;

  public CompManagerActivity_ViewBinding(CompManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompManagerActivity_ViewBinding(CompManagerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the string
    // names the field in that error.
    target.ccCommonList = Utils.findRequiredViewAsType(source, R.id.cc_common_list, "field 'ccCommonList'", ListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyView'", AdapterEmptyView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
  }

  @Override
  public void unbind() {
    CompManagerActivity target = this.target;
    // Calling unbind a second time throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ccCommonList = null;
    target.mSwipeRefreshLayout = null;
    target.emptyView = null;
    target.iv_left = null;
    target.tv_right = null;
  }
}
