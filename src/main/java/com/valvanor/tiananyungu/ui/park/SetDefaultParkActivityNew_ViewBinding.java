/*
 * Butter Knife view binding for SetDefaultParkActivityNew. The constructor finds twelve views and
 * writes them into the activity's fields with a type check. It then binds three clickable views,
 * btn_no_open_location, image_search and btn_open_location, whose clicks all go to toSearch with
 * the tapped view, so toSearch must tell them apart by id. btn_no_open_location is also kept as an
 * activity field. unbind reverses both steps and may run only once.
 */
package com.valvanor.tiananyungu.ui.park;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SidebarInExpand;
import com.valvanor.tiananyungu.widget.TitleBar;

public class SetDefaultParkActivityNew_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a repeated unbind is caught.
   */
  private SetDefaultParkActivityNew target;

  /**
   * These three views are kept only so unbind can detach their listeners.
   */
  private View noOpenLocationView;

  private View searchImageView;

  private View openLocationView;

  public SetDefaultParkActivityNew_ViewBinding(SetDefaultParkActivityNew target) {
    // Looks up views under the window's decor view, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public SetDefaultParkActivityNew_ViewBinding(final SetDefaultParkActivityNew target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing and also when the
    // view is not of the given class, for example if et_park_search were not a BanEmojiEditText.
    target.mLocParkTv = Utils.findRequiredViewAsType(source, R.id.cc_loc_park_tv, "field 'mLocParkTv'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", TitleBar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_park_search, "field 'editText'", BanEmojiEditText.class);
    target.cc_search_list = Utils.findRequiredViewAsType(source, R.id.cc_search_list, "field 'cc_search_list'", ListView.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.expandable_listview, "field 'mLv'", ExpandableListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
    target.mSidebarInExpand = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebarInExpand'", SidebarInExpand.class);
    target.fresh_image = Utils.findRequiredViewAsType(source, R.id.fresh_image, "field 'fresh_image'", ImageView.class);
    target.rl_park_list = Utils.findRequiredViewAsType(source, R.id.rl_park_list, "field 'rl_park_list'", RelativeLayout.class);
    target.linear_park_list = Utils.findRequiredViewAsType(source, R.id.linear_park_list, "field 'linear_park_list'", LinearLayout.class);
    target.llOpenLocation = Utils.findRequiredViewAsType(source, R.id.llOpenLocation, "field 'llOpenLocation'", LinearLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
    // This view both fills a field and receives clicks, so it is looked up once and then cast to
    // AppCompatTextView.
    view = Utils.findRequiredView(source, R.id.btn_no_open_location, "field 'btn_no_open_location' and method 'toSearch'");
    target.btn_no_open_location = Utils.castView(view, R.id.btn_no_open_location, "field 'btn_no_open_location'", AppCompatTextView.class);
    noOpenLocationView = view;
    // Debouncing means a quick second tap on any of these views, before the main thread runs
    // again, does not call toSearch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_search, "method 'toSearch'");
    searchImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_location, "method 'toSearch'");
    openLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetDefaultParkActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocParkTv = null;
    target.titleBar = null;
    target.editText = null;
    target.cc_search_list = null;
    target.mLv = null;
    target.mSwipeRefreshLayout = null;
    target.mSidebarInExpand = null;
    target.fresh_image = null;
    target.rl_park_list = null;
    target.linear_park_list = null;
    target.llOpenLocation = null;
    target.rlContent = null;
    target.btn_no_open_location = null;

    // Clearing the listeners drops their captured reference to target, so these views no longer
    // keep the activity alive.
    noOpenLocationView.setOnClickListener(null);
    noOpenLocationView = null;
    searchImageView.setOnClickListener(null);
    searchImageView = null;
    openLocationView.setOnClickListener(null);
    openLocationView = null;
  }
}
