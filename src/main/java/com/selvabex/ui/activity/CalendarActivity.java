/*
 * Shows a date picker preset to the CustomDate passed in as extra "date" and closes as soon as the
 * user picks a day, handing that day back as a new CustomDate. The back button closes without a
 * result. The picker cannot go past the current moment, so only today or earlier can be chosen.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;

import com.selvabex.tools.calendar.CustomDate;
import com.selvabex.ui.base.BaseActivity;
import com.selvabex.xiyilu.R;

import java.util.Calendar;

/**
 * 选择日期：打开时显示 extra "date"，点选某天（最晚今天）后以 "date" 返回 RESULT_OK
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {

	private CalendarView calendarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		initViews();
	}

	private void initViews() {
		setTextViewText(R.id.head_title, "选择日期");
		CustomDate customDate = (CustomDate) getIntent().getSerializableExtra("date");
		calendarView = (CalendarView) findViewById(R.id.calendar_view);
		// 今天之后的日子不能选
		calendarView.setMaxDate(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		// 取那天的零点，今天也不超过上面的最晚日期
		calendar.clear();
		// CustomDate months run 1 to 12 while Calendar months run 0 to 11, so March, stored as 3,
		// is set here as 2.
		calendar.set(customDate.year, customDate.month - 1, customDate.day);
		calendarView.setDate(calendar.getTimeInMillis());
		calendarView.setOnDateChangeListener(onDateChangeListener);
		setOnClickListener(this, R.id.left_rela);
	}

	private CalendarView.OnDateChangeListener onDateChangeListener = new CalendarView.OnDateChangeListener() {

		@Override
		public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
			// CalendarView 的月份从 0 开始
			Intent intent = new Intent();
			// Turns the month back into CustomDate's form; for example, December arrives as 11 and
			// is stored as 12.
			intent.putExtra("date", new CustomDate(year, month + 1, dayOfMonth));
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		default:
			break;
		}
	}
}
