/*
 * One entry of a redeem history: when a product was redeemed, the coupons used, its images and a
 * nested ProductInfo, all mapped from snake_case JSON keys as Strings.
 */
package com.pingan.pingansong.pojo.GetRedeemProductHistory;

import com.google.gson.annotations.SerializedName;

public class RedeemInfo {
	
	@SerializedName("redeem_time")
	public String redeemTime;
	@SerializedName("product_id")
	public String productId;
	@SerializedName("product_name")
	public String productName;
	@SerializedName("coupon_consumed")
	public String couponConsumed;
	@SerializedName("product_reference_number")
	public String productReferenceNumber;
	@SerializedName("image_url_lr")
	public String imageUrlLr;
	@SerializedName("image_url_hr")
	public String imageUrlHr;
	/**
	 * Stays null when the response has no product_info object for this entry.
	 */
	@SerializedName("product_info")
	public ProductInfo productInfo;
	/**
	 * These flight and policy values are read from keys at this entry's level, separately from the
	 * same-named fields in the nested ProductInfo.
	 */
	@SerializedName("flight_date")
	public String flightDate;
	@SerializedName("flight_number")
	public String flightNumber;
	@SerializedName("policy_number")
	public String policyNumber;
	/**
	 * Omits flight date, flight number and policy number; the nested productInfo is printed
	 * through its own toString.
	 */
	@Override
	public String toString() {
		return "RedeemInfo [redeemTime=" + redeemTime + ", productId="
				+ productId + ", productName=" + productName
				+ ", couponConsumed=" + couponConsumed
				+ ", productReferenceNumber=" + productReferenceNumber
				+ ", imageUrlLr=" + imageUrlLr + ", imageUrlHr=" + imageUrlHr
				+ ", productInfo=" + productInfo + "]";
	}
	
}
