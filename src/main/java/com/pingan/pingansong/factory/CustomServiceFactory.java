/*
 * Creates one InAppDataManager and one ApiManagerImpl on first request and returns that same
 * instance on every later call, so callers share them through these static fields.
 */
package com.pingan.pingansong.factory;

import com.pingan.pingansong.service.ApiManager;
import com.pingan.pingansong.service.InAppDataManager;
import com.pingan.pingansong.service.impl.ApiManagerImpl;

public class CustomServiceFactory {

	private static InAppDataManager inAppDataManager;

	public static InAppDataManager getInAppDataManager() {
		if (null == inAppDataManager) {
			inAppDataManager = new InAppDataManager();
		}
		return inAppDataManager;
	}
	
	private static ApiManager apiManager;

	public static ApiManager getApiManager() {
		if (null == apiManager) {
			apiManager = new ApiManagerImpl();
		}
		return apiManager;
	}
}
