/*
 * Assigns MoreServiceActivity's title bar, grid, header image and name text fields from views
 * under a given root; the one-argument constructor uses the window's decor view. unbind clears the
 * four fields and throws if it is called a second time.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class MoreServiceActivity_ViewBinding implements Unbinder {
  private MoreServiceActivity target;

  public MoreServiceActivity_ViewBinding(MoreServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MoreServiceActivity_ViewBinding(MoreServiceActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or one of the wrong type fails binding instead of
    // leaving a null field.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mGv = Utils.findRequiredViewAsType(source, R.id.cc_more_service_gridview, "field 'mGv'", GridView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.more_service_top_image, "field 'imageView'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreServiceActivity target = this.target;
    // A repeated unbind throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mGv = null;
    target.imageView = null;
    target.tvName = null;
  }
}
