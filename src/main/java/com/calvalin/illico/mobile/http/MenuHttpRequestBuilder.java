/*
 * Builds a menu request whose URL is the configured base path followed by the given uri string as
 * is, sent with the caller's cookies and the inherited HTTP method.
 */
package com.calvalin.illico.mobile.http;

import com.calvalin.illico.mobile.IllicoConfiguration;

import java.util.Set;

public class MenuHttpRequestBuilder extends BaseHttpRequestBuilder {
	private String uri;
	private Set<String> cookieSet;

	public MenuHttpRequestBuilder(String uri, Set<String> cookieSet) {
		this.uri = uri;
		this.cookieSet = cookieSet;
	}

	@Override
	protected String buildURL() {
		return IllicoConfiguration.getInstance().getBasePath() + uri;
	}

	@Override
	protected Set<String> buildCookie() {
		return cookieSet; 
	}

}
