/*
 * Builds a profiles request as a GET to the configured base path followed by the given uri,
 * sending the caller's cookie set with the shared headers from BaseHttpRequestBuilder.
 */
package com.calvalin.illico.mobile.http;

import com.velsadex.http.HttpURLConnectionConfiguration;
import com.calvalin.illico.mobile.IllicoConfiguration;

import java.util.Set;

public class ProfilesHttpRequestBuilder extends BaseHttpRequestBuilder {
	
	private String uri;
	private Set<String> cookieSet;
	
	public ProfilesHttpRequestBuilder(String uri, Set<String> cookieSet) {
		this.uri = uri;
		this.cookieSet = cookieSet;
	}
	
	@Override
	protected String buildURL() {
		return IllicoConfiguration.getInstance().getBasePath() + uri;
	}
	
	@Override
	protected HttpURLConnectionConfiguration.HttpMethod buildHttpMethod() {
		return HttpURLConnectionConfiguration.HttpMethod.GET;
	}
	
	@Override
	protected Set<String> buildCookie() {
		return cookieSet;
	}
	
}
