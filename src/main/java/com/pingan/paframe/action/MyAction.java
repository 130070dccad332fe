/*
 * Builds two framework requests, login and image list, and handles their replies in
 * actionResponse, chosen by taskId. A task 1 reply is read as bytes, and when the text is exactly
 * "login" it triggers the image-list request. A task 2 reply is read as a parsed map and logged.
 */
package com.pingan.paframe.action;

import com.pingan.paframe.util.CommonUtils;
import com.pingan.paframe.util.PAHashMap;
import com.pingan.paframe.util.http.HttpDataHandler;
import com.pingan.paframe.util.http.PABaseAction;
import com.pingan.paframe.util.http.Request;
import com.pingan.paframe.util.log.PALog;

public class MyAction extends PABaseAction {
	
	/**
	 * The host comes from the system property paframe.host and falls back to a built-in default.
	 */
	String loginUrl = "http://" + System.getProperty("paframe.host", "203.0.113.10:8080") + "/EyeScream/Login.do";
	String imgListUrl ="http://" + System.getProperty("paframe.host", "203.0.113.10:8080") + "/EyeScream/getImgList.do";
	HttpDataHandler httpDataHandler;
	
	public MyAction(HttpDataHandler httpDataHandler) {
		super(httpDataHandler);
		this.httpDataHandler = httpDataHandler;
	}
	
	public void doLogin(){
		Request request = new Request();
		request.url = loginUrl;
		request.connectionId = 0;
		request.isCache = false;
		this.sendXMLRequest(request);
	}
	public void getImgList(){
		Request request = new Request();
		request.url = imgListUrl;
		request.connectionId = 2;
		request.isCache = true;
		request.request_type = Request.POST;
		request.data = "typeIds=,0,&pageNum=1&rating=2";
		this.sendXMLRequest(request);
	}

	@Override
	protected void actionResponse(int errorNo, Object response, int actionId,int taskId) {
		switch (taskId) {
		case 1:
			// Task 1 must deliver raw bytes, or the cast throws.
			String str = CommonUtils.convertBytesToString((byte[]) response);
			PALog.e("actionResponse",str);
			if("login".equals(str)){
				getImgList();
			}			
			break;
		case 2:
			// Task 2 must deliver a PAHashMap. A missing "data" key makes the toString call below
			// throw.
			PAHashMap<String,Object> maps = (PAHashMap<String, Object>) response;
			PALog.e("actionResponse",maps.get("data").toString());
			PALog.e("actionResponse",maps.getStringBykey("/data/errorCode"));
			String responseText = String.valueOf(response);
			PALog.e("actionResponse",responseText);
			break;

		default:
			break;
		}
	}

}
