/*
 * A row cell that inflates view_selector_cell into itself and exposes its content label through
 * setContent and getContent. Both constructors run initView, so the label is cached before either
 * accessor can be used.
 */
package com.pingan.pingansong.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;

public class PingAnSelectorLayout extends RelativeLayout {

	private TextView mContentTxt;

	public PingAnSelectorLayout(Context context) {
		super(context);
		initView();
	}

	public PingAnSelectorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the cell's views directly under this layout.
		inflater.inflate(R.layout.view_selector_cell, this);
		mContentTxt = (TextView) findViewById(R.id.view_selector_cell_mContentTxt);
	}

	/**
	 * 设置右边文本内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		mContentTxt.setText(content);
	}

	public String getContent() {
		// Returns whatever text the label currently shows, as a String.
		return mContentTxt.getText().toString();
	}
}
