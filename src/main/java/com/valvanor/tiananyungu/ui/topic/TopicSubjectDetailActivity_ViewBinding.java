/*
 * Connects TopicSubjectDetailActivity's annotated fields to views found under a root view, and
 * sends clicks on three of those views to its clicks and toReleaseFresh methods. The constructor
 * does the lookups and attaches listeners. unbind nulls the fields and removes those listeners,
 * and it may run only once per instance.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class TopicSubjectDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses it to detect a second call.
   */
  private TopicSubjectDetailActivity target;

  /**
   * These three views are kept only so that unbind can remove the listeners attached here.
   */
  private View viewToolbarRight;

  private View viewReleaseFresh;

  private View viewToolbarBack;

  /**
   * Uses the activity window's decor view as the root, so every required id must exist in the
   * content set before binding.
   */
  public TopicSubjectDetailActivity_ViewBinding(TopicSubjectDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopicSubjectDetailActivity_ViewBinding(final TopicSubjectDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type. The quoted text names the field in
    // that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_title, "field 'mTitleTv'", TextView.class);
    target.mSubscribeTv = Utils.findRequiredViewAsType(source, R.id.subject_subscribe_tv, "field 'mSubscribeTv'", TextView.class);
    // One lookup serves both a field and a listener, so the view is fetched untyped, cast, then
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "field 'yg_toolsbar_right' and method 'clicks'");
    target.yg_toolsbar_right = Utils.castView(view, R.id.yg_toolsbar_right, "field 'yg_toolsbar_right'", TextView.class);
    viewToolbarRight = view;
    // Clicks on both the right and back views go to clicks(v), which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    target.mDespTv = Utils.findRequiredViewAsType(source, R.id.content, "field 'mDespTv'", TextView.class);
    target.mShareCountTv = Utils.findRequiredViewAsType(source, R.id.huati_fresh_count, "field 'mShareCountTv'", TextView.class);
    target.mTopBgIv = Utils.findRequiredViewAsType(source, R.id.topbar_bg_iv, "field 'mTopBgIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.release_zhuanti_fresh_tv, "field 'mReleaseTv' and method 'toReleaseFresh'");
    target.mReleaseTv = Utils.castView(view, R.id.release_zhuanti_fresh_tv, "field 'mReleaseTv'", TextView.class);
    viewReleaseFresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toReleaseFresh();
      }
    });
    target.mZtWrapper = Utils.findRequiredViewAsType(source, R.id.zhuanti_count_wrapper, "field 'mZtWrapper'", LinearLayout.class);
    target.ztShareCountTv = Utils.findRequiredViewAsType(source, R.id.zhuanti_fresh_count, "field 'ztShareCountTv'", TextView.class);
    target.ztSubcribeCountTv = Utils.findRequiredViewAsType(source, R.id.zhuanti_sub_count, "field 'ztSubcribeCountTv'", TextView.class);
    // The back view has no field; it is looked up only to attach the clicks listener.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    TopicSubjectDetailActivity target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mSubscribeTv = null;
    target.yg_toolsbar_right = null;
    target.mDespTv = null;
    target.mShareCountTv = null;
    target.mTopBgIv = null;
    target.mReleaseTv = null;
    target.mZtWrapper = null;
    target.ztShareCountTv = null;
    target.ztSubcribeCountTv = null;

    // Removing the listeners drops the anonymous classes that still refer to the activity through
    // target.
    viewToolbarRight.setOnClickListener(null);
    viewToolbarRight = null;
    viewReleaseFresh.setOnClickListener(null);
    viewReleaseFresh = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
