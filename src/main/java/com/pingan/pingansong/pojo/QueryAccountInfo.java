/*
 * Account summary read from JSON: API version, gender, valid coupon count, app update flag and
 * link, and status, all kept as Strings.
 */
package com.pingan.pingansong.pojo;

import com.google.gson.annotations.SerializedName;

public class QueryAccountInfo {
	@SerializedName("api_version")
	public String apiVersion;
	@SerializedName("gender")
	public String gender;
	@SerializedName("valid_coupon_number")
	public String validCouponNumber;
	@SerializedName("update_app")
	public String updateApp;
	@SerializedName("update_url")
	public String updateUrl;
	@SerializedName("status")
	public String status;
	@Override
	public String toString() {
		return "QueryAccountInfo [gender=" + gender
				+ ", validCouponNumber=" + validCouponNumber
				+ ", apiVersion=" + apiVersion + ", updateApp=" + updateApp
				+ ", updateUrl=" + updateUrl + ", status=" + status + "]";
	}

	/**
	 * One process-wide instance that starts as null, so readers must handle the case where nothing
	 * has been stored yet; Gson skips static fields when parsing.
	 */
	public static QueryAccountInfo myQueryAccountInfo = null;
}
