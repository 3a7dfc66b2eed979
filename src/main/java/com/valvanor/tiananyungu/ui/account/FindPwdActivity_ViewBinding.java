/*
 * Connects FindPwdActivity's annotated fields to the views in its layout. It routes taps on the
 * code-request button to getValidateCode and taps on the submit button to submit. Each view is
 * looked up by id under a root view and cast to its field type. The two buttons are also kept here
 * so unbind can remove their listeners, and unbind clears every field once.
 */
package com.valvanor.tiananyungu.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class FindPwdActivity_ViewBinding implements Unbinder {
  private FindPwdActivity boundActivity;

  private View validCodeBtn;
  private View submitBtn;

  public FindPwdActivity_ViewBinding(FindPwdActivity activity) {
    // The decor view is the root, so this must be called after setContentView.
    this(activity, activity.getWindow().getDecorView());
  }

  public FindPwdActivity_ViewBinding(FindPwdActivity activity, View source) {
    this.boundActivity = activity;

    activity.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", EditText.class);
    activity.mPwdEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPwdEt'", EditText.class);
    activity.mValidCodeEt = Utils.findRequiredViewAsType(source, R.id.validcode_et, "field 'mValidCodeEt'", EditText.class);

    // A missing id or a view of another type throws, and the error names the field and method
    // given in this description.
    View validCodeTv = Utils.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    activity.mGetmCaptureCodeTv = Utils.castView(validCodeTv, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'", TextView.class);
    validCodeBtn = validCodeTv;
    // The debouncing listener ignores a repeat tap that arrives before the previous click is
    // handled, so one fast double tap sends a single code request.
    validCodeTv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.getValidateCode();
      }
    });

    View submitTv = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    activity.mSubmitBtn = Utils.castView(submitTv, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    submitBtn = submitTv;
    submitTv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.submit();
      }
    });
  }

  @Override
  public void unbind() {
    FindPwdActivity activity = this.boundActivity;
    // A second call to unbind fails here, because the first call cleared the activity reference.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.boundActivity = null;

    activity.mTeleEt = null;
    activity.mPwdEt = null;
    activity.mValidCodeEt = null;
    activity.mGetmCaptureCodeTv = null;
    activity.mSubmitBtn = null;

    // Detaching the listeners removes the views' references back to the activity.
    validCodeBtn.setOnClickListener(null);
    validCodeBtn = null;
    submitBtn.setOnClickListener(null);
    submitBtn = null;
  }
}
