package com.zenbefen.provider.interceptor.cache;

/**
 * Provides the current time.
 */
public interface Clock {
	/**
	 * Returns the current time as a long, so callers can compare instants.
	 */
	long currentTime();
}
