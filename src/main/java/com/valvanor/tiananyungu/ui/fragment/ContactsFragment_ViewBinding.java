/*
 * Binds the company-list fragment's views. It routes clicks on the two header rows to clicks() and
 * taps on list items to toCompContacts(). Each view that carries a listener is kept in its own
 * field, so unbind can detach exactly those listeners after clearing the fragment's fields. Every
 * lookup is required, so the layout must provide all six ids with matching view types.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.NoScrollListView;

public class ContactsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; the null value is what makes a second unbind
   * throw.
   */
  private ContactsFragment target;

  private View myContactsView;

  private View myGroupView;

  private View memberListView;

  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    this.target = target;

    target.enterTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'enterTitle'", TextView.class);
    // A plain lookup followed by castView is used where one view is both a field and a click
    // source, so the untyped view stays available for attaching the listener.
    View view = Utils.findRequiredView(source, R.id.line_my_contacts, "field 'line_my_contacts' and method 'clicks'");
    target.line_my_contacts = Utils.castView(view, R.id.line_my_contacts, "field 'line_my_contacts'", LinearLayout.class);
    myContactsView = view;
    // Both header rows share clicks(), which tells them apart by the clicked view's id.
    myContactsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line_my_group, "field 'line_my_group' and method 'clicks'");
    target.line_my_group = Utils.castView(view, R.id.line_my_group, "field 'line_my_group'", LinearLayout.class);
    myGroupView = view;
    myGroupView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicks(p0);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyView'", AdapterEmptyView.class);
    // The list's item listener passes only the position, p2, on to toCompContacts; the row view
    // and row id are dropped.
    view = Utils.findRequiredView(source, R.id.contacts_company_member, "field 'mCompMemberListView' and method 'toCompContacts'");
    target.mCompMemberListView = Utils.castView(view, R.id.contacts_company_member, "field 'mCompMemberListView'", NoScrollListView.class);
    memberListView = view;
    ((AdapterView<?>) memberListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.toCompContacts(p2);
      }
    });
  }

  @Override
  public void unbind() {
    ContactsFragment target = this.target;
    // Unbinding twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enterTitle = null;
    target.line_my_contacts = null;
    target.line_my_group = null;
    target.mSwipeRefreshLayout = null;
    target.emptyView = null;
    target.mCompMemberListView = null;

    // The listeners are detached after the fields are nulled, and each stored view reference is
    // dropped right after its listener is cleared.
    myContactsView.setOnClickListener(null);
    myContactsView = null;
    myGroupView.setOnClickListener(null);
    myGroupView = null;
    ((AdapterView<?>) memberListView).setOnItemClickListener(null);
    memberListView = null;
  }
}
