/*
 * Binds bill order rows: name in fake bold, status text and colour, a suspended marker, order
 * number, creation time, and an image whose URL is filePreviewUrl plus imagePathMb.
 * setFilePreviewUrl sets the prefix shared by all rows, so it must be called before rows bind for
 * full image URLs to be built. A row opens a web page only when its urlList holds an APP-type
 * entry.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.BillList;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;

public class BillListAdapter extends LazyRecyclerAdapter<BillList.DataBean.PageBean.RowsBean> {

    private GlideRoundTransform roundTransform;
    /**
     * Prefix for imagePathMb, set only through setFilePreviewUrl and null until then.
     */
    private String filePreviewUrl;

    public BillListAdapter(Context context) {
        super(context);
        roundTransform = new GlideRoundTransform(10);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_fragment_bill_lv;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        final BillList.DataBean.PageBean.RowsBean entity = getItem(position);
        ImageView icon = holder.findView(R.id.icon);
        TextView orderNameTv = holder.findView(R.id.cc_bill_item_name_tv);
        TextView orderStatusTv = holder.findView(R.id.cc_bill_item_status_tv);
        TextView orderIdTv = holder.findView(R.id.cc_bill_item_orderid_tv);
        TextView orderTimeTv = holder.findView(R.id.cc_bill_item_time_tv);
        TextView gua = holder.findView(R.id.gua);

        // 设置粗体
        orderNameTv.getPaint().setFakeBoldText(true);

        // orderStatus drives only visibility and colour; INVISIBLE rather than GONE keeps the
        // row's layout space. Code 1 gets blue, and codes 2 and 3 get the same red. Any other
        // non-empty code leaves whatever colour the view already had.
        if (entity.orderStatus == null || "".equals(entity.orderStatus)) {
            orderStatusTv.setVisibility(View.INVISIBLE);
        } else {
            orderStatusTv.setVisibility(View.VISIBLE);
            if ("1".equals(entity.orderStatus)) {
                orderStatusTv.setTextColor(Color.parseColor("#0086FF"));
            } else if ("2".equals(entity.orderStatus)) {
                orderStatusTv.setTextColor(Color.parseColor("#FF706A"));
            } else if ("3".equals(entity.orderStatus)) {
                orderStatusTv.setTextColor(Color.parseColor("#FF706A"));
            }
        }

        // The marker needs sourceOrderStatus to match one fixed string exactly, and that field,
        // not orderStatus, is also what the status view shows.
        if ("已挂起".equals(entity.sourceOrderStatus)) {
            gua.setVisibility(View.VISIBLE);
        } else {
            gua.setVisibility(View.GONE);
        }
        orderStatusTv.setText(entity.sourceOrderStatus);
        orderNameTv.setText(entity.orderName);
        orderIdTv.setText("订单号: " + entity.sourceOrderNum);
        orderTimeTv.setText(entity.createTime);

        // An empty imagePathMb loads null, so Glide shows the bill_order_image_cc fallback instead
        // of requesting the bare prefix.
        Glide.with(mContext)
                .load(TextUtils.isEmpty(entity.imagePathMb) ? null : filePreviewUrl + entity.imagePathMb)
                .transform(roundTransform)
                .placeholder(R.drawable.bill_order_image_cc)
                .error(R.drawable.bill_order_image_cc)
                .centerInside()
                .fitCenter()
                .into(icon);

        // Each APP-type entry replaces the row listener, so the last one wins. Without an APP
        // entry, the row has no listener.
        holder.convertView.setOnClickListener(null);
        if (entity.urlList != null) {
            for (int i = 0; i < entity.urlList.size(); i++) {
                if (entity.urlList.get(i).urlType == null || !"APP".equals(entity.urlList.get(i).urlType)) {
                    continue;
                }
                // detailUrl is copied into a final local so each listener keeps the URL of its own
                // entry.
                final String detailUrl = entity.urlList.get(i).detailUrl;
                holder.convertView.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        // Opens the page with an empty title and the APP entry's detailUrl.
                        ToActivity.openWebPage(mContext, "", detailUrl);
                    }
                });
            }

        }
        return holder.convertView;
    }

    /**
     * Overrides the base adapter's setter, so callers holding the base type can set the prefix for
     * this adapter's image URLs.
     */
    @Override
    public void setFilePreviewUrl(String filePreviewUrl) {
        this.filePreviewUrl = filePreviewUrl;
    }
}
