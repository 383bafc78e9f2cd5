/*
 * Unchecked exception for data access failures, such as the cache-check SQL errors wrapped by
 * CacheValidationInterceptor, optionally carrying a numeric error code.
 */
package com.velsadex.persistence;

public class DataAccessException extends RuntimeException {

	private static final long serialVersionUID = -6806634434433775582L;
	private int errorCode = 0;
	
	public DataAccessException() {
		super();
	}

	public DataAccessException(String detailMessage) {
		super(detailMessage);
	}

	public DataAccessException(String detailMessage, int errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public DataAccessException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataAccessException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Only a code of 404 counts as content not available; constructors other than the
	 * message-and-code one leave the code at 0, so they report false.
	 */
	public boolean isContentNotAvailable() {
		return 404 == errorCode;
	}
}
