/*
 * Binds the WebView, the back button and the header title of AlertDialogActivity by id. A
 * debounced click listener on the back button forwards the clicked view to onclicks, which checks
 * the id before finishing. unbind clears the fields and that one listener, and a second call
 * throws.
 */
package com.valvanor.tiananyungu.ui.account;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class AlertDialogActivity_ViewBinding implements Unbinder {
  private AlertDialogActivity target;

  private View viewIvLeft;

  public AlertDialogActivity_ViewBinding(AlertDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlertDialogActivity_ViewBinding(final AlertDialogActivity target, View source) {
    this.target = target;

    View view;
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    // The back button is both a field and a click target, so it is found once, cast, and kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'iv_left' and method 'onclicks'");
    target.iv_left = Utils.castView(view, R.id.iv_left, "field 'iv_left'", Button.class);
    viewIvLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
  }

  @Override
  public void unbind() {
    AlertDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.iv_left = null;
    target.header_title = null;

    // Only the back button has a listener to detach; the WebView and the title got none here.
    viewIvLeft.setOnClickListener(null);
    viewIvLeft = null;
  }
}
