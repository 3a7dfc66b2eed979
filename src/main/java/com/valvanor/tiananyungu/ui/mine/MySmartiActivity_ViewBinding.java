/*
 * Connects MySmartiActivity to its layout: the constructor finds each required view and writes it
 * into the activity's fields, then gives ten tappable views one listener that forwards to the
 * activity's click method. unbind undoes both steps and may run only once; afterwards the activity
 * holds no view references and the views no longer point back at it.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

/**
 * Binds MySmartiActivity's views and sends the taps on its rows (2131296840 is email_verify_wrapper) to click().
 */
public class MySmartiActivity_ViewBinding implements Unbinder {
  private MySmartiActivity target;

  /**
   * Kept so that unbind can detach exactly the views that were given a listener.
   */
  private View[] clickViews;

  public MySmartiActivity_ViewBinding(MySmartiActivity target) {
    // With only the activity given, its window's decor view is where the views are searched, so
    // the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MySmartiActivity_ViewBinding(final MySmartiActivity target, View source) {
    this.target = target;
    // Each lookup fails at once, naming the quoted field, when the id is missing or belongs to a
    // view of another type, so a layout change shows up on opening rather than as a later null.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mBindTitle = Utils.findRequiredViewAsType(source, R.id.bind_title, "field 'mBindTitle'", TextView.class);
    target.mBindId = Utils.findRequiredViewAsType(source, R.id.bind_name, "field 'mBindId'", TextView.class);
    target.mBindIcon = Utils.findRequiredViewAsType(source, R.id.bind_icon, "field 'mBindIcon'", ImageView.class);
    target.mBindWrapper = Utils.findRequiredViewAsType(source, R.id.smarti_bind_wrapper, "field 'mBindWrapper'", LinearLayout.class);
    target.ad_bind_name = Utils.findRequiredViewAsType(source, R.id.ad_bind_name, "field 'ad_bind_name'", TextView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.smarti_username, "field 'mUserNameTv'", TextView.class);
    target.mGenderTv = Utils.findRequiredViewAsType(source, R.id.smarti_gender, "field 'mGenderTv'", TextView.class);
    target.mNickNameTv = Utils.findRequiredViewAsType(source, R.id.smarti_nickname, "field 'mNickNameTv'", TextView.class);
    target.mPhoneVerifyTv = Utils.findRequiredViewAsType(source, R.id.phone_verify, "field 'mPhoneVerifyTv'", TextView.class);
    target.mEmailVerifyTv = Utils.findRequiredViewAsType(source, R.id.email_verify, "field 'mEmailVerifyTv'", TextView.class);
    target.mSmartiIdTv = Utils.findRequiredViewAsType(source, R.id.smartiId, "field 'mSmartiIdTv'", TextView.class);

    // The icon is both a bound field and a click target; every id here leads to the same click
    // method, which must tell the taps apart by the view it receives.
    int[] ids = {R.id.icon, R.id.icon_wrapper, R.id.smarti_username_wrapper, R.id.smarti_qrcode_wrapper, R.id.smarti_gender_wrapper, R.id.smarti_nickname_wrapper, R.id.setting_company, R.id.phone_verify_wrapper, R.id.ad_smarti_bind_wrapper, R.id.email_verify_wrapper};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'click'");
      // The debouncing listener drops a tap that arrives before the previous one has been handled,
      // so a quick double tap does not run click twice.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    MySmartiActivity target = this.target;
    // Clearing target first makes a second unbind fail loudly instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mBindTitle = null;
    target.mBindId = null;
    target.mBindIcon = null;
    target.mBindWrapper = null;
    target.ad_bind_name = null;
    target.mUserNameTv = null;
    target.mGenderTv = null;
    target.mNickNameTv = null;
    target.mPhoneVerifyTv = null;
    target.mEmailVerifyTv = null;
    target.mSmartiIdTv = null;

    // Removing the listeners drops the references to the activity that the views held through the
    // anonymous listeners.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
