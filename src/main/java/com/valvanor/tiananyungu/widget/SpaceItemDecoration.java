package com.valvanor.tiananyungu.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the items of a horizontal list: half the spacing on each side of an item, none
 * before the first.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        //左右偏移，上下偏移
        outRect.top = 0;
        // Example: spacing 12 gives the first item left 0 and right 6, and every other item 6
        // on each side, so adjacent items are 12 apart. An odd spacing loses 1 to integer
        // division, so 13 gives 6 + 6.
        outRect.bottom = 0;
        //第一个item左侧不留间距
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = 0;
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }
}
