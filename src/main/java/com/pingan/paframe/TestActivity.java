/*
 * Test screen that configures the framework and then fires a login request and an image-list
 * request. Their results arrive in response, which ignores them.
 */
package com.pingan.paframe;

import android.app.Activity;
import android.os.Bundle;

import com.pingan.paframe.action.MyAction;
import com.pingan.paframe.util.http.HttpDataHandler;

public class TestActivity extends Activity implements HttpDataHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PAFrameConfig.config(getApplicationContext());
		MyAction action = new MyAction(this);
		action.doLogin();
		action.getImgList();
	}

	@Override
	public void response(int errorNo, Object response, int actionId, int taskId) {
		
	}
}
