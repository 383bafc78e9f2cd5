/*
 * Selection request builder that sends HTTP PUT; the content id and cookie set go unchanged to the
 * parent selection builder, which supplies everything else.
 */
package com.calvalin.illico.mobile.http;

import com.velsadex.http.HttpURLConnectionConfiguration;

import java.util.Set;

public class AddSelectionHttpRequestBuilder extends SelectionHttpRequestBuilder {
	
	public AddSelectionHttpRequestBuilder(long contentId, Set<String> cookieSet){
		super(contentId, cookieSet);
	}

	@Override
	protected HttpURLConnectionConfiguration.HttpMethod buildHttpMethod() {
		return HttpURLConnectionConfiguration.HttpMethod.PUT;
	}
}
