/*
 * Feeds a list the names of a Group of categories. setGroup swaps the data and refreshes the list,
 * and each row shows one category name in the link-list item layout.
 */
package com.fenlario.common.ui.widget.linklistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlario.common.entity.Group;
import com.fenlario.model.library.Category;
import com.valvanor.tiananyungu.R;

/**
 * The right-hand list of the linked category lists: the sub-categories of the category picked on
 * the left.
 */
public class LinkListSubAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never null: it starts empty and setGroup turns null into an empty group, so getCount can
     * call size() without a check.
     */
    private Group<Category> group = new Group<>();

    public LinkListSubAdapter(Context context) {
        this.context = context;
    }

    public void setGroup(Group<Category> group) {
        this.group = group == null ? new Group<Category>() : group;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return group.size();
    }

    @Override
    public Object getItem(int position) {
        return group.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when the list offers none to reuse, while the
        // text is set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.link_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.parent_tv)).setText(group.get(position).getCategoryName());
        return convertView;
    }
}
