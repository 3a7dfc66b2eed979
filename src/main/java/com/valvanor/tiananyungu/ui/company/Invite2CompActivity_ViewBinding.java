/*
 * Binds Invite2CompActivity by looking up four views by id, storing them on the activity and
 * wiring click listeners to submit and refreshCode. The two clickable views are also kept here.
 * That lets unbind detach their listeners after it nulls the activity's fields. The constructor
 * must run before unbind, and unbind succeeds only once.
 */
package com.valvanor.tiananyungu.ui.company;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class Invite2CompActivity_ViewBinding implements Unbinder {
  private Invite2CompActivity target;

  /**
   * Held only so unbind can remove the listeners after the activity's own references have been
   * cleared.
   */
  private View submitView;
  private View refreshView;

  public Invite2CompActivity_ViewBinding(Invite2CompActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Invite2CompActivity_ViewBinding(final Invite2CompActivity target, View source) {
    this.target = target;

    target.mUserEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mUserEt'", EditText.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.invite_phone_tv, "field 'mPhoneEt'", EditText.class);
    View view;
    // The view is first found as a plain View so the same reference can both be cast into the
    // field and be given a listener.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    submitView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, which limits duplicate invite requests from rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_code_tv, "field 'mInviteCodeTv' and method 'refreshCode'");
    target.mInviteCodeTv = Utils.castView(view, R.id.invite_code_tv, "field 'mInviteCodeTv'", TextView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshCode();
      }
    });
  }

  @Override
  public void unbind() {
    Invite2CompActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserEt = null;
    target.mPhoneEt = null;
    target.mSubmitBtn = null;
    target.mInviteCodeTv = null;

    // Removing the listeners drops the anonymous classes' hold on the captured target activity.
    submitView.setOnClickListener(null);
    submitView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
