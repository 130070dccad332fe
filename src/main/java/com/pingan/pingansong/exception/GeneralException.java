package com.pingan.pingansong.exception;

/**
 * Thrown by HttpConnectionManager when a request cannot be built or queued. The callers pass a
 * code ("-3" local failure, "1" no network) and the message shown to the user.
 */
public class GeneralException extends Exception {

	private static final long serialVersionUID = 1L;

	public GeneralException(String code, String message) {
		super(message);
	}
}
