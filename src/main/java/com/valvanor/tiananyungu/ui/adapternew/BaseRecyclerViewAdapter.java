/*
 * Supplies a single-layout RecyclerView adapter whose subclasses only fill in bindData for each
 * item of the list given at construction. onCreateViewHolder inflates the layout and registers the
 * adapter itself as the row's click listener, and onBindViewHolder writes the current position
 * into the row's tag before handing the item to bindData. A click reads that tag back and passes
 * adapter, view and position to the listener set through setOnItemClickListener, so the tag
 * written at bind time is the only link between a row view and its item.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Held as passed, so later changes the caller makes to this list show up in getItemCount and
     * in binding.
     */
    private List<T> mData;
    private int mLayoutId;
    private Context mContext;
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecyclerViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public BaseRecyclerViewAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        this.mData = data;
        this.mLayoutId = layoutId;
    }
    public RecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(mLayoutId,parent,false);
        // One listener object, the adapter, serves every row; it tells rows apart only by the tag
        // set in bindItem.
        v.setOnClickListener(this);
        return new RecyclerViewHolder(v);
    }
    public void bindItem(RecyclerViewHolder holder, int position) {
        // onClick casts this tag to int, so a row must have been bound here before a tap on it can
        // report a position.
        holder.itemView.setTag(position);
        bindData(holder,mData.get(position),position);

    }
    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onClick(View view) {
        if(itemClickListener != null) {
            itemClickListener.onItemClick(this,view,(int)view.getTag());
        }
    }

    /**
     * 声明RecyclerView的Item的点击接口，用于SetOnItemClickListener的实现<br/>
     * 由于Adapter本身不处理Item点击，所以在{@link #onClick(View v)}简单的回调方法
     */
    public interface OnItemClickListener {
        /**
         * Item点击回调
         *
         * @param parent   点击所属的Adapter
         * @param view     点击的View
         * @param position RecycleView的位置
         */
        void onItemClick(RecyclerView.Adapter parent, View view, int position);
    }

    /**
     * 设置Item点击
     *
     * @param listener 点击的回调
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 填充View内容
     *
     * @param holder   RecyclerViewHolder
     * @param data     实体数据
     * @param position View的位置
     */
    protected abstract void bindData(RecyclerViewHolder holder, T data, int position);
}
