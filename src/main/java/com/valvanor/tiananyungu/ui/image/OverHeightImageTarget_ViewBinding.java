/*
 * Fills the photoView and mFullSizeView fields of an OverHeightImageTarget by id and clears them
 * on unbind. findRequiredViewAsType throws when a view is missing or of another type. A second
 * unbind throws IllegalStateException, because the first call nulls the target.
 */
package com.valvanor.tiananyungu.ui.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class OverHeightImageTarget_ViewBinding implements Unbinder {
  private OverHeightImageTarget target;

  public OverHeightImageTarget_ViewBinding(OverHeightImageTarget target) {
    // The view serves as both target and search root, since its inflated layout is attached to it
    // as children.
    this(target, target);
  }

  public OverHeightImageTarget_ViewBinding(OverHeightImageTarget target, View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoview, "field 'photoView'", ImageView.class);
    target.mFullSizeView = Utils.findRequiredViewAsType(source, R.id.full_size_view, "field 'mFullSizeView'", TextView.class);
  }

  @Override
  public void unbind() {
    OverHeightImageTarget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.mFullSizeView = null;
  }
}
