package com.pingan.pingansong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.pingansong.custview.PingAnSelectorLayout;
import com.pingan.pingansong.custview.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Inflate content source and wrap it into a {@link PingAnSelectorLayout}
 * implement the AbstractWheelTextAdapter
 */
public class CurrencyAdapter extends AbstractWheelTextAdapter {

	private final String TAG = CurrencyAdapter.class.getSimpleName();

	private Context mContext;
	private List<String> mContents;
	private List<Integer> mFlages;
	/**
	 * Stays 0 until set; setTickSelectedIndexByContent stores -1 when the content is not in the
	 * list.
	 */
	private int mTickSelectedIndex = 0;

	/**
	 * Constructor, your context should be the activity
	 * 
	 * @param context
	 * @param contentList
	 */
	public CurrencyAdapter(Context context, List<String> contentList) {
		super(context);
		mContext = context;
		mContents = contentList;
		mFlages = null;
	}

	/**
	 * Constructor, prepare the content and flages for the wheel entity
	 * 
	 * @param context
	 * @param contentList
	 * @param iconList
	 */
	public CurrencyAdapter(Context context, List<String> contentList,
			List<Integer> iconList) {
		super(context);
		mContext = context;
		mContents = contentList;
		mFlages = iconList;
	}

	@Override
	public int getItemsCount() {
		// mContents must not be null. The constructor keeps the given list itself, so later
		// changes to that list show up in the count.
		return mContents.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		PingAnSelectorLayout dialogLayout = null;
		// Reuse a recycled view only if it is a PingAnSelectorLayout; any other view is replaced
		// by a new one.
		if (convertView != null && convertView instanceof PingAnSelectorLayout) {
			dialogLayout = (PingAnSelectorLayout) convertView;

		} else {
			dialogLayout = new PingAnSelectorLayout(mContext);
		}

		String content = mContents.get(index);
		dialogLayout.setContent(content);
		return dialogLayout;
	}

	/**
	 * Set the wheel's tick index
	 * 
	 * @param index
	 */
	public void setTickSelectedIndex(int index) {
		mTickSelectedIndex = index;
	}

	/**
	 * Matches entries with equals; the first match wins, and -1 is stored when nothing matches.
	 */
	public void setTickSelectedIndexByContent(String content) {
		mTickSelectedIndex = mContents.indexOf(content);
	}

	/**
	 * Get the wheel entities' tick index
	 * 
	 * @return
	 */
	public int getTickSelectedIndex() {
		return mTickSelectedIndex;
	}

	/**
	 * Get the entity's name according to the index
	 */
	@Override
	public CharSequence getItemText(int index) {
		return mContents.get(index);
	}

	public void release() {

	}

}
