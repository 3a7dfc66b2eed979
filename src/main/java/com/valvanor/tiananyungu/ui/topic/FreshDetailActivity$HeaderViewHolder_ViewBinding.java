/*
 * Fills the header view holder of the fresh-item detail screen by looking up each of its 16 views
 * by id under one source view, and releases them again on request. The constructor must run once
 * the header layout is inflated, and unbind() undoes it. A second unbind() throws instead of
 * passing silently.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.HrefTextView;
import com.valvanor.tiananyungu.widget.NoScrollListView;
import com.valvanor.tiananyungu.widget.imagetag.TransformViewPager;

public class FreshDetailActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; cleared to null by unbind() so a repeated unbind can be detected.
   */
  private FreshDetailActivity.HeaderViewHolder target;

  /**
   * Every lookup is required: an id missing from the source view, or a view of the wrong class,
   * fails the whole binding, and the quoted field name identifies which holder field failed.
   */
  public FreshDetailActivity$HeaderViewHolder_ViewBinding(FreshDetailActivity.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.fresh_follow_tv, "field 'follow'", TextView.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.fresh_detail_vp, "field 'mVP'", TransformViewPager.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.fresh_detail_content, "field 'mContent'", HrefTextView.class);
    target.praiseCount = Utils.findRequiredViewAsType(source, R.id.fresh_parise_count_tv, "field 'praiseCount'", TextView.class);
    target.colleCount = Utils.findRequiredViewAsType(source, R.id.fresh_colle_count_tv, "field 'colleCount'", TextView.class);
    target.mCommentLV = Utils.findRequiredViewAsType(source, R.id.fresh_comment_list1, "field 'mCommentLV'", NoScrollListView.class);
    target.mViewAllTv = Utils.findRequiredViewAsType(source, R.id.fresh_comment_view_all, "field 'mViewAllTv'", TextView.class);
    target.mTitleComment = Utils.findRequiredViewAsType(source, R.id.comment_title_tv, "field 'mTitleComment'", TextView.class);
    target.mViewAll = Utils.findRequiredViewAsType(source, R.id.fresh_comment_view_all_wrapper, "field 'mViewAll'", LinearLayout.class);
    target.mAdddressTv = Utils.findRequiredViewAsType(source, R.id.fresh_detail_address, "field 'mAdddressTv'", TextView.class);
    target.mIdicatorTv = Utils.findRequiredViewAsType(source, R.id.fresh_detail_vp_indicator_tv, "field 'mIdicatorTv'", TextView.class);
    target.myIcon = Utils.findRequiredViewAsType(source, R.id.fresh_detail_mine_iv, "field 'myIcon'", ImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.fresh_detail_et, "field 'mEditText'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeTv'", TextView.class);
  }

  /**
   * Clears the holder reference before nulling the 16 view fields, so the holder no longer keeps
   * the header views reachable through this binding.
   */
  @Override
  public void unbind() {
    FreshDetailActivity.HeaderViewHolder target = this.target;
    // Guards against a double unbind; after the first call target is null and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.follow = null;
    target.mVP = null;
    target.mContent = null;
    target.praiseCount = null;
    target.colleCount = null;
    target.mCommentLV = null;
    target.mViewAllTv = null;
    target.mTitleComment = null;
    target.mViewAll = null;
    target.mAdddressTv = null;
    target.mIdicatorTv = null;
    target.myIcon = null;
    target.mEditText = null;
    target.mTimeTv = null;
  }
}
