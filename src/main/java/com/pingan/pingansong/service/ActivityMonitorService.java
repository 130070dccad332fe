package com.pingan.pingansong.service;

import android.app.Activity;

import com.pingan.pingansong.service.callback.ActivityMonitorServiceCallback;

/**
 * Activities report resume and stop here. From these calls the service decides foreground versus
 * background and notifies ActivityMonitorServiceCallback listeners.
 */
public interface ActivityMonitorService {
	
	/**
	 * Call when activity is resumed to active
	 * @param activity current instance for activity
	 */
	public void activityOnResumed(Activity activity);
	
	/**
	 * Call when activity is stopped to inactive
	 * @param activity current instance for activity
	 */
	public void activityOnStopped(Activity activity);
	
	/**
	 * Return whether system would be called into background
	 * @return true if application is in background
	 */
	public boolean isInBackgroun();
	
	/**
	 * Add a call back listener. Do remember to remove the call back when not in use.
	 * @param callback
	 */
	public void addCallbackListener(ActivityMonitorServiceCallback callback);
	
	/**
	 * Remove a call back listener
	 * @param callback
	 */
	public void removeCallbackListener(ActivityMonitorServiceCallback callback);

	/**
	 * Get current active activity
	 * @return current active activity. Return null if no active activity.
	 */
	public Activity getActiveActivity();
}
