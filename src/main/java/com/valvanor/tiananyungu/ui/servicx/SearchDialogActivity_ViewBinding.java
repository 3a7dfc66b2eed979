/*
 * Binds SearchDialogActivity's grid and three text views to its fields and routes debounced clicks
 * on the close image to target.onclicks. The one-argument constructor looks views up under the
 * window's decor view, so the content view must already be set. unbind clears the fields and
 * detaches the click listener, and it may run only once, because a second call finds target null
 * and throws.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class SearchDialogActivity_ViewBinding implements Unbinder {
  private SearchDialogActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View closeImageView;

  public SearchDialogActivity_ViewBinding(SearchDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchDialogActivity_ViewBinding(final SearchDialogActivity target, View source) {
    this.target = target;

    View view;
    target.search_service_grid = Utils.findRequiredViewAsType(source, R.id.search_service_grid, "field 'search_service_grid'", GridView.class);
    target.tv_company_sum = Utils.findRequiredViewAsType(source, R.id.tv_company_sum, "field 'tv_company_sum'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_company_info = Utils.findRequiredViewAsType(source, R.id.tv_company_info, "field 'tv_company_info'", TextView.class);
    // The description string is used in the error when the view is missing; the id is spelled
    // colse_image in the layout resources.
    view = Utils.findRequiredView(source, R.id.colse_image, "method 'onclicks'");
    closeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchDialogActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_service_grid = null;
    target.tv_company_sum = null;
    target.tv_title = null;
    target.tv_company_info = null;

    closeImageView.setOnClickListener(null);
    closeImageView = null;
  }
}
