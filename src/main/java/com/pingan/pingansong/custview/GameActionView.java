/*
 * Runs a short timed mini-game screen: a ready countdown, then a five-second game countdown, while
 * a caller moves a boy image toward a girl image through updateProgress. startGame shows the
 * instructions and, after one second, starts a Timer whose ticks count down off the UI thread and
 * post view changes back to it. When the ready count runs out, the listener is told the game
 * should start. Progress reaching 1.0 ends in a win, and the game timer running out ends in a
 * loss. The isStoped flag is shared by the timer ticks, the delayed start, stopGame and
 * updateProgress.
 */
package com.pingan.pingansong.custview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.factory.PinganAcceelerometer;
import com.pingan.pingansong.factory.SoundEffectManager;
import com.pingan.pingansong.util.LogController;

import java.util.Timer;
import java.util.TimerTask;

public class GameActionView extends RelativeLayout {

	public enum GameActionResult {
		GameActionResultWin,
		GameActionResultLose
	}

	/**
	 * These callbacks can arrive on different threads. onGameShouldStart and both loss-path calls
	 * come from Timer ticks. On a win, onGameShouldEnd comes from updateProgress's caller and the
	 * result comes from the view's handler.
	 */
	public interface GameActionViewEventListener {
		public void onGameShouldStart();
		
		public void onGameShouldEnd();
		
		public void onGameDidEndWithResult(GameActionResult gameResult);
	}
	
	/**
	 * Ready-phase start value. Ticks show images 2 and 1, and the third tick hands over to the
	 * game, about three seconds after startGame.
	 */
	static int kReadyCountDownInterval = 3;
	/**
	 * Game length in seconds. The "00:0" display prefix only formats single-digit counts, so this
	 * must stay below 10.
	 */
	static int kGameCountDownInterval  = 5;
	
	ImageView readyCountDownImageView;	// 倒數讀秒
	TextView gameCountDownTextView;		// 遊戲計時倒數
	
	LinearLayout instructionLayout;
	ImageView instructionImageView;
	ImageView instructionIconView;		// 唬爛圖
	ImageView boyImageView;				// 男孩圖
	ImageView girlImageView;			// 女孩圖
	ImageView targetMsgImageView;		// 勝利資訊圖
	ImageView heartImageView;			// 愛心圖

	private GameActionViewEventListener gameActionViewListener = null;
	private int counter;
	private Timer timer = null;
	/**
	 * -1 marks positions not yet measured. setupInitValues fills them once from the laid-out
	 * images and keeps them across restarts.
	 */
	private float orignalX = -1;
	private float orignalY = -1;
	private float targetX  = -1;
	private float targetY  = -1;
	/**
	 * Set by stopGame and by a win. Timer ticks, the delayed start and updateProgress check it so
	 * that late events do nothing.
	 */
	private boolean isStoped = false;

	public GameActionView(Context context) {
		super(context);
		init(null, 0);
	}

	public GameActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public GameActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	
	@SuppressLint("NewApi")
	private void init(AttributeSet attrs, int defStyle) {
		// The context must be an Activity. The layout is inflated without a parent and then added
		// as a full-size child.
		RelativeLayout gameActionLayout = (RelativeLayout) ((Activity)getContext())
				.getLayoutInflater().inflate(R.layout.game_action_view, null);
		this.addView(gameActionLayout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Game Ready 倒數
		this.readyCountDownImageView = 
				(ImageView) gameActionLayout.findViewById(R.id.count_down_image_view);
		this.gameCountDownTextView =
				(TextView) gameActionLayout.findViewById(R.id.game_count_down_text_view);
		this.instructionLayout =
				(LinearLayout) gameActionLayout.findViewById(R.id.instruction_image_layout);
		this.instructionImageView =
				(ImageView) gameActionLayout.findViewById(R.id.instruction_image_view);
		this.instructionIconView =
				(ImageView) gameActionLayout.findViewById(R.id.instruction_icon_image_view);
		this.boyImageView = 
				(ImageView) gameActionLayout.findViewById(R.id.boy_image_view);
		this.girlImageView = 
				(ImageView) gameActionLayout.findViewById(R.id.girl_image_view);
		this.targetMsgImageView = 
				(ImageView) gameActionLayout.findViewById(R.id.target_msg_image_view);
		this.heartImageView = 
				(ImageView) gameActionLayout.findViewById(R.id.heart_image_view);

	}
	
	/**
	 * Reads positions from laid-out views, so it gives real values only after layout. targetX puts
	 * the boy one girl-width left of the girl. targetY is 80% of the girl's top, so a top of 500
	 * gives 400.
	 */
	@SuppressLint("NewApi")
	private void setupInitValues() {
		if (orignalX == -1) {
			orignalX = boyImageView.getLeft();
			orignalY = boyImageView.getTop();
		}
		LogController.log("init - orignalX: " + orignalX);
		LogController.log("init - orignalY: " + orignalY);
		
		if (targetX == -1) {
			targetX = girlImageView.getLeft() - girlImageView.getWidth();
			targetY = girlImageView.getTop() * 0.8f;
		}
		
		LogController.log("init - targetX: " + targetX);
		LogController.log("init - targetY: " + targetY);
	}
	
	/**
	 * The first tick runs at once, then one runs every second, all on the Timer thread.
	 */
	private void readyCountDown() {
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				readyCountDownProgress();
			}
			
		}, 0, 1000);
	}
	
	private void readyCountDownProgress() {
		if (isStoped) {
			return;
		}
		// Starting from 3, the first tick shows drawable home_number2 and the second shows
		// home_number1. The third tick reaches 0 and takes the else branch.
		counter = counter - 1;
		if (counter > 0) {
			((Activity)getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogController.log("Counter: " + counter);
					String packageName = getContext().getApplicationContext().getPackageName();
					int resId = getResources().getIdentifier("home_number" + counter , "drawable", packageName);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources() , resId);
					readyCountDownImageView.setImageBitmap(bitmap);
				}
			});
		} else {
			// The ready timer must be cancelled here, because gameCountDown replaces the timer
			// field with a new Timer.
			if (null != timer) {
				timer.cancel();
				timer = null;
			}
			if (gameActionViewListener != null) {
				gameActionViewListener.onGameShouldStart();
			}
			((Activity)getContext()).runOnUiThread(new Runnable(){

				@Override
				public void run() {
					instructionLayout.setVisibility(View.INVISIBLE);
					instructionImageView.setVisibility(View.INVISIBLE);
					instructionIconView.setVisibility(View.INVISIBLE);
					readyCountDownImageView.setVisibility(View.INVISIBLE);
				}});
			gameCountDown();
		}
	}
	
	private void gameCountDown() {
		// Shared counter, reused for the game phase after the ready phase has ended.
		counter = kGameCountDownInterval;
		((Activity)getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Builds the time text by prefixing the counter, so 5 shows "00:05".
				gameCountDownTextView.setText("00:0" + counter);
				gameCountDownTextView.setVisibility(View.VISIBLE);
			}});
		timer = new Timer();
		// First tick one second after the game starts, then one every second.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				gameCountDownProcess();
			}
			
		}, 1000, 1000);
	}
	
	private void gameCountDownProcess() {
		if (isStoped) {
			return;
		}
		
		if (counter > 0) {
			// With a start of 5, this runs on the fourth tick, when two seconds remain, and
			// reveals the target message.
			if (counter == 2) {
				((Activity)getContext()).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						targetMsgImageView.setVisibility(View.VISIBLE);
					}});
			}
		} else {
			// 遊戲結束
			if (gameActionViewListener != null) {
				gameActionViewListener.onGameShouldEnd();
			}
			
			if (null != timer) {
				timer.cancel();
				timer = null;
			}

			if (gameActionViewListener != null) {
				gameActionViewListener.onGameDidEndWithResult(
					GameActionResult.GameActionResultLose);
			}	
			
		}
		
		// The decrement comes after the checks, so a tick that sees 5 displays "00:04". After the
		// losing tick the counter is -1 and nothing is displayed.
		counter = counter - 1;
		if (counter >= 0) {
			((Activity)getContext()).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					gameCountDownTextView.setText("00:0" + counter);
				}});

		}


	}
	
	/////////////////////////////////////////////////////////////
	// public 
	public void setGameActionViewEventListener(GameActionViewEventListener aListener) {
		this.gameActionViewListener = aListener;
	}
	
	/**
	 * Must run on the UI thread once the view is laid out and attached. It touches views directly,
	 * measures positions, and uses getHandler(), which is null while the view is detached.
	 */
	public void startGame() {
		isStoped = false;
		this.readyCountDownImageView.setVisibility(View.VISIBLE);
		this.instructionLayout.setVisibility(View.VISIBLE);
		this.instructionImageView.setVisibility(View.VISIBLE);
		this.instructionIconView.setVisibility(View.VISIBLE);
		counter = kReadyCountDownInterval;	
		setupInitValues();
		LogController.log("Start: " + counter);
		SoundEffectManager.getDefaultManager().playSoundEffect(
				SoundEffectManager.SoundEffect.SoundEffectCountDown, getContext());
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// A game stopped during this second does not count down.
				if (!isStoped) {
					readyCountDown();
				}
			}}, 1000);
	}

	/**
	 * Besides cancelling any running timer, this also stops the accelerometer singleton.
	 */
	public void stopGame() {
		isStoped = true;
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		PinganAcceelerometer.getPinganAcceelerometer().stop();
	}
	
	/**
	 * Puts the boy back at the saved start position and restores the ready screen with the 3
	 * image. It depends on setupInitValues having run already; otherwise the boy is laid out at
	 * -1,-1.
	 */
	public void resetGameData() {
		boyImageView.layout((int)orignalX, (int)orignalY, 
				(int)orignalX + boyImageView.getWidth(), (int)orignalY + boyImageView.getHeight());
		readyCountDownImageView.setVisibility(View.VISIBLE);
	    String packageName = getContext().getApplicationContext().getPackageName();
		int resId = getResources().getIdentifier("home_number3", "drawable", packageName);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources() , resId);
		readyCountDownImageView.setImageBitmap(bitmap);
		instructionImageView.setVisibility(View.VISIBLE);
		instructionIconView.setVisibility(View.VISIBLE);
		targetMsgImageView.setVisibility(View.INVISIBLE);			// 勝利資訊圖
		heartImageView.setVisibility(View.INVISIBLE);
		gameCountDownTextView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Every call moves the boy. Only exactly 1.0f ends the game, and only once, because isStoped
	 * blocks any later call.
	 */
	public void updateProgress(float progress) {
		this.updatePositionWithProcess(progress);
		if (progress == 1.0f) {
				if (isStoped) {
					return;
				}
				// Set before notifying, so pending ticks and repeated 1.0 calls are ignored.
				isStoped = true;
				if (null != timer) {
					timer.cancel();
					timer = null;
				}
				
				if (gameActionViewListener != null) {
					gameActionViewListener.onGameShouldEnd();
				}
				
				// 遊戲成功 吻 !!
				((Activity)getContext()).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						targetMsgImageView.setVisibility(View.INVISIBLE);			// 勝利資訊圖
						SoundEffectManager.getDefaultManager().playSoundEffect(
								SoundEffectManager.SoundEffect.SoundEffectKiss, getContext());
						// The heart slides from 50 pixels below back to its place every second and
						// repeats without end.
						TranslateAnimation translateAnimation =
								new TranslateAnimation(0.0f, 0.0f, 50.0f, 0.0f);
						translateAnimation.setInterpolator(new LinearInterpolator());
						translateAnimation.setDuration(1000);
						translateAnimation.setRepeatCount(Animation.INFINITE);
						heartImageView.setAnimation(translateAnimation);
						heartImageView.setVisibility(View.VISIBLE);
					}});				
				
				// The win result waits two seconds so the kiss animation is seen first. This
				// delayed callback does not check isStoped.
				getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (gameActionViewListener != null) {
							gameActionViewListener.onGameDidEndWithResult(
									GameActionResult.GameActionResultWin);
						}						
					}
					
				}, 2000);
			}
	}
	
	/**
	 * X moves linearly between the start and the target: with orignalX 100, targetX 500 and
	 * process 0.5, newX is 300. Y is always 0, so the boy is placed at the top edge of this view.
	 */
	public void updatePositionWithProcess(float process) {
		
		int newX = Math.round(orignalX + (targetX - orignalX) * process);
		int newY = Math.round(0 * process);
		
		LogController.log("newX: " + newX);
		LogController.log("newY: " + newY);
		
		boyImageView.layout(newX, newY,
				newX + boyImageView.getWidth(), newY + boyImageView.getHeight());
		
	}
}
