/*
 * Connects CompanyInfoActivity's six view fields to their views and sends taps on the submit
 * button to join; unbind undoes both. Views are looked up in the activity's decor view unless
 * another source view is given. A missing or mistyped view throws an exception that names the
 * field or method.
 */
package com.valvanor.tiananyungu.ui.company;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class CompanyInfoActivity_ViewBinding implements Unbinder {
  private CompanyInfoActivity mTarget;

  /**
   * Kept so that unbind can detach the click listener from the submit button.
   */
  private View mSubmitView;

  public CompanyInfoActivity_ViewBinding(CompanyInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompanyInfoActivity_ViewBinding(final CompanyInfoActivity target, View source) {
    this.mTarget = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.logoIv = Utils.findRequiredViewAsType(source, R.id.icon, "field 'logoIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.industryTv = Utils.findRequiredViewAsType(source, R.id.apps_company_industry, "field 'industryTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.apps_company_address, "field 'addressTv'", TextView.class);
    target.siteTv = Utils.findRequiredViewAsType(source, R.id.apps_company_site, "field 'siteTv'", TextView.class);
    View view;
    mSubmitView = view = Utils.findRequiredView(source, R.id.submit_btn, "method 'join'");
    // ButterKnife's debouncing listener drops repeat taps that arrive before it re-arms, so a
    // quick double tap sends only one join request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.join();
      }
    });
  }

  @Override
  public void unbind() {
    CompanyInfoActivity target = mTarget;
    // Calling unbind twice throws, because the first call clears mTarget.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mTitleBar = null;
    target.logoIv = null;
    target.titleTv = null;
    target.industryTv = null;
    target.addressTv = null;
    target.siteTv = null;

    mSubmitView.setOnClickListener(null);
    mSubmitView = null;
  }
}
