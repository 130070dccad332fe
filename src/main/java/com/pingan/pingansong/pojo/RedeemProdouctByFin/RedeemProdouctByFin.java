/*
 * Holds the reply to a redeem-product request as Gson builds it from JSON. Each public field is
 * filled from the JSON key named in its SerializedName annotation, and the nested product_info
 * object becomes a RedeemProductInfo. It also inherits whatever SuperApiStatus declares.
 */
package com.pingan.pingansong.pojo.RedeemProdouctByFin;

import com.google.gson.annotations.SerializedName;
import com.pingan.pingansong.pojo.SuperApiStatus;

import java.io.Serializable;

public class RedeemProdouctByFin extends SuperApiStatus implements Serializable {
	
	@SerializedName("product_info")
	public RedeemProductInfo redeemProductInfos;
	
	@SerializedName("insurance_start_time")
	public String insuranceStartTime;
	
	@SerializedName("insurance_end_time")
	public String insuranceEndTime;
	
	@SerializedName("product_type")
	public String productType;
	
	@SerializedName("policy_number")
	public String policyNumber;
	
	@SerializedName("flight_number")
	public String flightNumber;
	
	@SerializedName("remark")
	public String remark;
	
	/**
	 * Gson matches on the annotation, so this field reads insured_person even though its Java name
	 * differs; renaming the field does not change the JSON it accepts.
	 */
	@SerializedName("insured_person")
	public String insuredRerson;

	@Override
	public String toString() {
		return "RedeemProdouctByFin [redeemProductInfos=" + redeemProductInfos
				+ ", insuranceStartTime=" + insuranceStartTime
				+ ", insuranceEndTime=" + insuranceEndTime + ", productType="
				+ productType + ", policyNumber=" + policyNumber
				+ ", flightNumber=" + flightNumber + ", remark=" + remark
				+ ", insuredRerson=" + insuredRerson + "]";
	}
	
	
}
