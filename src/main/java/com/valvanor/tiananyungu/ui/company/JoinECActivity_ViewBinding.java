/*
 * Binds the five view fields of JoinECActivity to views in its layout by id and nulls them on
 * unbind. No listeners are attached here; the activity sets its own click listener in onCreate
 * after binding. The constructor must run before unbind, which succeeds only once.
 */
package com.valvanor.tiananyungu.ui.company;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class JoinECActivity_ViewBinding implements Unbinder {
  private JoinECActivity target;

  /**
   * Searches the whole window by using the decor view as the lookup root.
   */
  public JoinECActivity_ViewBinding(JoinECActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public JoinECActivity_ViewBinding(JoinECActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from source or the view is of
    // another class.
    target.mInviteCodeEt = Utils.findRequiredViewAsType(source, R.id.apps_company_invite_code_et, "field 'mInviteCodeEt'", EditText.class);
    target.mTermCb = Utils.findRequiredViewAsType(source, R.id.userterm_cb, "field 'mTermCb'", CheckBox.class);
    target.mUsertermTv = Utils.findRequiredViewAsType(source, R.id.userterm_tv, "field 'mUsertermTv'", TextView.class);
    target.mSubmintBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmintBtn'", Button.class);
    target.mCreateCompLl = Utils.findRequiredViewAsType(source, R.id.apps_create_company_ll, "field 'mCreateCompLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    JoinECActivity target = this.target;
    // Throws on a second call, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInviteCodeEt = null;
    target.mTermCb = null;
    target.mUsertermTv = null;
    target.mSubmintBtn = null;
    target.mCreateCompLl = null;
  }
}
