/*
 * Binds BusinessAllFragment's tab layout and pager fields to views found by id in the inflated
 * layout, and sets them back to null on unbind.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.valvanor.tiananyungu.R;

public class BusinessAllFragment_ViewBinding implements Unbinder {
  private BusinessAllFragment target;

  public BusinessAllFragment_ViewBinding(BusinessAllFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view is not of the expected type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.community_vp, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    BusinessAllFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
