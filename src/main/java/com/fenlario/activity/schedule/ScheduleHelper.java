package com.fenlario.activity.schedule;

/**
 * 注意: 这里的type是 schedule的模式
 * 
 */
public class ScheduleHelper {
	// 对应 ScheduleDetailActivity的Intent key
	public static final String SCHEDULE_TYPE_KEY = "schedule_type";
	// 对应ScheduleAddActivity和ScheduleDetailActivity的Intent key
	public static final String SCHEDULE_DAY_DETAIL_KEY = "schedule_day_detail";
	// ScheduleDetailActivity 普通模式
	public static final int TYPE_NORMAL = 0;	
	// ScheduleDetailActivity 只读模式  无顶部编辑input，无底部删除按钮
	public static final int TYPE_READ_ONLY = 1;
	/**
	 * Like any mode other than TYPE_NORMAL, these hide the edit button in ScheduleDetailActivity
	 * but keep delete.
	 */
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;
}
