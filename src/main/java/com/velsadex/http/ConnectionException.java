package com.velsadex.http;

/**
 * The request could not be made because the device is offline; the message is shown to the user.
 */
public class ConnectionException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it.
	 */
	public ConnectionException(String message) {
		super(message);
	}
}
