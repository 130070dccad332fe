package com.pingan.pingansong;

import android.annotation.SuppressLint;

/**
 * Holds app-wide keys, file names, enum codes, timeouts and storage paths. Some fields read
 * AndroidProjectApplication.application during class initialisation. The class must therefore be
 * first touched after that field is set, or initialisation fails on a null reference.
 */
public class Constants {
	public static final boolean isDebug = BuildConfig.DEBUG;
	public static final boolean isProductionLogEnable = true;
	public static final String LOG_TAG = AndroidProjectApplication.application.getPackageName();

	public static final String SHARED_PREFERENCE_APPLICATION_KEY = "shared_preference_application_key";
	
	public static final String SHARED_PREFERENCE_UUID_SAVE_KEY = "shared_preference_uuid_save_key";
	public static final String SHARED_PREFERENCE_LANGUAGE_SETTING_KEY = "shared_preference_language_setting_key";
	
	public static final String SHARED_PREFERENCE_TAB_1_CACHE_KEY = "shared_preference_tab_1_cache_key";
	public static final String SHARED_PREFERENCE_TAB_2_CACHE_KEY = "shared_preference_tab_2_cache_key";
	
	public static final String fileNameRedeemCenterCacheProductList = "RedeemCenterCacheProductList.txt";
	public static final String fileNameRedeemCenterCacheAccountInfo = "RedeemCenterCacheAccountInfo.txt";
	public static final String fileNameRedeemRecordCacheList = "RedeemRecordCacheList.txt";
	
	public static final String SHARED_PREFERENCE_REDEEM_USER_PHONE_KEY = "shared_preference_redeem_user_phone_key";
	public static final String SHARED_PREFERENCE_REDEEM_USER_NAME_KEY = "shared_preference_redeem_user_name_key";

	
	
	/**
	 * Each constant's toString yields a lower-case code, so ID_CARD prints "id_card" and TAIWAN
	 * prints "hk_macau_taiwan"; callers get these rather than the enum names.
	 */
	public static enum ID_TYPE{
		ID_CARD {
			@Override
			public String toString() {
				return "id_card";
			}
		},PASSPORT {
			@Override
			public String toString() {
				return "passport";
			}
		},MILITARY {
			@Override
			public String toString() {
				return "military";
			}
		},HK_MACAU {
			@Override
			public String toString() {
				return "hk_macau";
			}
		},TAIWAN {
			@Override
			public String toString() {
				return "hk_macau_taiwan";
			}
		},DRIVING {
			@Override
			public String toString() {
				return "driving";
			}
		}
	}

	/**
	 * toString gives the one-letter codes "M" and "F" instead of the constant names.
	 */
	public static enum GENDER{
		MAN{
			@Override
			public String toString() {
				return "M";
			}
		},FEMAN{
			@Override
			public String toString() {
				return "F";
			}
		}
	}
	
	/**
	 * 30*1000 = 30000, the same value as HTTP_TIMEOUT and GENERAL_HTTP_REQUEST_TIMEOUT.
	 */
	public static final int HTTP_SOCKET_TIMEOUT = 30*1000;
	public static final int HTTP_TIMEOUT = 30*1000;
	public static final String GENERAL_STATUS_FAIL_LOCAL_FAIL = "-3";
	
	/**
	 * The app's private files directory plus "/files/", so the image cache ends up at
	 * <filesDir>/files/images/cache/.
	 */
	@SuppressLint("SdCardPath")
	private static final String SAVE_PATH = AndroidProjectApplication.application.getFilesDir().toString()+"/files/";
	private static final String DOCUMENT_PATH = SAVE_PATH + "documents/";
	
	private static final String IMAGE_FOLDER = SAVE_PATH + "images/";
	
	public static final String CACHE_IMAGE_PATH = IMAGE_FOLDER + "cache/";
	public static final String CACHE_DOCUMENT_PATH = DOCUMENT_PATH + "cache/";

	/**
	 * Listed from parent to child, so creating the directories in this order builds each parent
	 * before its children.
	 */
	public static final String[] FILE_STRUCTURE_ARRAY = new String[]{
		SAVE_PATH,
		DOCUMENT_PATH,
		IMAGE_FOLDER,
		CACHE_DOCUMENT_PATH,
		CACHE_IMAGE_PATH
	};
	public static final String deviceType = "android";
	public static final String HTTP_CONNECTION_NO_NETWORK_EXCEPTION_CODE = "1";
	public static final int GENERAL_HTTP_REQUEST_TIMEOUT = 30 * 1000;
	
	public static final int IMAGE_THREAD_POOL_MAX_SIZE = 5;
}
