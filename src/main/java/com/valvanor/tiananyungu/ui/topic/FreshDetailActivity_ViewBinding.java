/*
 * Binds FreshDetailActivity's title bar, list, empty view, and praise, comment and collect
 * controls from a root view. It also wires the three controls' clicks to one onClicks method. The
 * three clickable views are kept in fields so unbind can detach their listeners after clearing the
 * target's fields.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.TitleBar;

public class FreshDetailActivity_ViewBinding implements Unbinder {
  private FreshDetailActivity target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View praiseLayoutView;

  private View commentView;

  private View collectView;

  public FreshDetailActivity_ViewBinding(FreshDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FreshDetailActivity_ViewBinding(final FreshDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", AdapterEmptyView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mPraiseIv = Utils.findRequiredViewAsType(source, R.id.fresh_detail_praise_iv, "field 'mPraiseIv'", ImageView.class);
    target.mPraiseTv = Utils.findRequiredViewAsType(source, R.id.fresh_detail_praise_tv, "field 'mPraiseTv'", TextView.class);
    // The description string names both the field and the method, and appears in the error if the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.fresh_detail_praise_ll, "field 'mPrll' and method 'onClicks'");
    // castView checks that the view found is a LinearLayout before assigning it to the field.
    target.mPrll = Utils.castView(view, R.id.fresh_detail_praise_ll, "field 'mPrll'", LinearLayout.class);
    praiseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three controls call the same onClicks, so that method must tell them apart by the
        // clicked view.
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fresh_detail_comment_tv, "field 'mCommentTv' and method 'onClicks'");
    target.mCommentTv = Utils.castView(view, R.id.fresh_detail_comment_tv, "field 'mCommentTv'", TextView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fresh_detail_colle_tv, "field 'mColleTv' and method 'onClicks'");
    target.mColleTv = Utils.castView(view, R.id.fresh_detail_colle_tv, "field 'mColleTv'", TextView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    FreshDetailActivity target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEmptyView = null;
    target.mListView = null;
    target.mPraiseIv = null;
    target.mPraiseTv = null;
    target.mPrll = null;
    target.mCommentTv = null;
    target.mColleTv = null;

    // Listeners are removed so the detached views no longer hold callbacks into the activity.
    praiseLayoutView.setOnClickListener(null);
    praiseLayoutView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    collectView.setOnClickListener(null);
    collectView = null;
  }
}
