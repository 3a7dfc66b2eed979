/*
 * Wires the four view fields of a BucketAdapter.ViewHolder to the child views of a bucket row, and
 * later releases them. The constructor looks up each view by id with a required, typed lookup and
 * stores it in the holder. unbind sets the same fields back to null so the holder no longer refers
 * to the views.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class BucketAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BucketAdapter.ViewHolder target;

  public BucketAdapter$ViewHolder_ViewBinding(BucketAdapter.ViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.imagepicker_bucket_title, "field 'titleTv'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.imagepicker_bucket_count, "field 'countTv'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.imagepicker_bucket_check_btn, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    BucketAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.titleTv = null;
    target.countTv = null;
    target.checkBox = null;
  }
}
