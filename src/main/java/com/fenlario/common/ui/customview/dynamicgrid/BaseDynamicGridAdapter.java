/*
 * Keeps the grid's items in a list and mirrors each insertion and removal into the parent's
 * stable-id registry, notifying observers after each change. Subclasses supply getView. reorder
 * moves an item within the same list, so its id travels with it.
 */
package com.fenlario.common.ui.customview.dynamicgrid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来管理底层数据
 * getView（）方法由实现类实现，BaseDynamicGridAdapter封装对底层数据的操作。
 * 继承,实现getView()即可
 */
public abstract class BaseDynamicGridAdapter extends
		AbstractDynamicGridAdapter {

	/**
	 * getItems returns this list itself, so changes made through it skip id registration and
	 * change notification.
	 */
	private ArrayList<Object> mItems = new ArrayList<Object>();
	private Context mContext;
	private int columnCount;

	protected BaseDynamicGridAdapter(Context context, int columnCount) {
		mContext = context;
		this.columnCount = columnCount;
	}

	public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		mContext = context;
		this.columnCount = columnCount;
		addItems(items);

	}

	private void addItems(List<?> items) {
		this.registerItems(items);
		this.mItems.addAll(items);
	}

	public void setItems(List<?> items) {
		// clear drops all ids and items before the new list is registered, so new ids continue
		// from the current nextId.
		clear();
		addItems(items);
		notifyDataSetChanged();
	}

	/**
	 * 清空
	 */
	public void clear() {
		clearIds();
		mItems.clear();
		notifyDataSetChanged();
	}

	public void add(Object item) {
		this.registerItem(item);
		this.mItems.add(item);
		notifyDataSetChanged();
	}

	public void add(int position, Object item) {
		this.registerItem(item);
		this.mItems.add(position, item);
		notifyDataSetChanged();
	}

	/**
	 * 添加更多的项目
	 * @param items
	 */
	public void appendItems(List<?> items) {
		this.registerItems(items);
		this.mItems.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * 删除一个项目
	 * @param item
	 */
	public void remove(Object item) {
		// Removes the first equal element, and unregisterItem then drops one registration count.
		mItems.remove(item);
		unregisterItem(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public int getColumnCount() {
		return this.columnCount;
	}

	public void setColumnCount(int count) {
		this.columnCount = count;
		notifyDataSetChanged();
	}

	@Override
	public void reorder(int originalPosition, int newPosition) {
		// A newPosition at or past the count is ignored with no change; originalPosition must be a
		// valid index.
		if (newPosition < getCount()) {
			DynamicGridUtils.move(mItems, originalPosition, newPosition);
			notifyDataSetChanged();
		}
	}

	public List<Object> getItems() {
		return mItems;
	}

	protected Context getContext() {
		return this.mContext;
	}

	@Override
	public boolean canDrag(int position) {
		return true;
	}
}
