/*
 * Shows a home screen with a slide control and checks the app version with the server before the
 * slide is revealed. onCreate posts a delayed task that stores the package version and sends
 * queryAccountInfo with that version name. The reply arrives in apiCallBack, which stores it and
 * calls finishChecking. finishChecking closes the loading dialog, publishes the reply in a static
 * field, picks a forced-update, optional-update or error dialog, and makes the slide visible.
 * Sliding to the end opens WebContainerActivity and finishes this screen.
 */
package com.pingan.pingansong.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.pingan.pingansong.AndroidProjectApplication;
import com.pingan.pingansong.R;
import com.pingan.pingansong.custview.slide.SlideButton;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.GeneralServiceFactory;
import com.pingan.pingansong.pojo.QueryAccountInfo;
import com.pingan.pingansong.service.ActivityMonitorService;
import com.pingan.pingansong.service.callback.ActivityMonitorServiceCallback;
import com.pingan.pingansong.service.callback.SuperCallBack;
import com.pingan.pingansong.util.LogController;
import com.pingan.pingansong.util.NetworkConnective;
import com.pingan.pingansong.util.PingAnUtil;

public class FirstHomeActivity extends AndroidProjectFrameworkActivity implements SlideButton.SlideButtonListener, ActivityMonitorServiceCallback {

	protected AndroidProjectApplication application;
	protected ActivityMonitorService activityMonitorService;
	protected Handler handler;
	
	private ProgressDialog loadingDialog;
	private SlideButton mSlideButton;
	/**
	 * Last reply from the account query; null until apiCallBack runs, and read again later by the
	 * download button listeners.
	 */
	private QueryAccountInfo queryAccountInfo;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frist_home_activity);
        mSlideButton=(SlideButton) findViewById(R.id.page_gift_detail_mSlideButton);
        // Kept hidden until finishChecking has run, so the user cannot slide away before the
        // version check settles.
        mSlideButton.setVisibility(View.INVISIBLE);
        setListener();
        
        this.application = (AndroidProjectApplication) getApplication();
		this.handler = new Handler();
		
		this.activityMonitorService = GeneralServiceFactory.getActivityMonitorService();
        // Registers this activity with the monitor service, which it can do because it implements
        // ActivityMonitorServiceCallback.
        this.activityMonitorService.addCallbackListener(this);
        CustomServiceFactory.getInAppDataManager().initImageLoader();
        // Runs on this activity's thread about 100 ms later; initVersion must come first because
        // apiCheckVersion sends the version name it stores.
        this.handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				initVersion();
				apiCheckVersion();
			}
        }, 100);
    }
    private void setListener() {
        mSlideButton.setSlideButtonListener(this);
    }
    /**
     * 当滑动动画结束后，调用该方法 SlideButtonListener
     */
    @Override
    public void onSlideEnd() {
        Intent intent = new Intent();
        intent.setClass(this, WebContainerActivity.class);
        startActivity(intent);
        finish();
    }
	
    /**
     * Only queryAccountInfo is overridden; the reply is saved in the field before finishChecking
     * reads it.
     */
    private SuperCallBack apiCallBack = new SuperCallBack() {
    	@Override
		public void queryAccountInfo(QueryAccountInfo result){
			//添加数据
			queryAccountInfo = result;
			LogController.log("finishChecking >>> queryAccountInfo");
			finishChecking();
		}
    };
	
	private void gotoWebContainerActivity() {
	}
	private void initVersion() {
		GeneralServiceFactory.getImageService().prepareFileStructure();
		// If the package lookup fails, the trace is printed and the version values already held by
		// the data manager stay in place.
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
	protected void startLoadingDialog(boolean cancenlable) {
		// A dialog is built and shown only when none is held, so repeated calls do not stack
		// dialogs.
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
		// The reference is cleared only after a dismiss, which lets a later startLoadingDialog
		// build a new dialog.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}	
	
	private void apiCheckVersion() {
		try {
			
			// Not cancelable, so the user waits until finishChecking closes it when the reply
			// arrives.
			startLoadingDialog(false);
			
			CustomServiceFactory.getApiManager().queryAccountInfo(this, apiCallBack, CustomServiceFactory.getInAppDataManager().getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void finishChecking() {
		stopLoadingDialog();
		
		if (queryAccountInfo != null) {
			// Published in a static field so that other screens can read the same reply.
			QueryAccountInfo.myQueryAccountInfo = queryAccountInfo;
			// "nil" means no update is needed. "now" forces one, offering download or quit, where
			// quit finishes this activity. Any other non-null value gives an optional update,
			// offering download or cancel.
			if ("nil".equals(queryAccountInfo.updateApp)) {
				gotoWebContainerActivity();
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
							// Opens updateUrl through ACTION_VIEW without finishing this activity.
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
							gotoWebContainerActivity();
						}	        	
					};
				}
				GeneralServiceFactory.getAlertDialogService().makeNativeDialog(this, title, message, positiveBtnLabel, positiveBtnListener, negativeBtnLabel, negativeBtnListener, false, true);
			}
		} 
		else {
			// A null reply leads to an error dialog. Its message says no network when
			// NetworkConnective.checkNetwork reports false, and a connection error otherwise.
			DialogInterface.OnClickListener positiveBtnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gotoWebContainerActivity();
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
		mSlideButton.setVisibility(View.VISIBLE);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back (repeat count 0) is consumed and handed to
		// PingAnUtil.dialog. Other keys and held-down repeats return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			PingAnUtil.dialog(FirstHomeActivity.this);
			return true;
		}
		return false;
	}
    
}
