/*
 * Base for requests on one content item: it builds the selection URL from the content id and
 * supplies the given cookie set, leaving the HTTP method to subclasses such as the DELETE builder.
 */
package com.calvalin.illico.mobile.http;

import com.calvalin.illico.mobile.IllicoConfiguration;

import java.util.Set;

public abstract class SelectionHttpRequestBuilder extends BaseHttpRequestBuilder {

    private long contentId;
    private Set<String> cookieSet;

    public SelectionHttpRequestBuilder(long contentId, Set<String> cookieSet) {
        this.contentId = contentId;
        this.cookieSet = cookieSet;
    }

    @Override
    protected String buildURL() {
        return IllicoConfiguration.getInstance().getSelectionUrl(contentId + "");
    }

    @Override
    protected Set<String> buildCookie() {
        return cookieSet;
    }

}
