/*
 * ButterKnife view binding for MainActivity. It assigns the tab container and the content frame,
 * found by id under the given root or the window's decor view, to the activity's fields, and
 * unbind sets them back to null.
 */
package com.valvanor.tiananyungu.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mTabContainer = Utils.findRequiredViewAsType(source, R.id.tabs_container, "field 'mTabContainer'", LinearLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // unbind may run only once per binding; after that the target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabContainer = null;
    target.frameLayout = null;
  }
}
