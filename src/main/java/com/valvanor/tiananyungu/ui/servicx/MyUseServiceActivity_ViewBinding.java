/*
 * Connects MyUseServiceActivity's four annotated view fields to views found under a root view.
 * Clicks on the title-bar right button, the back button and the submit button all go to
 * OnBtnClick. The three click views are kept in fields so unbind can remove their listeners. The
 * constructor does the binding; unbind undoes it and may be called only once.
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

public class MyUseServiceActivity_ViewBinding implements Unbinder {
  private MyUseServiceActivity target;

  private View toolbarRightView;

  private View toolbarBackView;

  private View submitButtonView;

  public MyUseServiceActivity_ViewBinding(MyUseServiceActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public MyUseServiceActivity_ViewBinding(final MyUseServiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception that names the field when the id is missing or
    // the view has another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mDataWrapper = Utils.findRequiredViewAsType(source, R.id.data_wrapper, "field 'mDataWrapper'", LinearLayout.class);
    target.mParkCountTv = Utils.findRequiredViewAsType(source, R.id.selection_category_name, "field 'mParkCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "method 'OnBtnClick'");
    toolbarRightView = view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread has handled the first
    // one, so one quick tap gives one OnBtnClick call.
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
    view = Utils.findRequiredView(source, R.id.submit_btn, "method 'OnBtnClick'");
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyUseServiceActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of touching views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mDataWrapper = null;
    target.mParkCountTv = null;

    toolbarRightView.setOnClickListener(null);
    toolbarRightView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
