/*
 * Finds the activity's four bound views by id under a root view and assigns them to its fields;
 * unbind sets them back to null. The single-argument constructor uses the window's decor view as
 * the root. ButterKnife's findRequiredViewAsType throws if a view is absent or of the wrong type.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

public class FreshPOIActivity_ViewBinding implements Unbinder {
  private FreshPOIActivity target;

  public FreshPOIActivity_ViewBinding(FreshPOIActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FreshPOIActivity_ViewBinding(FreshPOIActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.keyWorldsView = Utils.findRequiredViewAsType(source, R.id.fresh_poi_search_keyword, "field 'keyWorldsView'", BanEmojiEditText.class);
    target.mClearTxt = Utils.findRequiredViewAsType(source, R.id.fresh_poi_search_clear, "field 'mClearTxt'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.content_listview, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    FreshPOIActivity target = this.target;
    // A second unbind call throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.keyWorldsView = null;
    target.mClearTxt = null;
    target.mListView = null;
  }
}
