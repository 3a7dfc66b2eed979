/*
 * Binds the three views of AccountTipsActivity by id and casts them into its fields. There are no
 * click bindings, because the activity sets its own listener in code. unbind clears the fields,
 * and a second call throws.
 */
package com.valvanor.tiananyungu.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class AccountTipsActivity_ViewBinding implements Unbinder {
  private AccountTipsActivity target;

  public AccountTipsActivity_ViewBinding(AccountTipsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails at once if the layout lacks the id or the view has a different type.
   */
  public AccountTipsActivity_ViewBinding(AccountTipsActivity target, View source) {
    this.target = target;

    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.cc_u_account_tv, "field 'mTipsTv'", TextView.class);
    target.mSubmitTv = Utils.findRequiredViewAsType(source, R.id.cc_u_submit_tv, "field 'mSubmitTv'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    AccountTipsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTipsTv = null;
    target.mSubmitTv = null;
    target.mTitleBar = null;
  }
}
