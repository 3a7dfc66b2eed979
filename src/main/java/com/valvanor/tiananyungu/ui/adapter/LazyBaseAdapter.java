/*
 * Base for ListView and GridView adapters over a list of T. getView inflates the subclass's layout
 * only when no view is recycled, keeps a ViewHolder in the view's tag, and hands filling to
 * bindViews. The mutators change the backing list in place and then call notifyDataSetChanged so
 * the attached view redraws.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class LazyBaseAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    /**
     * The caller's list is stored, not copied, so later outside changes to it show up here but
     * need a notify to redraw.
     */
    protected List<T> mData;
    protected Context mContext;
    public LazyBaseAdapter(Context context) {
        this(context, LayoutInflater.from(context), new ArrayList<T>());
    }

    public LazyBaseAdapter(Context context, List<T> list) {
        this(context, LayoutInflater.from(context), list);
    }

    public LazyBaseAdapter(LayoutInflater inflater, List<T> list) {
        this(inflater.getContext(), inflater, list);
    }

    public LazyBaseAdapter(Context context, LayoutInflater inflater, List<T> list) {
        // A null list becomes an empty ArrayList, so mData is never null after construction.
        mData = (list == null) ? new ArrayList<T>() : list;
        mInflater = inflater;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // An empty list yields null instead of throwing; a bad position in a non-empty list still
        // throws from List.get.
        if(mData.size() == 0){
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids move whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Only a null view is inflated; a recycled view must already carry the ViewHolder set in
        // its tag on its first inflation.
        if (view == null) {
            view = mInflater.inflate(getItemLayoutId(), viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        return bindViews(holder, position);
    }

    public abstract int getItemLayoutId();

    /**
     * Holds a row's root view and a SparseArray from view id to child view.
     */
    public static class ViewHolder {
        public View convertView;
        private SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * The cast is unchecked, so asking for the wrong view type fails with ClassCastException
         * at the caller.
         */
        public <T extends View> T findView(int resId) {
            View view = views.get(resId);
            if (view == null) {
                view = convertView.findViewById(resId);
                views.put(resId, view);
            }

            return (T) convertView.findViewById(resId);
        }

    }

    public List<T> getAllData() {
        return mData;
    }

    /**
     * Null or empty input is ignored and no redraw is triggered.
     */
    public void addAll(List<T> data){
        if(data != null && data.size() > 0){
            this.mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void add2First(T item){
        this.mData.add(0, item);
        notifyDataSetChanged();
    }

    public void add2Last(T item){
        this.mData.add(item);
        notifyDataSetChanged();
    }

    public void remove(T item){
        this.mData.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Removes by index and throws for an index outside the list before any redraw.
     */
    public void remove(int postion){
        this.mData.remove(postion);
        notifyDataSetChanged();
    }

    public void removeAll(){
        this.mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike addAll, an empty list clears every row; a null list leaves the data unchanged.
     */
    public void replaceAll(List<T> data){
        if(data != null){
            this.mData.clear();
            this.mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     *
     * @param holder 用于view的绑定,已经实现findViewById和setTag重用
     * @param position 当前条目的id
     */
    public abstract View bindViews(ViewHolder holder, int position);
}
