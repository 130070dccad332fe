/*
 * Holds one lazily created instance of each of four services in static fields. The first getter
 * call builds the implementation and later calls return it, so every caller shares the same
 * service. The HTTP connection manager is built with AndroidProjectApplication.application, so
 * that field must be set before the first getHttpConnectionManager call. The getters use a plain
 * null check with no lock.
 */
package com.pingan.pingansong.factory;

import com.pingan.pingansong.AndroidProjectApplication;
import com.pingan.pingansong.service.ActivityMonitorService;
import com.pingan.pingansong.service.AlertDialogService;
import com.pingan.pingansong.service.HttpConnectionManager;
import com.pingan.pingansong.service.ImageService;
import com.pingan.pingansong.service.impl.ActivityMonitorServiceImpl;
import com.pingan.pingansong.service.impl.AlertDialogServiceImpl;
import com.pingan.pingansong.service.impl.HttpConnectionManagerImpl;
import com.pingan.pingansong.service.impl.ImageServiceImpl;

/**
 * Creates each general service on its first request and returns that same instance on every later
 * call.
 */
public class GeneralServiceFactory {

	private static ActivityMonitorService activityMonitorService;

	public static ActivityMonitorService getActivityMonitorService() {
		if (null == activityMonitorService) {
			activityMonitorService = new ActivityMonitorServiceImpl();
		}
		return activityMonitorService;
	}

	private static AlertDialogService alertDialogService;

	public static AlertDialogService getAlertDialogService() {
		if (null == alertDialogService) {
			alertDialogService = new AlertDialogServiceImpl();
		}
		return alertDialogService;
	}

	private static ImageService imageService;

	public static ImageService getImageService() {
		if (null == imageService) {
			imageService = new ImageServiceImpl();
		}
		return imageService;
	}

	private static HttpConnectionManager httpConnectionManager;

	public static HttpConnectionManager getHttpConnectionManager() {
		if (null == httpConnectionManager) {
			// The application context passed here is fixed for the life of this instance.
			httpConnectionManager = new HttpConnectionManagerImpl(AndroidProjectApplication.application);
		}
		return httpConnectionManager;
	}
}
