/*
 * Connects RegisterWxActivity's fields to the views in its layout and sends clicks on four of
 * those views to its methods. The constructor finds each required view by id under a source view.
 * It checks the view's type and stores it on the activity. The four clickable views are also kept
 * here so that unbind can later detach their listeners. unbind then clears the activity's fields
 * and these references, and it may run only once.
 */
package com.valvanor.tiananyungu.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.EditTextClearWrapper;

public class RegisterWxActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It becomes null after unbind, which is how a second unbind
   * call is detected.
   */
  private RegisterWxActivity target;

  /**
   * The four clickable views are held here only so that unbind can remove the listeners that the
   * constructor set.
   */
  private View viewValidcodeBtn;

  private View viewSubmitBtn;

  private View viewToolsbarBack;

  private View viewUsertermTv;

  /**
   * Uses the window's decor view as the search root, so every id is looked up in the activity's
   * whole view tree.
   */
  public RegisterWxActivity_ViewBinding(RegisterWxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterWxActivity_ViewBinding(final RegisterWxActivity target, View source) {
    this.target = target;

    View view;
    target.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", BanEmojiEditText.class);
    target.mValidCodeEt = Utils.findRequiredViewAsType(source, R.id.validcode_et, "field 'mValidCodeEt'", BanEmojiEditText.class);
    target.realname_et = Utils.findRequiredViewAsType(source, R.id.realname_et, "field 'realname_et'", BanEmojiEditText.class);
    // findRequiredView fails with the quoted description if the id is missing. castView then
    // checks that the found view is a TextView before assigning it.
    view = Utils.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
    target.mGetmCaptureCodeTv = Utils.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'", TextView.class);
    viewValidcodeBtn = view;
    // Debounced listener, so rapid repeated taps do not each call getValidateCode.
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
    // The back button and the user-terms text both call onViewClicked with the clicked view. That
    // method must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "field 'ygToolsbarBack' and method 'onViewClicked'");
    target.ygToolsbarBack = Utils.castView(view, R.id.yg_toolsbar_back, "field 'ygToolsbarBack'", TextView.class);
    viewToolsbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ygToolsbarTitle = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_title, "field 'ygToolsbarTitle'", TextView.class);
    target.ygToolsbarRight = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_right, "field 'ygToolsbarRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.userterm_tv, "field 'usertermTv' and method 'onViewClicked'");
    target.usertermTv = Utils.castView(view, R.id.userterm_tv, "field 'usertermTv'", TextView.class);
    viewUsertermTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // enuiNatView is bound as a plain View, so no type check is made for it.
    target.enuiNatView = Utils.findRequiredView(source, R.id.enuiNatView, "field 'enuiNatView'");
    target.pwd_lineary = Utils.findRequiredViewAsType(source, R.id.pwd_lineary, "field 'pwd_lineary'", EditTextClearWrapper.class);
    target.nick_name_id = Utils.findRequiredViewAsType(source, R.id.nick_name_id, "field 'nick_name_id'", EditTextClearWrapper.class);
  }

  @Override
  public void unbind() {
    RegisterWxActivity target = this.target;
    // A second unbind throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeleEt = null;
    target.mValidCodeEt = null;
    target.realname_et = null;
    target.mGetmCaptureCodeTv = null;
    target.mSubmitBtn = null;
    target.ygToolsbarBack = null;
    target.ygToolsbarTitle = null;
    target.ygToolsbarRight = null;
    target.usertermTv = null;
    target.enuiNatView = null;
    target.pwd_lineary = null;
    target.nick_name_id = null;

    // Removing each listener drops the anonymous listener's hold on the activity, so these views
    // no longer call into it after unbind.
    viewValidcodeBtn.setOnClickListener(null);
    viewValidcodeBtn = null;
    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;
    viewToolsbarBack.setOnClickListener(null);
    viewToolsbarBack = null;
    viewUsertermTv.setOnClickListener(null);
    viewUsertermTv = null;
  }
}
