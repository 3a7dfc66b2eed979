/*
 * Drives a date and time picker built from WheelView columns that are found by id in a supplied
 * view. An init method binds numeric adapters to year, month, day and, optionally, hour, minute
 * and second, then moves each wheel to its starting value. It also hooks the year and month wheels
 * so the day wheel's range follows month length and leap years. The getters read the wheel indices
 * back and format them as strings, so they work only after an init call. Year indices are offsets
 * from the static minYear, and textSize must be set before init to take effect.
 */
package com.fenlario.common.ui.wheelview;

import android.view.View;

import com.valvanor.tiananyungu.R;

import java.util.Arrays;
import java.util.List;

/**
 * 时间日期选择器 
 * 
 */
public class WheelMain {

	private View view;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelView secondWheel;
	/**
	 * Base size read during init, where it is scaled and copied to each wheel; later changes have
	 * no effect until the next init.
	 */
	public int textSize;
	/**
	 * When false, the time wheels are hidden and getTime and getDateTimeNoSeconds return only the
	 * date.
	 */
	private boolean hasTime;
	/**
	 * Static, so shared by every picker. A year's wheel index is year - minYear, so changing these
	 * between init and a getter shifts the year that is read back.
	 */
	private static int minYear = 1990;
	private static int maxYear = 2100;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getMinYear() {
		return minYear;
	}

	public static void setMinYear(int minYear) {
		WheelMain.minYear = minYear;
	}

	public static int getMaxYear() {
		return maxYear;
	}

	public static void setMaxYear(int maxYear) {
		WheelMain.maxYear = maxYear;
	}

	/**
	 * Defaults to showing the time wheels.
	 */
	public WheelMain(View view) {
		super();
		this.view = view;
		hasTime = true;
		setView(view);
	}

	public WheelMain(View view, boolean hasTime) {
		super();
		this.view = view;
		this.hasTime = hasTime;
		setView(view);
	}

	/**
	 * With hasTime true, the time wheels start at 00:00.
	 */
	public void initDate(int year, int month, int day) {
		initDateTime(year, month, day, 0, 0);
	}

	/**
	 * @Description: 初始化日期时间选择器
	 */
	public void initDateTime(final int year, int month, int day, int hour, int minute) {

		// Month numbers are stored as strings and matched with String.valueOf(month + 1). February
		// is in neither list and falls through to the leap-year test.
		final String[] str1 = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] str2 = { "4", "6", "9", "11" };
		final List<String> longMonth = Arrays.asList(str1);
		final List<String> shortMonth = Arrays.asList(str2);

		// 年
		yearWheel = (WheelView)view.findViewById(R.id.year);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(minYear, maxYear);
		yearWheel.setAdapter(yearAdapter);// 设置"年"的显示数据
		yearWheel.setCyclic(true);// 可循环滚动
		yearWheel.setLabel("年");// 添加文字
		// E.g. year 2024 with minYear 1990 selects index 34.
		yearWheel.setCurrentItem(year - minYear);// 初始化时显示的数据

		// 月
		monthWheel = (WheelView)view.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
		monthWheel.setAdapter(monthAdapter);
		monthWheel.setCyclic(true);
		monthWheel.setLabel("月");
		// month is zero-based here: index 0 shows 1 on this 1..12 adapter, matching the month + 1
		// used below.
		monthWheel.setCurrentItem(month);
		

		// 日
		dayWheel = (WheelView)view.findViewById(R.id.day);
		dayWheel.setCyclic(true);
		if (longMonth.contains(String.valueOf(month + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (shortMonth.contains(String.valueOf(month + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// Gregorian rule: 2024 is divisible by 4 and not by 100, so it gets 29 days; 2100 is
			// divisible by 100 but not by 400, so it gets 28.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
			else
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
		}
		dayWheel.setLabel("日");
		// day is one-based while the adapter index starts at 0, so day 15 selects index 14.
		dayWheel.setCurrentItem(day - 1);
		
		
		// Both time wheels are looked up even when hidden, because the text-size step at the end
		// writes to them in both branches.
		hourWheel = (WheelView) view.findViewById(R.id.hour);
		minuteWheel = (WheelView) view.findViewById(R.id.min);
		if (hasTime) {
			hourWheel.setVisibility(View.VISIBLE);
			minuteWheel.setVisibility(View.VISIBLE);
			// 时
			
			NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23);
			hourWheel.setAdapter(hourAdapter);
			hourWheel.setCyclic(true);
			hourWheel.setLabel("时");
			hourWheel.setCurrentItem(hour);
			// 分
			NumericWheelAdapter minAdapter = new NumericWheelAdapter(0, 59);
			minuteWheel.setAdapter(minAdapter);
			minuteWheel.setCyclic(true);
			minuteWheel.setLabel("分");
			minuteWheel.setCurrentItem(minute);
		} else {
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
		}
		// 添加"年"监听
		OnWheelChangedListener wheelListenerYear = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the year wheel's index, so adding minYear gives the calendar year;
				// the month comes from the month wheel's current position.
				int year_num = newValue + minYear;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (longMonth.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (shortMonth.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
					else
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListenerMonth = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue 1 means February, in which case the day range depends on the year
				// wheel's current year.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (longMonth.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (shortMonth.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel.getCurrentItem() + minYear)
							% 100 != 0)
							|| (yearWheel.getCurrentItem() + minYear) % 400 == 0)
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
					else
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// The listeners only swap the day adapter; the day wheel's selected index is left as it
		// was.
		yearWheel.addChangingListener(wheelListenerYear);
		monthWheel.addChangingListener(wheelListenerMonth);
		int textSize = 0;
		if(hasTime){
			// The local textSize hides the field. Integer division happens first: a base of 1080
			// gives 1080/100 = 10, times 3 = 30 with time wheels or 40 without, and any base under
			// 100 yields 0.
			textSize = (this.textSize/100)*3;
		}else{
			textSize = (this.textSize/100)*4;
		}
		dayWheel.textSize = textSize;
		monthWheel.textSize = textSize;
		yearWheel.textSize = textSize;
		hourWheel.textSize = textSize;
		minuteWheel.textSize = textSize;
		

	}
	
	/**
	 * Same setup as initDateTime plus a 0..59 second wheel. Assigning secondWheel here is what
	 * makes getTime include seconds.
	 */
	public void initDateTimeWithSeconds(final int year, int month, int day, int hour, int minute, int second) {

		final String[] str1 = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] str2 = { "4", "6", "9", "11" };
		final List<String> longMonth = Arrays.asList(str1);
		final List<String> shortMonth = Arrays.asList(str2);

		// 年
		yearWheel = (WheelView)view.findViewById(R.id.year);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(minYear, maxYear);
		yearWheel.setAdapter(yearAdapter);// 设置"年"的显示数据
		yearWheel.setCyclic(true);// 可循环滚动
		yearWheel.setLabel("年");// 添加文字
		yearWheel.setCurrentItem(year - minYear);// 初始化时显示的数据

		// 月
		monthWheel = (WheelView)view.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
		monthWheel.setAdapter(monthAdapter);
		monthWheel.setCyclic(true);
		monthWheel.setLabel("月");
		monthWheel.setCurrentItem(month);
		

		// 日
		dayWheel = (WheelView)view.findViewById(R.id.day);
		dayWheel.setCyclic(true);
		if (longMonth.contains(String.valueOf(month + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (shortMonth.contains(String.valueOf(month + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
			else
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
		}
		dayWheel.setLabel("日");
		dayWheel.setCurrentItem(day - 1);
		
		
		hourWheel = (WheelView) view.findViewById(R.id.hour);
		minuteWheel = (WheelView) view.findViewById(R.id.min);
		// Looked up whether or not hasTime is set, because it is hidden in the else branch and
		// sized at the end.
		secondWheel = (WheelView) view.findViewById(R.id.second);
		if (hasTime) {
			hourWheel.setVisibility(View.VISIBLE);
			minuteWheel.setVisibility(View.VISIBLE);
			// 时
			NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23);
			hourWheel.setAdapter(hourAdapter);
			hourWheel.setCyclic(true);
			hourWheel.setLabel("时");
			hourWheel.setCurrentItem(hour);
			// 分
			NumericWheelAdapter minAdapter = new NumericWheelAdapter(0, 59);
			minuteWheel.setAdapter(minAdapter);
			minuteWheel.setCyclic(true);
			minuteWheel.setLabel("分");
			minuteWheel.setCurrentItem(minute);
			
			//秒
			NumericWheelAdapter secondAdapter = new NumericWheelAdapter(0, 59);
			secondWheel.setAdapter(secondAdapter);
			secondWheel.setCyclic(true);
			secondWheel.setLabel("秒");
			secondWheel.setCurrentItem(second);
			
		} else {
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			secondWheel.setVisibility(View.GONE);
		}
		// 添加"年"监听
		OnWheelChangedListener wheelListenerYear = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + minYear;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (longMonth.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (shortMonth.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
					else
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListenerMonth = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (longMonth.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (shortMonth.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel.getCurrentItem() + minYear)
							% 100 != 0)
							|| (yearWheel.getCurrentItem() + minYear) % 400 == 0)
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
					else
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		yearWheel.addChangingListener(wheelListenerYear);
		monthWheel.addChangingListener(wheelListenerMonth);
		int textSize = 0;
		if(hasTime){
			textSize = (this.textSize/100)*3;
		}else{
			textSize = (this.textSize/100)*4;
		}
		
		dayWheel.textSize = textSize;
		monthWheel.textSize = textSize;
		yearWheel.textSize = textSize;
		hourWheel.textSize = textSize;
		minuteWheel.textSize = textSize;
		secondWheel.textSize = textSize;
	}



	/**
	 * 带有时间的
	 * @return
	 */
	public String getTime() {
		// Chooses the format from the state init left behind. It gives the date only when hasTime
		// is false and no seconds when only initDateTime has run; otherwise the result looks like
		// 2024-03-07 14:05:09.
		StringBuffer sb = new StringBuffer();
		if(!hasTime){
			sb.append(String.format("%d-%02d-%02d", yearWheel.getCurrentItem() + minYear,
					monthWheel.getCurrentItem() + 1, (dayWheel.getCurrentItem() + 1)));
		}else if(secondWheel == null){
			// Set up by initDateTime, without a seconds wheel: "yyyy-MM-dd HH:mm".
			return getDateTimeNoSeconds();
		}else{
			sb.append(String.format("%d-%02d-%02d %02d:%02d:%02d", yearWheel.getCurrentItem() +
							minYear ,monthWheel.getCurrentItem() + 1, (dayWheel.getCurrentItem() + 1),
					hourWheel.getCurrentItem(), minuteWheel.getCurrentItem(),secondWheel.getCurrentItem()));
		}
		return sb.toString();
	}
	
	public String getDateTimeNoSeconds() {
		StringBuffer sb = new StringBuffer();
		if(!hasTime){
			sb.append(String.format("%d-%02d-%02d", yearWheel.getCurrentItem() + minYear,
					monthWheel.getCurrentItem() + 1, (dayWheel.getCurrentItem() + 1)));
		}else{
			// E.g. indices 34, 2, 6, 14 and 5 with minYear 1990 give 2024-03-07 14:05.
			sb.append(String.format("%d-%02d-%02d %02d:%02d", yearWheel.getCurrentItem() +
							minYear ,monthWheel.getCurrentItem() + 1, (dayWheel.getCurrentItem() + 1),
					hourWheel.getCurrentItem(), minuteWheel.getCurrentItem()));
		}
		return sb.toString();
	}
	
	public String getHourMinute()
	{
		StringBuffer sb = new StringBuffer();
		// Reads the hour and minute wheels regardless of hasTime, giving e.g. "14:05".
		sb.append(String.format("%02d:%02d",hourWheel.getCurrentItem(), minuteWheel.getCurrentItem()));
		return sb.toString();
	}
	
	/**
	 * 精确到分钟
	 * @return
	 */
	public String getShortDateTime(){
		StringBuffer sb = new StringBuffer();
		// Leaves out the year, giving e.g. "03-07 14:05".
		sb.append(String.format("%02d-%02d %02d:%02d",
				monthWheel.getCurrentItem() + 1, (dayWheel.getCurrentItem() + 1),
				hourWheel.getCurrentItem(), minuteWheel.getCurrentItem()));
		return sb.toString();
	}
}
