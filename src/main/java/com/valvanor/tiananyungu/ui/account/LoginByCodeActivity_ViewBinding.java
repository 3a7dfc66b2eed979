/*
 * Binds LoginByCodeActivity to its layout with ButterKnife. The constructor finds each required
 * view under the root, fills the activity's view fields, and attaches debouncing click listeners
 * that call getValidateCode, clicks, toRegiser, toChangePsw and submit. Views that carry listeners
 * are also kept here so unbind can detach them. unbind clears the activity's fields as well and
 * throws if called a second time.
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

public class LoginByCodeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; nulling it marks the binding as released.
   */
  private LoginByCodeActivity target;

  /**
   * Each View field below keeps a view that got a listener, only so unbind can remove it.
   */
  private View validCodeView;

  private View toolbarBackView;

  private View weixinLoginView;

  private View userTermView;

  private View toRegisterView;

  private View normalLoginView;

  private View submitView;

  /**
   * Searches the activity's window decor view, so the content view must already be set.
   */
  public LoginByCodeActivity_ViewBinding(LoginByCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginByCodeActivity_ViewBinding(final LoginByCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", BanEmojiEditText.class);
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
    // Bound only as a field with no listener, and the activity hides it.
    target.to_vertifycode_login = Utils.findRequiredViewAsType(source, R.id.to_vertifycode_login, "field 'to_vertifycode_login'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // Three ids share the clicks method, which tells them apart by the tapped view's id; none of
    // these views is stored on the activity.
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
    view = Utils.findRequiredView(source, R.id.userterm_tv, "method 'clicks'");
    userTermView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    // Each handler is wrapped in a debouncing listener, so a fast double tap runs it once.
    view = Utils.findRequiredView(source, R.id.to_register_tv, "method 'toRegiser'");
    toRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRegiser();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_normal_login, "method 'toChangePsw'");
    normalLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChangePsw();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes any second unbind throw IllegalStateException.
    LoginByCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeleEt = null;
    target.mValidCodeEt = null;
    target.mGetmCaptureCodeTv = null;
    target.to_vertifycode_login = null;
    target.checkbox = null;

    // Listeners are removed because each one references the activity, and the view references are
    // then dropped too.
    validCodeView.setOnClickListener(null);
    validCodeView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    weixinLoginView.setOnClickListener(null);
    weixinLoginView = null;
    userTermView.setOnClickListener(null);
    userTermView = null;
    toRegisterView.setOnClickListener(null);
    toRegisterView = null;
    normalLoginView.setOnClickListener(null);
    normalLoginView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
