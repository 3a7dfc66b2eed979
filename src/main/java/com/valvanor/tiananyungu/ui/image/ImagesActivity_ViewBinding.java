/*
 * Fills ImagesActivity's pager and toolbar-wrapper fields by view id and clears them again on
 * unbind. findRequiredViewAsType throws when a view is missing or of another type.
 */
package com.valvanor.tiananyungu.ui.image;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlario.common.ui.widget.HackyViewPager;
import com.valvanor.tiananyungu.R;

public class ImagesActivity_ViewBinding implements Unbinder {
  private ImagesActivity target;

  public ImagesActivity_ViewBinding(ImagesActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ImagesActivity_ViewBinding(ImagesActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.cc_images_vp, "field 'viewPager'", HackyViewPager.class);
    target.mToolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbar_wrapper, "field 'mToolbarWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImagesActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.mToolbarWrapper = null;
  }
}
