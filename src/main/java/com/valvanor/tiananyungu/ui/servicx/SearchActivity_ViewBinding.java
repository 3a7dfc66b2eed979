/*
 * Binds SearchActivity's three views and routes taps on the search/cancel button to
 * onRightTvClick, through a debouncing listener. unbind reverses both steps, clearing the fields
 * and the listener.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity mTarget;

  private View mRightTvView;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // With no explicit root, the activity's window decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    mTarget = target;

    View view;
    target.mEt = Utils.findRequiredViewAsType(source, R.id.cc_search_edit, "field 'mEt'", BanEmojiEditText.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.cc_search_list, "field 'mLv'", ListView.class);
    // One lookup serves both the mRightTv field and the click handler; the view is kept so unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.cc_search_submit_cancel, "field 'mRightTv' and method 'onRightTvClick'");
    target.mRightTv = Utils.castView(view, R.id.cc_search_submit_cancel, "field 'mRightTv'", TextView.class);
    mRightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightTvClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = mTarget;
    // A second unbind throws, because mTarget is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mEt = null;
    target.mLv = null;
    target.mRightTv = null;

    // Removes the click listener so the view no longer calls back into the released activity.
    mRightTvView.setOnClickListener(null);
    mRightTvView = null;
  }
}
