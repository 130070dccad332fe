/*
 * Hooks a subclass implements: the response, the content size, and an error code with an event
 * text.
 */
package com.pingan.paframe.util.http;

/**
 * HttpConnector的回调
 */
public abstract class HttpListener {

	protected abstract void response(Response response);

	protected abstract void onSetSize(int contentSize);

	protected abstract void onError(int errorCode, String event);
}
