/*
 * Binds the three views of one grid cell from an inflated item view into an
 * ImagePickActivity.ViewHolder, and clears them again on unbind. The ViewHolder constructor
 * reaches this class through ButterKnife.bind.
 */
package com.valvanor.tiananyungu.ui.image;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlario.common.ui.widget.SquareView;
import com.valvanor.tiananyungu.R;

public class ImagePickActivity$ViewHolder_ViewBinding implements Unbinder {
  private ImagePickActivity.ViewHolder target;

  public ImagePickActivity$ViewHolder_ViewBinding(ImagePickActivity.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so the item layout
    // must contain all three views.
    target.iv = Utils.findRequiredViewAsType(source, R.id.imagepicker_grid_item_iv, "field 'iv'", SquareView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.imagepicker_grid_item_cb, "field 'cb'", CheckBox.class);
    target.mask = Utils.findRequiredViewAsType(source, R.id.imagepicker_grid_item_mask, "field 'mask'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImagePickActivity.ViewHolder target = this.target;
    // The first call nulls target, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.cb = null;
    target.mask = null;
  }
}
