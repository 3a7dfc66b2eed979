/*
 * Looks up AllServiceFragment's search field, feedback icon, back control, list and swipe-refresh
 * layout in the given view, and assigns each to its field. unbind nulls the same fields. Each
 * lookup throws with the field name if the id is absent or the view has another type. unbind
 * clears target first, so a second call fails the null check with IllegalStateException.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

public class AllServiceFragment_ViewBinding implements Unbinder {
  private AllServiceFragment target;

  public AllServiceFragment_ViewBinding(AllServiceFragment target, View source) {
    this.target = target;

    target.mSv = Utils.findRequiredViewAsType(source, R.id.cc_search_frame, "field 'mSv'", TextView.class);
    target.cc_service_fix = Utils.findRequiredViewAsType(source, R.id.cc_service_fix, "field 'cc_service_fix'", ImageView.class);
    target.yg_toolsbar_back = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_back, "field 'yg_toolsbar_back'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview_data, "field 'mListView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'swipeLayout'", MultiSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AllServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeat call fail the null check above.
    this.target = null;

    target.mSv = null;
    target.cc_service_fix = null;
    target.yg_toolsbar_back = null;
    target.mListView = null;
    target.swipeLayout = null;
  }
}
