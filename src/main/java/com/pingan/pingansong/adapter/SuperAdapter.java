/*
 * Base for list adapters that keep their rows in itemList instead of the ArrayAdapter's own
 * storage and declare their row types in viewType. Subclasses override getView and getItemViewType
 * and call getGeneralView first, which supplies the two shared padding rows or returns null for
 * any other type.
 */
package com.pingan.pingansong.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pingan.pingansong.R;

import java.util.ArrayList;
import java.util.List;

public class SuperAdapter extends ArrayAdapter<Object> {

	protected List<Object> itemList = new ArrayList<Object>();

	/**
	 * Its length is the view type count, so subclasses replace it with one entry per type.
	 */
	protected int[] viewType = new int[1];

	protected Handler handler;

	public SuperAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public int getCount() {
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public int getViewTypeCount() {
		return viewType.length;
	}

	@Override
	public int getItemViewType(int position) {

		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		return null;
	}

	public static final int TYPE_PADDING = 0x0;
	public static final int TYPE_TITLE_PADDING = 0x1;

	protected View getGeneralView(int type) {
		View v = null;
		switch (type) {
		case TYPE_PADDING:
			v = LayoutInflater.from(getContext()).inflate(
					R.layout.general_list_item_title_padding, null);
			break;
		case TYPE_TITLE_PADDING:
			v = LayoutInflater.from(getContext()).inflate(
					R.layout.general_title_bar, null);
			// The title bar is inflated but hidden so it reserves the bar's height without showing
			// it.
			v.setVisibility(View.INVISIBLE);
			break;
		}
		return v;
	}

}
