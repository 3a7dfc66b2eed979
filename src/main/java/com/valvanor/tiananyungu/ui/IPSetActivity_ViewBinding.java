/*
 * ButterKnife view binding for IPSetActivity. It finds the host text field and the two buttons by
 * id, assigns them to the activity's fields, and routes button clicks to submit and show through
 * debouncing listeners that ignore rapid repeat clicks. unbind clears the fields and removes both
 * listeners.
 */
package com.valvanor.tiananyungu.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class IPSetActivity_ViewBinding implements Unbinder {
  private IPSetActivity target;

  /**
   * These two button views are kept so unbind can detach their click listeners.
   */
  private View submitView;
  private View selectIpView;

  public IPSetActivity_ViewBinding(IPSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IPSetActivity_ViewBinding(final IPSetActivity target, View source) {
    this.target = target;

    target.mIPEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mIPEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_ip, "field 'mSelectBtn' and method 'show'");
    target.mSelectBtn = Utils.castView(view, R.id.select_ip, "field 'mSelectBtn'", Button.class);
    selectIpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.show();
      }
    });
  }

  @Override
  public void unbind() {
    IPSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIPEt = null;
    target.mSubmitBtn = null;
    target.mSelectBtn = null;

    // Removing the listeners stops the buttons from keeping a reference to the activity after
    // unbinding.
    submitView.setOnClickListener(null);
    submitView = null;
    selectIpView.setOnClickListener(null);
    selectIpView = null;
  }
}
