/*
 * Binds the tab strip, view pager and empty view of AppCenterFragmentTab by id, failing at once if
 * any view is missing or of the wrong type, and clears those fields again on unbind.
 */
package com.fenlario.activity.appcenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.CustomViewpager;
import com.valvanor.tiananyungu.widget.PagerSlidingTabStrip;

public class AppCenterFragmentTab_ViewBinding implements Unbinder {
  private AppCenterFragmentTab target;

  public AppCenterFragmentTab_ViewBinding(AppCenterFragmentTab target) {
    // Without a source view, the lookups run over the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AppCenterFragmentTab_ViewBinding(AppCenterFragmentTab target, View source) {
    this.target = target;

    target.mPsts = Utils.findRequiredViewAsType(source, R.id.cc_app_pst_tabs, "field 'mPsts'", PagerSlidingTabStrip.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.cc_app_vp, "field 'mVp'", CustomViewpager.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", AdapterEmptyView.class);
  }

  @Override
  public void unbind() {
    AppCenterFragmentTab target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPsts = null;
    target.mVp = null;
    target.mEmptyView = null;
  }
}
