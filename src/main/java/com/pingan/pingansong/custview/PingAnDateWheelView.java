/*
 * A three-wheel date picker (month, day, year) built on WheelView. initViews inflates the layout,
 * makes each wheel scroll to a tapped item, and records today in mCalendar. That date anchors a
 * year range from 80 years back to next year. resetData must run before getText: it installs the
 * month and year adapters, sets each wheel to the given date, and attaches a listener that
 * rebuilds the day wheel when month or year changes. getText reads the three positions, can reject
 * dates relative to today, and formats the result in Chinese or English style.
 */
package com.pingan.pingansong.custview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.custview.wheel.OnWheelChangedListener;
import com.pingan.pingansong.custview.wheel.OnWheelClickedListener;
import com.pingan.pingansong.custview.wheel.WheelView;
import com.pingan.pingansong.custview.wheel.adapters.ArrayWheelAdapter;
import com.pingan.pingansong.custview.wheel.adapters.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// 日期选择
public class PingAnDateWheelView extends LinearLayout {
	private WheelView mMonthWheelView;
	private WheelView mDayWheelView;
	private WheelView mYearWheelView;

	/**
	 * The year index is an offset from the year 80 before the construction year, and the month is
	 * 0-based. The day field holds the 1-based day of the month, not a wheel index.
	 */
	private int mYearCurrentItem;
	private int mMonthCurrentItem;
	private int mDayCurrentItem;

	/**
	 * 当前日期，用于计算年份范围
	 */
	private Calendar mCalendar;
    
	/**
	 * getText reads item labels from these adapters, so they stay null until resetData runs.
	 */
	private DateNumericAdapter mYearArrayAdapter;
	private DateArrayAdapter mMonthArrayAdapter;

	public PingAnDateWheelView(Context context) {
		super(context);
		initViews();
	}

	public PingAnDateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_date_wheel_layout, this);

		mMonthWheelView = (WheelView) findViewById(R.id.view_date_wheel_layout_mWheelViewMonth);
		mDayWheelView = (WheelView) findViewById(R.id.view_date_wheel_layout_mWheelViewDay);
		mYearWheelView = (WheelView) findViewById(R.id.view_date_wheel_layout_mWheelViewYear);
		listScrolltpComponent();
		// This is set only once, so the year range in resetData and the index-to-year math in
		// updateDays both use the year the view was built.
		mCalendar = Calendar.getInstance();
		mCalendar.setTime(new Date());
	}

	/**
	 * 初始化日期
	 * 
	 * @param date
	 */
	public void resetData(Date date) {
		// Must run before getText, which reads the adapters created here.
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		// 月份
		mMonthCurrentItem = c.get(Calendar.MONTH);
		String[] monthArray = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };

		// Labels are indexed by Calendar.MONTH, so index 0 is "一月" and index 11 is "十二月".
		mMonthArrayAdapter = new DateArrayAdapter(getContext(), monthArray, mMonthCurrentItem);
		mMonthWheelView.setViewAdapter(mMonthArrayAdapter);
		mMonthWheelView.setCurrentItem(mMonthCurrentItem);
		mMonthWheelView.addChangingListener(listener);
		// 年月日设置
		mYearCurrentItem = 80 - (mCalendar.get(Calendar.YEAR) - c.get(Calendar.YEAR));
		// 年份范围：当前年份往前80年至下一年
		mYearArrayAdapter = new DateNumericAdapter(getContext(), mCalendar.get(Calendar.YEAR) - 80, mCalendar.get(Calendar.YEAR) + 1, mYearCurrentItem);
		// The adapter spans Y-80 through Y+1, so index 80 is the current year and index 81 is next
		// year.
		mYearWheelView.setViewAdapter(mYearArrayAdapter);
		mYearWheelView.setCurrentItem(mYearCurrentItem);
		mYearWheelView.addChangingListener(listener);
		// 日期设置
		mDayCurrentItem = c.get(Calendar.DAY_OF_MONTH);
		// The day adapter is rebuilt for the chosen month length before the day is positioned, so
		// the 31st can land on a wheel long enough to hold it.
		updateDays(mYearWheelView, mMonthWheelView, mDayWheelView);
		// Converts the 1-based day to a 0-based wheel index.
		mDayWheelView.setCurrentItem(mDayCurrentItem - 1);
	}

	/**
	 * Attached only to the month and year wheels, because only they change how many days a month
	 * has.
	 */
	private final OnWheelChangedListener listener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateDays(mYearWheelView, mMonthWheelView, mDayWheelView);
		}
	};

	/**
	 * 根据当前的月、年，更新日期
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Rebuilds the real year as Y-80 plus the index, and day 1 of the chosen month. Month
		// index 1 (February) in a leap year gives a maxDays of 29.
		calendar.set(mCalendar.get(Calendar.YEAR) - 80 + year.getCurrentItem(), month.getCurrentItem(), 1);

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The last argument is day 1 minus 1, which is 0, and it is only stored in the adapter's
		// currentValue.
		day.setViewAdapter(new DateNumericAdapter(getContext(), 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1));
		// Clamps the day to the new month length. If the wheel was at index 30 (the 31st) and the
		// month now has 30 days, min(30, 31) gives 30, so the wheel moves to index 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * 数字类型的Adapter
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			// Every item uses 15 text size; configureTextView adds 20 pixels of padding above and
			// below.
			setTextSize(15);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
			view.setPadding(0, 20, 0, 20);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index most recently asked for before delegating the real view building.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * 字符串类型的Adapter
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context
context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(15);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
			view.setPadding(0, 20, 0, 20);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * In each wheel, tapping an item scrolls the wheel to it with animation.
	 */
	private void listScrolltpComponent() {
		mMonthWheelView.addClickingListener(new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});
		mDayWheelView.addClickingListener(new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});
		mYearWheelView.addClickingListener(new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});
	}

	/**
	 * @return the mMonthWheelView
	 */
	public WheelView getMonthWheelView() {
		return mMonthWheelView;
	}

	/**
	 * @return the mDayWheelView
	 */
	public WheelView getDayWheelView() {
		return mDayWheelView;
	}

	/**
	 * @return the mYearWheelView
	 */
	public WheelView getYearWheelView() {
		return mYearWheelView;
	}

	/**
	 * 得到选中的日期
	 * 
	 * @return 日期文本，不合法时返回 ERROR
	 */
	public String getText(boolean isEnglish) {
		// isCheck false applies the past-date rule below.
		return getText(isEnglish, false);
	}

	public String getText(boolean isEnglish, boolean isCheck) {
		String backStr = null;
		// Today is taken in the GMT+8 zone, not the device zone, so near midnight it can differ
		// from the local date.
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		// Time.month is 0-based, so 1 is added to match getIntMonth's 1 to 12 range.
		int month = t.month + 1;
		int date = t.monthDay;

		String monthString = mMonthArrayAdapter.getItemText(mMonthWheelView.getCurrentItem()).toString();
		String yearString = mYearArrayAdapter.getItemText(mYearWheelView.getCurrentItem()).toString();
		// The day comes from the wheel index, not the adapter's label.
		String dayString = String.valueOf(mDayWheelView.getCurrentItem() + 1);
		
		// With isCheck, the date passes only if it falls in the current month on or after today,
		// or in January of a later year. Every other date returns "ERROR".
		if(isCheck) {
			if(Integer.parseInt(yearString) < year) {
				return "ERROR";
			}else if(Integer.parseInt(yearString) == year) {
				if(getIntMonth(monthString) < month) {
					return "ERROR";
				}else if(getIntMonth(monthString) > month) {
					return "ERROR";
				}else if(getIntMonth(monthString) == month) {
					if(Integer.parseInt(dayString) < date) {
						return "ERROR";
					}
				}
			}else if(Integer.parseInt(yearString) > year) {
				if(getIntMonth(monthString) == 1) {
				}else{
					return "ERROR";
				}
			}
		}else{
			// Without isCheck, the date must be strictly before today, so today itself returns
			// "ERROR".
			if(Integer.parseInt(yearString) > year) {
				return "ERROR";
			}else if(Integer.parseInt(yearString) == year) {
				if(getIntMonth(monthString) > month) {
					return "ERROR";
				}else if(getIntMonth(monthString) == month) {
					if(Integer.parseInt(dayString) >= date ) {
						return "ERROR";
					}
				}
			}
		}
		
		Date outputDate = null;
		// The separator is the full-width "－", and it must match the string built below or parsing
		// fails.
		SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy－MM－dd", Locale.CHINA);
		SimpleDateFormat englishFormat = new SimpleDateFormat("dd MMM yyyy",Locale.ENGLISH);

		try {
			// Only the month is zero-padded; parsing still accepts a one-digit day. Year Y, "三月"
			// and day index 4 give "Y－03－5", which formats as "Y－03－05" or, in English, "05 Mar
			// Y".
			outputDate = outputFormat.parse(yearString + "－" + initMonthValue(getIntMonth(monthString)) + "－" + dayString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (isEnglish) {
			backStr = englishFormat.format(outputDate);
		} else {
			backStr = outputFormat.format(outputDate);
		}

		return backStr;
	}

	/**
	 * Maps a month label to 1 through 12, and any other text to 0.
	 */
	public int getIntMonth(String strMonth) {
		int int_month = 0;
		if (strMonth.equals("一月")) {
			int_month = 1;
		} else if (strMonth.equals("二月")) {
			int_month = 2;
		} else if (strMonth.equals("三月")) {
			int_month = 3;
		} else if (strMonth.equals("四月")) {
			int_month = 4;
		} else if (strMonth.equals("五月")) {
			int_month = 5;
		} else if (strMonth.equals("六月")) {
			int_month = 6;
		} else if (strMonth.equals("七月")) {
			int_month = 7;
		} else if (strMonth.equals("八月")) {
			int_month = 8;
		} else if (strMonth.equals("九月")) {
			int_month = 9;
		} else if (strMonth.equals("十月")) {
			int_month = 10;
		} else if (strMonth.equals("十一月")) {
			int_month = 11;
		} else if (strMonth.equals("十二月")) {
			int_month = 12;
		}

		return int_month;
	}

	/**
	 * Pads to two digits: 3 becomes "03", while 11 stays "11".
	 */
	private String initMonthValue(int month) {

		String newMonth = null;

		if (month < 10) {
			newMonth = "0" + month;
		} else {
			newMonth = String.valueOf(month);
		}
		return newMonth;
	}

}
