/*
 * Binds KaoqinActivity's views and clicks. The constructor looks up each required view by id in
 * the source view, casts it and assigns it to the activity's fields, and gives three views
 * debouncing click listeners that all call the activity's clicks. unbind reverses this by clearing
 * those fields and detaching the listeners. The target field doubles as the bound flag, so a
 * second unbind throws.
 */
package com.valvanor.tiananyungu.ui.kaoqin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.DigitalClock;

public class KaoqinActivity_ViewBinding implements Unbinder {
  private KaoqinActivity target;

  /**
   * The three click-wired views are kept so unbind can remove their listeners; bottomView has no
   * matching activity field.
   */
  private View refreshView;

  private View recordView;

  private View bottomView;

  public KaoqinActivity_ViewBinding(KaoqinActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public KaoqinActivity_ViewBinding(final KaoqinActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is missing from the layout, so the layout and these ids
    // must change together.
    target.mClock = Utils.findRequiredViewAsType(source, R.id.cc_kq_clock_tv, "field 'mClock'", DigitalClock.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.cc_kq_date_tv, "field 'mDateTv'", TextView.class);
    target.mLocationTv = Utils.findRequiredViewAsType(source, R.id.cc_kq_location_tv, "field 'mLocationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cc_kq_refresh_tv, "field 'mRefreshTv' and method 'clicks'");
    target.mRefreshTv = Utils.castView(view, R.id.cc_kq_refresh_tv, "field 'mRefreshTv'", TextView.class);
    refreshView = view;
    // Taps that come in quick succession are collapsed into one call to clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    target.mDayTv = Utils.findRequiredViewAsType(source, R.id.cc_kq_day_tv, "field 'mDayTv'", TextView.class);
    target.mNightTv = Utils.findRequiredViewAsType(source, R.id.cc_kq_night_tv, "field 'mNightTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cc_kq_record_iv, "field 'mRecordIv' and method 'clicks'");
    target.mRecordIv = Utils.castView(view, R.id.cc_kq_record_iv, "field 'mRecordIv'", ImageView.class);
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    target.mDayCheckWrapper = Utils.findRequiredViewAsType(source, R.id.day_check_wrapper, "field 'mDayCheckWrapper'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cc_kq_bottom_rl, "method 'clicks'");
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    KaoqinActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClock = null;
    target.mDateTv = null;
    target.mLocationTv = null;
    target.mRefreshTv = null;
    target.mDayTv = null;
    target.mNightTv = null;
    target.mRecordIv = null;
    target.mDayCheckWrapper = null;

    refreshView.setOnClickListener(null);
    refreshView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
  }
}
