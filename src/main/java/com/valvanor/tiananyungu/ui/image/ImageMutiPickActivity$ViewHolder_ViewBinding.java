/*
 * Binds the three views of one grid cell to an ImageMutiPickActivity.ViewHolder in the constructor
 * and sets them back to null in unbind. ButterKnife.bind in the holder's constructor creates this
 * binding.
 */
package com.valvanor.tiananyungu.ui.image;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlario.common.ui.widget.SquareView;
import com.valvanor.tiananyungu.R;

public class ImageMutiPickActivity$ViewHolder_ViewBinding implements Unbinder {
  private ImageMutiPickActivity.ViewHolder target;

  public ImageMutiPickActivity$ViewHolder_ViewBinding(ImageMutiPickActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.imagepicker_grid_item_iv, "field 'iv'", SquareView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.imagepicker_grid_item_cb, "field 'cb'", CheckBox.class);
    target.mask = Utils.findRequiredViewAsType(source, R.id.imagepicker_grid_item_mask, "field 'mask'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageMutiPickActivity.ViewHolder target = this.target;
    // Clearing target first makes the binding single-use, so a second unbind throws here instead
    // of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.cb = null;
    target.mask = null;
  }
}
