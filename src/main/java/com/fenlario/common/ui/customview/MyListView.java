/*
 * A ListView that measures to the full height of all its items instead of scrolling within a
 * bounded height.
 */
package com.fenlario.common.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/*
 * 禁止MyListView滑动
 */
public class MyListView extends ListView {
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 以最大高度测量，使全部条目展开显示
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the MeasureSpec size bits, and AT_MOST lets the list take as
		// much height as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
