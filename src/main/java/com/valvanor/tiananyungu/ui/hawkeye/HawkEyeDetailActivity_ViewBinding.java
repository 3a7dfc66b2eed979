/*
 * Connects HawkEyeDetailActivity's fields to views in its layout and sends clicks on the praise
 * row, the comment text and the colle text to the activity's onClicks method. The constructor
 * finds each required view in the source view, casts it to the field's type and attaches debounced
 * click listeners. unbind reverses this by nulling the fields and detaching the listeners, and it
 * can succeed only once.
 */
package com.valvanor.tiananyungu.ui.hawkeye;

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

public class HawkEyeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set back to null by unbind, so a null value means the bindings are already cleared.
   */
  private HawkEyeDetailActivity target;

  /**
   * Holds the praise row so unbind can still remove its listener after the activity's mPrll field
   * has been nulled.
   */
  private View praiseView;

  private View commentView;

  private View colleView;

  /**
   * Looks up views under the window's decor view, so the activity's content view must already be
   * set or the required lookups throw.
   */
  public HawkEyeDetailActivity_ViewBinding(HawkEyeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HawkEyeDetailActivity_ViewBinding(final HawkEyeDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, and the quoted
    // text names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", AdapterEmptyView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mPraiseIv = Utils.findRequiredViewAsType(source, R.id.fresh_detail_praise_iv, "field 'mPraiseIv'", ImageView.class);
    target.mPraiseTv = Utils.findRequiredViewAsType(source, R.id.fresh_detail_praise_tv, "field 'mPraiseTv'", TextView.class);
    // A view that backs both a field and a click handler is found once, cast for the field and
    // also kept privately for unbind.
    view = Utils.findRequiredView(source, R.id.fresh_detail_praise_ll, "field 'mPrll' and method 'onClicks'");
    target.mPrll = Utils.castView(view, R.id.fresh_detail_praise_ll, "field 'mPrll'", LinearLayout.class);
    praiseView = view;
    // The debouncing listener filters rapid repeat clicks before doClick forwards the view to
    // onClicks, which can tell the three sources apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
    colleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    HawkEyeDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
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

    // Listeners are removed through the privately held views because the target's own fields were
    // nulled above.
    praiseView.setOnClickListener(null);
    praiseView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    colleView.setOnClickListener(null);
    colleView = null;
  }
}
