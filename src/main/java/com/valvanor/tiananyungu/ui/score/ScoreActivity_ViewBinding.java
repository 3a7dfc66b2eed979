/*
 * Connects ScoreActivity's annotated fields and its clicks method to views from the layout. The
 * constructor finds each required view under the source view, assigns it to the activity field,
 * and attaches debounced listeners that send taps on tv_see and tv_how_use to clicks. The two
 * clickable views are also kept here so unbind can detach their listeners. unbind nulls the
 * activity fields and removes the listeners.
 */
package com.valvanor.tiananyungu.ui.score;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.NoScrollGridView;

public class ScoreActivity_ViewBinding implements Unbinder {
  private ScoreActivity target;

  private View tvSeeView;
  private View tvHowUseView;

  public ScoreActivity_ViewBinding(ScoreActivity target) {
    // With no source given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ScoreActivity_ViewBinding(final ScoreActivity target, View source) {
    this.target = target;

    View view;
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    // A required lookup throws if the id is absent from the layout, and the description string
    // names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.tv_see, "field 'tv_see' and method 'clicks'");
    target.tv_see = Utils.castView(view, R.id.tv_see, "field 'tv_see'", TextView.class);
    tvSeeView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before
    // forwarding to clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_how_use, "field 'tv_how_use' and method 'clicks'");
    target.tv_how_use = Utils.castView(view, R.id.tv_how_use, "field 'tv_how_use'", TextView.class);
    tvHowUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    target.swipe_layout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipe_layout'", MultiSwipeRefreshLayout.class);
    target.mLineGridView = Utils.findRequiredViewAsType(source, R.id.mine_score_grid, "field 'mLineGridView'", NoScrollGridView.class);
  }

  @Override
  public void unbind() {
    ScoreActivity target = this.target;
    // A second unbind call fails here, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_score = null;
    target.tv_see = null;
    target.tv_how_use = null;
    target.swipe_layout = null;
    target.mLineGridView = null;

    // Detaching the listeners stops the views from holding the activity through the anonymous
    // listeners.
    tvSeeView.setOnClickListener(null);
    tvSeeView = null;
    tvHowUseView.setOnClickListener(null);
    tvHowUseView = null;
  }
}
