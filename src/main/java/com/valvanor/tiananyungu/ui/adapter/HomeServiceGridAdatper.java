/*
 * Fills the home service grid with service entries. When showAllEntry is set and the network is
 * available, it adds one more entry at the end that opens the full service list. addAll and
 * replaceAll keep that entry last by removing or clearing it before new items go in, then adding
 * it again. bindViews loads each icon from a full or server-relative address, shows a badge and
 * applies an optional gray style. Clicks lead to a tab switch, a service entry or
 * ServiceListActivity.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.servicx.ServiceListActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

public class HomeServiceGridAdatper extends LazyBaseAdapter<ServiceDataNew.DataData> {

    /**
     * Set in every constructor from the context argument; icon loading and click handling use it.
     */
    public Context mContext;
    /**
     * When true, appendAllEntry adds the extra all-services entry. In the constructors that take a
     * list this is still false, so no entry is added there.
     */
    private boolean showAllEntry = false;
    private boolean showTitle = true;
    private boolean showBadge = true;
    private boolean grayStyle = false;

    public HomeServiceGridAdatper(Context context) {
        super(context);
        mContext = context;
    }

    public HomeServiceGridAdatper(Context context, List<ServiceDataNew.DataData> datas) {
        super(context, datas);
        mContext = context;
        appendAllEntry(mData);
    }
    //增加个boolean值，用来限制图标底部文字
    public HomeServiceGridAdatper(Context context, List<ServiceDataNew.DataData> datas, boolean ifShowTitle) {
        super(context, datas);
        showTitle = ifShowTitle;
        mContext = context;
        appendAllEntry(mData);
    }

    public HomeServiceGridAdatper(Context context, boolean showAllEntry) {
        super(context);
        mContext = context;
        this.showAllEntry = showAllEntry;
    }

    public HomeServiceGridAdatper(Context context, boolean showAllEntry, boolean grayStyle) {
        super(context);
        mContext = context;
        this.showAllEntry = showAllEntry;
        this.grayStyle = grayStyle;
    }

    public void setShowBadge(boolean showBadge){
        this.showBadge = showBadge;
    }

    @Override
    public void addAll(List<ServiceDataNew.DataData> values) {
        // drop the trailing "all services" entry before appending
        if (mData.size() > 0 && mData.get(mData.size() -1).isAdd) {
            mData.remove(mData.size() -1);
        }
        // For example, with [A, B, all] and values [C], the list becomes [A, B, C] and then [A, B,
        // C, all] once the extra entry is added again.
        mData.addAll(values);
        appendAllEntry(mData);
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<ServiceDataNew.DataData> values) {
        // A null or empty list leaves the current items unchanged and does not refresh the grid.
        if (values != null && values.size() > 0) {
            mData.clear();
            mData.addAll(values);
            appendAllEntry(mData);
            notifyDataSetChanged();
        }
    }

    private void appendAllEntry(List<ServiceDataNew.DataData> datas) {
        // With no network the extra entry is not added, so a list updated while offline ends with
        // a normal service.
        if (!CommonUtils.isNetworkAvailable(mContext)){
            return;
        }
        if (showAllEntry && datas != null) {
            ServiceDataNew.DataData data = new ServiceDataNew.DataData();
            data.drawable = R.drawable.cc3_ic_service_2all;
            data.isAdd = true;
            data.name = mContext.getString(R.string.all_service);
            datas.add(data);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.cc_item_home_service_grid;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        final ImageView icon = (ImageView) holder.findView(R.id.icon);
        final TextView name = (TextView) holder.findView(R.id.name);
        final TextView redDotView  = (TextView) holder.findView(R.id.red_dot_view);
        final RelativeLayout iconBackground = (RelativeLayout) holder.findView(R.id.iconBg);
        // The gray style gives the cell a rounded gray background and 15 px of vertical padding,
        // and removes the icon background and the name's padding.
        if(grayStyle){
            holder.convertView.setBackgroundResource(R.drawable.shape_gray_round_4);
            holder.convertView.setPadding(0,15,0,15);
            iconBackground.setBackgroundResource(0);
            name.setPadding(0,0,0,0);
        }
        final ServiceDataNew.DataData entry = getItem(position);

        // The badge shows only when it is non-null, not "0" and not empty, and showBadge is true;
        // for example "3" shows as 3, while "0" hides it. INVISIBLE still keeps the dot's space in
        // the layout.
        if (entry.badge != null && !"0".equals(entry.badge) && !"".equals(entry.badge) && showBadge) {
            redDotView.setText(entry.badge);
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.INVISIBLE);
        }


        if (!entry.isAdd) {

            // An address that starts with "http" is loaded as it is; any other value is joined to
            // the end of the file server base from Global.
            if (entry.imagePathMb!=null&&entry.imagePathMb.startsWith("http")) {
                Glide.with(mContext)
                        .load( TextUtils.isEmpty(entry.imagePathMb) ? null : entry.imagePathMb)
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside()
                        .into(icon);
            } else {
                Glide.with(mContext)
                        .load( Global.getBaseFileServer() + (TextUtils.isEmpty(entry.imagePathMb) ? null : entry.imagePathMb))
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside()
                        .into(icon);
            }
        } else {
            // The extra entry has no address, so it shows its local drawable.
            Glide.with(mContext).load(entry.drawable).into(icon);
        }

        name.setText(entry.name);
        // When showTitle is false, the names in the first three cells get a round background and
        // white text.
        if (position < 3&&!showTitle) {
            name.setBackgroundResource(R.drawable.tv_bg_circular);
            name.setTextColor(Color.WHITE);
        }
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                //跳转至“所有图标”tab
                if (entry.urlMb!=null&&entry.urlMb.contains("ccplus://moreServices?cc_title=更多服务")&& mContext instanceof MainActivity){
                    ((MainActivity) mContext).changeAllServiceTab(MainActivity.getInstance().mMessageTab);
                    return;
                }
                if (!entry.isAdd) {
                    // The view is recorded with the service id before the entry opens.
                    PutDataService.recordServiceView(entry.id);
                    ToActivity.openServiceEntry(mContext, entry);
                }else {
                    Intent intent = new Intent(mContext, ServiceListActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // The name shows only when showBadge is true; showTitle has no effect on this.
        name.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        return holder.convertView;
    }
}
