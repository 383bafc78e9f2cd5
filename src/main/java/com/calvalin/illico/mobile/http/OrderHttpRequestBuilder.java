/*
 * Builds an order request: the configured base path with the given order uri appended unchanged,
 * the caller's cookies, and the shared headers and inherited method.
 */
package com.calvalin.illico.mobile.http;

import com.calvalin.illico.mobile.IllicoConfiguration;

import java.util.Set;

public class OrderHttpRequestBuilder extends BaseHttpRequestBuilder {
	
	private String orderUri;
	private Set<String> cookieSet;
	
	public OrderHttpRequestBuilder(String orderUri, Set<String> cookieSet) {
		this.orderUri = orderUri;
		this.cookieSet = cookieSet;
	}
		
	@Override
	protected String buildURL() {
		return IllicoConfiguration.getInstance().getBasePath() + orderUri;
	}
	
	@Override
	protected Set<String> buildCookie() {
		return cookieSet;
	}
}
