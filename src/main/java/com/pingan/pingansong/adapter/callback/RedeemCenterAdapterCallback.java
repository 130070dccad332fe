/*
 * Passes the product behind a clicked redeem button to the listener.
 */
package com.pingan.pingansong.adapter.callback;

import com.pingan.pingansong.pojo.GetProductList.GetProductInfo;

/**
 * 礼品兑换列表按钮点击回调 
 *
 */
public interface RedeemCenterAdapterCallback {
	void redeemClick(GetProductInfo info); // 立即兑换按钮
}
