/*
 * Shows the game start screen and passes its start button presses to a listener. init inflates the
 * layout, wires the button, and adds the layout as a full-size child. The listener is looked up at
 * click time, so presses made before a listener is set are dropped.
 */
package com.pingan.pingansong.custview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pingan.pingansong.R;

public class GameStartView extends RelativeLayout {

	private ImageButton startBtn = null;
	private GameStartViewEventListener gameViewListener;

	public interface GameStartViewEventListener {
		public void onStartBtnDidPress();
	}

	public GameStartView(Context context) {
		super(context);
		init(null, 0);
	}

	public GameStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public GameStartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * The context must be an Activity, because it is cast to reach the layout inflater.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		RelativeLayout gameStartLayout = (RelativeLayout) ((Activity) getContext())
				.getLayoutInflater().inflate(R.layout.game_start_view, null);
		ImageButton startBtn = (ImageButton) gameStartLayout.findViewById(
				R.id.game_start_btn);
		startBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gameViewListener != null) {
					gameViewListener.onStartBtnDidPress();
				}		
			}
			
		});
		this.addView(gameStartLayout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// ///////////////////////////////////////////////
	// Public
	public void setGameStartViewEventListener(GameStartViewEventListener aListener) {
		// Replaces any earlier listener; passing null turns presses into no-ops.
		gameViewListener = aListener;
	}

}
