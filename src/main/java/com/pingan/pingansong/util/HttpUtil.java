/*
 * Builds Volley requests whose listeners turn the raw NetworkResponse into one callback call: a
 * body string and a null error, or a null body and the VolleyError. Each builder overrides
 * parseNetworkResponse to pass the response through unchanged. It then attaches parameters from
 * two lists paired by index and adds the request to the caller's queue, so delivery is
 * asynchronous. The remaining helpers read streams into strings, patch stray commas in response
 * text, and show an error dialog chosen from a VolleyError.
 */
package com.pingan.pingansong.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.MultiPartRequest;
import com.android.volley.toolbox.MultiResponseFileRequest;
import com.android.volley.toolbox.MultiResponseStringRequest;
import com.android.volley.toolbox.PdfDownloadRequest;
import com.pingan.pingansong.R;
import com.pingan.pingansong.factory.GeneralServiceFactory;
import com.pingan.pingansong.service.callback.DownloadResultCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtil {

	private static final String SUB_TAG = "HttpUtil";

	/**
	 * Prefixes messages with the class tag so they can be told apart in the shared log.
	 */
	private static void log(String str){
		LogController.log(SUB_TAG + " >>> " + str);
	}

	public static void downloadRequest(RequestQueue queue, final DownloadResultCallback downloadJsonCallback, int callMethod,
			String url, List<String> keyList, List<Object> objectList) throws Exception {

		Response.Listener<NetworkResponse> onLoadListener = new Response.Listener<NetworkResponse>() {
			
			@Override
			public void onResponse(NetworkResponse response) {
				LogController.log("http response success >> " + response);
				// A null response and an empty body are reported alike, as a null result with a
				// null error. The caller cannot tell them apart.
				if(response != null){
					if(response.data==null || response.data.length==0){
						downloadJsonCallback.downloadResultCallback(null, null);
					}else{
						// The bytes are decoded with the platform default charset.
						downloadJsonCallback.downloadResultCallback(new String(response.data), null);
					}
				}else{
					downloadJsonCallback.downloadResultCallback(null, null);
				}
			}
		};

		Response.ErrorListener onErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogController.log("error " + error);
				// A null error produces no callback at all.
				if(error!=null){
					NetworkResponse networkResponse = error.getNetworkResponse();
					downloadJsonCallback.downloadResultCallback(null, error);
				}
			}
		};

		LogController.log("http url " + url);
		MultiResponseStringRequest<NetworkResponse> request = new MultiResponseStringRequest<NetworkResponse>(callMethod, url, onLoadListener,
				onErrorListener) {

			@Override
			protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
				// Wraps the raw response with a null cache entry, so the listener receives status,
				// headers and bytes as they came.
				return Response.success(response,null);
			}

		};
		// Keys and values pair by index, and the loop runs over keyList's size, so extra values
		// are ignored. A repeated key keeps only its last value: keys [a, a] with values [1, 2]
		// send a=2.
		Map<String, Object> mapParams = new HashMap<String, Object>();
		for (int i = 0; i < keyList.size(); i++) {
			mapParams.put(keyList.get(i), objectList.get(i));
		}
		request.setParams(mapParams);
		queue.add(request);
	}
	
	/**
	 * Identical to downloadRequest apart from the request class, so both listeners behave the
	 * same.
	 */
	public static void downloadFileRequest(RequestQueue queue, final DownloadResultCallback downloadJsonCallback, int callMethod,
			String url, List<String> keyList, List<Object> objectList) throws Exception {

		Response.Listener<NetworkResponse> onLoadListener = new Response.Listener<NetworkResponse>() {
			
			@Override
			public void onResponse(NetworkResponse response) {
				LogController.log("http response success >> " + response);
				if(response != null){
					if(response.data==null || response.data.length==0){
						downloadJsonCallback.downloadResultCallback(null, null);
					}else{
						downloadJsonCallback.downloadResultCallback(new String(response.data), null);
					}
				}else{
					downloadJsonCallback.downloadResultCallback(null, null);
				}
			}
		};

		Response.ErrorListener onErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogController.log("error " + error);
				if(error!=null){
					NetworkResponse networkResponse = error.getNetworkResponse();
					downloadJsonCallback.downloadResultCallback(null, error);
				}
			}
		};

		LogController.log("http url " + url);
		MultiResponseFileRequest<NetworkResponse> request = new MultiResponseFileRequest<NetworkResponse>(callMethod, url, onLoadListener,
				onErrorListener) {

			@Override
			protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
				return Response.success(response,null);
			}

		};
		Map<String, Object> mapParams = new HashMap<String, Object>();
		for (int i = 0; i < keyList.size(); i++) {
			mapParams.put(keyList.get(i), objectList.get(i));
		}
		request.setParams(mapParams);
		queue.add(request);
	}

	public static void downloadMultiPartRequest(RequestQueue queue, final DownloadResultCallback downloadJsonCallback, int callMethod, String url,
			List<String> keyList, List<Object> objectList) throws Exception {
		log("url : " + url);

		Response.Listener<NetworkResponse> onLoadListener = new Response.Listener<NetworkResponse>() {

			@Override
			public void onResponse(NetworkResponse response) {
				LogController.log("http response" + response);
				if (response != null) {
					// 204 No Content is reported as an empty result
					if (response.statusCode != 204) {
						downloadJsonCallback.downloadResultCallback(new String(response.data), null);
					} else {
						downloadJsonCallback.downloadResultCallback("", null);
					}
				} else {
					downloadJsonCallback.downloadResultCallback(null, null);
				}
			}
		};

		Response.ErrorListener onErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					NetworkResponse networkResponse = error.getNetworkResponse();
					downloadJsonCallback.downloadResultCallback(null, error);
				}
			}
		};

		MultiPartRequest<NetworkResponse> request = new MultiPartRequest<NetworkResponse>(callMethod, url, onLoadListener,
				onErrorListener) {

			@Override
			protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
				return Response.success(response,null);
			}
		};
		// Each pair goes in as its own [key, value] list in list order. Duplicate keys therefore
		// survive here, unlike the map used by the other builders.
		for (int i = 0; i < keyList.size(); i++) {
			List<Object> objectsList = new ArrayList<Object>();
			objectsList.add(keyList.get(i));
			objectsList.add(objectList.get(i));
			request.addOrderedObjectList(objectsList);
		}
		queue.add(request);
	}
	
	/**
	 * The file is written by the request itself. The callback only signals completion, with a null
	 * result on success.
	 */
	public static void downloadPdf(RequestQueue queue, String url, int callMethod,final String filename, final Activity activity, final DownloadResultCallback downloadJsonCallback) throws Exception {

		Response.Listener<NetworkResponse> onLoadListener = new Response.Listener<NetworkResponse>() {
			
			@Override
			public void onResponse(NetworkResponse response) {
				VolleyLog.d("http response success >> " + response);
				if(response != null){
					// Both branches report the same null result, so success carries no data or
					// path.
					downloadJsonCallback.downloadResultCallback(null, null);
				}else{
					downloadJsonCallback.downloadResultCallback(null, null);
				}
			}
		};

		Response.ErrorListener onErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(error!=null){
					// Errors without a network response, such as no reply at all, are reported
					// too.
					downloadJsonCallback.downloadResultCallback(null, error);
				}
			}
		};
		// Creates the pdf folder under the external storage root when it is absent. mkdir makes
		// only that last level.
		File storagePath = new File(Environment.getExternalStorageDirectory() + "/pdf");
		if(!storagePath.exists()){
			VolleyLog.d("makedir");
			storagePath.mkdir();
		}
		// With filename "report" the target is <external storage>/pdf/report.pdf. The ".pdf"
		// suffix is always appended.
		String localFilePath = Environment.getExternalStorageDirectory() + "/pdf/" + filename + ".pdf";
		PdfDownloadRequest<NetworkResponse> request = new PdfDownloadRequest<NetworkResponse>(callMethod, url, localFilePath, onLoadListener,
				onErrorListener) {

			@Override
			protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
				return Response.success(response,null);
			}

		};

		queue.add(request);
	}
	
	/**
	 * Reads line by line and ends every line with "\n", including the last: "a\r\nb" gives
	 * "a\nb\n". The stream is closed even when reading fails.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader( new InputStreamReader(is) );
	
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} finally {
			is.close();
		}
	
		return sb.toString();
	}

	/**
	 * Joins lines with no separator, so "a\nb" gives "ab". The stream is left open for the caller
	 * to close.
	 */
	public static StringBuilder inputStreamToString(InputStream is) throws IOException {
		String line = "";
		StringBuilder total = new StringBuilder();

		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		// Read response until the end
		while ((line = rd.readLine()) != null) { 
			total.append(line); 
		}
		return total;
	}

	/**
	 * Makes one pass for each pattern, in order. "{a:1,,b:2,,}" becomes "{a:1,b:2,}" and then
	 * "{a:1,b:2}". A run of three commas only shrinks to two. Null is returned unchanged.
	 */
	public static String apiResponeDebug(String response){
		if(response != null){
			response = response.replace(",,", ",");
			response = response.replace(",}", "}");
		}
		return response;
	}
	
	/**
	 * Does nothing when error is null. Otherwise it shows one dialog, choosing the first of: the
	 * no-network text, the HTTP status number, the error message, or a fixed fallback.
	 */
	public static void errorHandle(VolleyError error, Activity activity){
		DialogInterface.OnClickListener onClickListener = null;
		if(error != null){
			// error codes -4 and -1 are shown as a missing network connection
			if(error.errorCode == -4 || error.errorCode == -1){
				GeneralServiceFactory.getAlertDialogService().makeNativeDialog(activity,activity.getString(R.string.error), activity.getString(R.string.no_network_connection), activity.getString(android.R.string.ok), onClickListener, null, null, true, false);
			}else{
				if(error.getNetworkResponse() != null){
					// The resource id for "error_<status>" is only looked up and logged; the
					// dialog below shows the bare status code.
					int errorStringId = activity.getResources().getIdentifier("error_" + error.getNetworkResponse().statusCode, "string", activity.getPackageName());
					LogController.log("statuscodestring int " + errorStringId + " " + activity.getPackageName());
					GeneralServiceFactory.getAlertDialogService().makeNativeDialog(activity,activity.getString(R.string.error), "" + error.getNetworkResponse().statusCode, activity.getString(android.R.string.ok), onClickListener, null, null, true, false);
				}else if(error.getMessage() != null){
					GeneralServiceFactory.getAlertDialogService().makeNativeDialog(activity,activity.getString(R.string.error), error.getMessage(), activity.getString(android.R.string.ok), onClickListener, null, null, true, false);
				}else{
					GeneralServiceFactory.getAlertDialogService().makeNativeDialog(activity,activity.getString(R.string.error), "Unexpected Error", activity.getString(android.R.string.ok), onClickListener, null, null, true, false);
				}
			}
		}
	}

}
