/*
 * Binds BusinessImageFragment's image view and button fields to views found by id in the inflated
 * layout, and sets them back to null on unbind.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class BusinessImageFragment_ViewBinding implements Unbinder {
  private BusinessImageFragment target;

  public BusinessImageFragment_ViewBinding(BusinessImageFragment target, View source) {
    this.target = target;

    // Throws if either view is missing from the layout or is of another type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.businessImageView, "field 'imageView'", ImageView.class);
    target.bt_go_info = Utils.findRequiredViewAsType(source, R.id.bt_go_info, "field 'bt_go_info'", Button.class);
  }

  @Override
  public void unbind() {
    BusinessImageFragment target = this.target;
    // Calling unbind twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.bt_go_info = null;
  }
}
