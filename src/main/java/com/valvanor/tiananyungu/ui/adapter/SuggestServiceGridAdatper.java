/*
 * Binds the suggested-service tiles of the editor grid. Each tile shows a Glide-loaded icon, a
 * name, and an operate mark that is visible only while editMode is set. editMode is shared by
 * binding and by every tile's click listener, and it is read at tap time. A tile bound before
 * setEditMode therefore still follows the current mode. In edit mode a tap marks the tile, posts
 * the item and removes it from this adapter's list.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceItem;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import org.greenrobot.eventbus.EventBus;

/**
 * The suggested services of the "my services" editor. Outside edit mode a tap opens the service;
 * in edit mode it posts the service on the default EventBus, where ServiceListActivity adds it to
 * the user's grid, and leaves this grid.
 */
public class SuggestServiceGridAdatper extends LazyBaseAdapter<ServiceItem> {

    /**
     * Changed only through setEditMode, which also rebinds every tile, so the marks and the tap
     * behaviour always agree.
     */
    private boolean editMode;

    public SuggestServiceGridAdatper(Context context) {
        super(context);
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        final ServiceItem item = getItem(position);

        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        TextView nameView = (TextView) holder.findView(R.id.name);
        Glide.with(mContext)
                .load(TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(iconView);
        nameView.setText(item.name);

        final ImageView operateView = (ImageView) holder.findView(R.id.cc_opreate_iv);
        // Visibility is set on every bind, in both directions, because tile views are reused;
        // otherwise a recycled tile could keep a mark from the other mode.
        operateView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            operateView.setImageResource(R.drawable.cc3_ic_service_can_add);
        }

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // editMode is read here, when the tap happens, not captured when the tile was
                // bound.
                if (!editMode) {
                    ToActivity.openWebPageRequiringMobile(mContext, "", item.url, true);
                } else {
                    operateView.setImageResource(R.drawable.cc3_ic_service_selected);
                    // The item goes to subscribers first and only then leaves this adapter's data,
                    // so one tap moves a suggestion out of this grid.
                    EventBus.getDefault().post(item);
                    remove(item);
                }
            }
        });
        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_edit_service_grid;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rebinds the tiles so the add marks show or hide at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
