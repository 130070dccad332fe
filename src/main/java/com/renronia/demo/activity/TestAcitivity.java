/*
 * Minimal screen that only shows the account fragment layout.
 */
package com.renronia.demo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pingan.pingansong.R;

public class TestAcitivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_fragment_layout);
	}
	
}
