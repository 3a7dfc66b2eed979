package com.fenlario.common.ui.customview.dynamicgrid;

/**
 * Adapters for the dynamic grid implement this; BaseDynamicGridAdapter provides list-backed
 * behaviour.
 */
public interface DynamicGridAdapterInterface {

	/**
	 * 重新排列项目，以满足新的布局,确保newPosition小于适配器的计数
	 * 
	 * @param originalPosition
	 * @param newPosition
	 */
	void reorder(int originalPosition, int newPosition);

	/**
	 * 获取此对象的列数
	 * 
	 * @return
	 */
	int getColumnCount();

	/**
	 * 能否在指定位置上拖动
	 * 
	 * @param position
	 * @return
	 */
	boolean canDrag(int position);
}
