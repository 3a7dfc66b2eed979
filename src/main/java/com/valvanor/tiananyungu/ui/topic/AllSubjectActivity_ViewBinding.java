/*
 * Binds AllSubjectActivity's title bar and grid from a root view and clears those fields again in
 * unbind.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class AllSubjectActivity_ViewBinding implements Unbinder {
  private AllSubjectActivity target;

  /**
   * With no source view given, the window's decor view is the root searched for both ids.
   */
  public AllSubjectActivity_ViewBinding(AllSubjectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AllSubjectActivity_ViewBinding(AllSubjectActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    AllSubjectActivity target = this.target;
    // A second unbind call throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mGridView = null;
  }
}
