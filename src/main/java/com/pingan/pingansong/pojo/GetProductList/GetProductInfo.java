/*
 * Describes one product as Gson reads it from snake_case JSON keys. Every field, counts and stock
 * numbers included, is kept as a String, so callers must parse numbers themselves. It is the
 * element type of GetProductList.productInfos.
 */
package com.pingan.pingansong.pojo.GetProductList;

import com.google.gson.annotations.SerializedName;

public class GetProductInfo {
	@SerializedName("product_id")
	public String productId;
	@SerializedName("product_name")
	public String productName;
	@SerializedName("coupon_required")
	public String couponRequired;
	@SerializedName("product_status")
	public String productStatus;
	@SerializedName("product_total_number")
	public String productTotalNumber;
	@SerializedName("product_remaining_number")
	public String productRemainingNumber;
	@SerializedName("product_per_number")
	public String productPerNumber;
	/**
	 * Maps the image_url_lr key and pairs with imageUrlHr below.
	 */
	@SerializedName("image_url_lr")
	public String imageRrlLr;
	@SerializedName("image_url_hr")
	public String imageUrlHr;
	/**
	 * The printed label reads ProductInfo rather than this class's own name.
	 */
	@Override
	public String toString() {
		return "ProductInfo [productId=" + productId + ", productName="
				+ productName + ", couponRequired=" + couponRequired
				+ ", productStatus=" + productStatus + ", productTotalNumber="
				+ productTotalNumber + ", productRemainingNumber="
				+ productRemainingNumber + ", productPerNumber="
				+ productPerNumber + ", imageRrlLr=" + imageRrlLr
				+ ", imageUrlHr=" + imageUrlHr + "]";
	}
	
}
