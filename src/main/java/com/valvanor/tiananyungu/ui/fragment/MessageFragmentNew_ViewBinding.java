/*
 * Connects a MessageFragmentNew to its inflated layout. The constructor looks up each required
 * view in source, casts it and stores it in the fragment's fields, and routes item taps on the
 * grid to the fragment's onListItemClick with the tapped position. unbind reverses this by nulling
 * those fields and removing the grid listener; it may be called once per binding, and a second
 * call throws.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.NoScrollGridView;
import com.valvanor.tiananyungu.widget.SlideRecyclerView;
import com.valvanor.tiananyungu.widget.TitleBar;

public class MessageFragmentNew_ViewBinding implements Unbinder {
  private MessageFragmentNew target;

  /**
   * Kept apart from the fragment's field so unbind can still detach the item listener after the
   * fragment's references have been cleared.
   */
  private View gridView;

  public MessageFragmentNew_ViewBinding(final MessageFragmentNew target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view makes the lookup fail here, and the quoted text names the
    // field in that error.
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", AdapterEmptyView.class);
    view = Utils.findRequiredView(source, R.id.zl_message_gridview, "field 'noLineScrollGridView' and method 'onListItemClick'");
    target.noLineScrollGridView = Utils.castView(view, R.id.zl_message_gridview, "field 'noLineScrollGridView'", NoScrollGridView.class);
    gridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onListItemClick(p2);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_vertical_list, "field 'recyclerView'", SlideRecyclerView.class);
    target.recycler_Bottom = Utils.findRequiredViewAsType(source, R.id.recycler_vertical_list_Bottom, "field 'recycler_Bottom'", SlideRecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    MessageFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.noLineScrollGridView = null;
    target.recyclerView = null;
    target.recycler_Bottom = null;
    target.mTitleBar = null;

    ((AdapterView<?>) gridView).setOnItemClickListener(null);
    gridView = null;
  }
}
