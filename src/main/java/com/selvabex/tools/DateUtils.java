/*
 * Turns a server "yyyy-MM-dd HH:mm" string into list text. Today and yesterday show only the time,
 * and other days show only the date. Text that cannot be parsed is returned unchanged.
 */
package com.selvabex.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示
 */
public class DateUtils {

	/**
	 * 服务器的 "yyyy-MM-dd HH:mm" 转为列表显示：今天、昨天显示时间，其它显示日期
	 */
	public static String dateChange(String date) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return date;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(time);
		Calendar today = Calendar.getInstance();
		String hourMinute = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
		if (isSameDay(day, today)) {
			return "今天 " + hourMinute;
		}
		// Yesterday is found by moving today back one day, and isSameDay compares year and
		// day-of-year together, so a match across a year boundary still works.
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (isSameDay(day, today)) {
			return "昨天 " + hourMinute;
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
