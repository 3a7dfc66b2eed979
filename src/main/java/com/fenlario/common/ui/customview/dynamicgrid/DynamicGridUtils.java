/*
 * Static list and view helpers for the dynamic grid: they move or swap list entries and give half
 * a view's width or height.
 */
package com.fenlario.common.ui.customview.dynamicgrid;

import android.view.View;

import java.util.List;

/**
 * 网格布局的辅助方法
 */
public class DynamicGridUtils {

	/**
	 * 用于数据排序
	 * 
	 * @param list
	 * @param originalPosition
	 * @param newPosition
	 */
	public static void move(List list, int originalPosition, int newPosition) {
		// Removes and then inserts: [A,B,C,D] with move(0,2) becomes [B,C,A,D].
		list.add(newPosition, list.remove(originalPosition));
	}

	/**
	 * 交换两个项目
	 * 
	 * @param list
	 * @param int1
	 * @param int2
	 */
	public static void swap(List list, int int1, int int2) {
		Object item1 = list.get(int1);
		list.set(int1, list.get(int2));
		list.set(int2, item1);
	}

	public static float getHalfWidth(View view) {
		// The division is done on ints before the conversion to float, so a width of 101 gives
		// 50.0.
		return Math.abs((view.getRight() - view.getLeft()) / 2);
	}

	public static float getHalfHeight(View view) {
		return Math.abs((view.getBottom() - view.getTop()) / 2);
	}

}
