/*
 * Connects DialogActivity's annotated fields to the views of its layout and routes taps on its
 * three buttons to onclicks. The constructor looks up each view by id under a root view, casts it
 * to the field's type and stores it in the activity. The three buttons are also kept here so
 * unbind can detach their listeners. unbind clears every field it set, and it may run only once
 * per binding.
 */
package com.valvanor.tiananyungu.ui.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class DialogActivity_ViewBinding implements Unbinder {
  private DialogActivity boundActivity;

  private View cancelBtn;
  private View confirm2Btn;
  private View confirmBtn;

  /**
   * Uses the window's decor view as the root, so it must be called after setContentView.
   */
  public DialogActivity_ViewBinding(DialogActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public DialogActivity_ViewBinding(DialogActivity activity, View source) {
    this.boundActivity = activity;

    activity.mTitleTv = Utils.findRequiredViewAsType(source, R.id.da_title, "field 'mTitleTv'", TextView.class);
    activity.mContentTv = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentTv'", TextView.class);

    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method in that error message.
    View cancelTv = Utils.findRequiredView(source, R.id.da_cancel_btn, "field 'mCancelTv' and method 'onclicks'");
    activity.mCancelTv = Utils.castView(cancelTv, R.id.da_cancel_btn, "field 'mCancelTv'", TextView.class);
    cancelBtn = cancelTv;
    // Butter Knife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a fast double tap is handled once.
    cancelTv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onclicks(view);
      }
    });

    // All three buttons share onclicks, which tells them apart by view id.
    View confirm2Tv = Utils.findRequiredView(source, R.id.da_confirm2_btn, "field 'mConfirm2Tv' and method 'onclicks'");
    activity.mConfirm2Tv = Utils.castView(confirm2Tv, R.id.da_confirm2_btn, "field 'mConfirm2Tv'", TextView.class);
    confirm2Btn = confirm2Tv;
    confirm2Tv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onclicks(view);
      }
    });

    View confirmTv = Utils.findRequiredView(source, R.id.da_confirm_btn, "field 'mConfirmTv' and method 'onclicks'");
    activity.mConfirmTv = Utils.castView(confirmTv, R.id.da_confirm_btn, "field 'mConfirmTv'", TextView.class);
    confirmBtn = confirmTv;
    confirmTv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onclicks(view);
      }
    });

    activity.mTwoWrapper = Utils.findRequiredViewAsType(source, R.id.two_btn_wrapper, "field 'mTwoWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DialogActivity activity = this.boundActivity;
    // A null activity means unbind has already run, so a second call fails here instead of
    // touching cleared fields.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.boundActivity = null;

    activity.mTitleTv = null;
    activity.mContentTv = null;
    activity.mCancelTv = null;
    activity.mConfirm2Tv = null;
    activity.mConfirmTv = null;
    activity.mTwoWrapper = null;

    // Removing the listeners drops the views' references to the anonymous classes, which hold the
    // activity.
    cancelBtn.setOnClickListener(null);
    cancelBtn = null;
    confirm2Btn.setOnClickListener(null);
    confirm2Btn = null;
    confirmBtn.setOnClickListener(null);
    confirmBtn = null;
  }
}
