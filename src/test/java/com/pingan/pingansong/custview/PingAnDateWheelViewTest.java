/*
 * Checks PingAnDateWheelView's date text and how its year, month and day wheels are laid out. turn
 * moves a calendar from now and passes it to resetData. getText(false) accepts yesterday and gives
 * ERROR for today. getText(false, true) gives ERROR for yesterday, accepts today up to January 31
 * of next year, and gives ERROR for February 1. The default time zone is forced to GMT for the
 * test and restored after it.
 */
package com.pingan.pingansong.custview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.pingan.pingansong.Host;
import com.pingan.pingansong.custview.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingAnDateWheelViewTest {

	/**
	 * Held per test instance so that restoreZone can undo the GMT default.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private PingAnDateWheelView wheel;

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Turns the wheels to the day that many days from today, or to month/day of next year. */
	private Calendar turn(int days, int nextYearMonth, int day) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		if (nextYearMonth >= 0) {
			// Keeps the time of day but replaces the date with next year's month and day. For
			// example, JANUARY and 31 give January 31 of next year. With a negative month only the
			// day offset applies.
			c.set(c.get(Calendar.YEAR) + 1, nextYearMonth, day);
		}
		wheel.resetData(c.getTime());
		return c;
	}

	/** The current item of a column, checked to show whole in the middle of it. */
	private static String shown(WheelView column) {
		// Child 2 is taken as the middle item. It must be tall enough for its text layout plus
		// padding, lie inside the column, and be centred within one pixel. For example, in an
		// 800-high column an item from 380 to 420 passes, because 380 + 420 = 800.
		TextView item = (TextView) column.getChildAt(2);
		assertTrue(item.getHeight() >= item.getLayout().getHeight() + item.getTotalPaddingTop() + item.getTotalPaddingBottom());
		assertTrue(item.getTop() >= 0 && item.getBottom() <= column.getHeight());
		assertTrue(Math.abs(item.getTop() + item.getBottom() - column.getHeight()) <= 1);
		return item.getText().toString();
	}

	@Test
	public void birthdaysLieBeforeTodayAndFlightsFromTodayToTheMonthsEndOrNextJanuary() {
		// the wheel reads today in GMT (Time("GMT+8") is no zone id), the device is set to match
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		Host.setUp();
		wheel = new PingAnDateWheelView(Host.context());
		Calendar yesterday = turn(-1, -1, 0);
		// The dash in the pattern is a fullwidth character, and the wheel's text must use the same
		// one.
		assertEquals(new SimpleDateFormat("yyyy－MM－dd").format(yesterday.getTime()), wheel.getText(false));
		// With true, the same date is expected in English day, short month, year form.
		assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(yesterday.getTime()), wheel.getText(true));
		assertEquals("ERROR", wheel.getText(false, true));
		// An exact 480 by 800 measure and layout give the columns real sizes, which the centring
		// checks in shown depend on.
		wheel.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 480, 800);
		assertEquals(new SimpleDateFormat("yyyy").format(yesterday.getTime()), shown(wheel.getYearWheelView()));
		// The month column is compared with the full Chinese month name of the same date.
		assertEquals(new SimpleDateFormat("MMMM", Locale.CHINESE).format(yesterday.getTime()), shown(wheel.getMonthWheelView()));
		assertEquals(new SimpleDateFormat("d").format(yesterday.getTime()), shown(wheel.getDayWheelView()));
		Calendar today = turn(0, -1, 0);
		assertEquals("ERROR", wheel.getText(false));
		assertEquals(new SimpleDateFormat("yyyy－MM－dd").format(today.getTime()), wheel.getText(false, true));
		Calendar january = turn(0, Calendar.JANUARY, 31);
		assertEquals("ERROR", wheel.getText(false));
		assertEquals(new SimpleDateFormat("yyyy－MM－dd").format(january.getTime()), wheel.getText(false, true));
		turn(0, Calendar.FEBRUARY, 1);
		assertEquals("ERROR", wheel.getText(false, true));
	}
}
