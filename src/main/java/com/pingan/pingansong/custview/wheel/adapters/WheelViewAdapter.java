package com.pingan.pingansong.custview.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel. getEmptyItem fills the slots before the first item and after the
 * last one. convertView is a previous view the adapter may reuse instead of inflating a new one.
 */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a View that displays the data at the specified position in the data set
	 * @param index the index of wheel item
	 * @param convertView the old view to reuse if possible
	 * @param parent the wheel that this view will be attached to
	 * @return the wheel item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets a View that displays an empty wheel item placed before the first or after
	 * the last wheel item.
	 * @param convertView the old view to reuse if possible
	 * @param parent the wheel that this view will be attached to
	 * @return the empty item View
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Registers an DataSetObserver to receive notifications about all wheel data changes
	 * @param observer the DataSetObserver to register
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregisters an DataSetObserver
	 * @param observer the DataSetObserver to unregister
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

}
