/*
 * Holds a calendar day as year, 1-based month and day, and steps it one day at a time, never past
 * today. Each step converts to a Calendar, lets Calendar handle month and year rollover, and
 * copies the fields back.
 */
package com.selvabex.tools.calendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日期(年、月1~12、日)，新建时为今天；toString 为作业接口用的 "yyyy-MM-dd"
 */
public class CustomDate implements Serializable {
	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;

	public CustomDate() {
		set(Calendar.getInstance());
	}

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	private Calendar toCalendar() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields so dates compare at midnight. increaseDay relies on this
		// to allow reaching today but not tomorrow.
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar;
	}

	private void set(Calendar calendar) {
		year = calendar.get(Calendar.YEAR);
		// Calendar months are 0-based, so the month is shifted here and again in toCalendar.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 前一天
	 */
	public void decreaseDay() {
		Calendar calendar = toCalendar();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		set(calendar);
	}

	/**
	 * 后一天；不能超过今天，超过时不变并返回 false
	 */
	public boolean increaseDay() {
		Calendar calendar = toCalendar();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		if (calendar.after(new CustomDate().toCalendar())) {
			return false;
		}
		set(calendar);
		return true;
	}

	/**
	 * 是否是今天
	 */
	public boolean isCurrentDay() {
		return toString().equals(new CustomDate().toString());
	}

	@Override
	public String toString() {
		// Pads to a fixed width, so month 3 and day 7 become "03" and "07"; isCurrentDay compares
		// these strings.
		return String.format("%04d-%02d-%02d", year, month, day);
	}
}
