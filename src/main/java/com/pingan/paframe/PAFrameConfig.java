/*
 * Sets up the framework once from an application Context. The context and its Resources go into
 * static fields, then the log switch is read and the HTTP helper is initialised. Any exception
 * raised during config is caught and only logged.
 */
package com.pingan.paframe;

import android.content.Context;
import android.content.res.Resources;

import com.pingan.paframe.util.http.HttpHelper;
import com.pingan.paframe.util.log.PALog;

/**
 * paframe的基础配置
 * 
 * 
 */
public class PAFrameConfig{
	static final String TAG = "PAFrameConfig";
	public static Resources res;
	public static Context context;

	public static void config(Context cxt) {
		try {
			context = cxt;
			init();
		} catch (Exception e) {
			PALog.e(TAG, e.toString());
		}
	}

	private static void init() {
		res = context.getResources();
		PAFrameConfig config = new PAFrameConfig();
		config.initSysConfig();
	}

	private void initSysConfig() {
		PALog.d(TAG, "paframe  init start...");
		initLog();
		HttpHelper.init();
		PALog.d(TAG, "paframe  init end...");
	}
	
	private void initLog(){
		try {
			String logSetting = HttpHelper.findStringByName("pa_af_log");
			// parseBoolean yields true only for "true", ignoring case, so a missing or other value
			// turns debug logging off.
			PALog.DEBUG=Boolean.parseBoolean(logSetting);
		} catch (Exception e) {
			PALog.e(TAG, "convert the string pa_af_log to boolean exception... "+e.toString());
		}
	}

}
