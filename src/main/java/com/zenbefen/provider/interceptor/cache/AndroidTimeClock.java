package com.zenbefen.provider.interceptor.cache;

/**
 * The device's wall clock, in milliseconds since the epoch.
 */
public class AndroidTimeClock implements Clock {
	@Override
	public long currentTime() {
		// Follows the device time setting, so it can jump backward.
		return System.currentTimeMillis();
	}
}
