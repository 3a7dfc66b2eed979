/*
 * Serves as the RecyclerView counterpart of LazyBaseAdapter. onCreateViewHolder inflates the
 * subclass's single layout through inflateViewHolder, and onBindViewHolder goes through bindItem
 * to the abstract bindViews. Mutators change the backing list in place and send an insert or
 * remove notice for the affected positions, falling back to notifyDataSetChanged for clear and
 * replace. Every view type gets the same layout unless a subclass overrides inflateViewHolder.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.tiananyungu.CCApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

public abstract class LazyRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected LayoutInflater mInflater;
    protected List<T> mData;
    /**
     * Preview prefix for subclasses, set through setFilePreviewUrl; this class only stores it.
     */
    protected String filePreviewUrl;
    protected Context mContext;
    public LazyRecyclerAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public LazyRecyclerAdapter(Context context, List<T> list) {
        mData = (list == null) ? new ArrayList<T>() : list;
        // A null context falls back to the application context from CCApplicationDelegate, so the
        // inflater can still be built.
        mContext = (context == null) ? CCApplicationDelegate.getAppContext() : context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns null on an empty list; otherwise List.get throws for a position out of range.
     */
    public T getItem(int position) {
        if(mData.size() == 0){
            return null;
        }
        return mData.get(position);
    }

    /**
     * viewType is not used here, so every holder gets the layout from getItemLayoutId.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = mInflater.inflate(getItemLayoutId(), parent, false);
        return new ViewHolder(view);
    }

    /**
     * Sits between onBindViewHolder and bindViews so a subclass can override it; the View returned
     * by bindViews is dropped here.
     */
    public void bindItem(ViewHolder holder, int position) {
        bindViews(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected abstract int getItemLayoutId();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View convertView;
        private SparseArray<View> views = new SparseArray<>();
        public ViewHolder(View convertView) {
            super(convertView);
            this.convertView = convertView;
        }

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

    public void add2First(T item){
        this.mData.add(0, item);
        notifyItemInserted(0);
    }

    public void add2Last(T item){
        this.mData.add(item);
        // The notice goes to the new last index, e.g. adding to three items gives size 4 and row 3
        // is announced.
        notifyItemInserted(this.mData.size() - 1);
    }

    public void addAll(List<T> data){
        if(data != null && data.size() > 0){
            // The start index is taken before adding, e.g. with 5 rows and 2 new items, rows 5 and
            // 6 are announced.
            int insertPos = this.mData.size();
            if(this.mData.addAll(data)) {
                notifyItemRangeInserted(insertPos, data.size());
            }
        }
    }

    public void remove(T item){
        // The index is taken before removal. If the item is absent it is -1 and nothing is
        // notified.
        int removePos = this.mData.indexOf(item);
        if (this.mData.remove(item)) {
            notifyItemRemoved(removePos);
        }
    }

    /**
     * An index out of range throws from List.remove before any notice is sent.
     */
    public void remove(int postion){
        this.mData.remove(postion);
        notifyItemRemoved(postion);
    }

    public void removeAll(){
        this.mData.clear();
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> data){
        if(data != null){
            this.mData.clear();
            this.mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setFilePreviewUrl(String filePreviewUrl) {
        this.filePreviewUrl = filePreviewUrl;
    }

    /**
     *
     * @param holder 用于view的绑定,已经实现findViewById和setTag重用
     * @param position 当前条目的id
     */
    public abstract View bindViews(ViewHolder holder, int position);

    /**
     * The cast holds because holders come from inflateViewHolder, whose return type is this
     * ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
