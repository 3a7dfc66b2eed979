/*
 * Attaches FreshReleaseActivity's bound fields to the views found under a root view, and routes
 * clicks on the location row to toSelectPoi and clicks on the release button to submit. unbind
 * nulls those fields and removes both listeners, and can run only once.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlario.common.ui.widget.ShareGridView;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

public class FreshReleaseActivity_ViewBinding implements Unbinder {
  private FreshReleaseActivity target;

  private View submitView;
  private View selectPoiView;

  /**
   * With no root given, views are looked up from the activity window's decor view.
   */
  public FreshReleaseActivity_ViewBinding(FreshReleaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FreshReleaseActivity_ViewBinding(final FreshReleaseActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout that lacks one of these ids fails binding with an
    // exception that names the field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mLoctionTv = Utils.findRequiredViewAsType(source, R.id.cc_topic_release_tag_tv, "field 'mLoctionTv'", TextView.class);
    target.mEt = Utils.findRequiredViewAsType(source, R.id.topic_release_et, "field 'mEt'", BanEmojiEditText.class);
    target.mImageGv = Utils.findRequiredViewAsType(source, R.id.topic_release_gv, "field 'mImageGv'", ShareGridView.class);
    target.mRestCountTv = Utils.findRequiredViewAsType(source, R.id.topic_release_et_restcount, "field 'mRestCountTv'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_panel, "field 'mScrollView'", ScrollView.class);
    target.mHiddenLayout = Utils.findRequiredViewAsType(source, R.id.hidden_panel, "field 'mHiddenLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cc_topic_release_tag_title, "method 'toSelectPoi'");
    selectPoiView = view;
    // Debounced listeners drop rapid repeat taps, so a double tap cannot start submit or the
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toSelectPoi();
      }
    });
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FreshReleaseActivity target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLoctionTv = null;
    target.mEt = null;
    target.mImageGv = null;
    target.mRestCountTv = null;
    target.mScrollView = null;
    target.mHiddenLayout = null;

    selectPoiView.setOnClickListener(null);
    selectPoiView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
