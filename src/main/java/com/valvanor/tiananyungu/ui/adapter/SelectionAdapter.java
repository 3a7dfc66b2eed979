/*
 * Renders each service unit as one list row: a category header followed by up to five sections.
 * These are a three-slot card group, a circle grid, a second circle grid, a two-column square grid
 * and a four-column square grid. bindViews calls each section binder in a fixed order and, after
 * each one, sets divider views by whether that section's list has items. Card and grid taps open
 * the item's mobile URL through ToActivity.openWebPage, and the header's more link starts
 * MoreServiceActivity. Each nested grid gets a new child adapter on every bind.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.SercicePageInfo;
import com.valvanor.tiananyungu.ui.servicx.MoreServiceActivity;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.DebouncingItemClickListener;
import com.valvanor.tiananyungu.widget.NoScrollGridView;
import com.valvanor.tiananyungu.widget.NoScrollLineGridView;

import java.util.List;

import timber.log.Timber;

/**
 * 精选列表主适配器
 *
 */
public class SelectionAdapter extends LazyBaseAdapter<SercicePageInfo.UnitListEntity> {

    public SelectionAdapter(Context context) {
        super(context);
    }

    public SelectionAdapter(Context context, List<SercicePageInfo.UnitListEntity> list) {
        super(context, list);
    }

    @Override
    public View bindViews(ViewHolder mHolder, int position) {

        // Each binder reads only this unit and the holder, so rebinding a recycled row overwrites
        // its sections with this unit's data.
        final SercicePageInfo.UnitListEntity item = getItem(position);
        bindCategoryHeader(item, mHolder, position);
        bindTwoRowGrid(item, mHolder);
        Timber.i("分割线 ---- " + position);

        View selection_divider_1 = mHolder.findView(R.id.selection_divider_1);
        // Divider 1 is first set from whether twoRowtwoColumn has items.
        if (item.twoRowtwoColumn != null && item.twoRowtwoColumn.size() != 0) {
            selection_divider_1.setVisibility(View.VISIBLE);
            Timber.i("分割线1 VISIBLE");
        } else {
            selection_divider_1.setVisibility(View.GONE);
            Timber.i("分割线1 GONE");
        }

        bindCircleFourGrid(item, mHolder);
        View selection_divider_2 = mHolder.findView(R.id.selection_divider_2);
        // This later check sets divider 1's final visibility, together with divider 2, from
        // circleFourColumn.
        if (item.circleFourColumn != null && item.circleFourColumn.size() != 0) {
            selection_divider_1.setVisibility(View.VISIBLE);
            selection_divider_2.setVisibility(View.VISIBLE);
            Timber.i("分割线2 VISIBLE");
        } else {
            selection_divider_1.setVisibility(View.GONE);
            selection_divider_2.setVisibility(View.GONE);
            Timber.i("分割线2 GONE");
        }

        bindCircleWKFourGrid(item, mHolder);
        View selection_divider_3 = mHolder.findView(R.id.selection_divider_3);
        // Divider 3 follows circleWKFourColumn alone.
        if (item.circleWKFourColumn != null && item.circleWKFourColumn.size() != 0) {
            selection_divider_3.setVisibility(View.VISIBLE);
            Timber.i("分割线3 VISIBLE");
        } else {
            selection_divider_3.setVisibility(View.GONE);
            Timber.i("分割线3 GONE");
        }

        bindSquareTwoGrid(item, mHolder);
        View selection_divider_4 = mHolder.findView(R.id.selection_divider_4);
        // Divider 4 is first set from squareTwoColumn here.
        if (item.squareTwoColumn != null && item.squareTwoColumn.size() != 0) {
            selection_divider_4.setVisibility(View.VISIBLE);
            Timber.i("分割线4 VISIBLE");
        } else {
            selection_divider_4.setVisibility(View.GONE);
            Timber.i("分割线4 GONE");
        }

        bindSquareFourGrid(item, mHolder);

        // This check runs last, so squareFourColumn decides divider 4's final visibility.
        if (item.squareFourColumn != null && item.squareFourColumn.size() != 0) {
            selection_divider_4.setVisibility(View.VISIBLE);
            Timber.i("分割线4x VISIBLE");
        } else {
            selection_divider_4.setVisibility(View.GONE);
            Timber.i("分割线4x GONE");
        }

        return mHolder.convertView;
    }

    /**
     * Sets the category title, an alternating side color and the more link for one unit.
     */
    private void bindCategoryHeader(final SercicePageInfo.UnitListEntity item, ViewHolder holder, int position) {

        TextView selection_category_name = holder.findView(R.id.selection_category_name);
        View selection_side_color = holder.findView(R.id.selection_side_color);
        TextView selection_category_more_tv = holder.findView(R.id.selection_category_more_tv);

        selection_category_name.setText(item.categoryName);


        // Colors alternate by row position, e.g. position 3 gives 3 % 2 = 1, so the row is purple;
        // even rows are yellow.
        int[] colorResIds = {R.color.cc_home_side_yellow,R.color.cc_home_side_purple};
        selection_side_color.setBackgroundColor(mContext.getResources().getColor(colorResIds[position%colorResIds.length]));

        // A new listener per bind captures this row's item, so a recycled header opens the unit it
        // now shows.
        selection_category_more_tv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {

                //注意 正真使用的是 unit.Id
                Intent intent = new Intent(mContext,MoreServiceActivity.class);
                intent.putExtra("serializable_data",item.id);
                intent.putExtra("url_title",item.categoryName);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Fills three fixed card slots from twoRowtwoColumn, each with a title, a subtitle, an icon
     * and a tap that opens the item's mobile URL.
     */
    private void bindTwoRowGrid(final SercicePageInfo.UnitListEntity unit, ViewHolder mHolder) {
        LinearLayout twoRowtwoColumn_parent = mHolder.findView(R.id.twoRowtwoColumn_parent);
        // A null or empty list hides the whole card group, and the slots themselves are left
        // untouched.
        if (unit.twoRowtwoColumn == null || unit.twoRowtwoColumn.size() == 0) {
            twoRowtwoColumn_parent.setVisibility(View.GONE);
        } else {
            twoRowtwoColumn_parent.setVisibility(View.VISIBLE);

            // Only three slots exist, so items after index 2 are not shown.
            RelativeLayout[] twoRowtwoColumnGroup = {
                    (RelativeLayout) mHolder.findView(R.id.twoRowtwoColumn_0_rl),
                    (RelativeLayout) mHolder.findView(R.id.twoRowtwoColumn_1_rl),
                    (RelativeLayout) mHolder.findView(R.id.twoRowtwoColumn_2_rl)};
            Timber.e((twoRowtwoColumnGroup[0].findViewById(R.id.icon) == twoRowtwoColumnGroup[1].findViewById(R.id.icon)) + "");

            //添加sercive 内容
                for (int i = 0; i < twoRowtwoColumnGroup.length; i++) {
                    // Slots past the list end are made INVISIBLE, not GONE, so they keep their
                    // space in the layout, e.g. two items leave slot 2 blank.
                    if (i >= unit.twoRowtwoColumn.size()) {
                        twoRowtwoColumnGroup[i].setVisibility(View.INVISIBLE);
                        continue;
                    }
                    twoRowtwoColumnGroup[i].setVisibility(View.VISIBLE);
                    SercicePageInfo.CommonColumn tRt = unit.twoRowtwoColumn.get(i);
                    ((TextView) twoRowtwoColumnGroup[i].findViewById(R.id.title_main_tv)).setText(tRt.name);
                    ((TextView) twoRowtwoColumnGroup[i].findViewById(R.id.title_sub_tv)).setText(tRt.simpleDesc);

                    Timber.e("logoPicture : " + tRt.logoPicture);
                    Timber.e("serviceLogo : " + tRt.serviceLogo);
                    // An empty logo becomes a null model, so no request is made for an empty
                    // address.
                    Glide.with(mContext).load(TextUtils.isEmpty(tRt.serviceLogo) ? null : tRt.serviceLogo).fitCenter().into((ImageView) twoRowtwoColumnGroup[i].findViewById(R.id.icon));

                    // The click handler reads the item back from the clicked view's tag.
                    twoRowtwoColumnGroup[i].setTag(tRt);

                    twoRowtwoColumnGroup[i].setOnClickListener(new DebouncingClickListener() {

                        @Override
                        public void doClick(View v) {
                            SercicePageInfo.CommonColumn item = (SercicePageInfo.CommonColumn) v.getTag();
                            // The page opens with an empty title, while the grid sections pass
                            // item.name.
                            ToActivity.openWebPage(mContext, "", item.urlMobile);
                        }

                    });
                }
        }
    }

    /**
     * Gives the circle grid a new CmmTopGridAdapter over circleFourColumn; on a tap the item is
     * looked up by grid position in that same list.
     */
    private void bindCircleFourGrid(final SercicePageInfo.UnitListEntity unit, ViewHolder mHolder) {
        NoScrollGridView grid_circle4_gv = mHolder.findView(R.id.grid_circle4_gv);
        grid_circle4_gv.setAdapter(new CmmTopGridAdapter(mContext, unit.circleFourColumn));
        grid_circle4_gv.setOnItemClickListener(new DebouncingItemClickListener() {


            @Override
            public void doClick(AdapterView<?> parent, View view, int position, long id) {
                SercicePageInfo.CommonColumn item = unit.circleFourColumn.get(position);
                ToActivity.openWebPage(mContext, item.name, item.urlMobile);
            }
        });
    }

    /**
     * Only the adapter is set here; no item click listener is attached to this grid at this level.
     */
    private void bindSquareTwoGrid(final SercicePageInfo.UnitListEntity unit, ViewHolder mHolder) {
        NoScrollLineGridView grid_square2_gv = mHolder.findView(R.id.grid_square2_gv);
        grid_square2_gv.setAdapter(new Square2Adapter(mContext, unit.squareTwoColumn));

    }

    /**
     * Gives the four-column square grid a new Square4Adapter; a tap looks the item up by grid
     * position in squareFourColumn.
     */
    private void bindSquareFourGrid(final SercicePageInfo.UnitListEntity unit, ViewHolder mHolder) {
        NoScrollGridView grid_square4_gv = mHolder.findView(R.id.grid_square4_gv);
        grid_square4_gv.setAdapter(new Square4Adapter(mContext, unit.squareFourColumn));
        grid_square4_gv.setOnItemClickListener(new DebouncingItemClickListener() {
            @Override
            public void doClick(AdapterView<?> parent, View view, int position, long id) {
                SercicePageInfo.CommonColumn item = unit.squareFourColumn.get(position);
                ToActivity.openWebPage(mContext, item.name, item.urlMobile);

            }
        });
    }

    /**
     * The view grid_circle2_gv shows the circleWKFourColumn items through LearnMoreGridAdapter; a
     * tap looks the item up by position in that list.
     */
    private void bindCircleWKFourGrid(final SercicePageInfo.UnitListEntity unit, ViewHolder mHolder) {
        NoScrollGridView grid_circle2_gv = mHolder.findView(R.id.grid_circle2_gv);
        grid_circle2_gv.setAdapter(new LearnMoreGridAdapter(mContext, unit.circleWKFourColumn));
        grid_circle2_gv.setOnItemClickListener(new DebouncingItemClickListener() {

            @Override
            public void doClick(AdapterView<?> parent, View view, int position, long id) {
                SercicePageInfo.CommonColumn item = unit.circleWKFourColumn.get(position);
                ToActivity.openWebPage(mContext, item.name, item.urlMobile);

            }
        });
    }

    /**
     * One layout holds every section and divider for a unit; sections are shown or hidden inside
     * it, and no separate view types are used.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_selection_list;
    }
}
