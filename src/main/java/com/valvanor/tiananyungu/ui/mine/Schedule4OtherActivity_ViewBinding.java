/*
 * Connects Schedule4OtherActivity's mTb field to the titlebar view and clears it again on unbind.
 * The one-argument constructor searches the window's decor view, and unbind clears target first,
 * so a second call throws.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class Schedule4OtherActivity_ViewBinding implements Unbinder {
  private Schedule4OtherActivity target;

  public Schedule4OtherActivity_ViewBinding(Schedule4OtherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Schedule4OtherActivity_ViewBinding(Schedule4OtherActivity target, View source) {
    this.target = target;

    // The lookup throws if titlebar is missing or is not a TitleBar.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
  }

  @Override
  public void unbind() {
    Schedule4OtherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
  }
}
