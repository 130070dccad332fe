/*
 * Callback that receives a request's error number, its result object, and its action and task ids.
 */
package com.pingan.paframe.util.http;

/**
 * 请求结果回调
 */
public interface HttpDataHandler {
	void response(int errorNo, Object response, int actionId, int taskId);
}
