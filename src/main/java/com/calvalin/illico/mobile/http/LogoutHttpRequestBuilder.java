/*
 * Builds the logout request: a POST to the configured logout URL carrying the caller's cookie set,
 * with the shared headers from BaseHttpRequestBuilder.
 */
package com.calvalin.illico.mobile.http;

import com.velsadex.http.HttpURLConnectionConfiguration;
import com.calvalin.illico.mobile.IllicoConfiguration;

import java.util.Set;

public class LogoutHttpRequestBuilder extends BaseHttpRequestBuilder {

	private Set<String> cookieSet;
	
	public LogoutHttpRequestBuilder(Set<String> cookieSet) {
		this.cookieSet = cookieSet;
	}
		
	@Override
	protected String buildURL() {
		return IllicoConfiguration.getInstance().getLogoutUrl();
	}
	
	@Override
	protected HttpURLConnectionConfiguration.HttpMethod buildHttpMethod(){
		return HttpURLConnectionConfiguration.HttpMethod.POST;
	}

	@Override
	protected String buildData() {
		// The body is whatever the inherited builder supplies by default; no logout data is added
		// here.
		return super.buildData();
	}
	
	@Override
	protected Set<String> buildCookie() {
		return cookieSet;
	}
}
