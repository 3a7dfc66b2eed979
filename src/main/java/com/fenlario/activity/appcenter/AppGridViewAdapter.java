/*
 * Supplies grid cells for app items. Each cell is inflated once and reused through a holder stored
 * as its tag, and it gets its AppInfo under a second keyed tag. Each cell shows the app name with
 * an icon loaded by Glide.
 */
package com.fenlario.activity.appcenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlario.common.ui.customview.dynamicgrid.BaseDynamicGridAdapter;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.tiananyungu.R;

import java.util.List;

/**
 * GridView适配器类
 *
 */
public class AppGridViewAdapter extends BaseDynamicGridAdapter {
	private Context mContext;

    public AppGridViewAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        this.mContext = context;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheeseViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext())
					.inflate(
							R.layout.fragment_tab_appcenter_grid_item,
							parent, false);
			holder = new CheeseViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CheeseViewHolder) convertView.getTag();
		}
		final AppInfo appInfo = (AppInfo) getItem(position);
		// The position is rewritten on every bind, so it reflects the cell's latest place in the
		// grid.
		appInfo.setPosition(position);
		// Keyed by the layout id, so this tag sits beside the holder tag instead of replacing it.
		convertView.setTag(
				R.layout.fragment_tab_appcenter_grid_item,
				appInfo);
		holder.bind(appInfo);

		return convertView;
	}

	private class CheeseViewHolder {
		private TextView titleView;
		private ImageView iconView;
		private CheeseViewHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.appcenter_item_title);
            this.iconView = (ImageView) view.findViewById(R.id.appcenter_item_img);
        }

		void bind(AppInfo appInfo) {
			titleView.setText(appInfo.getAppName());
			String imgUrl = appInfo.getMiLogo();
			RequestBuilder<Drawable> requestBuilder = null;
			// App entries load their logo URL, with an empty URL passed as null; other entries
			// load their drawable resource, resized to a square of apps_item_sys_icon_radis
			// pixels.
			if (appInfo.isApp()) {
				requestBuilder = Glide.with(mContext)
						.load(TextUtils.isEmpty(imgUrl)? null:imgUrl)
						.centerInside();
			} else {
				int id = appInfo.getIconResId();
				iconView.setImageResource(appInfo.getIconResId());
				requestBuilder = Glide.with(mContext)
						.load(id)
						.centerInside()
						.override(mContext.getResources().getDimensionPixelSize(R.dimen.apps_item_sys_icon_radis),
								mContext.getResources().getDimensionPixelSize(R.dimen.apps_item_sys_icon_radis));
			}
			// Both branches end in this single into call, so each bind starts a fresh load into
			// the reused ImageView, which also cancels any earlier Glide load for that view.
			requestBuilder.into(iconView);
		}
	}
}
