/*
 * Shows a grid of SercicePageInfo.CommonColumn services, each with a logo and name, in one of two
 * modes. Outside edit mode, a tap opens the service's mobile URL. In edit mode, each cell shows an
 * add badge, and a tap switches it to a selected badge, posts a ServiceItem built from the column
 * on the default EventBus, and removes the column from this grid.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.SercicePageInfo;
import com.valvanor.tiananyungu.model.ServiceItem;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

//服务列表自定义适配器
public class ServiceCustomListLineGridAdatper extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {

    public ServiceCustomListLineGridAdatper(Context context) {
        super(context);
    }

    public ServiceCustomListLineGridAdatper(Context context, List<SercicePageInfo.CommonColumn> data) {
        super(context, data);
    }

    /**
     * The mode is set right after super, before any cell is bound.
     */
    public ServiceCustomListLineGridAdatper(Context context, List<SercicePageInfo.CommonColumn> data, boolean editMode) {
        super(context, data);
        setEditMode(editMode);
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        final SercicePageInfo.CommonColumn column = getItem(position);

        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        TextView nameView = (TextView) holder.findView(R.id.name);

        // An empty serviceLogo becomes a null model, so Glide shows the default service icon
        // instead of trying to load an empty path.
        Glide.with(mContext)
                .load(TextUtils.isEmpty(column.serviceLogo) ? null : column.serviceLogo)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(iconView);
        nameView.setText(column.name);

        final ImageView operateView = (ImageView) holder.findView(R.id.cc_opreate_iv);
        // The badge visibility is set on every bind in both modes, so a cell never keeps the badge
        // state from an earlier bind.
        operateView.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
        if(isEditMode()) {

            operateView.setImageResource(R.drawable.cc3_ic_service_can_add);
        }

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The mode is read when the cell is tapped, not when it was bound.
                if(!isEditMode()) {
                    ToActivity.openWebPageRequiringMobile(mContext, "", column.urlMobile, true);
                } else {
                    selectItem(column, operateView);
                }

            }
        });

        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_edit_service_grid;
    }

    private boolean editMode;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Copies the id, name, logo, description and URL into a new ServiceItem and keeps the source
     * column in tag. The event is posted before remove, so subscribers get the item before the
     * column leaves this grid.
     */
    public void selectItem(final SercicePageInfo.CommonColumn column, ImageView operateView) {
        operateView.setImageResource(R.drawable.cc3_ic_service_selected);
        ServiceItem item = new ServiceItem();
        item.id = column.id;
        item.name = column.name;
        item.logoPicture = column.serviceLogo;
        item.simpleDesc = column.simpleDesc;
        item.url = column.urlMobile;

        item.tag = column;

        EventBus.getDefault().post(item);
        remove(column);
    }
}
