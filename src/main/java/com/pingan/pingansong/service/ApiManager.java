package com.pingan.pingansong.service;

import android.app.Activity;

import com.pingan.pingansong.Constants;
import com.pingan.pingansong.service.callback.ApiCallback;

import java.util.Date;

/**
 * Each request has a method of the same name on ApiCallback, which receives the parsed response;
 * these methods return void. Every method declares Exception, so each call site needs a try/catch
 * or must rethrow. Dates travel as java.util.Date, so any text format is left to the
 * implementation.
 */
public interface ApiManager  {	
	
	// queryAccountInfo
	
	/**
	 * To query Account Inf
	 * 
	 */
	public void queryAccountInfo(Activity activity, ApiCallback callback, String accountNo) throws Exception;
	
	// updateAccountInfo
	public void updateAccountInfo(Activity activity, ApiCallback callback, String accountNo) throws Exception;
	
	
	// queryAccountInfoAndFINANCEInfo
	public void queryAccountInfoAndFinanceInfo(Activity activity, ApiCallback callback, String accountNo) throws Exception;
	
	// updateDeviceInfo
	public void updateDeviceInfo(Activity activity, ApiCallback callback, String accountNo, String deviseToken) throws Exception;
	
	// sendCheckCodeForPAS
	public void sendCheckCodeForPAS(Activity activity, ApiCallback callback, String accountNo, String mobile, String bankCode) throws Exception;
	
	// addFinanceInfoForPas
	public void addFinanceInfoForPas(Activity activity, ApiCallback callback, String accountNo, String mobile, String bankCode) throws Exception;

	// checkAbleToRedeem
	public void checkAbleToRedeem(Activity activity, ApiCallback callback, String accountNo, String productType, String policyNumber, String flightNumber, Date flightDate) throws Exception;
	
	// redeemProdouctByFin
	public void redeemProdouctByFin(Activity activity, ApiCallback callback, String accountNo, String productType, String policyNumber, String flightNumber, Date flightDate) throws Exception;
	
	// getProductList
	public void getProductList(Activity activity, ApiCallback callback, String accountNo, String financeTypes) throws Exception;
	
	 // queryPlayInfosForPas
	public void queryPlayInfosForPas(Activity activity, ApiCallback callback, String accountNo, String playTypes) throws Exception;
	
	// enrolAccountInfo
	public void enrolAccountInfo(Activity activity, ApiCallback callback, 
			String accountNo, 
			String name, 
			String mobile, 
			Constants.GENDER sex, 
			Constants.ID_TYPE idType, 
			String idNumber,
			Date birthday,
			String email,
			String homeAddress) throws Exception;
	
	// getRedeemProductHistory
	public void getRedeemProductHistory(Activity activity, ApiCallback callback, String accountNo, String planNo, String redeemType) throws Exception;
	
	
	
}
