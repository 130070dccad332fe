package com.pingan.pingansong.pojo.QueryPlayInfosForPas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A campaign entry whose field names copy the JSON keys. It carries the id, name, images, coupons
 * awarded and time window, and it is the element type of QueryPlayInfosForPas.playInfos.
 */
public class PlayInfo implements Serializable{
	@SerializedName("campaign_id")
	public String campaign_id;
	@SerializedName("campaign_name")
	public String campaign_name;
	@SerializedName("image_url_lr")
	public String image_url_lr;
	@SerializedName("image_url_hr")
	public String image_url_hr;
	/**
	 * Unlike every other field here, this one is an int, so Gson needs a numeric value for it, and
	 * a missing key leaves it at 0.
	 */
	@SerializedName("win_coupon_number")
	public int win_coupon_number;
	@SerializedName("campaign_start_time")
	public String campaign_start_time;
	@SerializedName("campaign_end_time")
	public String campaign_end_time;
	@Override
	public String toString() {
		return "PlayInfo [campaign_id=" + campaign_id + ", campaign_name="
				+ campaign_name + ", image_url_lr=" + image_url_lr
				+ ", image_url_hr=" + image_url_hr + ", win_coupon_number="
				+ win_coupon_number + ", campaign_start_time="
				+ campaign_start_time + ", campaign_end_time="
				+ campaign_end_time + "]";
	}
	
	
}
