package com.pingan.pingansong.service.callback;

/**
 * Registered with ActivityMonitorService.addCallbackListener and removed with
 * removeCallbackListener.
 */
public interface ActivityMonitorServiceCallback {
	
	/**
	 * This function is called by {@link ActivityMonitorService} when application
	 * is back into front
	 */
	public void applicationGoingToForeground();
	
	/**
	 * This function is called by {@link ActivityMonitorService} when application
	 * is back into background
	 */
	public void applicationGoingToBackground();
}
