/*
 * Computes calendar-grid facts: leap years, the days in a month and the weekday of a month's first
 * day, keeping the last two results in fields.
 */
package com.valvanor.tiananyungu.widget.calendar;

import java.util.Calendar;

public class SpecialCalendar {
	private int daysOfMonth = 0; // 某月的总天数
	private int dayOfWeek = 0; // 某月第一天是星期几

	public SpecialCalendar() {

	}

	public boolean isLeapYear(int year) {
		// A year is leap when divisible by 400, or by 4 but not by 100.
		if (year % 100 == 0 && year % 400 == 0) {
			return true;
		} else {
			if (year % 100 != 0 && year % 4 == 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	public int getDaysOfMonth(boolean isLeapYear, int month) {
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				daysOfMonth = 31;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				daysOfMonth = 30;
				break;
			case 2:
				if (isLeapYear) {
					daysOfMonth = 29;
				} else {
					daysOfMonth = 28;
				}
		}
		return daysOfMonth;
	}

	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);
		// Calendar months are 0-based and DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this
		// yields 0 for Sunday through 6 for Saturday.
		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

		return dayOfWeek;
	}
}
