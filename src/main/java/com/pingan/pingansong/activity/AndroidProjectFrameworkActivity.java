package com.pingan.pingansong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.pingan.pingansong.factory.GeneralServiceFactory;
import com.pingan.pingansong.service.ActivityMonitorService;
import com.pingan.pingansong.service.callback.ActivityMonitorServiceCallback;
import com.pingan.pingansong.util.LogController;

/**
 * Base of the app's activities. Each one reports its resume and stop to the ActivityMonitorService
 * and, from creation to destruction, hears when the whole app goes to the background or comes
 * back.
 */
public class AndroidProjectFrameworkActivity extends FragmentActivity implements ActivityMonitorServiceCallback {

	protected ActivityMonitorService activityMonitorService;
	protected Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.handler = new Handler();
		this.activityMonitorService = GeneralServiceFactory.getActivityMonitorService();
		this.activityMonitorService.addCallbackListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.activityMonitorService.activityOnResumed(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.activityMonitorService.activityOnStopped(this);
	}

	@Override
	protected void onDestroy() {
		this.activityMonitorService.removeCallbackListener(this);
		super.onDestroy();
	}

	@Override
	public void applicationGoingToForeground() {
		LogController.log("AndroidProjectFrameworkActivity applicationGoingToForeground");
	}

	@Override
	public void applicationGoingToBackground() {
		LogController.log("AndroidProjectFrameworkActivity applicationGoingToBackground");
	}
}
