/*
 * Declares the twelve server requests the app can make. Each method takes the calling Activity and
 * an ApiCallback, and ApiCallback has a method of the same name whose parameter is that request's
 * reply type. A caller therefore passes a callback that overrides the matching method, for example
 * redeemProdouctByFin, to receive the result.
 */
package com.pingan.pingansong.service;

import android.app.Activity;

import com.pingan.pingansong.Constants;
import com.pingan.pingansong.service.callback.ApiCallback;

import java.util.Date;

/**
 * Every method declares throws Exception, so each call site must catch or rethrow. The paging
 * calls take the start id and page size as strings. checkAbleToRedeem and redeemProdouctByFin take
 * the same seven parameters, so a redeem can be checked with exactly the arguments later used to
 * perform it.
 */
public interface ApiManager  {	
	
	// queryAccountInfo
	
	/**
	 * To query Account Inf
	 * 
	 */
	public void queryAccountInfo(Activity activity, ApiCallback callback, String appVersion) throws Exception;
	
	// updateAccountInfo
	public void updateAccountInfo(Activity activity, ApiCallback callback, String gender) throws Exception;
	
	
	// queryAccountInfoAndFINANCEInfo
	public void queryAccountInfoAndFinanceInfo(Activity activity, ApiCallback callback, String userId) throws Exception;
	
	// updateDeviceInfo
	public void updateDeviceInfo(Activity activity, ApiCallback callback, String token, String longlat) throws Exception;
	
	// sendCheckCodeForPAS
	public void sendCheckCodeForPAS(Activity activity, ApiCallback callback, String productId, String userName, String userMobileNumber) throws Exception;
	
	// addFinanceInfoForPas
	public void addFinanceInfoForPas(Activity activity, ApiCallback callback, String userId, String campaignId, String couponNumber) throws Exception;

	// checkAbleToRedeem
	public void checkAbleToRedeem(Activity activity, ApiCallback callback, String userId, String productId, String useCoupon, String flightNumber, Date flightDate) throws Exception;
	
	// redeemProdouctByFin
	public void redeemProdouctByFin(Activity activity, ApiCallback callback, String userId, String productId, String useCoupon, String flightNumber, Date flightDate) throws Exception;
	
	// getProductList
	public void getProductList(Activity activity, ApiCallback callback, String pageStartId, String pageSize) throws Exception;
	
	 // queryPlayInfosForPas
	public void queryPlayInfosForPas(Activity activity, ApiCallback callback, String pageStartId, String pageSize) throws Exception;
	
	// enrolAccountInfo
	public void enrolAccountInfo(Activity activity, ApiCallback callback, 
			String userName, 
			String userMobileNumber, 
			String emailAddress, 
			Constants.GENDER gender, 
			Constants.ID_TYPE idType, 
			String idNumber,
			Date dateOfBirth,
			String activationCode,
			String activationCodeDeg) throws Exception;
	
	// getRedeemProductHistory
	public void getRedeemProductHistory(Activity activity, ApiCallback callback, String userId, String pageStartId, String pageSize) throws Exception;
	
	
	
}
