package com.pingan.pingansong;

import android.app.Application;

import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.util.LogController;

/**
 * Publishes itself statically at startup and initialises the image loader.
 */
public class AndroidProjectApplication extends Application{
	
	public static AndroidProjectApplication application;
	
	@Override
	public void onCreate(){
		// Assigned before anything else because Constants reads this field in its static
		// initialisers.
		application = this;
		super.onCreate();
		CustomServiceFactory.getInAppDataManager().initImageLoader();
		LogController.log("AndroidProjectApplication onCreate");
	}
	
	
}
