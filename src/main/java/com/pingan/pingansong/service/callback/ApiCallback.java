/*
 * Declares the result hooks for the twelve ApiManager requests. Each method shares its request's
 * name and receives that request's reply type, such as RedeemProdouctByFin for
 * redeemProdouctByFin. updateAccountInfo and updateDeviceInfo receive only the base
 * SuperApiStatus, while the others receive their own reply types.
 */
package com.pingan.pingansong.service.callback;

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

/**
 * An implementer must supply all twelve methods; SuperCallBack provides empty versions, so a
 * caller can override just the one its request uses.
 */
public interface ApiCallback {
	
     // queryAccountInfoCallback 
	public void queryAccountInfo(QueryAccountInfo callback);
	
	// updateAccountInfo
	public void updateAccountInfo(SuperApiStatus callback);
	
	// queryAccountInfoAndFINANCEInfo
	public void queryAccountInfoAndFinanceInfo(QueryAccountInfoAndFinanceInfo callback);
	
	// updateDeviceInfo
	public void updateDeviceInfo(SuperApiStatus callback);
	
	// sendCheckCodeForPAS
	public void sendCheckCodeForPAS(SendCheckCodeForPAS callback);
	
	// addFinanceInfoForPas
	public void addFinanceInfoForPas(AddFinanceInfoForPas callback);
	
	// checkAbleToRedeem
	public void checkAbleToRedeem(CheckAbleToRedeem callback);
	
	// redeemProdouctByFin
	public void redeemProdouctByFin(RedeemProdouctByFin callback);
	
	// getProductList
	public void getProductList(GetProductList callback);
	
	// queryPlayInfosForPas
	public void  queryPlayInfosForPas(QueryPlayInfosForPas callback);
	
	// enrolAccountInfo
	public void enrolAccountInfo(EnrolAccountInfo callback);
	
	// getRedeemProductHistory
    public void  getRedeemProductHistory(GetRedeemProductHistory callback);
	
}
