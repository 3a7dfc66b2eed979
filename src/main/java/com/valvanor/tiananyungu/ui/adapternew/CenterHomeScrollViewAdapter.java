/*
 * Lists service tiles for an AdapterView, one image per entry of the full list, loaded with Glide
 * as a GIF when the icon address ends in gif or GIF and fitted to center otherwise. A tap on the
 * image goes through openServiceItem, which opens the prototype's moreUrl as a web page when it is
 * non-empty and otherwise starts MoreServiceActivity carrying the entry's id under
 * serializable_data and its name under url_title.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.servicx.MoreServiceActivity;
import com.valvanor.tiananyungu.utils.ToActivity;

import java.util.List;

public class CenterHomeScrollViewAdapter extends LazyBaseAdapter<ServiceDataNew.PageData> {

	private int duration = 0;
  public CenterHomeScrollViewAdapter(Context context, List<ServiceDataNew.PageData> list) {
    super(context, list);
  }

	@Override
	public int getCount() {
		// No cap here: every entry of the list gets a row.
		return super.getCount();
	}

	@Override
	public View bindViews(ViewHolder holder, int position) {

		final ServiceDataNew.PageData pageData = getItem(position);

		ImageView iamgeView = (ImageView) holder.findView(R.id.iamge_view);

		RelativeLayout relativeLayout = (RelativeLayout) holder.findView(R.id.me_member_info_rl);

		if (pageData.icon.endsWith("gif")||pageData.icon.endsWith("GIF") ){
			Glide.with(mContext)
					.asGif()
					.load(pageData.icon)
					.into(iamgeView);

		  }else {
			Glide.with(mContext).load(pageData.icon).fitCenter().into(iamgeView);
		}

		// The entry is captured on each bind, so a recycled view gets a fresh listener that acts
		// on the item it now shows.
		iamgeView.setOnClickListener(view -> {
			openServiceItem(pageData,view);
		});
		return holder.convertView;
	}

	private  void openServiceItem(ServiceDataNew.PageData pageData, View view) {
		if (pageData.prototypeEntity != null && pageData.prototypeEntity.moreUrl != null && !"".equals(pageData.prototypeEntity.moreUrl)) {
			ToActivity.openWebPage(mContext, "", pageData.prototypeEntity.moreUrl);

			return;
		} else {
			Intent intent = new Intent(mContext, MoreServiceActivity.class);
			intent.putExtra("serializable_data", pageData.id);
			intent.putExtra("url_title", pageData.name);
			mContext.startActivity(intent);
		}
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.item_zl_center_home_scroll;
	}

}
