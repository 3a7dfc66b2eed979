/*
 * Category tiles for the older MessageModel data, using SysMsgAdapter's layout and its shared
 * bindItem with the DataBean's image, name and unread count.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.view.View;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.MessageModel;

/**
 * 旧版消息列表的消息分类宫格：图标、分类名和未读数
 */
public class SysMsgAdapterOld extends LazyBaseAdapter<MessageModel.DataBean> {

    public SysMsgAdapterOld(Context context) {
        super(context);
    }

    /**
     * Positions outside 0..getCount()-1 return null rather than calling getItem.
     */
    public MessageModel.DataBean getDataBean(int position) {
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
        MessageModel.DataBean item = getItem(position);
        SysMsgAdapter.bindItem(mContext, holder, item.imgUrl, item.typeName, item.unreadCount);
        return holder.convertView;
    }
}
