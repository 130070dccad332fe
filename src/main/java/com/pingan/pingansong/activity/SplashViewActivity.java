/*
 * Plays the splash sequence and the version check in parallel, and moves on to FirstHomeActivity
 * only when both are done. onCreate starts a frame-by-frame background and the two-step logo fade.
 * It also posts a delayed task that stores the package version and sends queryAccountInfo, with
 * this activity as the callback. The API reply and the end of the second fade both call
 * finishChecking, which acts only once both flags are set. If the fade ends first, a loading
 * dialog covers the wait. The reply then decides between going straight on, an update dialog or an
 * error dialog, each of which can lead to gotoFirstHomeActivity.
 */
package com.pingan.pingansong.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.custview.AnimatedView;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.GeneralServiceFactory;
import com.pingan.pingansong.factory.SoundEffectManager;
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
import com.pingan.pingansong.util.LogController;
import com.pingan.pingansong.util.NetworkConnective;

public class SplashViewActivity extends AndroidProjectFrameworkActivity implements ApiCallback {

	private AnimatedView bgAnimatiedImageView = null;
	private ProgressDialog loadingDialog;
	
	private ImageView splashLogoSongImageView = null;
	private ImageView splashLogoImageView = null;
	
	/**
	 * These two flags gate finishChecking. isVersionResultBack is set by the API callback, and
	 * isAnimationEnded is set when the second fade ends.
	 */
	private boolean isVersionResultBack = false;
	private boolean isAnimationEnded = false;
	/**
	 * Set just before leaving for FirstHomeActivity, so the pause that follows does not stop the
	 * sound players.
	 */
	private boolean isGoToNextPage = false;
	private boolean isMusicInited = false;
	private QueryAccountInfo queryAccountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_activity_splash_view);

		//设置背景图片序列图
		bgAnimatiedImageView = (AnimatedView)findViewById(R.id.splash_animation_image_view);
	    bgAnimatiedImageView.setImageNamePrefix("slpash_bg_");
	    bgAnimatiedImageView.setMaxNum(2);
	    bgAnimatiedImageView.setInterval(1000);
	    bgAnimatiedImageView.setupTimer();		
	    
	    
	    this.songFadeInAnimation();
		
		// Runs about 100 ms after onCreate, well before the fade chain ends at 1300 + 1500 = 2800
		// ms, so apiCheckVersion normally skips the loading dialog. initVersion must run first
		// because the query sends the stored version name.
		this.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initVersion();
				apiCheckVersion();
			}
		}, 100);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.applicationGoingToForeground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.applicationGoingToBackground();
	}
	
	@Override
	public void applicationGoingToForeground() {
		if(isMusicInited)
			SoundEffectManager.getDefaultManager().playSoundEffect(SoundEffectManager.SoundEffect.SoundEffectMainBG, SplashViewActivity.this);
	}
	
	@Override
	public void applicationGoingToBackground() {
		// Leaving for FirstHomeActivity also pauses this activity. The flag keeps the players
		// running through that pause, while any other pause stops them all.
		if(!isGoToNextPage)
			SoundEffectManager.getDefaultManager().stopAllPlayer();
	}		
	
	private void apiCheckVersion() {
		try {
			// The dialog is shown here only if the fades have already ended. Otherwise
			// finishChecking shows it when the second fade ends and no reply is in.
			if(isAnimationEnded)
				startLoadingDialog(false);
			// This activity serves as both context and ApiCallback, so the reply comes back
			// through queryAccountInfo below.
			CustomServiceFactory.getApiManager().queryAccountInfo(this, this, CustomServiceFactory.getInAppDataManager().getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
			// No reply will come, so the query counts as answered without a result.
			queryAccountInfo(null);
		}
	}
	protected void startLoadingDialog(boolean cancenlable) {
		// Both apiCheckVersion and finishChecking may call this before the reply arrives; the null
		// check stops a second dialog from being shown.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.loading));
			loadingDialog.setCancelable(cancenlable);
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}	
	protected void stopLoadingDialog() {
		// The reference is cleared only after a dismiss, so a later call can create a fresh
		// dialog.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}	
	
	
	private void initVersion() {
		// Version code and name go into the in-app data manager. On a failed lookup the trace is
		// printed and the stored values stay as they were.
		GeneralServiceFactory.getImageService().prepareFileStructure();
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
			if (pinfo != null) {
				CustomServiceFactory.getInAppDataManager().setVersionCode(pinfo.versionCode);
				CustomServiceFactory.getInAppDataManager().setVersionName(pinfo.versionName);					
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fade chain: the song logo fades in over 1300 ms, then the second logo over 1500 ms.
	 * isAnimationEnded becomes true only at the end of the second fade.
	 */
	private void songFadeInAnimation() {
		// Reset so that finishChecking waits for this new chain to finish.
		isAnimationEnded = false;
		splashLogoSongImageView = (ImageView)findViewById(R.id.splash_logo_song_image_view);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
		alphaAnimation.setDuration(1300);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The second fade starts only after the first has ended, giving 1300 + 1500 = 2800
				// ms in total.
				pinganFadeInAnimation();
			}
		});
		splashLogoSongImageView.setAnimation(alphaAnimation);
		splashLogoSongImageView.setVisibility(View.VISIBLE);
	}
	
	private void pinganFadeInAnimation() {
		splashLogoImageView = (ImageView)findViewById(R.id.splash_logo_image_view);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
		alphaAnimation.setDuration(1500);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationEnded = true;
				
				// The image loader is set up at the end of the fade, before finishChecking can
				// leave this screen.
				CustomServiceFactory.getInAppDataManager().initImageLoader();
				LogController.log("finishChecking >>> queryAccountInfo");
				finishChecking();
			}
		});
		splashLogoImageView.setAnimation(alphaAnimation);
		splashLogoImageView.setVisibility(View.VISIBLE);			
	}
	
	private void gotoFirstHomeActivity() {
		// Set before startActivity and finish, so that the onPause they trigger sees it.
		isGoToNextPage = true;
		Intent intent = new Intent();
   	 	intent.setClass(SplashViewActivity.this, FirstHomeActivity.class);
   	 	startActivity(intent);
   	 	finish();		
	}
	
	@Override
	public void queryAccountInfo(QueryAccountInfo result){
		//添加数据
		isVersionResultBack = true;
		queryAccountInfo = result;
		LogController.log("finishChecking >>> queryAccountInfo");
		finishChecking();
	}
	
	private void finishChecking() {
		// Acts only once both the fade and the reply are done. Example: a reply at 600 ms finds
		// isAnimationEnded false and does nothing; the fade end at 2800 ms then proceeds with the
		// stored reply. A fade that ends before the reply only shows the loading dialog.
		if(isAnimationEnded) {
			if (isVersionResultBack) {
				stopLoadingDialog();
	
				if (queryAccountInfo != null) {
					// Published in a static field so later screens can read the same reply.
					QueryAccountInfo.myQueryAccountInfo = queryAccountInfo;
					// "nil" goes straight on. "now" offers download or quit, where quit finishes
					// this activity without moving on. Any other non-null value offers download or
					// cancel, where cancel goes on.
					if ("nil".equals(queryAccountInfo.updateApp)) {
						gotoFirstHomeActivity();
					}
					else {
						String title = getString(R.string.update);
						String message = null;
						String positiveBtnLabel = null;
						DialogInterface.OnClickListener positiveBtnListener = null;
						String negativeBtnLabel = null;
						DialogInterface.OnClickListener negativeBtnListener = null;
						if ("now".equals(queryAccountInfo.updateApp)) {
							message = getString(R.string.version_update_now);
							positiveBtnLabel = getString(R.string.version_goto_download);
							positiveBtnListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Opens updateUrl through ACTION_VIEW without finishing this
									// activity.
									String url = queryAccountInfo.updateUrl;						
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url));
									startActivity(i);							
								}	        	
							};
							negativeBtnLabel = getString(R.string.Quite);
							negativeBtnListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}	        	
							};
						}
						else {
							message = getString(R.string.version_update_optional);
							positiveBtnLabel = getString(R.string.version_goto_download);
							positiveBtnListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String url = queryAccountInfo.updateUrl;						
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url));
									startActivity(i);							
								}	        	
							};
							negativeBtnLabel = getString(R.string.cancel);
							negativeBtnListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									gotoFirstHomeActivity();
								}	        	
							};
						}
						GeneralServiceFactory.getAlertDialogService().makeNativeDialog(this, title, message, positiveBtnLabel, positiveBtnListener, negativeBtnLabel, negativeBtnListener, false, true);
					}
				} 
				else {
					// Without a reply, the message depends on NetworkConnective.checkNetwork: a
					// connection error when it reports a network, and no network otherwise. OK
					// still goes on to FirstHomeActivity.
					DialogInterface.OnClickListener positiveBtnListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gotoFirstHomeActivity();
						}	        	
					};
					GeneralServiceFactory.getAlertDialogService().makeNativeDialog(this, 
							getString(R.string.error), 
							NetworkConnective.checkNetwork(this) ? getString(R.string.error_network_connection) : getString(R.string.no_network_connection), 
							getString(R.string.ok_btn), 
							positiveBtnListener, 
							null, 
							null, false, true);		
				}
			}
			else {
				// The fade has ended but the reply is still out, so the loading dialog covers the
				// wait.
				startLoadingDialog(false);
			}
		}
	}

	/**
	 * The remaining ApiCallback methods are empty; this screen uses only queryAccountInfo.
	 */
	@Override
	public void updateDeviceInfo(SuperApiStatus result) {}

	@Override
	public void queryAccountInfoAndFinanceInfo(QueryAccountInfoAndFinanceInfo result) {}

	@Override
	public void getProductList(GetProductList result) {}

	@Override
	public void redeemProdouctByFin(RedeemProdouctByFin result) {}

	@Override
	public void queryPlayInfosForPas(QueryPlayInfosForPas result) {}

	@Override
	public void updateAccountInfo(SuperApiStatus result) {}

	@Override
	public void addFinanceInfoForPas(AddFinanceInfoForPas result) {}

	@Override
	public void getRedeemProductHistory(GetRedeemProductHistory result) {}

	@Override
	public void sendCheckCodeForPAS(SendCheckCodeForPAS result) {}

	@Override
	public void checkAbleToRedeem(CheckAbleToRedeem result) {}

	@Override
	public void enrolAccountInfo(EnrolAccountInfo result) {}
}
