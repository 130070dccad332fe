package com.pingan.pingansong.exception;

/**
 * Thrown by HttpConnectionManager when a request cannot be built or queued. It carries an error
 * code ("-3" local failure, "1" no network) beside the message shown to the user.
 */
public class GeneralException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String code;

	public GeneralException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
