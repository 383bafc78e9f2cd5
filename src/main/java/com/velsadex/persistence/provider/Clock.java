/*
 * Source of the current time in milliseconds, returned by now().
 */
package com.velsadex.persistence.provider;

public interface Clock {

	public long now();
}
