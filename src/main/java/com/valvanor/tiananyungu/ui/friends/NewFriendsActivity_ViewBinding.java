/*
 * Looks up NewFriendsActivity's title bar and list view by id and assigns them to its fields. When
 * no source is given it searches the window's decor view. unbind nulls both fields and throws if
 * the bindings were already cleared.
 */
package com.valvanor.tiananyungu.ui.friends;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class NewFriendsActivity_ViewBinding implements Unbinder {
  private NewFriendsActivity target;

  public NewFriendsActivity_ViewBinding(NewFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewFriendsActivity_ViewBinding(NewFriendsActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is of another type.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.cc_new_friend_list, "field 'mLv'", ListView.class);
  }

  @Override
  public void unbind() {
    NewFriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mLv = null;
  }
}
