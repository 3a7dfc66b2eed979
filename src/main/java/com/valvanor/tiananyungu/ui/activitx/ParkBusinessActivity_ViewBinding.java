/*
 * Binds the three views of the park business screen into fields of the activity and clears them
 * again. The one-argument constructor searches from the activity window's decor view. The
 * two-argument constructor looks up each id and throws if a view is missing or has the wrong type.
 * unbind nulls the fields and may only run once.
 */
package com.valvanor.tiananyungu.ui.activitx;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.PagerSlidingTabStrip2;

public class ParkBusinessActivity_ViewBinding implements Unbinder {
  private ParkBusinessActivity target;

  public ParkBusinessActivity_ViewBinding(ParkBusinessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ParkBusinessActivity_ViewBinding(ParkBusinessActivity target, View source) {
    this.target = target;

    target.mTabs = Utils.findRequiredViewAsType(source, R.id.community_pst_tabs, "field 'mTabs'", PagerSlidingTabStrip2.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.community_vp, "field 'mVp'", ViewPager.class);
    target.bt_go_info = Utils.findRequiredViewAsType(source, R.id.bt_go_info, "field 'bt_go_info'", Button.class);
  }

  @Override
  public void unbind() {
    ParkBusinessActivity target = this.target;
    // Guards against a second unbind: the first call nulls target, so any later call throws
    // instead of touching fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mVp = null;
    target.bt_go_info = null;
  }
}
