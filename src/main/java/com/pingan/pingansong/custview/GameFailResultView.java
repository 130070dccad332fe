/*
 * Shows the game-lost screen from an inflated layout and passes presses of its retry button to a
 * listener. The listener is read at click time, so it can be set or replaced any time after
 * construction. With no listener set, presses do nothing.
 */
package com.pingan.pingansong.custview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pingan.pingansong.R;

public class GameFailResultView extends RelativeLayout {

	public interface GameFailResultViewEventListener {
		public void onGameFailResultRetryBtnDidPress();
	}
	
	private GameFailResultViewEventListener myGameFailResultViewEventListener;
	
	public GameFailResultView(Context context) {
		super(context);
		init(null, 0);
	}

	public GameFailResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public GameFailResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * The context must be an Activity, because it is cast to reach its layout inflater. The layout
	 * is inflated without a parent and then added as a full-size child.
	 */
	@SuppressLint("NewApi")
	private void init(AttributeSet attrs, int defStyle) {
		// Create a view from the layout
		RelativeLayout gameResultFailLayout = (RelativeLayout) ((Activity)getContext())
				.getLayoutInflater().inflate(R.layout.game_result_fail_layout, null);
		this.addView(gameResultFailLayout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageButton retryBtn = 
				(ImageButton) gameResultFailLayout.findViewById(R.id.retry_btn);
		// The click handler reads the listener field each time rather than capturing it.
		retryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myGameFailResultViewEventListener != null) {
					myGameFailResultViewEventListener.onGameFailResultRetryBtnDidPress();
				}
			}
		});
	}
	
	//////////////////////////////////////////
	// public
	public void setGameFailResultViewEventListener(GameFailResultViewEventListener 
			aGameFailResultViewEventListener) {
		this.myGameFailResultViewEventListener = aGameFailResultViewEventListener;
	}

}
