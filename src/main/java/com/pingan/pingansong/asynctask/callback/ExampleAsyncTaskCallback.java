/*
 * Delivers a task's finished list of strings back to its caller.
 */
package com.pingan.pingansong.asynctask.callback;

import java.util.List;

public interface ExampleAsyncTaskCallback {
	
	void onPostExecuteCallback(List<String> stringList);
	
}
