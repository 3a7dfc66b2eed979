/*
 * Connects EditContentActivity's fields and clicks to its layout. The constructor looks up each
 * required view by id and casts it into the matching activity field. For the six clickable views
 * it also installs a debouncing listener that forwards to clicks(), and keeps a private reference
 * to each so unbind() can detach the listener later. unbind() works once: it nulls target, all
 * fifteen view fields and the six listener references, and a second call throws
 * IllegalStateException.
 */
package com.valvanor.tiananyungu.ui.onerelease;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

public class EditContentActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private EditContentActivity target;

  /**
   * This and the next five view fields exist only so unbind can remove their click listeners.
   */
  private View tvCcMessageView;

  private View tvWxChatView;

  private View tvPhoneMsnView;

  private View tvEmailView;

  private View imagePhotoView;

  private View imageDelectView;

  public EditContentActivity_ViewBinding(EditContentActivity target) {
    // The decor view spans the whole window, so every id in the activity's content view can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public EditContentActivity_ViewBinding(final EditContentActivity target, View source) {
    this.target = target;

    View view;
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    // If the id is absent from source, findRequiredView fails and puts the description text in its
    // error message.
    view = Utils.findRequiredView(source, R.id.tv_cc_message, "field 'tv_cc_message' and method 'clicks'");
    // castView checks that the found view is a TextView and fails, naming the field, if it is not.
    target.tv_cc_message = Utils.castView(view, R.id.tv_cc_message, "field 'tv_cc_message'", TextView.class);
    tvCcMessageView = view;
    // The debouncing listener filters rapid repeat taps before calling clicks().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx_chat, "field 'tv_wx_chat' and method 'clicks'");
    target.tv_wx_chat = Utils.castView(view, R.id.tv_wx_chat, "field 'tv_wx_chat'", TextView.class);
    tvWxChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phone_msn, "field 'tv_phone_msn' and method 'clicks'");
    target.tv_phone_msn = Utils.castView(view, R.id.tv_phone_msn, "field 'tv_phone_msn'", TextView.class);
    tvPhoneMsnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_email, "field 'tv_email' and method 'clicks'");
    target.tv_email = Utils.castView(view, R.id.tv_email, "field 'tv_email'", TextView.class);
    tvEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    // Views without a click handler are found and cast in one step, and no extra reference is
    // kept.
    target.tv_send_time = Utils.findRequiredViewAsType(source, R.id.tv_send_time, "field 'tv_send_time'", TextView.class);
    target.edit_message_title = Utils.findRequiredViewAsType(source, R.id.edit_message_title, "field 'edit_message_title'", BanEmojiEditText.class);
    target.advice_cc_et = Utils.findRequiredViewAsType(source, R.id.advice_cc_et, "field 'advice_cc_et'", BanEmojiEditText.class);
    target.cc_line_group = Utils.findRequiredViewAsType(source, R.id.cc_line_group, "field 'cc_line_group'", LinearLayout.class);
    target.cc_line_contacts_group = Utils.findRequiredViewAsType(source, R.id.cc_line_contacts_group, "field 'cc_line_contacts_group'", LinearLayout.class);
    target.cc_line_contacts_man = Utils.findRequiredViewAsType(source, R.id.cc_line_contacts_man, "field 'cc_line_contacts_man'", LinearLayout.class);
    target.cc_feedback_mine = Utils.findRequiredViewAsType(source, R.id.cc_feedback_mine, "field 'cc_feedback_mine'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.image_photo, "field 'image_photo' and method 'clicks'");
    target.image_photo = Utils.castView(view, R.id.image_photo, "field 'image_photo'", ImageView.class);
    imagePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_delect, "field 'image_delect' and method 'clicks'");
    target.image_delect = Utils.castView(view, R.id.image_delect, "field 'image_delect'", ImageView.class);
    imageDelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    // frame_layout_photo is bound last, so it is set only if every earlier lookup succeeded.
    target.frame_layout_photo = Utils.findRequiredViewAsType(source, R.id.frame_layout_photo, "field 'frame_layout_photo'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    EditContentActivity target = this.target;
    // A second unbind stops here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the views; any field read after this returns null.
    target.mTb = null;
    target.tv_cc_message = null;
    target.tv_wx_chat = null;
    target.tv_phone_msn = null;
    target.tv_email = null;
    target.tv_send_time = null;
    target.edit_message_title = null;
    target.advice_cc_et = null;
    target.cc_line_group = null;
    target.cc_line_contacts_group = null;
    target.cc_line_contacts_man = null;
    target.cc_feedback_mine = null;
    target.image_photo = null;
    target.image_delect = null;
    target.frame_layout_photo = null;

    // Removing each listener breaks the link from the view back to target through the anonymous
    // listener.
    tvCcMessageView.setOnClickListener(null);
    tvCcMessageView = null;
    tvWxChatView.setOnClickListener(null);
    tvWxChatView = null;
    tvPhoneMsnView.setOnClickListener(null);
    tvPhoneMsnView = null;
    tvEmailView.setOnClickListener(null);
    tvEmailView = null;
    imagePhotoView.setOnClickListener(null);
    imagePhotoView = null;
    imageDelectView.setOnClickListener(null);
    imageDelectView = null;
  }
}
