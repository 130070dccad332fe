/*
 * Hands a parsed account-info object back to whoever requested the parse.
 */
package com.pingan.pingansong.asynctask.callback;

import com.pingan.pingansong.pojo.QueryAccountInfo;

public interface QueryAccountInfoParserCallback {
	
	void queryAccountInfoParserCallback(QueryAccountInfo queryAccountInfo);
}
