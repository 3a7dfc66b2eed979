/*
 * Connects ReportActivity's annotated fields and click method to views in its layout, and
 * disconnects them on unbind. The constructor looks up each view by id and casts it to the field's
 * type. It gives the two toolbar views a debouncing click listener that forwards to clicks. Those
 * two views are kept in fields so that unbind can remove their listeners after clearing the
 * activity's references.
 */
package com.valvanor.tiananyungu.ui.feedback;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.NoScrollListView;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  private View titlebarView;

  private View sendView;

  public ReportActivity_ViewBinding(ReportActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method in this text when the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "field 'mTitlebarTv' and method 'clicks'");
    target.mTitlebarTv = Utils.castView(view, R.id.yg_toolsbar_back, "field 'mTitlebarTv'", TextView.class);
    titlebarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yg_toolsbar_right, "field 'mSendTv' and method 'clicks'");
    target.mSendTv = Utils.castView(view, R.id.yg_toolsbar_right, "field 'mSendTv'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    target.mContentEt = Utils.findRequiredViewAsType(source, R.id.report_content_et, "field 'mContentEt'", BanEmojiEditText.class);
    target.mTypeLV = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mTypeLV'", NoScrollListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", AdapterEmptyView.class);
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlebarTv = null;
    target.mSendTv = null;
    target.mContentEt = null;
    target.mTypeLV = null;
    target.mEmptyView = null;

    titlebarView.setOnClickListener(null);
    titlebarView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
