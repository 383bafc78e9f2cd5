/*
 * Base response body with a single message string, which other responses extend.
 */
package com.calvalin.illico.mobile.business.enp;

public class EnpResponse {
	public String message;
}
