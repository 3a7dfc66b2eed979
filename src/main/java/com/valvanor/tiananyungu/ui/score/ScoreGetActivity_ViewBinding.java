/*
 * Assigns ScoreGetActivity's four view fields from views found under a given root and routes
 * bt_score clicks to clicks() through a listener that drops rapid repeat taps. The one-argument
 * constructor uses the window's decor view as the root. unbind clears the fields and the click
 * listener, and may run only once.
 */
package com.valvanor.tiananyungu.ui.score;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class ScoreGetActivity_ViewBinding implements Unbinder {
  private ScoreGetActivity target;

  private View btScoreView;

  public ScoreGetActivity_ViewBinding(ScoreGetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScoreGetActivity_ViewBinding(final ScoreGetActivity target, View source) {
    this.target = target;

    View view;
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.score_detial_iamge, "field 'tv_score'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.rule_webview, "field 'webView'", WebView.class);
    // Looked up as a plain View first, so one reference can take the listener, be cast into
    // bt_score and be kept in btScoreView for unbind.
    view = Utils.findRequiredView(source, R.id.bt_score, "field 'bt_score' and method 'clicks'");
    target.bt_score = Utils.castView(view, R.id.bt_score, "field 'bt_score'", Button.class);
    btScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clicks(clickedView);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    ScoreGetActivity target = this.target;
    // A second unbind throws here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_score = null;
    target.webView = null;
    target.bt_score = null;
    target.titleBar = null;

    // Detaching the listener stops the view from holding the activity through the anonymous class.
    btScoreView.setOnClickListener(null);
    btScoreView = null;
  }
}
