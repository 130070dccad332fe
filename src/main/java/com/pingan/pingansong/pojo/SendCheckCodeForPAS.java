/*
 * Adds the activation_code_deg value to the status fields; toString prints only that value and not
 * the inherited status or error message.
 */
package com.pingan.pingansong.pojo;

import com.google.gson.annotations.SerializedName;

public class SendCheckCodeForPAS extends SuperApiStatus{
	@SerializedName("activation_code_deg")
	public String activationCodeDeg;

	@Override
	public String toString() {
		return "SendCheckCodeForPAS [activationCodeDeg=" + activationCodeDeg
				+ "]";
	}

}
