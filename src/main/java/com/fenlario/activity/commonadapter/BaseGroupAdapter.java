/*
 * Base adapter that serves a Group of items to a list, leaving getView to subclasses. The group
 * starts null and getCount reports 0 until setGroup stores one by reference and notifies the list
 * to redraw. Item ids are simply positions.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

/**
 * 所有数据有多个如联系人需要分组的BaseAdapter的基类
 */
public abstract class BaseGroupAdapter<T extends SnsType> extends BaseAdapter {
    Group<T> group = null;

    public BaseGroupAdapter(Context context) {

    }
    public BaseGroupAdapter(Context context, Group<T> group) {
        this.group = group;
    }

    @Override
    public int getCount() {
        return group == null ? 0 : group.size();
    }

    @Override
    public Object getItem(int position) {
        // The list asks only for positions below getCount, which is 0 while the group is null.
        return group.get(position);
    }

    @Override
    public boolean isEmpty() {
        return group == null || group.isEmpty();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 更新数据
     */
    public void setGroup(Group<T> group) {
        this.group = group;
        notifyDataSetChanged();
    }

    public Group<T> getGroup() {
        return this.group;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
