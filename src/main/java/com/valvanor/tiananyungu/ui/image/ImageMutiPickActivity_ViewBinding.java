/*
 * Connects ImageMutiPickActivity's view fields and its folder button click to the views in a
 * layout, following the ButterKnife binder pattern. The constructor finds each view by id under
 * the source view, casts it and stores it in the activity's field. It keeps the folder button so
 * its listener can be removed later. unbind clears those fields and that listener, and may run
 * only once.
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

public class ImageMutiPickActivity_ViewBinding implements Unbinder {
  private ImageMutiPickActivity target;

  private View folderListBtnView;

  public ImageMutiPickActivity_ViewBinding(ImageMutiPickActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public ImageMutiPickActivity_ViewBinding(final ImageMutiPickActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imagepicker_folder_btn, "field 'folderListBtn' and method 'showBucket'");
    target.folderListBtn = Utils.castView(view, R.id.imagepicker_folder_btn, "field 'folderListBtn'", TextView.class);
    folderListBtnView = view;
    // A debounced listener forwards the tapped view to showBucket.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showBucket(v);
      }
    });
    target.mTb = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTb'", TitleBar.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.imagepicker_select_gridview, "field 'mGridView'", GridView.class);
    target.previewBtn = Utils.findRequiredViewAsType(source, R.id.imagepicker_preview_btn, "field 'previewBtn'", TextView.class);
    target.imagePickBottom = Utils.findRequiredViewAsType(source, R.id.imagepicker_bottom, "field 'imagePickBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ImageMutiPickActivity target = this.target;
    // A second call throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderListBtn = null;
    target.mTb = null;
    target.mGridView = null;
    target.previewBtn = null;
    target.imagePickBottom = null;

    folderListBtnView.setOnClickListener(null);
    folderListBtnView = null;
  }
}
