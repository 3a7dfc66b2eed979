/*
 * Wires RegisterActivity to its layout. Each constructor looks up the form views by id under a
 * root view, stores them in the activity's fields, and attaches click listeners that call
 * getValidateCode, submit or clicks. unbind reverses all of this and may run only once.
 */
package com.valvanor.tiananyungu.ui.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View viewValidcodeBtn;

  private View viewSubmitBtn;

  private View viewUsertermTv;

  private View viewToolsbarBack;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent or the view has another type. The quoted string
    // names the field or method for that error message.
    target.mNickNameEt = Utils.findRequiredViewAsType(source, R.id.nickname_et, "field 'mNickNameEt'", BanEmojiEditText.class);
    target.mRealNameEt = Utils.findRequiredViewAsType(source, R.id.realname_et, "field 'mRealNameEt'", BanEmojiEditText.class);
    target.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", BanEmojiEditText.class);
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPwdEt'", BanEmojiEditText.class);
    target.mValidCodeEt = Utils.findRequiredViewAsType(source, R.id.validcode_et, "field 'mValidCodeEt'", BanEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.mGetmCaptureCodeTv = Utils.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'", TextView.class);
    viewValidcodeBtn = view;
    // The debouncing listener ignores further clicks on any debounced view until a runnable posted
    // after the first click has run, which limits double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getValidateCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    viewSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.userterm_tv, "field 'mTermTv' and method 'clicks'");
    target.mTermTv = Utils.castView(view, R.id.userterm_tv, "field 'mTermTv'", TextView.class);
    viewUsertermTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both the terms text and the toolbar back button route to clicks, which tells them apart
        // by view id.
        target.clicks(p0);
      }
    });
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // The back button has no field in the activity; only its view is kept, so unbind can remove
    // the listener.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    viewToolsbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views, and removing the listeners
    // below stops them from calling into a torn-down activity.
    target.mNickNameEt = null;
    target.mRealNameEt = null;
    target.mTeleEt = null;
    target.mPwdEt = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;
    target.mSubmitBtn = null;
    target.mTermTv = null;
    target.checkbox = null;

    viewValidcodeBtn.setOnClickListener(null);
    viewValidcodeBtn = null;
    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;
    viewUsertermTv.setOnClickListener(null);
    viewUsertermTv = null;
    viewToolsbarBack.setOnClickListener(null);
    viewToolsbarBack = null;
  }
}
