/*
 * Backs an editable grid of ServiceItem objects. addIfAbsent keeps item ids unique, and getView
 * binds a name, a logo and a minus icon to each cell. setEditMode shows or hides the minus icon on
 * every cell, and clicking that icon in edit mode removes its item from the adapter.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.common.ui.customview.dynamicgrid.BaseDynamicGridAdapter;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceItem;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

public class DynamicServiceGridAdapter extends BaseDynamicGridAdapter {


    public DynamicServiceGridAdapter(Context context, int columnCount) {
        super(context, columnCount);
    }

    public DynamicServiceGridAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
    }


    /**
     * The add is skipped when any current item has the same non-empty id, while an item with a
     * null or empty id is always added. Each current item is cast to ServiceItem, so the list must
     * hold only ServiceItem objects.
     */
    public void addIfAbsent(ServiceItem item){
        List<Object> items = getItems();
        if (items.size() > 0) {
            for (Object o : items) {
                if (!TextUtils.isEmpty(item.id) && item.id.equals(((ServiceItem) o).id)) {
                    // has such item
                    return;
                }
            }
        }
        super.add(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder = null;
        // Views are looked up once for each inflated cell and kept in its tag, so recycled cells
        // reuse them.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_edit_service_grid, parent, false);
            holder = new CheeseViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.name);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.icon);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.cc_opreate_iv);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }

        final ServiceItem serviceItem = (ServiceItem) getItem(position);

        holder.deleteIcon.setImageResource(R.drawable.cc3_ic_service_minus);
        holder.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // The default service icon shows while the logo loads and when the load fails.
        Glide.with(getContext())
                .load(serviceItem.logoPicture)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(holder.iconIv);
        holder.nameTv.setText(serviceItem.name);

        if (editMode){
            holder.deleteIcon.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // The listener captures this cell's item, so it removes the item that was
                    // shown when the cell was bound.
                    remove(serviceItem);
                }
            });
        } else {
            // Clearing the listener stops a recycled cell from keeping a remove action left over
            // from edit mode.
            holder.deleteIcon.setOnClickListener(null);
        }
        return convertView;
    }

    private static class CheeseViewHolder {
        TextView nameTv;
        ImageView iconIv;
        ImageView deleteIcon;
    }


    /**
     * Starts as false, so the minus icons stay hidden until setEditMode(true) is called.
     */
    private boolean editMode = false;

    /**
     * Redraws the grid so that every cell shows or hides its minus icon.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

}
