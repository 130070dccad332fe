/*
 * Turns each download call into a Volley request on one queue created with the application. Each
 * of the three download methods maps the CALLING_METHOD value to Volley's POST or GET constant. It
 * then passes the queue, callback, URL and the paired key and value lists to the matching HttpUtil
 * builder. Results arrive later through the callback, not as return values, so the methods return
 * as soon as the request is queued.
 */
package com.pingan.pingansong.service.impl;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pingan.pingansong.AndroidProjectApplication;
import com.pingan.pingansong.Constants;
import com.pingan.pingansong.R;
import com.pingan.pingansong.exception.GeneralException;
import com.pingan.pingansong.service.HttpConnectionManager;
import com.pingan.pingansong.service.callback.DownloadResultCallback;
import com.pingan.pingansong.util.HttpUtil;

import java.util.List;

public class HttpConnectionManagerImpl implements HttpConnectionManager{
	
	/**
	 * Every request this manager sends shares this queue; the constructor creates it once.
	 */
	private RequestQueue queue;
	
	private AndroidProjectApplication application;

	public HttpConnectionManagerImpl(AndroidProjectApplication application) {
		this.application = application;
		if(queue == null){
			queue = Volley.newRequestQueue(application,1);
		}
	}
	
	/**
	 * Any failure while building or queuing a request is reported with the local-fail status code,
	 * but with the no-network message text.
	 */
	private GeneralException makeGeneralException(){
		GeneralException generalException = new GeneralException(Constants.GENERAL_STATUS_FAIL_LOCAL_FAIL, application.getResources().getString(
				R.string.no_network_connection));
		return generalException;
	}

	private GeneralException makeGeneralNoNetworkGeneralException(){
		GeneralException generalException = new GeneralException(
                Constants.HTTP_CONNECTION_NO_NETWORK_EXCEPTION_CODE, application.getResources()
                .getString(R.string.no_network_connection));
		return generalException;
	}
	
	@Override
	public void downloadStringResult(DownloadResultCallback downloadJsonCallback, Context context, String url,
			List<String> keyList, List<Object> objectList, CALLING_METHOD callingMethod) throws GeneralException {
		
		try {
			
			// A null method, or any value other than POST or GET, sends nothing and never invokes
			// the callback.
			if (callingMethod != null) {
				if(callingMethod.equals(CALLING_METHOD.POST)){
					HttpUtil.downloadRequest(queue, downloadJsonCallback, Request.Method.POST, url, keyList, objectList);
				}else if(callingMethod.equals(CALLING_METHOD.GET)){
					HttpUtil.downloadRequest(queue, downloadJsonCallback, Request.Method.GET, url, keyList, objectList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only exceptions thrown while the request is built and queued land here, such as a
			// value list shorter than the key list; they are logged and replaced by the local-fail
			// GeneralException. Network errors come later through the callback instead.
			throw this.makeGeneralException();
		}
	}

	@Override
	public void downloadFileResult(DownloadResultCallback downloadJsonCallback, Context context, String url,
			List<String> keyList, List<Object> objectList, CALLING_METHOD callingMethod) throws GeneralException {
		try {
			
			// Same dispatch as downloadStringResult, but HttpUtil builds a file request.
			if (callingMethod != null) {
				if(callingMethod.equals(CALLING_METHOD.POST)){
					HttpUtil.downloadFileRequest(queue, downloadJsonCallback, Request.Method.POST, url, keyList, objectList);
				}else if(callingMethod.equals(CALLING_METHOD.GET)){
					HttpUtil.downloadFileRequest(queue, downloadJsonCallback, Request.Method.GET, url, keyList, objectList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw this.makeGeneralException();
		}
	}

	@Override
	public void downloadMultiPart(DownloadResultCallback downloadJsonCallback, Context context, String url, List<String> keyList,
			List<Object> objectList, CALLING_METHOD callingMethod) throws GeneralException {
		try {
			// Same dispatch again, but HttpUtil builds a multipart body whose parts keep list
			// order.
			if (callingMethod != null) {
				if(callingMethod.equals(CALLING_METHOD.POST)){
					HttpUtil.downloadMultiPartRequest(queue, downloadJsonCallback, Request.Method.POST, url, keyList, objectList);
				}else if(callingMethod.equals(CALLING_METHOD.GET)){
					HttpUtil.downloadMultiPartRequest(queue, downloadJsonCallback, Request.Method.GET, url, keyList, objectList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw this.makeGeneralException();
		}
	}	
}
