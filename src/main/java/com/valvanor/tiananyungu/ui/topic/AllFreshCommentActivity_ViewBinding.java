/*
 * Binds AllFreshCommentActivity's refresh layout, list and icon, and wires the reply field and the
 * toolbar back button to toReply and clicks through debouncing listeners. unbind clears all of
 * these and throws if it is called twice.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

public class AllFreshCommentActivity_ViewBinding implements Unbinder {
  private AllFreshCommentActivity mTarget;

  private View mReplyView;

  private View mBackView;

  public AllFreshCommentActivity_ViewBinding(AllFreshCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AllFreshCommentActivity_ViewBinding(final AllFreshCommentActivity target, View source) {
    mTarget = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.fresh_detail_mine_iv, "field 'mIcon'", ImageView.class);
    // The reply field is only a click target: no field is assigned, and the view is kept only so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.fresh_detail_et, "method 'toReply'");
    mReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toReply();
      }
    });
    // The back button passes the view itself, because clicks switches on the view id.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    AllFreshCommentActivity target = mTarget;
    // mTarget becomes null after the first unbind, so a repeated call fails here instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mIcon = null;

    // Both kept views lose their listeners, so no late tap can call into the destroyed activity.
    mReplyView.setOnClickListener(null);
    mReplyView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
