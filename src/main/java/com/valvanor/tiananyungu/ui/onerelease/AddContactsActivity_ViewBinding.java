/*
 * Attaches AddContactsActivity's title bar and four edit fields to their views and routes taps on
 * submit_btn to the activity's clicks method. The constructor resolves each view from source,
 * throwing if one is missing or has another type, and keeps the button so unbind can remove its
 * listener. unbind works once: it clears target first, so a later call throws, then nulls every
 * bound field and drops the button reference.
 */
package com.valvanor.tiananyungu.ui.onerelease;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

public class AddContactsActivity_ViewBinding implements Unbinder {
  private AddContactsActivity target;

  private View submitBtnView;

  public AddContactsActivity_ViewBinding(AddContactsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The one-argument constructor delegates here with the window's decor view as source.
   */
  public AddContactsActivity_ViewBinding(final AddContactsActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", BanEmojiEditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", BanEmojiEditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", BanEmojiEditText.class);
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", BanEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "method 'clicks'");
    submitBtnView = view;
    // Repeat taps are ignored until the main thread re-enables the listener, so a fast double tap
    // reaches clicks, and thus the save request, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddContactsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.edit_name = null;
    target.et_phone = null;
    target.et_email = null;
    target.et_remark = null;

    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
