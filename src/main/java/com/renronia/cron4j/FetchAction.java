/*
 * Sends the three notification requests (get parameters, get messages, update message state) to
 * URLs built from a host and endpoint paths read from AppConfigManager. Each request carries one
 * of the three connection ids. actionResponse decodes the raw byte reply into a JSONObject and
 * maps its retCode to a numeric state before handing both to the HttpDataHandler given to the
 * constructor.
 */
package com.renronia.cron4j;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.paframe.util.http.HttpDataHandler;
import com.pingan.paframe.util.http.HttpHelper;
import com.pingan.paframe.util.http.PABaseAction;
import com.pingan.paframe.util.http.Request;
import com.pingan.paframe.util.log.PALog;

import java.util.HashMap;

import org.json.JSONObject;

public class FetchAction extends PABaseAction {

	private static String tag = FetchAction.class.getSimpleName();

	/**
	 * Request codes set as connectionId and passed back unchanged in the handler's response, so
	 * the handler can tell which call answered.
	 */
	public final static int getAndroidNotifictionParams = 1001;// 获取参数配置
	public final static int getAndroidNotifiction = 1002;// 获取离线消息
	public final static int updateAndroidNotifictionState = 1003;// 更新消息状态

	private String host = null;
	private String uans = null;
	private String gan = null;
	private String ganp = null;

	private HttpDataHandler httpDataHandler;

	public FetchAction(Context context, HttpDataHandler httpDataHandler) {
		super(context);
		this.httpDataHandler = httpDataHandler;
		// host is null for every new instance, so the configuration is read on each construction.
		if (TextUtils.isEmpty(host)) {
			AppConfigManager manager = AppConfigManager.getInstance(context);
			host = manager.getHost();
			uans = manager.getUans();
			gan = manager.getGan();
			ganp = manager.getGanp();
		}
	}

	/**
	 * A retCode of "000" becomes state 0, and any other numeric code becomes the state, so "101"
	 * gives 101. A missing or non-numeric retCode or invalid JSON falls into the catch, and the
	 * handler gets the original state with the raw bytes. With no data or an empty body, the
	 * handler gets the original state and a null JSONObject.
	 */
	@Override
	protected void actionResponse(int state, Object data, int urlId,
			int connectionId) {
		try {
			JSONObject jsonObj = null;
			if (data != null) {
				byte[] byteData = (byte[]) data;
				// Decoded with the platform default charset.
				String response = new String(byteData, 0, byteData.length);
				PALog.e(tag, response);
				if (!Cron4jUtils.isEmpty(response)) {
					jsonObj = new JSONObject(response);
					if (jsonObj != null) {
						String retCode = jsonObj.getString("retCode");
						if (!"000".equals(retCode)) {
							state = Integer.parseInt(retCode);
						} else {
							state = 0;
						}
					}
				}
			}
			httpDataHandler.response(state, jsonObj, urlId, connectionId);
		} catch (Exception e) {
			e.printStackTrace();
			// On this path data is still the raw byte[], not a JSONObject.
			httpDataHandler.response(state, data, urlId, connectionId);
		}
	}

	/**
	 * get API URL
	 * 
	 * @param url
	 * @return
	 */
	public String getUrl(String url) {
		return getUrl(url, null);
	}

	/**
	 * get API URL
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public String getUrl(String url, HashMap<String, String> params) {
		// Result is host + path, plus "?" and the query only when buildQuery returns non-empty
		// text.
		StringBuilder urlBuilder = new StringBuilder(host);
		urlBuilder.append(url);
		// 获取参数
		String paramstr = Cron4jUtils.buildQuery(params);
		if (!Cron4jUtils.isEmpty(paramstr)) {
			urlBuilder.append("?").append(paramstr);
		}
		return urlBuilder.toString();
	}
	
	/**
	 * GET with no parameters and caching off; the reply comes back with connectionId 1001.
	 */
	public void getAndroidNotifictionParams(){
		Request request = new Request();
		request.request_type = Request.GET;
		request.url = getUrl(ganp);
		request.connectionId = getAndroidNotifictionParams;
		request.isCache = false;
		sendOtherRequest(request);
	}

	/**
	 * The three parameters go in the POST body encoded by HttpHelper, not in the URL query.
	 */
	public void getAndroidNotifiction(String appName, String appVersion,
			String deviceID) {
		// 填充参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appName", appName);
		params.put("appVersion", appVersion);
		params.put("deviceID", deviceID);

		Request request = new Request();
		request.request_type = Request.POST;
		request.url = getUrl(gan);
		request.data = HttpHelper.initRequestURLParam(params);
		request.connectionId = getAndroidNotifiction;
		request.isCache = false;
		sendOtherRequest(request);
	}

	/**
	 * Reports the given sendDate to the update-state endpoint as a POST body parameter.
	 */
	public void updateAndroidNotifictionState(String sendDate) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sendDate", sendDate);

		Request request = new Request();
		request.request_type = Request.POST;
		request.url = getUrl(uans);
		request.data = HttpHelper.initRequestURLParam(params);
		request.connectionId = updateAndroidNotifictionState;
		request.isCache = false;
		sendOtherRequest(request);
	}

}
