/*
 * Created when ButterKnife binds RecentylyServiceActivity. The constructor looks up the views and
 * installs the click listeners, and unbind removes both. The two click views are kept in fields so
 * unbind can reach them.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

/**
 * Binds four fields and sends clicks on the back and title-bar right buttons to OnBtnClick.
 */
public class RecentylyServiceActivity_ViewBinding implements Unbinder {
  private RecentylyServiceActivity target;

  private View toolbarRightView;

  private View toolbarBackView;

  public RecentylyServiceActivity_ViewBinding(RecentylyServiceActivity target) {
    // The window's decor view is the lookup root, so ids resolve anywhere in the activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public RecentylyServiceActivity_ViewBinding(final RecentylyServiceActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is absent or the view
    // has another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mDataWrapper = Utils.findRequiredViewAsType(source, R.id.data_wrapper, "field 'mDataWrapper'", LinearLayout.class);
    target.mParkCountTv = Utils.findRequiredViewAsType(source, R.id.selection_category_name, "field 'mParkCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'OnBtnClick'");
    toolbarRightView = view;
    // DebouncingOnClickListener drops repeat clicks until the main thread has handled the first
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'OnBtnClick'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecentylyServiceActivity target = this.target;
    // A second unbind call throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mDataWrapper = null;
    target.mParkCountTv = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // holding the activity.
    toolbarRightView.setOnClickListener(null);
    toolbarRightView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
