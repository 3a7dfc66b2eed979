/*
 * Connects CompanyChangeActivity's four view fields to the views with matching ids, and clears
 * them again on unbind. The one-argument constructor searches the activity's decor view.
 * findRequiredViewAsType throws an exception naming the field when a view is missing or has the
 * wrong type.
 */
package com.valvanor.tiananyungu.ui.company;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class CompanyChangeActivity_ViewBinding implements Unbinder {
  private CompanyChangeActivity mTarget;

  public CompanyChangeActivity_ViewBinding(CompanyChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompanyChangeActivity_ViewBinding(CompanyChangeActivity target, View source) {
    this.mTarget = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
    target.mCreateCompLl = Utils.findRequiredViewAsType(source, R.id.apps_create_company_ll, "field 'mCreateCompLl'", LinearLayout.class);
    target.mCreateTv = Utils.findRequiredViewAsType(source, R.id.apps_create_company_tv, "field 'mCreateTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CompanyChangeActivity target = mTarget;
    // unbind may run only once. A second call finds mTarget null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mCreateCompLl = null;
    target.mCreateTv = null;
  }
}
