/*
 * Binds ImagePickActivity's title bar, grid, folder button, preview button and bottom bar, and
 * routes folder-button clicks to showBucket. unbind nulls every bound field and removes that click
 * listener. The one-argument constructor uses the activity's window decor view as the root for all
 * lookups.
 */
package com.valvanor.tiananyungu.ui.image;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

public class ImagePickActivity_ViewBinding implements Unbinder {
  private ImagePickActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View folderListView;

  public ImagePickActivity_ViewBinding(ImagePickActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImagePickActivity_ViewBinding(final ImagePickActivity target, View source) {
    this.target = target;

    View view;
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.imagepicker_select_gridview, "field 'mGridView'", GridView.class);
    // Required, so a layout without this id throws while binding rather than later.
    view = Utils.findRequiredView(source, R.id.imagepicker_folder_btn, "field 'folderListBtn' and method 'showBucket'");
    target.folderListBtn = Utils.castView(view, R.id.imagepicker_folder_btn, "field 'folderListBtn'", TextView.class);
    folderListView = view;
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap toggles the folder popup only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showBucket(v);
      }
    });
    target.previewBtn = Utils.findRequiredViewAsType(source, R.id.imagepicker_preview_btn, "field 'previewBtn'", TextView.class);
    target.imagePickBottom = Utils.findRequiredViewAsType(source, R.id.imagepicker_bottom, "field 'imagePickBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ImagePickActivity target = this.target;
    // The first call clears target, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mGridView = null;
    target.folderListBtn = null;
    target.previewBtn = null;
    target.imagePickBottom = null;

    folderListView.setOnClickListener(null);
    folderListView = null;
  }
}
