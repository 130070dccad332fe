/*
 * Base for responses that carry status and error_msg; Gson fills these inherited fields alongside
 * each subclass's own, and toString labels them SuperApiStatusResult.
 */
package com.pingan.pingansong.pojo;

import com.google.gson.annotations.SerializedName;

public class SuperApiStatus {
	@SerializedName("status")
	public String status;
	@SerializedName("error_msg")
	public String errorMsg;
	@Override
	public String toString() {
		return "SuperApiStatusResult [status=" + status + ", errorMsg="
				+ errorMsg + "]";
	}
	
}
