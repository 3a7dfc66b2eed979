/*
 * Connects the views of ChangePhoneActivity's layout to its annotated fields. It routes clicks on
 * the code, submit and back views to getValidateCode, submit and quite. Each lookup fails if its
 * id is missing, and unbind clears the fields and listeners so neither side keeps referencing the
 * other.
 */
package com.valvanor.tiananyungu.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  private View viewValidcodeBtn;

  private View viewSubmitBtn;

  /**
   * The back view has no activity field, so this is its only reference, kept so unbind can remove
   * its listener.
   */
  private View viewToolsbarBack;

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent or the view has another class; the description string names the
    // field in that error.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_title, "field 'mTitlebar'", TextView.class);
    target.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", EditText.class);
    target.mValidCodeEt = Utils.findRequiredViewAsType(source, R.id.validcode_et, "field 'mValidCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.mGetmCaptureCodeTv = Utils.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'", TextView.class);
    viewValidcodeBtn = view;
    // A debounced listener, which ignores a click that arrives in quick succession after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getValidateCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    viewSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'quite'");
    viewToolsbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.quite();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePhoneActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlebar = null;
    target.mTeleEt = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;
    target.mSubmitBtn = null;

    viewValidcodeBtn.setOnClickListener(null);
    viewValidcodeBtn = null;
    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;
    viewToolsbarBack.setOnClickListener(null);
    viewToolsbarBack = null;
  }
}
