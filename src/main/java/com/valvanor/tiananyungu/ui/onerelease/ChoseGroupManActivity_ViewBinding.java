/*
 * Connects ChoseGroupManActivity's bound fields to views found under a given root view and sends
 * clicks on the two tab headers and two select-all boxes to its clicks method. Views that are
 * click sources are kept in fields so unbind can remove their listeners. After unbind, the
 * activity's view fields are null.
 */
package com.valvanor.tiananyungu.ui.onerelease;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class ChoseGroupManActivity_ViewBinding implements Unbinder {
  private ChoseGroupManActivity target;

  private View checkCompanyAllView;

  private View checkContactsAllView;

  private View linCompanyContactsView;

  private View linMinContactsView;

  /**
   * Uses the window's decor view as root, so every id must be in the layout the activity set.
   */
  public ChoseGroupManActivity_ViewBinding(ChoseGroupManActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChoseGroupManActivity_ViewBinding(final ChoseGroupManActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.mLv = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mLv'", ExpandableListView.class);
    target.recycler_view_list = Utils.findRequiredViewAsType(source, R.id.recycler_view_list, "field 'recycler_view_list'", RecyclerView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.tv_min_contacts = Utils.findRequiredViewAsType(source, R.id.tv_min_contacts, "field 'tv_min_contacts'", TextView.class);
    target.tv_company_contacts = Utils.findRequiredViewAsType(source, R.id.tv_company_contacts, "field 'tv_company_contacts'", TextView.class);
    target.view_company_contacts = Utils.findRequiredView(source, R.id.view_company_contacts, "field 'view_company_contacts'");
    target.view_min_contacts = Utils.findRequiredView(source, R.id.view_min_contacts, "field 'view_min_contacts'");
    // This view is both a field and a click source, so it is found once and then cast separately.
    view = Utils.findRequiredView(source, R.id.check_company_all, "field 'check_company_all' and method 'clicks'");
    target.check_company_all = Utils.castView(view, R.id.check_company_all, "field 'check_company_all'", CheckBox.class);
    checkCompanyAllView = view;
    // DebouncingOnClickListener drops a second click that arrives before its reset runs on the
    // main thread, so a fast double tap reaches clicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_contacts_all, "field 'check_contacts_all' and method 'clicks'");
    target.check_contacts_all = Utils.castView(view, R.id.check_contacts_all, "field 'check_contacts_all'", CheckBox.class);
    checkContactsAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    // Header rows have no field and are kept only so unbind can clear their listener.
    view = Utils.findRequiredView(source, R.id.lin_company_contacts, "method 'clicks'");
    linCompanyContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_min_contacts, "method 'clicks'");
    linMinContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clicks(clicked);
      }
    });
  }

  /**
   * Clears every bound field and listener; a second call throws because target is already null.
   */
  @Override
  public void unbind() {
    ChoseGroupManActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else so that a repeated unbind fails the check above.
    this.target = null;

    target.mLv = null;
    target.recycler_view_list = null;
    target.titlebar = null;
    target.tv_min_contacts = null;
    target.tv_company_contacts = null;
    target.view_company_contacts = null;
    target.view_min_contacts = null;
    target.check_company_all = null;
    target.check_contacts_all = null;

    // Removing the listeners drops their references to the activity held through target.
    checkCompanyAllView.setOnClickListener(null);
    checkCompanyAllView = null;
    checkContactsAllView.setOnClickListener(null);
    checkContactsAllView = null;
    linCompanyContactsView.setOnClickListener(null);
    linCompanyContactsView = null;
    linMinContactsView.setOnClickListener(null);
    linMinContactsView = null;
  }
}
