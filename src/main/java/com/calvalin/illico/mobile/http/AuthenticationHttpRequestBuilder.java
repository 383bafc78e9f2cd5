/*
 * Builds the login request: a POST to the configured authentication URL whose form-encoded body
 * carries the user id and password, sent with the caller's cookie set and the shared headers from
 * BaseHttpRequestBuilder.
 */
package com.calvalin.illico.mobile.http;

import com.velsadex.http.HttpURLConnectionConfiguration;
import com.calvalin.illico.mobile.IllicoConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public class AuthenticationHttpRequestBuilder extends BaseHttpRequestBuilder {

	private static final String HEADER_KEY_USERNAME = "userId";
	private static final String HEADER_KEY_PASSWORD = "password";

	private final String username;
	private final String password;
	private Set<String> cookieSet;
	
	public AuthenticationHttpRequestBuilder(String username, String password, Set<String> cookieSet) {
		this.username = username;
		this.password = password;
		this.cookieSet = cookieSet;
	}
		
	@Override
	protected String buildURL() {
		return IllicoConfiguration.getInstance().getAuthenticateUrl();
	}
	
	@Override
	protected HttpURLConnectionConfiguration.HttpMethod buildHttpMethod(){
		return HttpURLConnectionConfiguration.HttpMethod.POST;
	}

	@Override
	protected String buildData() {
		// Each value is form-encoded before joining, so a password such as "a&b=c" becomes
		// "a%26b%3Dc" and stays one field.
		return HEADER_KEY_USERNAME + "=" + encode(username) + "&" + HEADER_KEY_PASSWORD + "=" + encode(password);
	}

	// Form-encodes a value so that characters like '&' or '=' cannot alter the request body
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the raw
			// value is not expected to run.
			return value;
		}
	}
	
	@Override
	protected Set<String> buildCookie() {
		return cookieSet;
	}
}
