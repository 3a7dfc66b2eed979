/*
 * Binds the activity's seven view fields by id from a root view, which is the window's decor view
 * by default, and fails at once if any required view is missing or of the wrong type. unbind
 * clears all seven fields and may run only once; a second call throws.
 */
package com.valvanor.tiananyungu.ui.company;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

public class CompContactsActivityNew_ViewBinding implements Unbinder {
	private CompContactsActivityNew activity;


	public CompContactsActivityNew_ViewBinding(CompContactsActivityNew target) {
		// Searches the whole window, so the activity's layout must already be set when this runs.
		this(target, target.getWindow().getDecorView());
	}

	public CompContactsActivityNew_ViewBinding(CompContactsActivityNew target, View source) {
		this.activity = target;

		target.ccCommonList = Utils.findRequiredViewAsType(source, R.id.cc_common_list, "field 'ccCommonList'", ListView.class);
		target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.cc_swipe_layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
		target.emptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyView'", AdapterEmptyView.class);
		target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
		target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
		target.selectFilter = Utils.findRequiredViewAsType(source, R.id.address_select_et, "field 'selectFilter'", BanEmojiEditText.class);
		target.btnDelete = Utils.findRequiredViewAsType(source, R.id.address_search_delete_ib, "field 'btnDelete'", ImageButton.class);
	}

	@Override
	public void unbind() {
		CompContactsActivityNew target = this.activity;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Dropping the reference makes a second unbind hit the check above instead of clearing the
		// fields again.
		this.activity = null;

		target.ccCommonList = null;
		target.mSwipeRefreshLayout = null;
		target.emptyView = null;
		target.iv_left = null;
		target.tv_right = null;
		target.selectFilter = null;
		target.btnDelete = null;
	}
}
