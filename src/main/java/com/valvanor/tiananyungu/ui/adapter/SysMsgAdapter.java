/*
 * Binds message-category tiles from MessageBean.TopBean items. The actual binding sits in the
 * static bindItem, which takes plain fields so that SysMsgAdapterOld can reuse the same layout
 * with its own item type.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.MessageBean;

/**
 * 消息中心顶部的消息分类宫格：图标、分类名和未读数
 */
public class SysMsgAdapter extends LazyBaseAdapter<MessageBean.TopBean> {

    public SysMsgAdapter(Context context) {
        super(context);
    }

    /**
     * Bounds-checked lookup: with 5 items, position 5 or -1 returns null instead of reaching
     * getItem.
     */
    public MessageBean.TopBean getTopBean(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return getItem(position);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_sys_msg_grid;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        MessageBean.TopBean item = getItem(position);
        bindItem(mContext, holder, item.imgUrl, item.typeName, item.unreadCount);
        return holder.convertView;
    }

    /**
     * Shared by both category adapters, which use the same layout ids; a null typeName is shown as
     * empty text.
     */
    static void bindItem(Context context, ViewHolder holder, String imgUrl, String typeName, int unreadCount) {
        ImageView icon = holder.findView(R.id.sys_msg_icon);
        TextView name = holder.findView(R.id.sys_msg_name);
        TextView unread = holder.findView(R.id.sys_msg_unread);
        name.setText(typeName == null ? "" : typeName);
        // The badge shows the exact count up to 99 and "99+" above it: 7 shows "7", 120 shows
        // "99+". Zero or less hides it, and both branches set visibility because tiles are reused.
        if (unreadCount > 0) {
            unread.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(View.GONE);
        }
        Glide.with(context).load(imgUrl).into(icon);
    }
}
