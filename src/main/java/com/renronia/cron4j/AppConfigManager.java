/*
 * Reads app settings once from the XML resource named pns_config and serves them through a
 * process-wide instance. getInstance creates that instance on first use with the application
 * context, and the constructor parses the resource immediately. The text inside host, debug, uans,
 * gan and ganp elements is kept as raw strings; values are never reloaded afterwards.
 */
package com.renronia.cron4j;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 当前应用信息
 * 
 */
public class AppConfigManager {

	static AppConfigManager instance;
	static final String TAG = AppConfigManager.class.getSimpleName();
	private String host;
	private String debug;
	private String uans;
	private String gan;
	private String ganp;

	private Context mContext;

	/**
	 * 单例 获取AppConfigManager
	 * 
	 * @param ctx
	 * @return
	 */
	public static AppConfigManager getInstance(Context ctx) {
		// The application context is stored, not the caller's context, so the cached instance does
		// not keep an Activity alive.
		Context appCtxt = ctx.getApplicationContext();
		if (instance == null) {
			instance = new AppConfigManager(appCtxt);
		}
		return instance;

	}

	private AppConfigManager(Context ctx) {
		mContext = ctx;
		init();
	}

	/**
	 * 初始化配置信息
	 */
	private void init() {
		String key = "pns_config";
		int id = mContext.getResources().getIdentifier(key, "xml",
				mContext.getPackageName());
		XmlResourceParser xml = mContext.getResources().getXml(id);
		// Starting at -1 makes the first pass match neither branch and just call next() to begin
		// reading.
		int eventType = -1;
		// Holds the name of the most recent start tag, and each text event is attributed to it;
		// for example <host>x</host> sets strNode to "host" and then host to "x".
		String strNode = null;
		while (eventType != XmlResourceParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				strNode = xml.getName();

				Log.i(TAG, strNode + ":");

			}
			if (eventType == XmlPullParser.TEXT) {
				String text = xml.getText();
				Log.i(TAG, ":" + text);
				if ("host".equals(strNode)) {
					host = text;
				}
				if ("debug".equals(strNode)) {
					debug = text;
				}
				if ("uans".equals(strNode)) {
					Log.i(TAG, "uans :" + text);
					uans = text;
				}
				if ("gan".equals(strNode)) {
					Log.i(TAG, "gan :" + text);
					gan = text;
				}
				if ("ganp".equals(strNode)) {
					Log.i(TAG, "ganp :" + text);
					ganp = text;
				}
			}
			// Errors from next() are printed, not rethrown.
			try {
				eventType = xml.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();

			}
		}
		xml.close();
	}

	public String getHost() {
		return host;
	}

	public String getUans() {
		return uans;
	}

	public String getGan() {
		return gan;
	}

	public String getGanp() {
		return ganp;
	}

	/**
	 * True only for the text "true" in any letter case; a missing element leaves debug null and
	 * gives false.
	 */
	public boolean isDebug() {
		return "true".equalsIgnoreCase(debug);
	}

	@Override
	public String toString() {
		// Only host is included in the text form.
		return "AppConfigManager [host=" + host + "]";
	}

}
