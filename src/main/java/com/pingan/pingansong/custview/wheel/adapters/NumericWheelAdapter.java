/*
 * The items are the consecutive integers from minValue: index i shows minValue + i. For example,
 * 1900 to 2000 gives 101 items, and index 0 shows "1900".
 */
package com.pingan.pingansong.custview.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter over the numbers minValue to maxValue, both included.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence getItemText(int index) {
		return String.valueOf(minValue + index);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
