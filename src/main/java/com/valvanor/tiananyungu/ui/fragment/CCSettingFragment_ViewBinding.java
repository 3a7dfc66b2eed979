/*
 * Binds the settings fragment's views by resource id into its fields when constructed, and clears
 * them all on unbind. The lookups and the clearing cover the same nineteen fields, so a field
 * added to one half has to be added to the other. Binding is done once per inflated view
 * hierarchy, and each binding instance can be unbound only once.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.RedDotView;

/**
 * Holds the fragment only between construction and unbind; a null reference marks the binding as
 * already spent.
 */
public class CCSettingFragment_ViewBinding implements Unbinder {
  private CCSettingFragment settingFragment;

  /**
   * Every lookup is required, so a missing id or a view of another type in the inflated layout
   * makes construction fail. The layout and these fields therefore have to change together. The
   * quoted description only labels the field in that failure message.
   */
  public CCSettingFragment_ViewBinding(CCSettingFragment settingFragment, View source) {
    this.settingFragment = settingFragment;

    settingFragment.mMsgCtrl = Utils.findRequiredViewAsType(source, R.id.setting_message, "field 'mMsgCtrl'", TextView.class);
    settingFragment.mAboutCC = Utils.findRequiredViewAsType(source, R.id.setting_about_cc_ll, "field 'mAboutCC'", LinearLayout.class);
    settingFragment.mAdviceCC = Utils.findRequiredViewAsType(source, R.id.setting_advice_cc, "field 'mAdviceCC'", TextView.class);
    settingFragment.image_update=Utils.findRequiredViewAsType(source, R.id.image_update, "field 'image_update'", ImageView.class);
    settingFragment.mClearCache = Utils.findRequiredViewAsType(source, R.id.setting_clear_cache, "field 'mClearCache'", LinearLayout.class);
    settingFragment.mCacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size_tv, "field 'mCacheSize'", TextView.class);
    settingFragment.mChangePsw = Utils.findRequiredViewAsType(source, R.id.setting_change_psw, "field 'mChangePsw'", TextView.class);
    settingFragment.mAccountCancellation=Utils.findRequiredViewAsType(source, R.id.setting_account_cancellation, "field 'mAccountCancellation'", TextView.class);
    settingFragment.mLoginOut = Utils.findRequiredViewAsType(source, R.id.cc_loginout_btn, "field 'mLoginOut'", TextView.class);
    settingFragment.change_new_old = Utils.findRequiredViewAsType(source, R.id.change_new_old, "field 'change_new_old'", TextView.class);
    settingFragment.mShareCCTv = Utils.findRequiredViewAsType(source, R.id.setting_share_cc_ll, "field 'mShareCCTv'", LinearLayout.class);
    settingFragment.mCCVersionTv = Utils.findRequiredViewAsType(source, R.id.setting_about_cc_version, "field 'mCCVersionTv'", TextView.class);
    settingFragment.mDraftLl = Utils.findRequiredViewAsType(source, R.id.setting_draft_box, "field 'mDraftLl'", RelativeLayout.class);
    // The draft count is the custom red-dot widget rather than a plain TextView, so the layout
    // must declare that class for the typed lookup to succeed.
    settingFragment.mDraftBoxCount = Utils.findRequiredViewAsType(source, R.id.setting_draft_count, "field 'mDraftBoxCount'", RedDotView.class);
    settingFragment.mLanguageTv = Utils.findRequiredViewAsType(source, R.id.setting_language_cc, "field 'mLanguageTv'", TextView.class);
    settingFragment.userterm_tv=Utils.findRequiredViewAsType(source, R.id.userterm_tv, "field 'userterm_tv'", TextView.class);
    settingFragment.icp_tv=Utils.findRequiredViewAsType(source, R.id.icp_tv, "field 'icp_tv'", TextView.class);
    settingFragment.tv_company=Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
    settingFragment.setting_push_message=Utils.findRequiredViewAsType(source, R.id.setting_push_message, "field 'setting_push_message'", TextView.class);
  }

  @Override
  public void unbind() {
    CCSettingFragment target = settingFragment;
    // A second unbind throws instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that the check above trips on any repeat call.
    settingFragment = null;

    // Nulling each field drops the fragment's hold on the old view tree, so the fragment must not
    // touch these views again until a new binding is made.
    target.mMsgCtrl = null;
    target.mAboutCC = null;
    target.mAdviceCC = null;
    target.image_update = null;
    target.mClearCache = null;
    target.mCacheSize = null;
    target.mChangePsw = null;
    target.mAccountCancellation = null;
    target.mLoginOut = null;
    target.change_new_old = null;
    target.mShareCCTv = null;
    target.mCCVersionTv = null;
    target.mDraftLl = null;
    target.mDraftBoxCount = null;
    target.mLanguageTv = null;
    target.userterm_tv = null;
    target.icp_tv = null;
    target.tv_company = null;
    target.setting_push_message = null;
  }
}
