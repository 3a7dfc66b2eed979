/*
 * Binds and releases the views of AllTextActivity. A constructor looks up the required TextView
 * with id content and stores it in mTextView, searching either the given root view or, in the
 * one-argument form, the window's decor view. unbind clears that field and the stored target.
 */
package com.valvanor.tiananyungu.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class AllTextActivity_ViewBinding implements Unbinder {
  private AllTextActivity target;

  public AllTextActivity_ViewBinding(AllTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AllTextActivity_ViewBinding(AllTextActivity target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AllTextActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
