package com.pingan.pingansong.service.impl;

import android.app.Activity;

import com.pingan.pingansong.service.ActivityMonitorService;
import com.pingan.pingansong.service.callback.ActivityMonitorServiceCallback;
import com.pingan.pingansong.util.LogController;

import java.util.ArrayList;
import java.util.List;

/**
 * The next activity resumes before the previous one stops, so a stop of the active activity means
 * no other activity of the app has taken over: the application has gone to the background. The
 * next resume brings it back to the foreground.
 */
public class ActivityMonitorServiceImpl implements ActivityMonitorService {

	private Activity activeActivity;
	private boolean isInBackground = false;
	private List<ActivityMonitorServiceCallback> callbackList = new ArrayList<ActivityMonitorServiceCallback>();

	@Override
	public void activityOnResumed(Activity activity) {
		LogController.log("activityOnResumed >>> " + activity);
		activeActivity = activity;
		if (isInBackground) {
			isInBackground = false;
			for (ActivityMonitorServiceCallback callback : new ArrayList<ActivityMonitorServiceCallback>(callbackList)) {
				callback.applicationGoingToForeground();
			}
		}
	}

	@Override
	public void activityOnStopped(Activity activity) {
		LogController.log("activityOnStopped >>> " + activity);
		if (activity == activeActivity) {
			activeActivity = null;
			isInBackground = true;
			for (ActivityMonitorServiceCallback callback : new ArrayList<ActivityMonitorServiceCallback>(callbackList)) {
				callback.applicationGoingToBackground();
			}
		}
	}

	@Override
	public boolean isInBackgroun() {
		return isInBackground;
	}

	@Override
	public void addCallbackListener(ActivityMonitorServiceCallback callback) {
		if (!callbackList.contains(callback)) {
			callbackList.add(callback);
		}
	}

	@Override
	public void removeCallbackListener(ActivityMonitorServiceCallback callback) {
		callbackList.remove(callback);
	}

	@Override
	public Activity getActiveActivity() {
		return activeActivity;
	}
}
