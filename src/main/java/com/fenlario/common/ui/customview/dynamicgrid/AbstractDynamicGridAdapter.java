/*
 * Gives adapter items stable ids by keeping a map from each item to an id, plus a count of how
 * often each equal item was registered. Subclasses register items as they add them and unregister
 * them as they remove them. getItemId looks ids up through getItem.
 */
package com.fenlario.common.ui.customview.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 动态网格适配器
 */
public abstract class AbstractDynamicGridAdapter extends BaseAdapter implements
		DynamicGridAdapterInterface {
	public static final int INVALID_ID = -1;
	private int nextId = 0;

	/**
	 * 项目到稳定id的映射
	 */
	private HashMap<Object, Integer> idMap = new HashMap<Object, Integer>();

	/**
	 * 每个项目被注册的次数
	 */
	private HashMap<Object, Integer> registerCounts = new HashMap<Object, Integer>();

	/**
	 * 注册项目并分配id
	 * 
	 * @param _s
	 */
	protected void registerItem(Object _s) {
		// A repeated equal item overwrites its id with a fresh one: registering "a" twice assigns
		// 0 and then 1, leaving a→1 with a count of 2. nextId is never reset, so ids stay unique
		// across clearIds.
		idMap.put(_s, nextId++);
		Integer count = registerCounts.get(_s);
		registerCounts.put(_s, count == null ? 1 : count + 1);
	}

	/**
	 * 注册所有项目
	 * 
	 * @param _l
	 */
	protected void registerItems(List<?> _l) {
		for (Object s : _l) {
			registerItem(s);
		}
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final long getItemId(int position) {
		// Bounded by the item count.
		if (position < 0 || position >= getCount()) {
			return INVALID_ID;
		}
		Object item = getItem(position);// getItem方法需要由实现类去实现
		// Every item getItem returns must be registered, because a missing entry yields null,
		// which cannot be unboxed to a long.
		return idMap.get(item);
	}

	/**
	 * 清除缓存
	 */
	protected void clearIds() {
		idMap.clear();
		registerCounts.clear();
	}

	/**
	 * 删除一个item
	 * @param _s
	 */
	protected void unregisterItem(Object _s) {
		Integer count = registerCounts.get(_s);
		// With a count of 2, one call only drops the count to 1 and the id stays; the next call
		// removes both entries.
		if (count != null && count > 1) {
			registerCounts.put(_s, count - 1);
			return;
		}
		registerCounts.remove(_s);
		idMap.remove(_s);
	}
}
