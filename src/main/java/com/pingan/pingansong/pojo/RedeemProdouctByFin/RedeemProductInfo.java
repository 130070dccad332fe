/*
 * Holds the product_info object nested in a redeem reply. Gson fills each public field from the
 * key in its annotation, and toString prints all four fields.
 */
package com.pingan.pingansong.pojo.RedeemProdouctByFin;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedeemProductInfo implements Serializable{

	/**
	 * A fixed serial version lets Java serialization read back earlier instances as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("product_type")
	public String productType;
	
	@SerializedName("account")
	public String account;
	
	@SerializedName("reference_code")
	public String referenceCode;
	
	@SerializedName("remark")
	public String remark;

	@Override
	public String toString() {
		return "RedeemProductInfo [productType=" + productType + ", account="
				+ account + ", referenceCode=" + referenceCode + ", remark="
				+ remark + "]";
	}
	
	
	
}
