/*
 * Wires LoginBindSNSActivity to its layout. The constructor looks up each required view by id
 * under a root view, stores the typed ones in the activity's fields, and attaches debouncing click
 * listeners that forward taps to the activity's clicks, submit, toRegiser, toChangePsw and
 * getValidateCode methods. Views that carry a listener are also kept in this object's own fields
 * so unbind can detach them later. unbind reverses the work once and throws on any later call.
 * Four clickable views route to the single clicks method, which receives the tapped view to tell
 * them apart.
 */
package com.valvanor.tiananyungu.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

public class LoginBindSNSActivity_ViewBinding implements Unbinder {
  /**
   * Set for the life of the binding and null after unbind, which is how a repeated unbind is
   * detected.
   */
  private LoginBindSNSActivity target;

  /**
   * Each of these View fields holds a view that got a listener and is kept only so unbind can
   * remove it; views written only to target fields are not kept here.
   */
  private View toolbarRightView;

  private View submitView;

  private View toRegisterView;

  private View toForgetPwdView;

  private View validCodeView;

  private View toolbarBackView;

  private View weixinLoginView;

  private View verifyCodeLoginView;

  /**
   * Uses the activity's window decor view as the search root, so it has to run after the
   * activity's content view is set, or the required lookups fail.
   */
  public LoginBindSNSActivity_ViewBinding(LoginBindSNSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginBindSNSActivity_ViewBinding(final LoginBindSNSActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the description string, when the id is absent, so a layout
    // missing any of these ids stops binding instead of leaving a null field; castView likewise
    // throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "field 'mTitlebarRight' and method 'clicks'");
    target.mTitlebarRight = Utils.castView(view, R.id.yg_toolsbar_right, "field 'mTitlebarRight'", TextView.class);
    toolbarRightView = view;
    // DebouncingOnClickListener drops taps that arrive while an earlier tap is still pending, so a
    // quick double tap calls the handler once; the tapped view is passed on so clicks can switch
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    // These inputs get no listener, so they are only written to the target and not kept here.
    target.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", BanEmojiEditText.class);
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPwdEt'", BanEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_register_tv, "field 'mToRegisterTv' and method 'toRegiser'");
    target.mToRegisterTv = Utils.castView(view, R.id.to_register_tv, "field 'mToRegisterTv'", TextView.class);
    toRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRegiser();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_forgetpwd_tv, "field 'mToUpdatePwdTv' and method 'toChangePsw'");
    target.mToUpdatePwdTv = Utils.castView(view, R.id.to_forgetpwd_tv, "field 'mToUpdatePwdTv'", TextView.class);
    toForgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChangePsw();
      }
    });
    target.mVisitorTv = Utils.findRequiredViewAsType(source, R.id.to_visitor_tv, "field 'mVisitorTv'", TextView.class);
    target.mValidCodeEt = Utils.findRequiredViewAsType(source, R.id.validcode_et, "field 'mValidCodeEt'", BanEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.mGetmCaptureCodeTv = Utils.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'", TextView.class);
    validCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getValidateCode();
      }
    });
    // These three views are not stored in target fields; together with the toolbar right view they
    // exist here only to send taps to clicks.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_weixin_login, "method 'clicks'");
    weixinLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_vertifycode_login, "method 'clicks'");
    verifyCodeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and then nulling target first makes a second unbind throw rather than touch fields
    // that are already cleared.
    LoginBindSNSActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's references lets its views be collected once the binding is released.
    target.mTitlebarRight = null;
    target.mTeleEt = null;
    target.mPwdEt = null;
    target.mSubmitBtn = null;
    target.mToRegisterTv = null;
    target.mToUpdatePwdTv = null;
    target.mVisitorTv = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;

    // Each listener is removed before its view reference is dropped, since every listener holds
    // the target activity.
    toolbarRightView.setOnClickListener(null);
    toolbarRightView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    toRegisterView.setOnClickListener(null);
    toRegisterView = null;
    toForgetPwdView.setOnClickListener(null);
    toForgetPwdView = null;
    validCodeView.setOnClickListener(null);
    validCodeView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    weixinLoginView.setOnClickListener(null);
    weixinLoginView = null;
    verifyCodeLoginView.setOnClickListener(null);
    verifyCodeLoginView = null;
  }
}
