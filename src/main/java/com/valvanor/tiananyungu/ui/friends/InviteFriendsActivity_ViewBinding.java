/*
 * Connects InviteFriendsActivity's title bar, edit field and submit view to the layout, and routes
 * clicks on the submit view to the activity's onClick. The view is kept in submitView so unbind
 * can detach the listener later. Like the other bindings, unbind throws if it is called twice.
 */
package com.valvanor.tiananyungu.ui.friends;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class InviteFriendsActivity_ViewBinding implements Unbinder {
  private InviteFriendsActivity target;

  private View submitView;

  public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InviteFriendsActivity_ViewBinding(final InviteFriendsActivity target, View source) {
    this.target = target;

    View view;
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mEt = Utils.findRequiredViewAsType(source, R.id.cc_invite_edit, "field 'mEt'", EditText.class);
    // The submit view is found once and serves as both the mSubmitTv field and the click source.
    // The description names both uses, so an error for a missing id mentions each of them.
    view = Utils.findRequiredView(source, R.id.cc_invite_btn, "field 'mSubmitTv' and method 'onClick'");
    target.mSubmitTv = Utils.castView(view, R.id.cc_invite_btn, "field 'mSubmitTv'", TextView.class);
    submitView = view;
    // ButterKnife's debouncing listener filters out repeated taps in quick succession before
    // forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mEt = null;
    target.mSubmitTv = null;

    // Removing the listener drops its captured reference to the activity along with the field
    // references.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
