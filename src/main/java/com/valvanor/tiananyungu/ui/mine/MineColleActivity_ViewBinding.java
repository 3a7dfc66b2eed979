/*
 * Binds the title bar field of MineColleActivity from a root view, by default the window's decor
 * view, and nulls it again on unbind.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class MineColleActivity_ViewBinding implements Unbinder {
  private MineColleActivity target;

  public MineColleActivity_ViewBinding(MineColleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MineColleActivity_ViewBinding(MineColleActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    MineColleActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
  }
}
