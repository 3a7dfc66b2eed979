/*
 * Binds the search screen's views for SearchServiceActivityNew. Each annotated field is looked up
 * by id from a root view, checked as required, cast to its type and assigned. The right-hand text
 * view also gets a debounced click that calls onRightTvClick. unbind reverses all of this by
 * nulling the fields and removing the click listener, and it may be called only once.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.NoScrollGridView;
import com.valvanor.tiananyungu.widget.SearchTopTabLyout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchServiceActivityNew_ViewBinding implements Unbinder {
  private SearchServiceActivityNew target;

  private View rightTvView;

  public SearchServiceActivityNew_ViewBinding(SearchServiceActivityNew target) {
    // Uses the window's decor view as the root, so the layout must already be set; the activity
    // calls setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  public SearchServiceActivityNew_ViewBinding(final SearchServiceActivityNew target, View source) {
    this.target = target;

    target.mEt = Utils.findRequiredViewAsType(source, R.id.cc_search_edit, "field 'mEt'", BanEmojiEditText.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.cc_search_list, "field 'mLv'", ListView.class);
    View view;
    // This view is looked up once without a type because it serves both the mRightTv field and the
    // click binding.
    view = Utils.findRequiredView(source, R.id.cc_search_submit_cancel, "field 'mRightTv' and method 'onRightTvClick'");
    target.mRightTv = Utils.castView(view, R.id.cc_search_submit_cancel, "field 'mRightTv'", TextView.class);
    // Kept so unbind can remove the click listener after the activity's field has been cleared.
    rightTvView = view;
    // The debouncing listener suppresses rapid repeated taps, so a double tap does not start two
    // searches or finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightTvClick(p0);
      }
    });
    target.mClearIv = Utils.findRequiredViewAsType(source, R.id.cc_search_clear, "field 'mClearIv'", ImageView.class);
    target.histroy_search_grid = Utils.findRequiredViewAsType(source, R.id.histroy_service_grid_search, "field 'histroy_search_grid'", NoScrollGridView.class);
    target.lineary_search_type = Utils.findRequiredViewAsType(source, R.id.lineary_search_type, "field 'lineary_search_type'", LinearLayout.class);
    target.tablayout_top = Utils.findRequiredViewAsType(source, R.id.tablayout_top, "field 'tablayout_top'", SearchTopTabLyout.class);
    target.tablayout_bottom = Utils.findRequiredViewAsType(source, R.id.tablayout_bottom, "field 'tablayout_bottom'", TabLayout.class);
    target.content_listview = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'content_listview'", RecyclerView.class);
    target.histroy_tv = Utils.findRequiredViewAsType(source, R.id.histroy_tv, "field 'histroy_tv'", ImageView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'mFlowLayout'", TagFlowLayout.class);
  }

  @Override
  public void unbind() {
    SearchServiceActivityNew target = this.target;
    // A second unbind fails loudly here instead of nulling fields that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEt = null;
    target.mLv = null;
    target.mRightTv = null;
    target.mClearIv = null;
    target.histroy_search_grid = null;
    target.lineary_search_type = null;
    target.tablayout_top = null;
    target.tablayout_bottom = null;
    target.content_listview = null;
    target.histroy_tv = null;
    target.mFlowLayout = null;

    // Detaches the listener so the view no longer holds a reference back to the activity.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
  }
}
