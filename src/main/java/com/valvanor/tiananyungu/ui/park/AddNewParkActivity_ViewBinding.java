/*
 * Fills AddNewParkActivity's view fields by looking each one up by resource id in a source view
 * and casting it to the field's widget type. It also attaches a debounced click on the search
 * image that calls toSearch. unbind reverses this: it clears target so a second call throws, nulls
 * every bound field and removes the search image's listener.
 */
package com.valvanor.tiananyungu.ui.park;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SidebarInExpand;
import com.valvanor.tiananyungu.widget.TitleBar;

public class AddNewParkActivity_ViewBinding implements Unbinder {
  private AddNewParkActivity target;

  /**
   * Kept only so unbind can detach the click listener installed on it.
   */
  private View imageSearchView;

  public AddNewParkActivity_ViewBinding(AddNewParkActivity target) {
    // Searches the window's decor view, so the content view must already be set or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public AddNewParkActivity_ViewBinding(final AddNewParkActivity target, View source) {
    this.target = target;

    View view;
    target.mLocParkTv = Utils.findRequiredViewAsType(source, R.id.cc_loc_park_tv, "field 'mLocParkTv'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_park_search, "field 'editText'", BanEmojiEditText.class);
    target.cc_search_list = Utils.findRequiredViewAsType(source, R.id.cc_search_list, "field 'cc_search_list'", ListView.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.expandable_listview, "field 'mLv'", ExpandableListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.mSidebarInExpand = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebarInExpand'", SidebarInExpand.class);
    target.fresh_image = Utils.findRequiredViewAsType(source, R.id.fresh_image, "field 'fresh_image'", ImageView.class);
    target.rl_park_list = Utils.findRequiredViewAsType(source, R.id.rl_park_list, "field 'rl_park_list'", RelativeLayout.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.linear_park_list = Utils.findRequiredViewAsType(source, R.id.linear_park_list, "field 'linear_park_list'", LinearLayout.class);
    target.rlContent = Utils.findRequiredView(source, R.id.rlContent, "field 'rlContent'");
    target.llOpenLocation = Utils.findRequiredView(source, R.id.llOpenLocation, "field 'llOpenLocation'");
    // The description names the bound method and appears in the error raised if the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.image_search, "method 'toSearch'");
    imageSearchView = view;
    // The debouncing listener drops further clicks until its posted re-enable has run on the main
    // thread, so a fast double tap calls toSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch();
      }
    });
  }

  @Override
  public void unbind() {
    AddNewParkActivity target = this.target;
    // A second call finds target null and throws instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocParkTv = null;
    target.editText = null;
    target.cc_search_list = null;
    target.mLv = null;
    target.mSwipeRefreshLayout = null;
    target.mSidebarInExpand = null;
    target.fresh_image = null;
    target.rl_park_list = null;
    target.titlebar = null;
    target.linear_park_list = null;
    target.rlContent = null;
    target.llOpenLocation = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    imageSearchView.setOnClickListener(null);
    imageSearchView = null;
  }
}
