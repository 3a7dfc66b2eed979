/*
 * Binds WebActivity's toolbar views and click handlers from a view tree, and unbind releases them.
 * The one-argument constructor uses the window's decor view. The other looks up each required view
 * by id, which fails when a view is missing or of the wrong type. The close and back views get
 * debouncing listeners that call close and backTo, and both are kept so unbind can detach them.
 * unbind clears every bound field on the activity.
 */
package com.valvanor.tiananyungu.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View closeButton;

  private View backButton;

  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_title, "field 'mTitleTv'", TextView.class);
    View view;
    // One lookup serves both the closeIv field and the close click handler.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_close, "field 'closeIv' and method 'close'");
    target.closeIv = Utils.castView(view, R.id.yg_toolsbar_close, "field 'closeIv'", ImageView.class);
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.web_root_layout, "field 'mRoot'", RelativeLayout.class);
    target.mYgToolsbarRefresh = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_refresh, "field 'mYgToolsbarRefresh'", TextView.class);
    target.mYgToolsbarRight = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_right, "field 'mYgToolsbarRight'", TextView.class);
    target.layoutFrame = Utils.findRequiredViewAsType(source, R.id.layoutFrame, "field 'layoutFrame'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'backTo'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backTo(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.closeIv = null;
    target.mRoot = null;
    target.mYgToolsbarRefresh = null;
    target.mYgToolsbarRight = null;
    target.layoutFrame = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
