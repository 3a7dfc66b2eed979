/*
 * Binds four views of SearchServiceActivity the same way: the edit text, list, clear icon and
 * right-hand text view are each looked up by id as required views. The right-hand view gets a
 * debounced click that calls onRightTvClick, and unbind nulls everything once.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

public class SearchServiceActivity_ViewBinding implements Unbinder {
  private SearchServiceActivity target;

  private View rightTvView;

  public SearchServiceActivity_ViewBinding(SearchServiceActivity target) {
    // The decor view root means binding must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SearchServiceActivity_ViewBinding(final SearchServiceActivity target, View source) {
    this.target = target;

    target.mEt = Utils.findRequiredViewAsType(source, R.id.cc_search_edit, "field 'mEt'", BanEmojiEditText.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.cc_search_list, "field 'mLv'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cc_search_submit_cancel, "field 'mRightTv' and method 'onRightTvClick'");
    target.mRightTv = Utils.castView(view, R.id.cc_search_submit_cancel, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightTvClick(p0);
      }
    });
    // The clear icon is bound only as a field; its click handling is not set here.
    target.mClearIv = Utils.findRequiredViewAsType(source, R.id.cc_search_clear, "field 'mClearIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchServiceActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEt = null;
    target.mLv = null;
    target.mRightTv = null;
    target.mClearIv = null;

    rightTvView.setOnClickListener(null);
    rightTvView = null;
  }
}
