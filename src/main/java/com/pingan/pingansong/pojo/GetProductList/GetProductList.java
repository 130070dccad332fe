/*
 * Wraps the product_info JSON array as a list of GetProductInfo; toString prints each element
 * through its own toString.
 */
package com.pingan.pingansong.pojo.GetProductList;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetProductList {
	@SerializedName("product_info")
	public List<GetProductInfo> productInfos;

	@Override
	public String toString() {
		return "GetProductList [productInfos=" + productInfos + "]";
	}
	
}
