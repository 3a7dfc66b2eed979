/*
 * Connects HawkEyeReplyActivity's title bar and edit text fields to its layout and sends clicks on
 * the yg_toolsbar_right view to submit through a debounced listener. unbind nulls both fields,
 * removes the click listener, and throws if it is called a second time.
 */
package com.valvanor.tiananyungu.ui.hawkeye;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

public class HawkEyeReplyActivity_ViewBinding implements Unbinder {
  private HawkEyeReplyActivity target;

  private View submitView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set.
   */
  public HawkEyeReplyActivity_ViewBinding(HawkEyeReplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HawkEyeReplyActivity_ViewBinding(final HawkEyeReplyActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mEt = Utils.findRequiredViewAsType(source, R.id.topic_reply_et, "field 'mEt'", BanEmojiEditText.class);
    View view;
    // No field is bound to this view, so it is kept only in submitView, which lets unbind detach
    // its listener.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit(v);
      }
    });
  }

  @Override
  public void unbind() {
    HawkEyeReplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mEt = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
