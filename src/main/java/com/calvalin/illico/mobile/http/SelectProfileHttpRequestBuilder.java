/*
 * Builds a POST request that selects a profile: the URL is the configured base path plus the
 * current-profile path plus a slash and the profile id, and the same id is sent as the request
 * data.
 */
package com.calvalin.illico.mobile.http;

import com.velsadex.http.HttpURLConnectionConfiguration;
import com.calvalin.illico.mobile.IllicoConfiguration;

import java.util.Set;

public class SelectProfileHttpRequestBuilder extends BaseHttpRequestBuilder {

	private static final String HEADER_KEY_PROFILE = "profile";
	private String profileId;
	private Set<String> cookieSet;

	public SelectProfileHttpRequestBuilder(String profileId, Set<String> cookieSet) {
		this.profileId = profileId;
		this.cookieSet = cookieSet;
	}

	@Override
	protected String buildURL() {
		return IllicoConfiguration.getInstance().getBasePath() + IllicoConfiguration.getInstance().getCurrentProfileUrl() + "/" + profileId;
	}

	@Override
	protected String buildData() {
		// The data is a single key=value pair; for profile id 42 the body is profile=42 and the
		// URL ends in /42.
		return HEADER_KEY_PROFILE + "=" + profileId;
	}

	@Override
	protected HttpURLConnectionConfiguration.HttpMethod buildHttpMethod() {
		return HttpURLConnectionConfiguration.HttpMethod.POST;
	}

    @Override
    protected Set<String> buildCookie() {
        return cookieSet;
    }

}
