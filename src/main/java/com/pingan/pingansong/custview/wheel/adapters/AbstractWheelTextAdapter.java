/*
 * Supplies the wheel's item views as TextViews. getItem and getEmptyItem both go through
 * getTextView, which reuses a passed TextView or makes a new one, restyles it through
 * configureTextView and sets its text. Subclasses supply the text and the item count. Data-set
 * observers are kept in a DataSetObservable.
 */
package com.pingan.pingansong.custview.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are TextViews showing getItemText. Subclasses style them in
 * configureTextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	/** Text size in sp */
	private int textSize = 18;
	private DataSetObservable mObservable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * 设置文本样式, called for every item and empty item
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF333333);
		view.setGravity(Gravity.CENTER);
		// The int is taken as sp, the unit TextView.setTextSize(float) uses by default.
		view.setTextSize(textSize);
		view.setSingleLine();
	}

	/**
	 * 得到item文本
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return getTextView(convertView, getItemText(index));
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Empty slots go through the same styling as real items and show "".
		return getTextView(convertView, "");
	}

	private TextView getTextView(View convertView, CharSequence text) {
		// A recycled view of any other type is replaced by a new TextView, and every view is
		// restyled because it may come from another slot.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		configureTextView(view);
		view.setText(text);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers are held here until unregistered.
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
