/*
 * A grid adapter for service shortcuts. Each cell shows an icon, a name cut to five characters and
 * an optional red badge. An ordinary item loads its icon from an absolute URL or from the file
 * server plus a relative path, and a tap records a view and opens the service entry. An item with
 * isAdd set shows its local drawable and opens ServiceListActivity instead. addAll drops the
 * current last item before appending, and replaceAll swaps in only a non-empty list.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.servicx.ServiceListActivity;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

public class LeftGridAdatper extends LazyBaseAdapter<ServiceDataNew.DataData> {
    public LeftGridAdatper(Context context) {
        super(context);
    }

    public LeftGridAdatper(Context context, List<ServiceDataNew.DataData> data) {
        super(context, data);

    }

    public LeftGridAdatper(Context context, List<ServiceDataNew.DataData> data, boolean isFromDB) {
        super(context, data);

    }

    @Override
    public void addAll(List<ServiceDataNew.DataData> datas) {
        int count = mData.size();
        // The current last item is removed before the new batch is appended. With 6 items and 4
        // new ones, the grid ends with 9. An empty list has nothing removed.
        if (count > 0) {
            mData.remove(count - 1);
        }

        mData.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<ServiceDataNew.DataData> datas) {
        // A null or empty list leaves the grid as it is and skips the refresh.
        if (datas != null && datas.size() > 0) {
            mData.clear();
            mData.addAll(datas);
            notifyDataSetChanged();
        }
    }


    @Override
    public View bindViews(ViewHolder holder, int i) {

        ImageView imvIcon = (ImageView) holder.findView(R.id.icon);
        TextView tvName = (TextView) holder.findView(R.id.name);
        TextView tv_red_dot = (TextView) holder.findView(R.id.red_dot_view);

        final ServiceDataNew.DataData item = getItem(i);

        // Items without isAdd load a remote icon. Items with isAdd load item.drawable in the else
        // branch.
        if (!item.isAdd) {
                // A path that starts with "http" is already absolute and so non-empty. In this
                // branch the ternary always yields imagePathMb itself.
                if(item.imagePathMb != null && item.imagePathMb.startsWith("http")){

                    Glide.with(mContext)
                            .load(!TextUtils.isEmpty(item.imagePathMb) ? item.imagePathMb : null)
                            .placeholder(R.drawable.cc_ic_default_service)
                            .error(R.drawable.cc_ic_default_service)
                            .centerInside()
                            .into(imvIcon);
                }else {
                    // Other paths are prefixed with the file server base. With Java string
                    // concatenation, a null or empty path adds the text "null" after the base.
                    Glide.with(mContext)
                            .load(Global.getBaseFileServer()+(!TextUtils.isEmpty(item.imagePathMb) ? item.imagePathMb : null))
                            .placeholder(R.drawable.cc_ic_default_service)
                            .error(R.drawable.cc_ic_default_service)
                            .centerInside()
                            .into(imvIcon);
                }

        } else {
            // The local drawable is loaded through Glide with fitCenter and with no placeholder or
            // error image.
            Glide.with(mContext)
                    .load(item.drawable)
                    .fitCenter()
                    .into(imvIcon);
        }
        // Names longer than five characters show their first five plus "..". For example, a
        // seven-character name keeps five characters followed by "..".
        tvName.setText((item.name.length()>5)?item.name.substring(0, 5)+"..":item.name);

        // A null, "0" or empty badge hides the dot. Any other value, such as "3", is shown as the
        // dot's text.
        if (item.badge == null || "0".equals(item.badge) || "".equals(item.badge)) {
            tv_red_dot.setVisibility(View.GONE);
        } else {
            //红点
            tv_red_dot.setText(item.badge);
            tv_red_dot.setVisibility(View.VISIBLE);
        }

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {

                // The click follows the same isAdd split as the icon. Ordinary items record a view
                // and open their entry. isAdd items start ServiceListActivity from mContext.
                if (!item.isAdd) {

                    PutDataService.recordServiceView(item.id);
                    ToActivity.openServiceEntry(mContext, item);

                } else {

                    Intent intent = new Intent(mContext, ServiceListActivity.class);
                    mContext.startActivity(intent);
                }

            }
        });
        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.cc_item_grid_left_and_right;
    }
}
