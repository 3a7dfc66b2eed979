/*
 * Wires the toolbar back button of MyQrActivity to its quite method through ButterKnife's
 * debounced click listener, and removes that listener on unbind.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class MyQrActivity_ViewBinding implements Unbinder {
  private MyQrActivity target;

  /**
   * Kept so unbind can detach the listener, which holds a reference to the activity.
   */
  private View backView;

  public MyQrActivity_ViewBinding(MyQrActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyQrActivity_ViewBinding(final MyQrActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the back button id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quite();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
