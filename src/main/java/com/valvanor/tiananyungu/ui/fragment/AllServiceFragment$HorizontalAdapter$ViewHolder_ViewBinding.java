/*
 * Binds the three views of one recommendation row holder. The constructor looks up the icon, name
 * and subtitle views in the row and stores them on the holder, failing if any is missing or of the
 * wrong type. unbind clears them again.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class AllServiceFragment$HorizontalAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AllServiceFragment.HorizontalAdapter.ViewHolder target;

  public AllServiceFragment$HorizontalAdapter$ViewHolder_ViewBinding(
      AllServiceFragment.HorizontalAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mTextView'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AllServiceFragment.HorizontalAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first call sets the holder reference to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTextView = null;
    target.subtitle = null;
  }
}
