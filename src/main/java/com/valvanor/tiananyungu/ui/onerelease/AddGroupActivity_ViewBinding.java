/*
 * Attaches AddGroupActivity's eight view fields and routes taps on tv_add to the activity's clicks
 * method. The constructor looks up each view in source and throws if one is missing or has another
 * type; tv_add is found once, cast for the field and kept so unbind can detach its listener.
 * unbind clears target before anything else, so calling it twice throws, and then nulls every
 * bound field.
 */
package com.valvanor.tiananyungu.ui.onerelease;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SlideRecyclerView;
import com.valvanor.tiananyungu.widget.TitleBar;

public class AddGroupActivity_ViewBinding implements Unbinder {
  private AddGroupActivity target;

  private View tvAddView;

  public AddGroupActivity_ViewBinding(AddGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddGroupActivity_ViewBinding(final AddGroupActivity target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    // emptyView is found by the platform id android.R.id.empty rather than an app id.
    target.emptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyView'", AdapterEmptyView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'clicks'");
    // castView type-checks the view already found, so one lookup serves both the field and the
    // click listener.
    target.tv_add = Utils.castView(view, R.id.tv_add, "field 'tv_add'", TextView.class);
    tvAddView = view;
    // Repeat taps are ignored until the main thread re-enables the listener, so a fast double tap
    // opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    target.tv_sum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tv_sum'", TextView.class);
    target.recycler_view_list = Utils.findRequiredViewAsType(source, R.id.recycler_view_list, "field 'recycler_view_list'", SlideRecyclerView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.tv_et_listener = Utils.findRequiredViewAsType(source, R.id.tv_et_listener, "field 'tv_et_listener'", TextView.class);
    target.edit_group_name = Utils.findRequiredViewAsType(source, R.id.edit_group_name, "field 'edit_group_name'", BanEmojiEditText.class);
  }

  @Override
  public void unbind() {
    AddGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.emptyView = null;
    target.tv_add = null;
    target.tv_sum = null;
    target.recycler_view_list = null;
    target.titlebar = null;
    target.tv_et_listener = null;
    target.edit_group_name = null;

    // The listener is detached before the reference is dropped, so the view no longer holds a
    // route back to target.
    tvAddView.setOnClickListener(null);
    tvAddView = null;
  }
}
