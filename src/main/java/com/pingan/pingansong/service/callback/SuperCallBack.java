/*
 * Provides an ApiCallback in which every method does nothing. A caller subclasses it and overrides
 * only the reply it is waiting for, and every other reply passes through with no effect.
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

public class SuperCallBack implements ApiCallback {

	public void queryAccountInfo(QueryAccountInfo callback) {}

	public void updateAccountInfo(SuperApiStatus callback) {}

	public void queryAccountInfoAndFinanceInfo(QueryAccountInfoAndFinanceInfo callback) {}

	public void updateDeviceInfo(SuperApiStatus callback) {}

	public void sendCheckCodeForPAS(SendCheckCodeForPAS callback) {}

	public void addFinanceInfoForPas(AddFinanceInfoForPas callback) {}

	public void checkAbleToRedeem(CheckAbleToRedeem callback) {}

	public void redeemProdouctByFin(RedeemProdouctByFin callback) {}

	public void getProductList(GetProductList callback) {}

	public void queryPlayInfosForPas(QueryPlayInfosForPas callback) {}

	public void enrolAccountInfo(EnrolAccountInfo callback) {}

	public void getRedeemProductHistory(GetRedeemProductHistory callback) {}



}
