package com.pingan.pingansong.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.pingan.pingansong.AndroidProjectApplication;
import com.pingan.pingansong.Constants;
import com.pingan.pingansong.util.LogController;

/**
 * App-wide data: the version read from the package, the app's preferences and the image loader.
 */
public class InAppDataManager {

	private int versionCode;
	private String versionName;
	private ImageLoader imageLoader;

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public SharedPreferences getSharedPreferences() {
		return AndroidProjectApplication.application.getSharedPreferences(
				Constants.SHARED_PREFERENCE_APPLICATION_KEY, Context.MODE_PRIVATE);
	}

	/**
	 * Builds the loader once; later calls keep it. Images are cached on disk by
	 * LocalImageCacheManager.
	 */
	public void initImageLoader() {
		if (imageLoader == null) {
			RequestQueue queue = Volley.newRequestQueue(AndroidProjectApplication.application, Constants.IMAGE_THREAD_POOL_MAX_SIZE);
			imageLoader = new ImageLoader(queue, new LocalImageCacheManager());
			LogController.log("initImageLoader");
		}
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
