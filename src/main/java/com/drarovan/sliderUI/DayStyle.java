package com.drarovan.sliderUI;

import java.util.Calendar;

/*日历样式*/
public class DayStyle {

	/**
	 * 日历表头第index列对应的星期（Calendar.DAY_OF_WEEK）
	 * With iFirstDayOfWeek SUNDAY, column 0 is SUNDAY and column 6 is SATURDAY.
	 */
	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		return (iFirstDayOfWeek - Calendar.SUNDAY + index) % 7 + Calendar.SUNDAY;
	}
}
