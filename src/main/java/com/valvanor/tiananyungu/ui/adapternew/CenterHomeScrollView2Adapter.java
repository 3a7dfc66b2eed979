/*
 * Drives an endless RecyclerView of service images: getItemCount reports Integer.MAX_VALUE and
 * every adapter position is mapped back onto the data list by taking it modulo the list size.
 * Binding loads the icon with Glide, as an animated GIF when the address ends in gif or GIF. An
 * optional OnItemClickLitener receives the wrapped data index, not the raw adapter position.
 * Because the click handler is attached while a holder is inflated, setOnItemClickListener has to
 * be called before the list first creates its views for those views to report clicks.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;

import java.util.List;

public class CenterHomeScrollView2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private Context mContext;
    private List<ServiceDataNew.PageData> mData;
    private OnItemClickLitener itemClickListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  inflateViewHolder(parent,viewType);
    }

    public CenterHomeScrollView2Adapter(Context context, List<ServiceDataNew.PageData> data) {
       mContext=context;
        mData=data;
    }

    /**
     * Only the reference changes; nothing here notifies the RecyclerView, so a caller that
     * replaces the data must call notifyDataSetChanged itself for rows to rebind.
     */
    public void setData(List<ServiceDataNew.PageData> data) {
        this.mData=data;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With no data the holder is left as it was, keeping any image it showed earlier, and the
        // modulo below is not reached, which would otherwise throw for a size of zero.
        if (mData==null||mData.size()==0){
            return;
        }
        // 列表无限循环，按数据长度取余
        ServiceDataNew.PageData pageData = mData.get(position%mData.size());
        ImageView imageView=((ViewHolder)holder).imageView;
        if (pageData.icon.endsWith("gif")||pageData.icon.endsWith("GIF") ){
            Glide.with(mContext)
                    .asGif()
                    .load(pageData.icon)
                    .into(imageView);

        }else {
            Glide.with(mContext).load(pageData.icon).fitCenter().into(imageView);
        }
        

    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_zl_center_home_scroll,parent,false);
        final ViewHolder holder=new ViewHolder(v);
        // Only with a registered listener: a clickable item would take the touches that a
        // caller's own touch listener on the list (ServiceFragment's tap to open) needs.
        if (itemClickListener != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    // Listener and data are rechecked at tap time since either may have changed
                    // after inflation; with 5 items a tap on adapter position 12 reports index 12
                    // % 5 = 2.
                    if (itemClickListener != null && pos != RecyclerView.NO_POSITION && mData != null && mData.size() > 0) {
                        itemClickListener.onItemClick(view, pos % mData.size());
                    }
                }
            });
        }

        return holder;
    }

    //声明RecyclerView的Item的点击接口，用于SetOnItemClickListener的实现
    public interface OnItemClickLitener{
        void onItemClick(View view,int pos);
    }

    public void setOnItemClickListener(OnItemClickLitener itemClickListener) {
        this.itemClickListener =itemClickListener;
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one view type, so RecyclerView reuses holders across positions.
        return 0;
    }

    public   class ViewHolder extends  RecyclerView.ViewHolder{
        ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iamge_view);
        }
    }

}
