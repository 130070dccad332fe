/*
 * Runs a motion-driven game inside one inflated layout that holds a start screen, a gender prompt,
 * the running game and win and fail panels, switching between them by visibility. Pressing start
 * checks the network and shows the game view, which calls back to set up the progress helper and
 * start the accelerometer. Each vertical motion becomes progress on the game view until the game
 * reports a result. A win asks the server for a coupon and shows the success panel from that
 * reply; a loss shows the fail panel. Retry resets the game data and returns to the start screen.
 */
package com.pingan.pingansong.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.custview.GameActionView;
import com.pingan.pingansong.custview.GameFailResultView;
import com.pingan.pingansong.custview.GameStartView;
import com.pingan.pingansong.custview.GameSuccessResultView;
import com.pingan.pingansong.custview.GenderSelectionView;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.DateFormatterHelper;
import com.pingan.pingansong.factory.GameProgressHelper;
import com.pingan.pingansong.factory.GeneralServiceFactory;
import com.pingan.pingansong.factory.PinganAcceelerometer;
import com.pingan.pingansong.factory.SoundEffectManager;
import com.pingan.pingansong.factory.TalkingDataHelper;
import com.pingan.pingansong.pojo.AddFinanceInfoForPas;
import com.pingan.pingansong.pojo.CheckAbleToRedeem;
import com.pingan.pingansong.pojo.EnrolAccountInfo;
import com.pingan.pingansong.pojo.GetProductList.GetProductList;
import com.pingan.pingansong.pojo.GetRedeemProductHistory.GetRedeemProductHistory;
import com.pingan.pingansong.pojo.QueryAccountInfo;
import com.pingan.pingansong.pojo.QueryAccountInfoAndFinanceInfo.QueryAccountInfoAndFinanceInfo;
import com.pingan.pingansong.pojo.QueryPlayInfosForPas.QueryPlayInfosForPas;
import com.pingan.pingansong.pojo.RedeemProdouctByFin.RedeemProdouctByFin;
import com.pingan.pingansong.pojo.SendCheckCodeForPAS;
import com.pingan.pingansong.pojo.SuperApiStatus;
import com.pingan.pingansong.service.callback.ApiCallback;
import com.pingan.pingansong.service.callback.SuperCallBack;
import com.pingan.pingansong.util.LogController;
import com.pingan.pingansong.util.NetworkConnective;
import com.pingan.pingansong.util.PingAnUtil;

public class GameRoomFragment extends PinganSuperFragment 
								implements GameStartView.GameStartViewEventListener, 
										   GameActionView.GameActionViewEventListener,
										   PinganAcceelerometer.PinganAcceelerometerListener,
										   GameFailResultView.GameFailResultViewEventListener,
										   GenderSelectionView.GenderSelectionViewListener
								{
	
	/**
	 * Implemented by the host to learn that the game flow is over; onGameRoomEventDidEnd fires
	 * only from the delayed step after the server grants a coupon that has an expiry time.
	 */
	public static interface GameRoomFragmentLinster{
		void onGameRoomEventDidEnd();
	}
	
	RelativeLayout currentLayout = null;
	
	GameStartView gameStartView = null;
	
	GenderSelectionView genderSelectionView = null;
	
	private  ImageView titleImageView = null;
	
	private GameActionView gameActionView = null;
	
	private GameFailResultView gameFailResultView = null;
	
	private GameSuccessResultView gameSuccessResultView = null;
	
	private View backBtn = null;
	
	private GameRoomFragmentLinster aGameRoomFragmentLinster = null;
	
	/**
	 * Gender read from the "gameSex" preferences under key "sex" when the view is created; when it
	 * is non-null, starting a game skips the gender prompt even if the account cache has no
	 * gender.
	 */
	String savedGender;
	private SoundEffectManager seManager = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated with no parent and stored in the base class field, which anchors popups and has
		// its children removed when the view is destroyed.
		RelativeLayout aRelativeLayout = (RelativeLayout)inflater.inflate(com.pingan.pingansong.R.layout.game_room_fragment_layout,null);
		super.relativeLayout = aRelativeLayout;
		savedGender = getActivity().getSharedPreferences("gameSex", Context.MODE_PRIVATE).getString("sex", null);
		Log.e("KK", "data++++++++" + savedGender);
		seManager = SoundEffectManager.getDefaultManager();
		// Main background music starts as soon as the view is built, before any game starts.
		seManager.playSoundEffect(SoundEffectManager.SoundEffect.SoundEffectMainBG, getActivity());
		
		gameStartView = (GameStartView)aRelativeLayout.findViewById(com.pingan.pingansong.R.id.game_start_view);
		gameStartView.setGameStartViewEventListener(this);
		
		genderSelectionView = (GenderSelectionView)aRelativeLayout.findViewById(com.pingan.pingansong.R.id.game_gender_selection_view);
		genderSelectionView.setGenderSelectionViewListener(this);
		// Every panel except the start screen begins hidden; screen changes in this class only
		// flip visibility on these views.
		genderSelectionView.setVisibility(View.INVISIBLE);
		
		titleImageView = (ImageView)aRelativeLayout.findViewById(com.pingan.pingansong.R.id.title_image_view);
		
		gameActionView = (GameActionView)aRelativeLayout.findViewById(com.pingan.pingansong.R.id.game_action_view);
		gameActionView.setGameActionViewEventListener(this);
		gameActionView.setVisibility(View.INVISIBLE);
		
		gameFailResultView = (GameFailResultView)aRelativeLayout.findViewById(com.pingan.pingansong.R.id.game_fail_result_view);
		gameFailResultView.setGameFailResultViewEventListener(this);
		gameFailResultView.setVisibility(View.INVISIBLE);
		
		gameSuccessResultView = (GameSuccessResultView)aRelativeLayout.findViewById(com.pingan.pingansong.R.id.game_success_result_view);
		gameSuccessResultView.setVisibility(View.INVISIBLE);
		
		backBtn = aRelativeLayout.findViewById(com.pingan.pingansong.R.id.game_back_btn);
		
		
		currentLayout = gameStartView;
		return aRelativeLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The host is cast to WebContainerActivity, so hosting this fragment in any other activity
		// makes the back button throw ClassCastException.
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				WebContainerActivity webContainerActivity = (WebContainerActivity)getActivity();
				webContainerActivity.startTabTwoFragment();
			}
		});
		
		// Fetches the account only when the cache has no usable gender; the reply fills the shared
		// cache that showGameActionView checks later. If the reply has not arrived by the time
		// start is pressed, the saved preference or the prompt decides instead.
		if(QueryAccountInfo.myQueryAccountInfo == null ||
				QueryAccountInfo.myQueryAccountInfo.gender == null ||
				QueryAccountInfo.myQueryAccountInfo.gender.length() < 1){
			queryAccountInfo();
		}
		
		TalkingDataHelper.trackEventWithName(getActivity(), TalkingDataHelper.TD_EVENT_SHOW_GAME_PAGE);
	}
	
	@SuppressLint("NewApi")
	private void showGameActionView(){
		gameActionView.setVisibility(View.VISIBLE);
		gameStartView.setVisibility(View.INVISIBLE);
		titleImageView.setVisibility(View.INVISIBLE);
		
		QueryAccountInfo accountInfo = QueryAccountInfo.myQueryAccountInfo;
		if(accountInfo == null || accountInfo.gender == null || accountInfo.gender.isEmpty()){
			if(savedGender != null){
				gameActionView.startGame();
			}else{
				genderSelectionView.setVisibility(View.VISIBLE);
			}
			
		}else{
			gameActionView.startGame();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void showGameSuccessResultView(String couponExpireTime){
		gameActionView.setVisibility(View.INVISIBLE);
		gameSuccessResultView.setVisibility(View.VISIBLE);
		
		
		if(couponExpireTime != null){
			backBtn.setVisibility(View.VISIBLE);
			couponExpireTime = DateFormatterHelper.pinganDateFormat(couponExpireTime);
		}else
			backBtn.setVisibility(View.GONE);
		
		gameSuccessResultView.showResultWithExpirationDate(couponExpireTime);
	}
	
	private void showGameFailResultView(){
		gameActionView.setVisibility(View.INVISIBLE);
		gameFailResultView.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Stops the main background players and plays that sound again, so the start screen has its
	 * music back after a run. Then it shows the start screen and title and hides every other
	 * panel.
	 */
	private void showGameMainPage(){
		
		seManager.stopAllPlayer(SoundEffectManager.SoundEffect.SoundEffectMainBG);
		seManager.playSoundEffect(SoundEffectManager.SoundEffect.SoundEffectMainBG, getActivity());
		
		gameStartView.setVisibility(View.VISIBLE);
		titleImageView.setVisibility(View.VISIBLE);
		gameActionView.setVisibility(View.INVISIBLE);
		gameSuccessResultView.setVisibility(View.INVISIBLE);
		gameFailResultView.setVisibility(View.INVISIBLE);
		genderSelectionView.setVisibility(View.INVISIBLE);
		backBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears the game view's run data before returning to the start screen; both retry and the
	 * public resetGame go through here.
	 */
	private void resetGameStatus(){
		gameActionView.resetGameData();
		showGameMainPage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		LogController.log("onDestroy - GameRoom");
		
		gameActionView.stopGame();
		seManager.clearAllMusic();
		
		currentLayout = null;
		gameStartView = null;
		genderSelectionView = null;
		titleImageView = null;
		gameActionView = null;
		gameFailResultView = null;
		gameSuccessResultView = null;
		aGameRoomFragmentLinster = null;
		seManager = null;
	}
	
	public void setGameRoomFragmenetListener(GameRoomFragmentLinster aListener){
		aGameRoomFragmentLinster = aListener;
	}
	
	public void resetGame(){
		resetGameStatus();
	}
	/**
	 * Stops only a game whose view is on screen; hidden or idle game views are left alone.
	 */
	public void stopGame(){
		if(gameActionView.getVisibility() == View.VISIBLE){
			gameActionView.stopGame();
		}
	}

	@Override
	public void onStartBtnDidPress() {
		SoundEffectManager.getDefaultManager().playSoundEffect(SoundEffectManager.SoundEffect.SoundEffectStartBtn, getActivity());
		if(NetworkConnective.checkNetwork(getActivity())){
			showGameActionView();
		}else
		{
			
			String message = getResources().getString(com.pingan.pingansong.R.string.no_network_connection);
			String okBtn = getResources().getString(com.pingan.pingansong.R.string.ok_btn);
			
			GeneralServiceFactory.getAlertDialogService().makeNativeDialog(getActivity(),
										   "",
										   message,
										   okBtn,
										   null,
										   null,
										   null,
										   false,
										   false);
		}
		
	}


	@Override
	public void onGameShouldStart() {
		int maxValue = GameProgressHelper.maxValueOfUser();
		LogController.log("maxValue "+maxValue);
		GameProgressHelper aHelper = GameProgressHelper.getGameProgressHelper();
		aHelper.setupWithMaxValue(maxValue);
		
		PinganAcceelerometer aAcceelerometer = PinganAcceelerometer.getPinganAcceelerometer();
		aAcceelerometer.startWithContext(getActivity());
		aAcceelerometer.setPinganAcceelerometer(this);
		seManager.stopSoundEffect(SoundEffectManager.SoundEffect.SoundEffectMainBG);
		seManager.playSoundEffect(SoundEffectManager.SoundEffect.SoundEffectRunBG, getActivity());
	}



	@Override
	public void onGameShouldEnd() {
		PinganAcceelerometer.getPinganAcceelerometer().stop();
	}



	@Override
	public void onGameDidEndWithResult(GameActionView.GameActionResult gameResult) {
		if(gameResult == GameActionView.GameActionResult.GameActionResultWin){
			SoundEffectManager.getDefaultManager().playSoundEffect(SoundEffectManager.SoundEffect.SoundEffectWinSound, getActivity());
			addCoupon();
			LogController.log("Game Win");
		}else {
			SoundEffectManager.getDefaultManager().playSoundEffect(SoundEffectManager.SoundEffect.SoundEffectFailure, getActivity());
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showGameFailResultView();
				}
			});
			LogController.log("Game Lose");
		}
	}



	@Override
	public void onVerticalMotionDidDetect(int value) {
		float progress = GameProgressHelper.getGameProgressHelper().calculateProgressWithNewValue(value*1.6f);
		LogController.log("progress "+progress);
		if(gameActionView != null)
			gameActionView.updateProgress(progress);
	}



	@Override
	public void onGameFailResultRetryBtnDidPress() {
		resetGameStatus();
	}
	
	/**
	 * Status "0" with an expiry shows the dated success panel and, 5000 ms later, notifies the
	 * listener. Status "0" without an expiry, "9006" or "N" shows the undated panel with the back
	 * button gone. "9005" or any other status changes nothing on screen. Statuses compare
	 * case-insensitively. Exceptions are only printed.
	 */
	private void addCoupon(){
		try {
			String userId = PingAnUtil.getUserId(getActivity());
			
			CustomServiceFactory.getApiManager().addFinanceInfoForPas(getActivity(), new SuperCallBack(){
				@Override
				public void addFinanceInfoForPas(AddFinanceInfoForPas result) {
					if(result != null){
						
						if(result.status.equalsIgnoreCase("0")){
							if(result.couponExpiryTime != null){
								showGameSuccessResultView(result.couponExpiryTime);
								// new Handler() binds to the looper of the thread running this
								// callback, so the 5-second delay runs there.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										switchToCouponSelectionSecetion();
									}
								}, 5000);
							}else{
								showGameSuccessResultView(null);
							}
						}else if(result.status.equalsIgnoreCase("9005")){
							// nothing is shown for this status
						}else if(result.status.equalsIgnoreCase("9006")){
							showGameSuccessResultView(null);
						}else if(result.status.equalsIgnoreCase("N")){
							showGameSuccessResultView(null);
						}
					}
				}
			}, userId, "20131111", "1");
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Of all the callbacks, only queryAccountInfo acts, storing the result in the shared cache
	 * even if it is null. The request carries the app version name, and both catch branches only
	 * print the error.
	 */
	private void queryAccountInfo(){
		try {
			CustomServiceFactory.getApiManager().queryAccountInfo(getActivity(), new ApiCallback() {
				
				public void queryAccountInfo(QueryAccountInfo result) {
					LogController.log("result: " + result);
					QueryAccountInfo.myQueryAccountInfo = result;
				}
				
				public void updateDeviceInfo(SuperApiStatus result) {
					
				}
				
				public void queryAccountInfoAndFinanceInfo(QueryAccountInfoAndFinanceInfo result) {
					
				}
				
				public void getProductList(GetProductList result) {
					
				}
				
				public void redeemProdouctByFin(RedeemProdouctByFin result) {
					
				}
				
				public void queryPlayInfosForPas(QueryPlayInfosForPas result) {
					
				}
				
				public void updateAccountInfo(SuperApiStatus result) {
					
				}
				
				public void addFinanceInfoForPas(AddFinanceInfoForPas result) {
					
				}
				
				public void getRedeemProductHistory(GetRedeemProductHistory result) {
					
				}
				
				public void sendCheckCodeForPAS(SendCheckCodeForPAS result) {
					
				}
				
				public void checkAbleToRedeem(CheckAbleToRedeem result) {
					
				}
				
				public void enrolAccountInfo(EnrolAccountInfo result) {
					
				}
			}, CustomServiceFactory.getInAppDataManager().getVersionName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void switchToCouponSelectionSecetion(){
		// With no listener set, the end of the coupon flow is silent.
		if(aGameRoomFragmentLinster != null)
			aGameRoomFragmentLinster.onGameRoomEventDidEnd();
	}
	
	/**
	 * Every callback ignores its result. Neither the account cache nor savedGender is updated here, so
	 * the next start in this fragment prompts again unless the cache gained a gender.
	 */
	private void uploadGenderToServer(String genderString){
		try {
			CustomServiceFactory.getApiManager().updateAccountInfo(getActivity(), new ApiCallback() {
				public void updateDeviceInfo(SuperApiStatus result) {}
				public void updateAccountInfo(SuperApiStatus result) {}
				public void sendCheckCodeForPAS(SendCheckCodeForPAS result) {}
				public void redeemProdouctByFin(RedeemProdouctByFin result) {}
				public void queryPlayInfosForPas(QueryPlayInfosForPas result) {}
				public void queryAccountInfoAndFinanceInfo(QueryAccountInfoAndFinanceInfo result) {}
				public void queryAccountInfo(QueryAccountInfo result) {}
				public void getRedeemProductHistory(GetRedeemProductHistory result) {}
				public void getProductList(GetProductList result) {}
				public void addFinanceInfoForPas(AddFinanceInfoForPas result) {}
				public void checkAbleToRedeem(CheckAbleToRedeem result) {}
				public void enrolAccountInfo(EnrolAccountInfo result) {}
			}, genderString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onGenderDidSelect(boolean male) {
		String genderString = "F";
		if(male)
			genderString = "M";
		
		uploadGenderToServer(genderString);
		genderSelectionView.setVisibility(View.INVISIBLE);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (gameActionView != null)
					gameActionView.startGame();
			}
		}, 500);
	}
	
	/**
	 * Overrides the base version; only the first back press (repeat count 0) is consumed and
	 * returns true, and it sends the host to its second tab as the back button does. Other keys
	 * return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean processed = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			WebContainerActivity webContainerActivity = (WebContainerActivity)getActivity();
			webContainerActivity.startTabTwoFragment();
			processed = true;
		}
		
		return processed;
	}
}
