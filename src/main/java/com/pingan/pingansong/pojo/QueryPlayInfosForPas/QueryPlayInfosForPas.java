/*
 * Holds two lists from one response, playInfos under a camelCase key and campaign_info under a
 * snake_case key; either list stays null when its key is absent.
 */
package com.pingan.pingansong.pojo.QueryPlayInfosForPas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QueryPlayInfosForPas implements Serializable{
	@SerializedName("playInfos")
	public List<PlayInfo> playInfos;
	@SerializedName("campaign_info")
	public List<CampaignInfo> campaignInfos;
	@Override
	public String toString() {
		return "QueryPlayInfosForPas [playInfos=" + playInfos
				+ ", campaignInfos=" + campaignInfos + "]";
	}
	
}
