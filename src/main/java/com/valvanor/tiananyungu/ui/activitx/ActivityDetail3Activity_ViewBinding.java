/*
 * Connects ActivityDetail3Activity's views to its fields and click handlers. The constructor finds
 * each view by id, stores it in the target's fields, and attaches debouncing listeners that call
 * onClicks, back or overflow. It keeps its own references to the six clickable views so unbind can
 * detach them later, then nulls the target's fields. unbind may run only once.
 */
package com.valvanor.tiananyungu.ui.activitx;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.PagerSlidingTabStrip2;

public class ActivityDetail3Activity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the bindings as already released.
   */
  private ActivityDetail3Activity target;

  private View joinView;
  private View freshView;
  private View commentView;
  private View backView;
  private View overflowView;
  private View topJoinView;

  public ActivityDetail3Activity_ViewBinding(ActivityDetail3Activity target) {
    // The single-argument form binds against the window's decor view, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityDetail3Activity_ViewBinding(final ActivityDetail3Activity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when an id is missing or has the wrong type, using the quoted
    // description in the message. A view removed from the layout therefore fails here at bind
    // time.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.yg_toolsbar_title, "field 'mTitleTv'", TextView.class);
    // The bottom join view is both a field and a click source; joinView keeps it so its listener
    // can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.ac_detail_join_tv, "field 'mBottomJoinTv' and method 'onClicks'");
    target.mBottomJoinTv = Utils.castView(view, R.id.ac_detail_join_tv, "field 'mBottomJoinTv'", TextView.class);
    joinView = view;
    // The debouncing listener drops taps repeated in quick succession, so one tap on join does not
    // start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.mDespTv = Utils.findRequiredViewAsType(source, R.id.content, "field 'mDespTv'", TextView.class);
    target.mJoinCountTv = Utils.findRequiredViewAsType(source, R.id.ac_join_count, "field 'mJoinCountTv'", TextView.class);
    target.mTopBgIv = Utils.findRequiredViewAsType(source, R.id.topbar_bg_iv, "field 'mTopBgIv'", ImageView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.ac_detail_time_tv, "field 'mTimeTv'", TextView.class);
    target.mAddressTv = Utils.findRequiredViewAsType(source, R.id.ac_detail_address_tv, "field 'mAddressTv'", TextView.class);
    target.mTagTv = Utils.findRequiredViewAsType(source, R.id.ac_detail_tag_tv, "field 'mTagTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ac_detail_fresh_tv, "field 'mToShareFresh' and method 'onClicks'");
    target.mToShareFresh = Utils.castView(view, R.id.ac_detail_fresh_tv, "field 'mToShareFresh'", TextView.class);
    freshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_detail_comment_tv, "field 'toReply' and method 'onClicks'");
    target.toReply = Utils.castView(view, R.id.ac_detail_comment_tv, "field 'toReply'", TextView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ac_detail_vp, "field 'mViewPager'", ViewPager.class);
    target.mTabStrip2 = Utils.findRequiredViewAsType(source, R.id.community_pst_tabs, "field 'mTabStrip2'", PagerSlidingTabStrip2.class);
    target.collapsing_toolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    // Back, overflow and the top join button are click sources only, with no target field; this
    // class holds the only references to them.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'overflow'");
    overflowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.overflow();
      }
    });
    // The top join button routes to the same onClicks as the bottom one, which tells them apart by
    // view id.
    view = Utils.findRequiredView(source, R.id.ac_detail_top_join_tv, "method 'onClicks'");
    topJoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityDetail3Activity target = this.target;
    // A second unbind throws here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mBottomJoinTv = null;
    target.mDespTv = null;
    target.mJoinCountTv = null;
    target.mTopBgIv = null;
    target.mTimeTv = null;
    target.mAddressTv = null;
    target.mTagTv = null;
    target.mToShareFresh = null;
    target.toReply = null;
    target.mViewPager = null;
    target.mTabStrip2 = null;
    target.collapsing_toolbar = null;
    target.mAppBarLayout = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    joinView.setOnClickListener(null);
    joinView = null;
    freshView.setOnClickListener(null);
    freshView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    backView.setOnClickListener(null);
    backView = null;
    overflowView.setOnClickListener(null);
    overflowView = null;
    topJoinView.setOnClickListener(null);
    topJoinView = null;
  }
}
