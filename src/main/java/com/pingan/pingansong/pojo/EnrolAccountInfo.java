/*
 * Adds the user_id value to the inherited status and error message fields.
 */
package com.pingan.pingansong.pojo;

import com.google.gson.annotations.SerializedName;

public class EnrolAccountInfo extends SuperApiStatus{
	@SerializedName("user_id")
	public String userId;
}
