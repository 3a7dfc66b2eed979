/*
 * Binds ActivityFragment's tab strip, pager and feedback icon from the inflated view, and nulls
 * them again on unbind. A lookup throws an exception naming the field if its id is missing or the
 * view has another type. unbind works once; a second call throws IllegalStateException.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.valvanor.tiananyungu.R;

public class ActivityFragment_ViewBinding implements Unbinder {
  private ActivityFragment target;

  public ActivityFragment_ViewBinding(ActivityFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.community_vp, "field 'mViewPager'", ViewPager.class);
    target.cc_service_fix = Utils.findRequiredViewAsType(source, R.id.cc_service_fix, "field 'cc_service_fix'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.cc_service_fix = null;
  }
}
