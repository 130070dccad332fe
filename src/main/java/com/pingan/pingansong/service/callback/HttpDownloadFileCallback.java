/*
 * Reports a file download's progress as an integer percentage.
 */
package com.pingan.pingansong.service.callback;

public interface HttpDownloadFileCallback {
	public void currentProgress(int percentage);
}
