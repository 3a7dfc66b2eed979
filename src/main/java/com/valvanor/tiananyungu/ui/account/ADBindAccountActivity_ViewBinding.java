/*
 * Wires ADBindAccountActivity to its layout in the Butter Knife manner. The constructor finds each
 * view by id under the source view, casts it into the matching activity field, and attaches
 * debounced listeners that forward clicks to submit and quite. The single-argument form uses the
 * window decor view as the root, so it only works after setContentView. unbind reverses everything
 * and can run only once.
 */
package com.valvanor.tiananyungu.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class ADBindAccountActivity_ViewBinding implements Unbinder {
  private ADBindAccountActivity target;

  /**
   * These hold the clickable views so unbind can detach their listeners; the back button has no
   * field on the activity to reach it through.
   */
  private View viewSubmitBtn;

  private View viewBack;

  public ADBindAccountActivity_ViewBinding(ADBindAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ADBindAccountActivity_ViewBinding(final ADBindAccountActivity target, View source) {
    this.target = target;

    View view;
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_title, "field 'mTitlebar'", TextView.class);
    target.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", EditText.class);
    target.mValidCodeEt = Utils.findRequiredViewAsType(source, R.id.validcode_et, "field 'mValidCodeEt'", EditText.class);
    target.mGetmCaptureCodeTv = Utils.findRequiredViewAsType(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'", TextView.class);
    // The submit view is both a field and a click target, so it is found once and then cast,
    // rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    viewSubmitBtn = view;
    // Debouncing drops a repeated click that arrives before the first has been dispatched, so a
    // double tap does not send two bind requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.quite();
      }
    });
  }

  @Override
  public void unbind() {
    ADBindAccountActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlebar = null;
    target.mTeleEt = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;
    target.mSubmitBtn = null;

    // Removing the listeners drops the anonymous classes that still point at the activity through
    // the captured target.
    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
