/*
 * A LinearLayout wrapper that inflates view_wheel_layout into itself and hands out its WheelView
 * through getWheelView, so callers can set the adapter and listeners. Both constructors run
 * initViews, which also caches a container view and a name label that no method here returns.
 */
package com.pingan.pingansong.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.custview.wheel.WheelView;

public class PingAnWheelView extends LinearLayout{
	private View 		mLayout;
	private TextView 	mTxtName;
	private WheelView 	mWheelView;

	public PingAnWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public PingAnWheelView(Context context) {
		super(context);
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root adds the layout's views as direct children, so the
		// lookups below find them.
		inflater.inflate(R.layout.view_wheel_layout, this);
		
		mLayout = findViewById(R.id.view_wheel_view_mLayout);
		mWheelView = (WheelView)findViewById(R.id.view_wheel_view_mWheelView);
		mTxtName = (TextView)findViewById(R.id.view_wheel_view_mTxtName);
	}
	
	/**
	 * @return the mWheelView
	 */
	public WheelView getWheelView() {
		return mWheelView;
	}

}
