/*
 * Binds only the empty view and the grid of a MessageFragment, forwarding grid item positions to
 * onListItemClick. unbind is allowed once and clears both fields and the listener.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.NoScrollGridView;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  private View gridView;

  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", AdapterEmptyView.class);
    view = Utils.findRequiredView(source, R.id.zl_message_gridview, "field 'noLineScrollGridView' and method 'onListItemClick'");
    target.noLineScrollGridView = Utils.castView(view, R.id.zl_message_gridview, "field 'noLineScrollGridView'", NoScrollGridView.class);
    gridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the adapter position is passed on; the parent, row view and row id are dropped.
        target.onListItemClick(p2);
      }
    });
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeated unbind hit the exception
    // above.
    this.target = null;

    target.mEmptyView = null;
    target.noLineScrollGridView = null;

    ((AdapterView<?>) gridView).setOnItemClickListener(null);
    gridView = null;
  }
}
