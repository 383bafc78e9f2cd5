/*
 * Declares the broadcast action strings for authentication events, from login and logout to guest
 * mode and auth start or failure. It also builds intent filters for them. Each factory returns a
 * new filter that matches only its one action, so a receiver registered with it hears nothing
 * else.
 */
package com.calvalin.illico.mobile.ui;

import android.content.IntentFilter;

public class AuthenticationBroadcastReceiver {

	public static final String USER_LOGGED_IN = "com.calvalin.illicoweb.USER_LOGGED_IN";
	public static final String USER_LOGGED_OUT = "com.calvalin.illicoweb.USER_LOGGED_OUT";
	public static final String USER_GUEST_MODE = "com.calvalin.illicoweb.USER_GUEST_MODE";
	public static final String USER_AUTH_STARTED = "com.calvalin.illicoweb.USER_AUTH_STARTED";
	public static final String USER_AUTH_FAILED = "com.calvalin.illicoweb.USER_AUTH_FAILED";

	public static IntentFilter newLoginIntentFilter() {
		return new IntentFilter(USER_LOGGED_IN);
	}

	public static IntentFilter newLogoutIntentFilter() {
		return new IntentFilter(USER_LOGGED_OUT);
	}

	public static IntentFilter newGuestModeIntentFilter() {
		return new IntentFilter(USER_GUEST_MODE);
	}

	public static IntentFilter newAuthStartedIntentFilter() {
		return new IntentFilter(USER_AUTH_STARTED);
	}

	public static IntentFilter newAuthFailedIntentFilter() {
		return new IntentFilter(USER_AUTH_FAILED);
	}
}
