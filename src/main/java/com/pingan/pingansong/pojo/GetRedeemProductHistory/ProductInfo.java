/*
 * Holds the details nested under product_info inside a RedeemInfo entry, with every value read by
 * Gson as a String.
 */
package com.pingan.pingansong.pojo.GetRedeemProductHistory;

import com.google.gson.annotations.SerializedName;

public class ProductInfo {
	@SerializedName("product_type")
	public String productType;
	@SerializedName("account")
	public String account;
	@SerializedName("reference_code")
	public String referenceCode;
	@SerializedName("remark")
	public String remark;
	@SerializedName("flight_date")
	public String flightDate;
	@SerializedName("flight_number")
	public String flightNumber;
	@SerializedName("policy_number")
	public String policyNumber;
	@SerializedName("insurance_begin_time")
	public String insuranceBeginTime;
	@SerializedName("insurance_end_time")
	public String insuranceEndTime;
	/**
	 * Prints only type, account, reference code and remark; the flight, policy and insurance
	 * fields are left out of the output.
	 */
	@Override
	public String toString() {
		return "ProductInfo [productType=" + productType + ", account="
				+ account + ", referenceCode=" + referenceCode + ", remark="
				+ remark + "]";
	}
}
