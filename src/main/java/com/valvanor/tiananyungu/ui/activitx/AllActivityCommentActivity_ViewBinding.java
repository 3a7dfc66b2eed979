/*
 * Wires AllActivityCommentActivity's refresh layout, list, input wrapper, comment field and send
 * button to the views in its layout. Taps on the send and back buttons go to sendComment and
 * clicks. Both clickable views are kept so that unbind can remove their listeners. unbind also
 * clears the bound fields and refuses a second call.
 */
package com.valvanor.tiananyungu.ui.activitx;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

public class AllActivityCommentActivity_ViewBinding implements Unbinder {
  private AllActivityCommentActivity target;

  private View viewCommentSend;

  private View viewToolsbarBack;

  public AllActivityCommentActivity_ViewBinding(AllActivityCommentActivity target) {
    // Looks up all views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AllActivityCommentActivity_ViewBinding(final AllActivityCommentActivity target,
      View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mEtWrapper = Utils.findRequiredViewAsType(source, R.id.et_wrapper, "field 'mEtWrapper'", LinearLayout.class);
    target.mCommentEt = Utils.findRequiredViewAsType(source, R.id.activity_detail_comment_et, "field 'mCommentEt'", BanEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.activity_detail_comment_send, "field 'mSendTv' and method 'sendComment'");
    target.mSendTv = Utils.castView(view, R.id.activity_detail_comment_send, "field 'mSendTv'", TextView.class);
    viewCommentSend = view;
    // Debounced listener, so a burst of taps on send does not reach sendComment once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment(p0);
      }
    });
    // The back button has no field on the activity. Only its click is bound, so this reference is
    // the only one kept for it.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    viewToolsbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AllActivityCommentActivity target = this.target;
    // A cleared target marks this binding as already released, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mEtWrapper = null;
    target.mCommentEt = null;
    target.mSendTv = null;

    // Detaching both listeners stops these views from calling back into the activity after unbind.
    viewCommentSend.setOnClickListener(null);
    viewCommentSend = null;
    viewToolsbarBack.setOnClickListener(null);
    viewToolsbarBack = null;
  }
}
