/*
 * Connects the fields of CreateEcCompActivity to views in its layout and later releases them. The
 * constructor looks up each view by resource id and stores it on the activity. unbind sets every
 * one of those fields back to null. No click listeners are attached here. unbind may succeed only
 * once for each binding instance.
 */
package com.valvanor.tiananyungu.ui.company;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class CreateEcCompActivity_ViewBinding implements Unbinder {
  private CreateEcCompActivity target;

  /**
   * Uses the decor view of the activity's window as the root, so each id is searched for across
   * the whole window.
   */
  public CreateEcCompActivity_ViewBinding(CreateEcCompActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateEcCompActivity_ViewBinding(CreateEcCompActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view found is not of the given
    // class. The exception message names the field so the failing binding can be identified.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.apps_create_company_name, "field 'nameEt'", EditText.class);
    target.shortNameEt = Utils.findRequiredViewAsType(source, R.id.apps_create_company_shortname, "field 'shortNameEt'", EditText.class);
    target.industryEt = Utils.findRequiredViewAsType(source, R.id.apps_create_company_industry, "field 'industryEt'", TextView.class);
    target.areaEt = Utils.findRequiredViewAsType(source, R.id.apps_create_company_area, "field 'areaEt'", EditText.class);
    target.addressEt = Utils.findRequiredViewAsType(source, R.id.apps_create_company_address, "field 'addressEt'", EditText.class);
    target.postcodeEt = Utils.findRequiredViewAsType(source, R.id.apps_create_company_postcode, "field 'postcodeEt'", EditText.class);
    target.websiteEt = Utils.findRequiredViewAsType(source, R.id.apps_create_company_website, "field 'websiteEt'", EditText.class);
    target.mTermCb = Utils.findRequiredViewAsType(source, R.id.userterm_cb, "field 'mTermCb'", CheckBox.class);
    target.mUsertermTv = Utils.findRequiredViewAsType(source, R.id.userterm_tv, "field 'mUsertermTv'", TextView.class);
    target.mSubmintBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmintBtn'", Button.class);
  }

  @Override
  public void unbind() {
    CreateEcCompActivity target = this.target;
    // A second call finds target already null and throws, so unbind cannot be repeated safely.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as spent before the activity's fields are released.
    this.target = null;

    target.nameEt = null;
    target.shortNameEt = null;
    target.industryEt = null;
    target.areaEt = null;
    target.addressEt = null;
    target.postcodeEt = null;
    target.websiteEt = null;
    target.mTermCb = null;
    target.mUsertermTv = null;
    target.mSubmintBtn = null;
  }
}
