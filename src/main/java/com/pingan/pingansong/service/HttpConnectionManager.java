package com.pingan.pingansong.service;

import android.content.Context;

import com.pingan.pingansong.exception.GeneralException;
import com.pingan.pingansong.service.callback.DownloadResultCallback;

import java.util.List;

/**
 * The parameters and parametersValue lists are read side by side: the name at index i pairs with
 * the value at index i. Results arrive through DownloadResultCallback, not as return values.
 */
public interface HttpConnectionManager {

	/**
	 * Method to Download string result. <br>
	 * In case of logic error, please catch {@link GeneralException} for more details.<br>
	 * 
	 * Please remember to remove callback when not in use.
	 * 
	 * @param callback
	 * @param context
	 * @param url
	 * @param parameters
	 * @param parametersValue
	 * @param callingMethod
	 */
	public void downloadStringResult(DownloadResultCallback callback, Context context, String url, 
			List<String> parameters, List<Object> parametersValue, CALLING_METHOD callingMethod) throws GeneralException;
	
	/**
	 * Method to Download file result. <br>
	 * In case of logic error, please catch {@link GeneralException} for more details.<br>
	 * 
	 * Please remember to remove callback when not in use.
	 * 
	 * @param callback
	 * @param context
	 * @param url
	 * @param parameters
	 * @param parametersValue
	 * @param callingMethod
	 */
	public void downloadFileResult(DownloadResultCallback callback, Context context, String url, 
			List<String> parameters, List<Object> parametersValue, CALLING_METHOD callingMethod) throws GeneralException;
	
	/**
	 * Method to Download Multiple Part result. <br>
	 * In case of logic error, please catch {@link GeneralException} for more details.<br>
	 * 
	 * Please remember to remove callback when not in use.
	 * 
	 * @param callback
	 * @param context
	 * @param url
	 * @param parameters
	 * @param parametersValue
	 * @param callingMethod
	 */
	public void downloadMultiPart(DownloadResultCallback callback, Context context, String url, 
			List<String> parameters, List<Object> parametersValue, CALLING_METHOD callingMethod) throws GeneralException;
	
	/**
	 * HTTP verb used for the request. Only POST and GET are offered.
	 */
	public enum CALLING_METHOD {
		POST, GET
	}
	
}
