/*
 * Connects FriendInfoActivity's annotated fields and click handlers to the views of its layout,
 * and clears them again on unbind. The constructor finds each view by id, casts it to the field's
 * type, and attaches a debounced click listener to the four views that have handler methods:
 * mobile, email, the bottom button and colleague-send. unbind nulls the activity's fields and
 * detaches those listeners, and it may run only once.
 */
package com.valvanor.tiananyungu.ui.friends;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class FriendInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that the bindings are already cleared.
   */
  private FriendInfoActivity target;

  /**
   * These views are kept only so that unbind can remove their click listeners.
   */
  private View mobileView;
  private View emailView;
  private View addView;
  private View sendColleView;

  public FriendInfoActivity_ViewBinding(FriendInfoActivity target) {
    // Binds against the window's decor view, so it must run after setContentView, as onCreate
    // does.
    this(target, target.getWindow().getDecorView());
  }

  public FriendInfoActivity_ViewBinding(final FriendInfoActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type fails with an error whose text names the field.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mItemsWrapper = Utils.findRequiredViewAsType(source, R.id.cc_smarti_items_parent, "field 'mItemsWrapper'", LinearLayout.class);
    target.mFaceIv = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mFaceIv'", ImageView.class);
    target.mNickTv = Utils.findRequiredViewAsType(source, R.id.cc_smarti_nick, "field 'mNickTv'", TextView.class);
    target.mSmartiIdTv = Utils.findRequiredViewAsType(source, R.id.cc_smarti_smartid, "field 'mSmartiIdTv'", TextView.class);
    target.mIntroTv = Utils.findRequiredViewAsType(source, R.id.cc_smarti_intro, "field 'mIntroTv'", TextView.class);
    // For views with a handler, the view is found once, cast into the field, kept for unbind, and
    // given a listener; the description names both the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.cc_smarti_mobile, "field 'mMobileTv' and method 'call'");
    target.mMobileTv = Utils.castView(view, R.id.cc_smarti_mobile, "field 'mMobileTv'", TextView.class);
    mobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.call(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cc_smarti_email, "field 'mEmailTv' and method 'mailTo'");
    target.mEmailTv = Utils.castView(view, R.id.cc_smarti_email, "field 'mEmailTv'", TextView.class);
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mailTo(v);
      }
    });
    target.mAreaTv = Utils.findRequiredViewAsType(source, R.id.cc_smarti_area, "field 'mAreaTv'", TextView.class);
    target.mScheduleLl = Utils.findRequiredViewAsType(source, R.id.cc_smarti_schedule_ll, "field 'mScheduleLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cc_smarti_add_tv, "field 'mBottomTv' and method 'requestFriend'");
    target.mBottomTv = Utils.castView(view, R.id.cc_smarti_add_tv, "field 'mBottomTv'", TextView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestFriend(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cc_smarti_colleague_send_tv, "field 'mSendColle' and method 'SendColle'");
    target.mSendColle = Utils.castView(view, R.id.cc_smarti_colleague_send_tv, "field 'mSendColle'", TextView.class);
    sendColleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SendColle(v);
      }
    });
  }

  @Override
  public void unbind() {
    FriendInfoActivity target = this.target;
    // Calling unbind a second time throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mItemsWrapper = null;
    target.mFaceIv = null;
    target.mNickTv = null;
    target.mSmartiIdTv = null;
    target.mIntroTv = null;
    target.mMobileTv = null;
    target.mEmailTv = null;
    target.mAreaTv = null;
    target.mScheduleLl = null;
    target.mBottomTv = null;
    target.mSendColle = null;

    // Detaching the listeners stops the views from calling back into the activity once it is
    // unbound.
    mobileView.setOnClickListener(null);
    mobileView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    addView.setOnClickListener(null);
    addView = null;
    sendColleView.setOnClickListener(null);
    sendColleView = null;
  }
}
