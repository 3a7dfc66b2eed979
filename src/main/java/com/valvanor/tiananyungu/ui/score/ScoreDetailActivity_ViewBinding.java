/*
 * Connects ScoreDetailActivity's annotated fields and its clicks method to views from the layout.
 * The constructor looks up each required view under the source view and assigns the matching
 * fields, with bg_view bound as a plain View. It attaches debounced listeners on four views that
 * all call clicks: the two time labels, plus tv_reset and tv_sure, which have no field and exist
 * here only as click targets. Those four views are kept in this object so unbind can detach their
 * listeners after nulling the activity's fields.
 */
package com.valvanor.tiananyungu.ui.score;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;
import com.zhy.view.flowlayout.TagFlowLayout;

public class ScoreDetailActivity_ViewBinding implements Unbinder {
  private ScoreDetailActivity target;

  private View startTimeView;
  private View endTimeView;
  private View resetView;
  private View sureView;

  public ScoreDetailActivity_ViewBinding(ScoreDetailActivity target) {
    // Without an explicit source, lookups run against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ScoreDetailActivity_ViewBinding(final ScoreDetailActivity target, View source) {
    this.target = target;

    View view;
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", PullToRefreshListView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'mFlowLayout'", TagFlowLayout.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.lineary, "field 'linearLayout'", LinearLayout.class);
    target.bg_view = Utils.findRequiredView(source, R.id.bg_view, "field 'bg_view'");
    // tv_start_time is both a field and a click target, so it is found once, cast for the field,
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time' and method 'clicks'");
    target.tv_start_time = Utils.castView(view, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time' and method 'clicks'");
    target.tv_end_time = Utils.castView(view, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    // tv_reset is needed only for its click, so it is found but never cast or stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.tv_reset, "method 'clicks'");
    resetView = view;
    // The debouncing listener ignores rapid repeat taps before forwarding to clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'clicks'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScoreDetailActivity target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.mFlowLayout = null;
    target.titlebar = null;
    target.linearLayout = null;
    target.bg_view = null;
    target.tv_start_time = null;
    target.tv_end_time = null;

    // Removing the listeners breaks the link from these views to the activity through the
    // anonymous listener objects.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
