/*
 * Connects BillFragment's annotated fields to views in its layout, wires cc_at_left_btn to
 * showPopwin, and undoes both in unbind. The constructor runs the base binding first and then
 * looks up each view by id. unbind clears the fields and the click listener before handing over to
 * the base unbind.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlario.common.ui.widget.TitleBar;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.CCSearchView;

public class BillFragment_ViewBinding extends BaseListFragmentGet_ViewBinding {
  /**
   * Held so unbind can reach the fragment; setting it to null also marks the binding as cleared.
   */
  private BillFragment target;

  /**
   * Kept only so unbind can remove the click listener set in the constructor.
   */
  private View leftBtn;

  public BillFragment_ViewBinding(BillFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws with the quoted field name in its message when the id is missing or the
    // view has another type, so a layout that drops one of these ids fails at bind time.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.cc_searchview, "field 'mSearchView'", CCSearchView.class);
    target.mSearchLl = Utils.findRequiredViewAsType(source, R.id.cc_at_search_parent, "field 'mSearchLl'", LinearLayout.class);
    target.ly_order_one = Utils.findRequiredViewAsType(source, R.id.ly_order_one, "field 'ly_order_one'", RelativeLayout.class);
    target.ly_order_two = Utils.findRequiredViewAsType(source, R.id.ly_order_two, "field 'ly_order_two'", RelativeLayout.class);
    target.ly_order_three = Utils.findRequiredViewAsType(source, R.id.ly_order_three, "field 'ly_order_three'", RelativeLayout.class);
    target.tv_order_tag1 = Utils.findRequiredViewAsType(source, R.id.tv_order_tag1, "field 'tv_order_tag1'", TextView.class);
    target.tv_order_tag2 = Utils.findRequiredViewAsType(source, R.id.tv_order_tag2, "field 'tv_order_tag2'", TextView.class);
    target.tv_order_tag3 = Utils.findRequiredViewAsType(source, R.id.tv_order_tag3, "field 'tv_order_tag3'", TextView.class);
    target.view_order_tag1 = Utils.findRequiredView(source, R.id.view_order_tag1, "field 'view_order_tag1'");
    target.view_order_tag2 = Utils.findRequiredView(source, R.id.view_order_tag2, "field 'view_order_tag2'");
    target.view_order_tag3 = Utils.findRequiredView(source, R.id.view_order_tag3, "field 'view_order_tag3'");
    target.zl_code_frame = Utils.findRequiredViewAsType(source, R.id.code_frame_search, "field 'zl_code_frame'", FrameLayout.class);
    target.zl_view_mareleft = Utils.findRequiredView(source, R.id.search_view_mareleft, "field 'zl_view_mareleft'");
    target.line_no_bill = Utils.findRequiredViewAsType(source, R.id.line_no_bill, "field 'line_no_bill'", LinearLayout.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'tvCenter'", TitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cc_at_left_btn, "method 'showPopwin'");
    leftBtn = view;
    // ButterKnife's debouncing listener passes the click on to showPopwin and ignores rapid repeat
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPopwin(v);
      }
    });
  }

  @Override
  public void unbind() {
    BillFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mSearchLl = null;
    target.ly_order_one = null;
    target.ly_order_two = null;
    target.ly_order_three = null;
    target.tv_order_tag1 = null;
    target.tv_order_tag2 = null;
    target.tv_order_tag3 = null;
    target.view_order_tag1 = null;
    target.view_order_tag2 = null;
    target.view_order_tag3 = null;
    target.zl_code_frame = null;
    target.zl_view_mareleft = null;
    target.line_no_bill = null;
    target.tvCenter = null;

    // Removes the listener so the button no longer calls into the fragment.
    leftBtn.setOnClickListener(null);
    leftBtn = null;

    // The base class clears its own bindings last, after this class's fields.
    super.unbind();
  }
}
