/*
 * Each method calls one server endpoint: it builds paired key and value lists from its arguments,
 * puts ApiConstant.getDomain() before a fixed endpoint path, and passes both to the
 * HttpConnectionManager from GeneralServiceFactory as a GET request with the application context.
 * The reply comes back in a DownloadResultCallback. That callback logs it, passes it through
 * HttpUtil.apiResponeDebug, and parses it with the shared Gson into the endpoint's result class.
 * It then reports the result through the ApiCallback method of the same name, or reports null when
 * there is no response or parsing fails. Callers are held only through a WeakReference, so a
 * callback that has been garbage collected is never told anything. Three read calls (account and
 * finance info, product list, redeem history) also store each raw reply in a text file. When
 * checkNetwork reports no network, these three answer straight from that file and send no request.
 */
package com.pingan.pingansong.service.impl;

import android.app.Activity;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.pingansong.AndroidProjectApplication;
import com.pingan.pingansong.ApiConstant;
import com.pingan.pingansong.Constants;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.GeneralServiceFactory;
import com.pingan.pingansong.pojo.AddFinanceInfoForPas;
import com.pingan.pingansong.pojo.CheckAbleToRedeem;
import com.pingan.pingansong.pojo.EnrolAccountInfo;
import com.pingan.pingansong.pojo.GetProductList.GetProductList;
import com.pingan.pingansong.pojo.GetRedeemProductHistory.GetRedeemProductHistory;
import com.pingan.pingansong.pojo.QueryAccountInfo;
import com.pingan.pingansong.pojo.QueryAccountInfoAndFinanceInfo.QueryAccountInfoAndFinanceInfo;
import com.pingan.pingansong.pojo.QueryPlayInfosForPas.QueryPlayInfosForPas;
import com.pingan.pingansong.pojo.RedeemProdouctByFin.RedeemProdouctByFin;
import com.pingan.pingansong.pojo.SendCheckCodeForPAS;
import com.pingan.pingansong.pojo.SuperApiStatus;
import com.pingan.pingansong.service.ApiManager;
import com.pingan.pingansong.service.HttpConnectionManager;
import com.pingan.pingansong.service.callback.ApiCallback;
import com.pingan.pingansong.service.callback.DownloadResultCallback;
import com.pingan.pingansong.util.DataUtil;
import com.pingan.pingansong.util.DeviceUtil;
import com.pingan.pingansong.util.HttpUtil;
import com.pingan.pingansong.util.LogController;
import com.pingan.pingansong.util.NetworkConnective;
import com.pingan.pingansong.util.StringUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All methods declare throws Exception. An exception while building a request, such as formatting
 * a null Date, reaches the caller before downloadFileResult runs, so no request is sent. A failure
 * while reading the reply becomes a null result in the callback instead.
 */
public class ApiManagerImpl implements ApiManager {

	/**
	 * This one Gson instance parses every result in this class, in both the response callbacks and
	 * the offline branches.
	 */
	private Gson gson = new Gson();
	/**
	 * The date of birth in enrolAccountInfo is formatted with this shared formatter, in the
	 * English locale so the digits stay Western.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	/**
	 * This call sends device id, device type and appVersion. Unlike most calls here, a VolleyError
	 * is only logged with its errorCode and is never passed to HttpUtil.errorHandle. So the caller
	 * learns of a failure only from the value that reaches queryAccountInfo on the callback.
	 */
	@Override
	public void queryAccountInfo(final Activity activity, ApiCallback apiCallback, String appVersion) throws Exception {

		// The request keeps only this weak reference to the callback. If nothing else still holds
		// the callback when the reply arrives, get() returns null and the reply is dropped with no
		// notice.
		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/queryAccountInfo.do";

		LogController.log("url " + url);

		// keys and values are parallel lists: the value at index i belongs to the key at index i.
		// Every add to one list must be matched by an add to the other, in the same order, or
		// later pairs shift onto the wrong keys.
		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		// getDeviceUUID() is read again for each call, and every request built in this class
		// starts with this device_id pair.
		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		keys.add("device_type");
		values.add(Constants.deviceType);

		keys.add("app_version");
		values.add(appVersion);
		
		HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
		// downloadFileResult takes the callback first. Then come the application context (not the
		// activity), the URL, the two lists, and GET as the method. The reply is handled in
		// downloadResultCallback below.
		httpConnectionService.downloadFileResult(new DownloadResultCallback() {

			@Override
			public void downloadResultCallback(String response, VolleyError volleyError) {

				LogController.log("response " + response);
				LogController.log("volleyError " + volleyError);

				if (volleyError != null) {
					LogController.log("volleyError " + volleyError.errorCode);
				}

				// The null check and the parsing below both use the value HttpUtil.apiResponeDebug
				// returns, not the raw response logged above.
				response = HttpUtil.apiResponeDebug(response);

				ApiCallback callback = weakReference.get();
				if (callback != null) {

					// result stays null when response is null or when Gson throws, for example on
					// a body that is not JSON of the expected shape. The callback is still called
					// with that null, so callers must handle it.
					QueryAccountInfo result = null;
					if (response != null) {
						try {
							result = gson.fromJson(response, QueryAccountInfo.class);
							LogController.log("Parser >>> " + result);
						} catch (Exception e) {
							// The exception is printed and then swallowed, so to the caller a
							// parse failure looks the same as a missing response.
							e.printStackTrace();
						}
					}
					callback.queryAccountInfo(result); // return
																	// callback
																	// on
																	// success
																	// or on
																	// fail
				}
			}
		}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);
	}

	/**
	 * This call sends token and longlat exactly as given, together with device id and device type,
	 * and reports the reply parsed as a plain SuperApiStatus.
	 */
	@Override
	public void updateDeviceInfo(final Activity activity, ApiCallback apiCallback, String token, String longlat) throws Exception {

		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/updateDeviceInfo.do";

		LogController.log("url " + url);

		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		keys.add("device_type");
		values.add(Constants.deviceType);

		keys.add("token");
		values.add(token);

		keys.add("longlat");
		values.add(longlat);
		
		HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
		httpConnectionService.downloadFileResult(new DownloadResultCallback() {

			@Override
			public void downloadResultCallback(String response, VolleyError volleyError) {

				LogController.log("response " + response);
				LogController.log("volleyError " + volleyError);

				// errorHandle gets the VolleyError, which may be null, and the activity. Because
				// it runs before weakReference.get(), it runs even when the callback has since
				// been collected.
				HttpUtil.errorHandle(volleyError, activity);

				response = HttpUtil.apiResponeDebug(response);

				ApiCallback callback = weakReference.get();
				if (callback != null) {

					SuperApiStatus result = null;
					if (response != null) {
						try {
							result = gson.fromJson(response, SuperApiStatus.class);
							LogController.log("Parser >>> " + result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					callback.updateDeviceInfo(result); // return
																	// callback
																	// on
																	// success
																	// or on
																	// fail
				}
			}
		}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);
	}

	/**
	 * With a network, this call fetches account and finance info, stores the raw reply and sets
	 * the tab-1 cache flag. With no network, it answers from the stored file and sends no request.
	 * userId is added only when it is non-null and non-empty; for null or "" the request carries
	 * device_id alone.
	 */
	@Override
	public void queryAccountInfoAndFinanceInfo(final Activity activity, ApiCallback apiCallback, String userId) throws Exception {
		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/queryAccountInfoAndFinanceInfo.do";

		LogController.log("url " + url);

		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		if (userId != null && !"".equals(userId)) {
			keys.add("user_id");
			values.add(userId);
		}

		// checkNetwork(activity) picks the path. When it returns false, the callback runs
		// synchronously, before this method returns. On the online path the answer comes from
		// downloadResultCallback instead.
		if (NetworkConnective.checkNetwork(activity)) {

			HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
			httpConnectionService.downloadFileResult(new DownloadResultCallback() {

				@Override
				public void downloadResultCallback(String response, VolleyError volleyError) {

					LogController.log("response " + response);
					LogController.log("volleyError " + volleyError);

					HttpUtil.errorHandle(volleyError, activity);

					response = HttpUtil.apiResponeDebug(response);

					ApiCallback callback = weakReference.get();
					if (callback != null) {

						QueryAccountInfoAndFinanceInfo result = null;
						// The cache file and the flag are written only inside this branch. So if
						// the callback has been collected, the reply is neither parsed nor cached.
						if (response != null) {

							// The raw reply is saved before it is parsed, so a body Gson cannot
							// read is still cached and gives a null result offline too. The flag
							// is set only when saveTextFile returns true.
							if (DataUtil.saveTextFile(Constants.fileNameRedeemCenterCacheAccountInfo, response)) {

								Editor editor = CustomServiceFactory.getInAppDataManager().getSharedPreferences().edit();

								editor.putBoolean(Constants.SHARED_PREFERENCE_TAB_1_CACHE_KEY, true);

								// commit() writes the preference before returning. This class only
								// ever sets the flag to true and never clears it.
								editor.commit();
							}
							try {
								result = gson.fromJson(response, QueryAccountInfoAndFinanceInfo.class);
								LogController.log("Parser >>> " + result);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						callback.queryAccountInfoAndFinanceInfo(result); // return
																					// callback
																					// on
																					// success
																					// or
																					// on
																					// fail
					}
				}
			}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);

		} else {
			ApiCallback callback = weakReference.get();
			if (callback != null) {

				// The cached reply comes back whatever userId is passed, because the file name
				// does not depend on it. If loadTextFile returns null, the callback receives null.
				String response = DataUtil.loadTextFile(Constants.fileNameRedeemCenterCacheAccountInfo);

				QueryAccountInfoAndFinanceInfo result = null;
				if (response != null) {
					try {
						result = gson.fromJson(response, QueryAccountInfoAndFinanceInfo.class);
						LogController.log("Parser >>> " + result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				callback.queryAccountInfoAndFinanceInfo(result);
			}
		}
	}

	/**
	 * This follows the same online and offline split as queryAccountInfoAndFinanceInfo, for one
	 * page given by pageStartId and pageSize. Both are passed as strings and sent unchanged.
	 */
	@Override
	public void getProductList(final Activity activity, ApiCallback apiCallback, String pageStartId, String pageSize) throws Exception {
		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/getProductList.do";

		LogController.log("url " + url);

		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		keys.add("page_start_id");
		values.add(pageStartId);

		keys.add("page_size");
		values.add(pageSize);

		if (NetworkConnective.checkNetwork(activity)) {

			HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
			httpConnectionService.downloadFileResult(new DownloadResultCallback() {

				@Override
				public void downloadResultCallback(String response, VolleyError volleyError) {

					LogController.log("response " + response);
					LogController.log("volleyError " + volleyError);

					HttpUtil.errorHandle(volleyError, activity);

					response = HttpUtil.apiResponeDebug(response);

					ApiCallback callback = weakReference.get();
					if (callback != null) {

						GetProductList result = null;
						// Each reply overwrites the single product-list file, so the cache holds
						// only the last page fetched. For example, after fetching two different
						// pages, an offline call gets the second one whatever pageStartId it asks
						// for. The return value of saveTextFile is ignored, and no preference flag
						// is set here.
						if (response != null) {
							// save the file for offline user
							DataUtil.saveTextFile(Constants.fileNameRedeemCenterCacheProductList, response);

							try {
								result = gson.fromJson(response, GetProductList.class);
								LogController.log("Parser >>> " + result);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						callback.getProductList(result); // return
																	// callback
																	// on
																	// success
																	// or on
																	// fail
					}
				}
			}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);
		} else {
			ApiCallback callback = weakReference.get();
			if (callback != null) {

				// Offline, pageStartId and pageSize have no effect: they were added to lists that
				// are never sent, and the file name is fixed.
				String response = DataUtil.loadTextFile(Constants.fileNameRedeemCenterCacheProductList);

				GetProductList result = null;
				if (response != null) {
					try {
						result = gson.fromJson(response, GetProductList.class);
						LogController.log("Parser >>> " + result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				callback.getProductList(result); // return callback
															// on success or on
															// fail
			}
		}
	}

	/**
	 * Unlike the cached reads, this call has no network check and always goes straight to the
	 * request. userId, productId and useCoupon are added even when null. flightNumber is sent
	 * upper-cased when given and left out when null. flightDate is required.
	 */
	@Override
	public void redeemProdouctByFin(final Activity activity, ApiCallback apiCallback, String userId, String productId, String useCoupon, String flightNumber, Date flightDate) throws Exception {

		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/redeemProdouctByFin.do";

		LogController.log("url " + url);

		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		keys.add("user_id");
		values.add(userId);

		keys.add("product_id");
		values.add(productId);

		keys.add("use_coupon");
		values.add(useCoupon);

		if (flightNumber != null) {
			keys.add("flight_number");
			// For example, "ca1234" is sent as "CA1234".
			values.add(flightNumber.toUpperCase()); // make it UPPER
		}

		// The pattern gives a four-digit year, then a two-digit month and a two-digit day, joined
		// by hyphens. Formatting a null flightDate throws here, before any request is made.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		keys.add("flight_date");
		values.add(sdf.format(flightDate));

		HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
		httpConnectionService.downloadFileResult(new DownloadResultCallback() {

			@Override
			public void downloadResultCallback(String response, VolleyError volleyError) {

				LogController.log("response " + response);
				LogController.log("volleyError " + volleyError);

				// As in the other calls, errorHandle runs before the callback is looked up, so it
				// runs even when the callback is gone.
				HttpUtil.errorHandle(volleyError, activity);

				response = HttpUtil.apiResponeDebug(response);

				ApiCallback callback = weakReference.get();
				if (callback != null) {

					RedeemProdouctByFin result = null;
					if (response != null) {
						try {
							result = gson.fromJson(response, RedeemProdouctByFin.class);
							LogController.log("Parser >>> " + result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					callback.redeemProdouctByFin(result); // return
																		// callback
																		// on
																		// success
																		// or
																		// on
																		// fail
				}
			}
		}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);
	}

	/**
	 * This call has no cache and no network check. It sends the two paging strings unchanged and
	 * reports the reply parsed as QueryPlayInfosForPas.
	 */
	@Override
	public void queryPlayInfosForPas(final Activity activity, ApiCallback apiCallback, String pageStartId, String pageSize) throws Exception {

		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/queryPlayInfosForPas.do";

		LogController.log("url " + url);

		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		keys.add("page_start_id");
		values.add(pageStartId);

		keys.add("page_size");
		values.add(pageSize);

		HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
		httpConnectionService.downloadFileResult(new DownloadResultCallback() {

			@Override
			public void downloadResultCallback(String response, VolleyError volleyError) {

				LogController.log("response " + response);
				LogController.log("volleyError " + volleyError);

				HttpUtil.errorHandle(volleyError, activity);

				response = HttpUtil.apiResponeDebug(response);

				ApiCallback callback = weakReference.get();
				if (callback != null) {

					QueryPlayInfosForPas result = null;
					if (response != null) {
						try {
							result = gson.fromJson(response, QueryPlayInfosForPas.class);
							LogController.log("Parser >>> " + result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					callback.queryPlayInfosForPas(result); // return
																		// callback
																		// on
																		// success
																		// or
																		// on
																		// fail
				}
			}
		}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);
	}

	/**
	 * This call sends only device_id and gender. Here gender is a plain String sent as given, not
	 * the enum used by enrolAccountInfo. The reply is reported as a SuperApiStatus.
	 */
	@Override
	public void updateAccountInfo(final Activity activity, ApiCallback apiCallback, String gender) throws Exception {

		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/updateAccountInfo.do";

		LogController.log("url " + url);

		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		keys.add("gender");
		values.add(gender);

		HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
		httpConnectionService.downloadFileResult(new DownloadResultCallback() {

			@Override
			public void downloadResultCallback(String response, VolleyError volleyError) {

				LogController.log("response " + response);
				LogController.log("volleyError " + volleyError);

				HttpUtil.errorHandle(volleyError, activity);

				response = HttpUtil.apiResponeDebug(response);

				ApiCallback callback = weakReference.get();
				if (callback != null) {

					SuperApiStatus result = null;
					if (response != null) {
						try {
							result = gson.fromJson(response, SuperApiStatus.class);
							LogController.log("Parser >>> " + result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					callback.updateAccountInfo(result); // return
																	// callback
																	// on
																	// success
																	// or on
																	// fail
				}
			}
		}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);
	}

	/**
	 * The pairs are added in this order: device_id, campaign_id, user_id, coupon_number.
	 * campaignId and userId are sent as given, even when null.
	 */
	@Override
	public void addFinanceInfoForPas(final Activity activity, ApiCallback apiCallback, String userId, String campaignId, String couponNumber) throws Exception {

		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/addFinanceInfoForPas.do";

		LogController.log("url " + url);

		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		keys.add("campaign_id");

		values.add(campaignId);

		keys.add("user_id");
		values.add(userId);

		keys.add("coupon_number");
		// When StringUtil.isStringEmpty(couponNumber) is true, "1" is sent instead; any other
		// value goes unchanged, so "3" stays "3".
		values.add(StringUtil.isStringEmpty(couponNumber) ? "1" : couponNumber);

		HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
		httpConnectionService.downloadFileResult(new DownloadResultCallback() {

			@Override
			public void downloadResultCallback(String response, VolleyError volleyError) {

				LogController.log("response " + response);
				LogController.log("volleyError " + volleyError);

				HttpUtil.errorHandle(volleyError, activity);

				response = HttpUtil.apiResponeDebug(response);

				ApiCallback callback = weakReference.get();
				if (callback != null) {

					AddFinanceInfoForPas result = null;
					if (response != null) {
						try {
							result = gson.fromJson(response, AddFinanceInfoForPas.class);
							LogController.log("Parser >>> " + result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					callback.addFinanceInfoForPas(result); // return
																		// callback
																		// on
																		// success
																		// or
																		// on
																		// fail
				}
			}
		}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);
	}

	/**
	 * This works like queryAccountInfoAndFinanceInfo, with paging added and user_id always sent.
	 * Replies go to fileNameRedeemRecordCacheList, and a successful save sets the tab-2 flag.
	 */
	@Override
	public void getRedeemProductHistory(final Activity activity, ApiCallback apiCallback, String userId, String pageStartId, String pageSize) throws Exception {
		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/getRedeemProductHistory.do";

		LogController.log("url " + url);

		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		keys.add("page_start_id");
		values.add(pageStartId);

		keys.add("page_size");
		values.add(pageSize);

		keys.add("user_id");
		values.add(userId);

		if (NetworkConnective.checkNetwork(activity)) {

			HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
			httpConnectionService.downloadFileResult(new DownloadResultCallback() {

				@Override
				public void downloadResultCallback(String response, VolleyError volleyError) {

					LogController.log("response " + response);
					LogController.log("volleyError " + volleyError);

					HttpUtil.errorHandle(volleyError, activity);

					response = HttpUtil.apiResponeDebug(response);

					ApiCallback callback = weakReference.get();
					if (callback != null) {

						GetRedeemProductHistory result = null;
						if (response != null) {

							// As with the account-info cache, the reply is stored before parsing,
							// and the flag is set only when the save succeeds.
							if (DataUtil.saveTextFile(Constants.fileNameRedeemRecordCacheList, response)) {

								Editor editor = CustomServiceFactory.getInAppDataManager().getSharedPreferences().edit();

								editor.putBoolean(Constants.SHARED_PREFERENCE_TAB_2_CACHE_KEY, true);

								editor.commit();
							}

							try {
								result = gson.fromJson(response, GetRedeemProductHistory.class);
								LogController.log("Parser >>> " + result);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						callback.getRedeemProductHistory(result); // return
																				// callback
																				// on
																				// success
																				// or
																				// on
																				// fail
					}
				}
			}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);
		} else {

			// Offline, the last saved page is returned whatever userId, pageStartId or pageSize is
			// passed, because the file name is fixed.
			ApiCallback callback = weakReference.get();
			if (callback != null) {

				String response = DataUtil.loadTextFile(Constants.fileNameRedeemRecordCacheList);

				GetRedeemProductHistory result = null;
				if (response != null) {
					try {
						result = gson.fromJson(response, GetRedeemProductHistory.class);
						LogController.log("Parser >>> " + result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				callback.getRedeemProductHistory(result);
			}
		}
	}

	/**
	 * This call sends productId, userName and userMobileNumber as given. Errors go through
	 * errorHandle, and the reply is reported as SendCheckCodeForPAS.
	 */
	@Override
	public void sendCheckCodeForPAS(final Activity activity, ApiCallback apiCallback, String productId, String userName, String userMobileNumber) throws Exception {
		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/sendCheckCodeForPAS.do";

		LogController.log("url " + url);

		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		keys.add("product_id");
		values.add(productId);

		keys.add("user_name");
		values.add(userName);

		keys.add("user_mobile_number");
		values.add(userMobileNumber);

		HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
		httpConnectionService.downloadFileResult(new DownloadResultCallback() {

			@Override
			public void downloadResultCallback(String response, VolleyError volleyError) {

				LogController.log("response " + response);
				LogController.log("volleyError " + volleyError);

				HttpUtil.errorHandle(volleyError, activity);

				response = HttpUtil.apiResponeDebug(response);

				ApiCallback callback = weakReference.get();
				if (callback != null) {

					SendCheckCodeForPAS result = null;
					if (response != null) {
						try {
							result = gson.fromJson(response, SendCheckCodeForPAS.class);
							LogController.log("Parser >>> " + result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					callback.sendCheckCodeForPAS(result); // return
																		// callback
																		// on
																		// success
																		// or
																		// on
																		// fail
				}
			}
		}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);
	}

	/**
	 * This call takes the same arguments as redeemProdouctByFin but sends them to
	 * queryCheckRedeemProduct.do. flight_number is always added, even when null, and keeps its
	 * case. So "ca1" reaches the server as "ca1" here but as "CA1" from the redeem call.
	 */
	@Override
	public void checkAbleToRedeem(final Activity activity, ApiCallback apiCallback, String userId, String productId, String useCoupon, String flightNumber, Date flightDate) throws Exception {
		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/queryCheckRedeemProduct.do";

		LogController.log("url " + url);

		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		keys.add("product_id");
		values.add(productId);

		keys.add("use_coupon");
		values.add(useCoupon);

		keys.add("flight_number");
		values.add(flightNumber);

		keys.add("user_id");
		values.add(userId);

		// As in the redeem call above, the English locale keeps the digits Western.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		keys.add("flight_date");
		// As in the redeem call, formatting a null flightDate throws here, so no request is sent.
		values.add(sdf.format(flightDate));

		HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
		httpConnectionService.downloadFileResult(new DownloadResultCallback() {

			@Override
			public void downloadResultCallback(String response, VolleyError volleyError) {

				LogController.log("response " + response);
				LogController.log("volleyError " + volleyError);

				// As in queryAccountInfo, a VolleyError is only logged here and never passed to
				// errorHandle.
				if (volleyError != null) {
					LogController.log("volleyError " + volleyError.errorCode);
				}

				response = HttpUtil.apiResponeDebug(response);

				ApiCallback callback = weakReference.get();
				if (callback != null) {

					CheckAbleToRedeem result = null;
					if (response != null) {
						try {
							result = gson.fromJson(response, CheckAbleToRedeem.class);
							LogController.log("Parser >>> " + result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					callback.checkAbleToRedeem(result); // return
																		// callback
																		// on
																		// success
																		// or
																		// on
																		// fail
				}
			}
		}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);
	}

	/**
	 * This call builds ten pairs: device_id followed by nine enrolment fields. The String fields
	 * are passed through unchanged and may be null. gender, idType and dateOfBirth are converted
	 * before the request, so a null one throws before downloadFileResult is reached.
	 */
	@Override
	public void enrolAccountInfo(final Activity activity, ApiCallback apiCallback, String userName, String userMobileNumber, String emailAddress, Constants.GENDER gender, Constants.ID_TYPE idType, String idNumber,
			Date dateOfBirth, String activationCode, String activationCodeDeg) throws Exception {

		final WeakReference<ApiCallback> weakReference = new WeakReference<ApiCallback>(apiCallback);

		// prepare the URL string
		String url = ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/enrolAccountInfo.do";

		LogController.log("url " + url);

		List<String> keys = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		keys.add("device_id");
		values.add(DeviceUtil.getDeviceUUID());

		keys.add("user_name");
		values.add(userName);

		keys.add("user_mobile_number");
		values.add(userMobileNumber);

		keys.add("email_address");
		values.add(emailAddress);

		keys.add("gender");
		// gender and idType must be non-null, because toString is called on them directly. toString gives
		// the value sent, e.g. GENDER.MAN sends "M".
		values.add(gender.toString());

		keys.add("id_type");
		values.add(idType.toString());

		keys.add("id_number");
		values.add(idNumber);

		keys.add("date_of_birth");
		// Uses the shared yyyy-MM-dd field formatter (English locale). dateOfBirth must be
		// non-null.
		values.add(simpleDateFormat.format(dateOfBirth));

		keys.add("activation_code");
		values.add(activationCode);

		keys.add("activation_code_deg");
		values.add(activationCodeDeg);

		HttpConnectionManager httpConnectionService = GeneralServiceFactory.getHttpConnectionManager();
		httpConnectionService.downloadFileResult(new DownloadResultCallback() {

			@Override
			public void downloadResultCallback(String response, VolleyError volleyError) {

				LogController.log("enrolAccountInfo  response " + response);
				LogController.log("volleyError " + volleyError);

				Log.i("", "enrolAccountInfo  response " + response);
				// As in queryAccountInfo, errors are only logged, so the activity gets no error
				// handling from this call.
				if (volleyError != null) {
					LogController.log("volleyError " + volleyError.errorCode);
				}

				response = HttpUtil.apiResponeDebug(response);

				ApiCallback callback = weakReference.get();
				if (callback != null) {

					EnrolAccountInfo result = null;
					// The reply is parsed as EnrolAccountInfo. As everywhere in this class, a
					// missing or unreadable reply reaches enrolAccountInfo on the callback as
					// null.
					if (response != null) {
						try {
							result = gson.fromJson(response, EnrolAccountInfo.class);
							LogController.log("Parser >>> " + result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					callback.enrolAccountInfo(result); // return
																	// callback
																	// on
																	// success
																	// or on
																	// fail
				}
			}
		}, AndroidProjectApplication.application.getApplicationContext(), url, keys, values, HttpConnectionManager.CALLING_METHOD.GET);
	}

}
