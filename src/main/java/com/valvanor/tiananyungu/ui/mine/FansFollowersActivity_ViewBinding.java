/*
 * Binds FansFollowersActivity's title bar field from the layout by id under the given root, and
 * clears it again in unbind. The one-argument constructor searches the window's decor view. A
 * second unbind throws.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class FansFollowersActivity_ViewBinding implements Unbinder {
  private FansFollowersActivity target;

  public FansFollowersActivity_ViewBinding(FansFollowersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FansFollowersActivity_ViewBinding(FansFollowersActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    FansFollowersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
  }
}
