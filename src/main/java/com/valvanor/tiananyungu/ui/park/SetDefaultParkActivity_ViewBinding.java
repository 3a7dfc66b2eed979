/*
 * Attaches SetDefaultParkActivity's five view fields and its three clickable controls to a layout,
 * following the ButterKnife binder pattern. Each field is found by id under the source view and
 * cast to its expected type. The title-bar right button, the back button and the submit button
 * each get a debounced listener that passes the tapped view to OnBtnClick, which switches on the
 * view id. The three button views are kept so unbind can detach their listeners after nulling the
 * fields, and unbind may run only once.
 */
package com.valvanor.tiananyungu.ui.park;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalnotix.radaranim.RadarView;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class SetDefaultParkActivity_ViewBinding implements Unbinder {
  private SetDefaultParkActivity target;

  private View rightBtn;
  private View backBtn;
  private View submitBtn;

  public SetDefaultParkActivity_ViewBinding(SetDefaultParkActivity target) {
    // The decor view as lookup root means setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  public SetDefaultParkActivity_ViewBinding(final SetDefaultParkActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mRadarScanView = Utils.findRequiredViewAsType(source, R.id.scan_wrapper, "field 'mRadarScanView'", RadarView.class);
    target.mDataWrapper = Utils.findRequiredViewAsType(source, R.id.data_wrapper, "field 'mDataWrapper'", LinearLayout.class);
    target.mParkCountTv = Utils.findRequiredViewAsType(source, R.id.selection_category_name, "field 'mParkCountTv'", TextView.class);
    View view;
    // The lookup fails when the id is absent from the layout, so every bound button must exist in
    // it.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'OnBtnClick'");
    rightBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'OnBtnClick'");
    backBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "method 'OnBtnClick'");
    submitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetDefaultParkActivity target = this.target;
    // Nulling target first makes any later call land here and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mRadarScanView = null;
    target.mDataWrapper = null;
    target.mParkCountTv = null;

    rightBtn.setOnClickListener(null);
    rightBtn = null;
    backBtn.setOnClickListener(null);
    backBtn = null;
    submitBtn.setOnClickListener(null);
    submitBtn = null;
  }
}
