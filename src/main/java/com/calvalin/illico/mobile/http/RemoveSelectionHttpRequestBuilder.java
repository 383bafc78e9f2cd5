/*
 * Builds a request that deletes a selection: the URL and cookies come from
 * SelectionHttpRequestBuilder, and only the HTTP method is set here, to DELETE.
 */
package com.calvalin.illico.mobile.http;

import com.velsadex.http.HttpURLConnectionConfiguration;

import java.util.Set;

public class RemoveSelectionHttpRequestBuilder extends SelectionHttpRequestBuilder {

    public RemoveSelectionHttpRequestBuilder(long contentId, Set<String> cookieSet) {
        super(contentId, cookieSet);
    }

    @Override
    protected HttpURLConnectionConfiguration.HttpMethod buildHttpMethod() {
        return HttpURLConnectionConfiguration.HttpMethod.DELETE;
    }

}
