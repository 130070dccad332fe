/*
 * Shows a result view on its own screen, filled through showResultWithExpirationDate with a fixed
 * sample timestamp string.
 */
package com.pingan.pingansong.activity.testing;

import android.app.Activity;
import android.os.Bundle;

import com.pingan.pingansong.custview.GameSuccessResultView;

public class TestUiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GameSuccessResultView view = new GameSuccessResultView(this);
		view.showResultWithExpirationDate("2013-JAN-30 12:59:0000");
		setContentView(view);
	}
}
