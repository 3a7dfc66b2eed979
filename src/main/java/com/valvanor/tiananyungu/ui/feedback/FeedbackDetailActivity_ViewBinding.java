/*
 * Binds FeedbackDetailActivity's views and click handlers. The constructor looks up five required
 * views by id into the activity's fields and attaches debounced listeners to the back and send
 * buttons, which both call clicks. unbind undoes this once, clearing the fields and removing the
 * listeners; a second call throws.
 */
package com.valvanor.tiananyungu.ui.feedback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

public class FeedbackDetailActivity_ViewBinding implements Unbinder {
  private FeedbackDetailActivity target;

  private View backView;
  private View sendView;
  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public FeedbackDetailActivity_ViewBinding(FeedbackDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackDetailActivity_ViewBinding(final FeedbackDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and its
    // message names the field it was looking for.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.feedback_detail_comment_et, "field 'mEditText'", BanEmojiEditText.class);
    target.mEtWrapper = Utils.findRequiredViewAsType(source, R.id.et_wrapper, "field 'mEtWrapper'", LinearLayout.class);
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSRL'", MultiSwipeRefreshLayout.class);
    target.mReplyListView = Utils.findRequiredViewAsType(source, R.id.feedback_detail_reply_list, "field 'mReplyListView'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyView'", AdapterEmptyView.class);
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    // The button views are kept so unbind can detach their listeners.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_detail_comment_send, "method 'clicks'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a later unbind reaches the exception above.
    this.target = null;

    target.mEditText = null;
    target.mEtWrapper = null;
    target.mSRL = null;
    target.mReplyListView = null;
    target.emptyView = null;

    backView.setOnClickListener(null);
    backView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
