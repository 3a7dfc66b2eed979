/*
 * Binds FriendVertifyActivity's EditText and TitleBar fields to the views with matching ids and
 * clears them again on unbind. The one-argument constructor searches the activity window's decor
 * view.
 */
package com.valvanor.tiananyungu.ui.friends;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class FriendVertifyActivity_ViewBinding implements Unbinder {
  private FriendVertifyActivity target;

  public FriendVertifyActivity_ViewBinding(FriendVertifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FriendVertifyActivity_ViewBinding(FriendVertifyActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent from the source tree or the
    // view has a different class. The quoted text names the field in that error.
    target.mEt = Utils.findRequiredViewAsType(source, R.id.cc_vertify_friend_et, "field 'mEt'", EditText.class);
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
  }

  @Override
  public void unbind() {
    FriendVertifyActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEt = null;
    target.mTb = null;
  }
}
