/*
 * Feeds a grid with at most three service tiles, each an image loaded with Glide from the entry's
 * icon address. Tapping a tile opens its prototype's moreUrl as a web page when that string is
 * present and non-empty; otherwise it starts MoreServiceActivity with the entry's id and name as
 * extras.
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

public class CenterHomeGridViewAdapter extends LazyBaseAdapter<ServiceDataNew.PageData> {
	int width;
  int height;
	private int duration = 0;
  public CenterHomeGridViewAdapter(Context context, List<ServiceDataNew.PageData> list, int width, int height) {
    super(context, list);
    this.width = width;
    this.height = height;
  }


	@Override
	public int getCount() {
		// 最多显示3项
		if (super.getCount() <= 3) {
			return super.getCount();
		}
			return 3;
	}

	@Override
	public View bindViews(ViewHolder holder, int position) {

		final ServiceDataNew.PageData pageData = getItem(position);

		ImageView iamgeView = (ImageView) holder.findView(R.id.iamge_view);

		RelativeLayout relativeLayout = (RelativeLayout) holder.findView(R.id.me_member_info_rl);
		// Only the suffix is checked, in all-lower or all-upper case; a mixed-case ending such as
		// Gif takes the static fitCenter path below.
		if (pageData.icon.endsWith("gif")||pageData.icon.endsWith("GIF") ){
			Glide.with(mContext)
					.asGif()
					.load(pageData.icon)
					.into(iamgeView);

		  }else {
			Glide.with(mContext).load(pageData.icon).fitCenter().into(iamgeView);
		}

		iamgeView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A null prototypeEntity, a null moreUrl and an empty moreUrl all fall
						// through to the activity.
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
				});
		return holder.convertView;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.item_zl_center_home;
	}

}
