/*
 * Connects WebFragment's bound fields and click methods to views in its inflated layout, then
 * undoes it. The constructor looks up each required view by id, assigns it to the fragment and
 * attaches debouncing listeners that call close and backTo. unbind nulls those fields, detaches
 * the listeners and works only once.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View backView;

  private View closeView;

  public WebFragment_ViewBinding(final WebFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.swipe_layout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipe_layout'", MultiSwipeRefreshLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_title, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_close, "field 'closeIv' and method 'close'");
    target.closeIv = Utils.castView(view, R.id.yg_toolsbar_close, "field 'closeIv'", ImageView.class);
    closeView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a double
    // tap calls close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.web_root_layout, "field 'mRoot'", LinearLayout.class);
    target.mYgToolsbarRefresh = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_refresh, "field 'mYgToolsbarRefresh'", TextView.class);
    target.mYgToolsbarRight = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_right, "field 'mYgToolsbarRight'", TextView.class);
    // The back button has no field, only a click method, which receives the tapped view.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'backTo'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backTo(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebFragment target = this.target;
    // A second unbind throws instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe_layout = null;
    target.mTitleTv = null;
    target.closeIv = null;
    target.mRoot = null;
    target.mYgToolsbarRefresh = null;
    target.mYgToolsbarRight = null;

    closeView.setOnClickListener(null);
    closeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
