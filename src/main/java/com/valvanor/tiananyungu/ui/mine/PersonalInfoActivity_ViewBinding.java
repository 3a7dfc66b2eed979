/*
 * Wires PersonalInfoActivity's annotated fields to views found under a root view, following
 * ButterKnife's binding contract, and routes clicks on six views to its clicks method.
 * Construction finds each required view by id and casts it, failing with the given field
 * description if the view is missing or of another type. Each view that gets a click listener is
 * also kept in a field here, so unbind can remove the listeners and clear the activity's fields.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.PagerSlidingTabStrip2;

public class PersonalInfoActivity_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PersonalInfoActivity target;

  private View viewTopBg;
  private View viewIcon;
  private View viewEditProfile;
  private View viewFollow;
  private View viewBack;
  private View viewToolbar;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set, as
   * onCreate does before ButterKnife.bind.
   */
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mHeadWrapper = Utils.findRequiredViewAsType(source, R.id.head_wrapper, "field 'mHeadWrapper'", RelativeLayout.class);
    // The cover view is both a field and a click source, so it is looked up once, cast, kept in
    // viewTopBg and given its listener.
    view = Utils.findRequiredView(source, R.id.center_bg_iv, "field 'mTopBgIv' and method 'clicks'");
    target.mTopBgIv = Utils.castView(view, R.id.center_bg_iv, "field 'mTopBgIv'", ImageView.class);
    viewTopBg = view;
    // The debouncing listener drops extra clicks in quick succession and passes on the clicked
    // view, whose id clicks switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon, "field 'mIconIv' and method 'clicks'");
    target.mIconIv = Utils.castView(view, R.id.icon, "field 'mIconIv'", RoundedImageView.class);
    viewIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTv'", TextView.class);
    target.mSmallIconIv = Utils.findRequiredViewAsType(source, R.id.toolbar_icon, "field 'mSmallIconIv'", RoundedImageView.class);
    target.mSmallNameTv = Utils.findRequiredViewAsType(source, R.id.toolbar_name, "field 'mSmallNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_my_profile, "field 'mEditProfile' and method 'clicks'");
    target.mEditProfile = Utils.castView(view, R.id.edit_my_profile, "field 'mEditProfile'", TextView.class);
    viewEditProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_profile_follow, "field 'mToFollowTv' and method 'clicks'");
    target.mToFollowTv = Utils.castView(view, R.id.my_profile_follow, "field 'mToFollowTv'", TextView.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    target.mTabStrip2 = Utils.findRequiredViewAsType(source, R.id.community_pst_tabs, "field 'mTabStrip2'", PagerSlidingTabStrip2.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mine_profile_vp, "field 'mViewPager'", ViewPager.class);
    // The back and toolbar views have no field in the activity, only a click listener, so this
    // binding is the only holder of those references.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar, "method 'clicks'");
    viewToolbar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.mHeadWrapper = null;
    target.mTopBgIv = null;
    target.mIconIv = null;
    target.mNameTv = null;
    target.mSmallIconIv = null;
    target.mSmallNameTv = null;
    target.mEditProfile = null;
    target.mToFollowTv = null;
    target.mTabStrip2 = null;
    target.mViewPager = null;

    // Listeners are removed and references dropped, so the binding holds no views once unbound.
    viewTopBg.setOnClickListener(null);
    viewTopBg = null;
    viewIcon.setOnClickListener(null);
    viewIcon = null;
    viewEditProfile.setOnClickListener(null);
    viewEditProfile = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewToolbar.setOnClickListener(null);
    viewToolbar = null;
  }
}
