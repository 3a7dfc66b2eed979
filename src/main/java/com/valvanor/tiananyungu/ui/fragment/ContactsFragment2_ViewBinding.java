/*
 * Sets the contacts host fragment's five view fields by id and attaches a debounced click on the
 * toolbar back view that calls back(). unbind clears those fields, detaches the listener and can
 * run only once.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class ContactsFragment2_ViewBinding implements Unbinder {
  private ContactsFragment2 fragment;

  private View backView;

  /**
   * All lookups are required, so the layout must contain each id with the matching view type. The
   * back view is kept in a field only so that unbind can detach its listener.
   */
  public ContactsFragment2_ViewBinding(final ContactsFragment2 fragment, View source) {
    this.fragment = fragment;

    fragment.mVp = Utils.findRequiredViewAsType(source, R.id.cc_contacts_vp, "field 'mVp'", ViewPager.class);
    fragment.mTbWrapper = Utils.findRequiredViewAsType(source, R.id.cc_contacts_tab_wrapper, "field 'mTbWrapper'", LinearLayout.class);
    fragment.mTbRightTv = Utils.findRequiredViewAsType(source, R.id.cc_contacts_top_right_tv, "field 'mTbRightTv'", TextView.class);
    fragment.mTbFriendsTv = Utils.findRequiredViewAsType(source, R.id.cc_contacts_tab_friends_tv, "field 'mTbFriendsTv'", TextView.class);
    fragment.mTbGroupTv = Utils.findRequiredViewAsType(source, R.id.cc_contacts_tab_group_tv, "field 'mTbGroupTv'", TextView.class);
    backView = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'back'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.back();
      }
    });
  }

  @Override
  public void unbind() {
    ContactsFragment2 target = fragment;
    // A repeat unbind throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.mVp = null;
    target.mTbWrapper = null;
    target.mTbRightTv = null;
    target.mTbFriendsTv = null;
    target.mTbGroupTv = null;

    // Removing the listener drops the reference to the fragment that the anonymous click handler
    // held.
    backView.setOnClickListener(null);
    backView = null;
  }
}
