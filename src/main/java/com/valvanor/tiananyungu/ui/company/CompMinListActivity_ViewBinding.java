/*
 * Resolves each view that CompMinListActivity declares with @BindView, by id, from a source view,
 * which defaults to the activity window's decor view, and assigns it to the matching field. The
 * required lookups fail when an id is missing or has the wrong type. unbind clears the fields
 * again.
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

public class CompMinListActivity_ViewBinding implements Unbinder {
    private CompMinListActivity target;

    public CompMinListActivity_ViewBinding(CompMinListActivity target) {
        // Uses the decor view so that any id in the activity's content layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    public CompMinListActivity_ViewBinding(CompMinListActivity target, View source) {
        this.target = target;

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
        CompMinListActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ccCommonList = null;
        target.mSwipeRefreshLayout = null;
        target.emptyView = null;

        target.iv_left = null;
        target.tv_right = null;
        target.selectFilter = null;
        target.btnDelete = null;
    }
}
