/*
 * Binds MessageControl's three view fields from a root view and clears them again on unbind,
 * following ButterKnife's binding pattern.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.TitleBar;

public class MessageControl_ViewBinding implements Unbinder {
  private MessageControl target;

  public MessageControl_ViewBinding(MessageControl target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MessageControl_ViewBinding(MessageControl target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.ccCommonList = Utils.findRequiredViewAsType(source, R.id.cc_common_list, "field 'ccCommonList'", ListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    MessageControl target = this.target;
    // A second unbind throws; the target reference is cleared on the first call, which is how a
    // repeat is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ccCommonList = null;
    target.mSwipeRefreshLayout = null;
    target.titlebar = null;
  }
}
