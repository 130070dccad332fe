/*
 * Describes one campaign: id and name, coupons it awards, start and end times, images, a directly
 * won product id, and the per-user coupon cap next to the count already received.
 */
package com.pingan.pingansong.pojo.QueryPlayInfosForPas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CampaignInfo implements Serializable{
	@SerializedName("campaign_id")
	public String campaignId;
	@SerializedName("campaign_name")
	public String campaignName;
	@SerializedName("win_coupon_number")
	public String winCouponNumber;
	@SerializedName("campaign_start_time")
	public String campaignStartTime;
	@SerializedName("campaign_end_time")
	public String campaignEndTime;
	@SerializedName("direct_win_product_id")
	public String directWinProductId;
	@SerializedName("image_url_lr")
	public String imageUrlLr;
	@SerializedName("image_url_hr")
	public String imageUrlHr;
	/**
	 * The cap and the received count are both Strings, so comparing them needs parsing first.
	 */
	@SerializedName("user_get_coupon_upper_limit")
	public String userGetCouponUpperLimit;
	@SerializedName("user_got_coupon_number")
	public String userGotCouponNumber;
}
