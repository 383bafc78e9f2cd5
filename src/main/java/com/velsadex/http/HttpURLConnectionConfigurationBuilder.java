/*
 * Template for request configurations. build() creates the configuration from buildHttpMethod and
 * the abstract buildURL, then copies each overridable build hook into it. Subclasses supply the
 * URL and override only the hooks whose defaults they must change: GET, empty headers, 3000
 * timeouts, cache on, no data and no cookie.
 */
package com.velsadex.http;

import com.velsadex.Builder;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class HttpURLConnectionConfigurationBuilder implements Builder<HttpURLConnectionConfiguration> {
	private HttpURLConnectionConfiguration httpURLConnectionConfiguration;

	/**
	 * Default for both the connection-timeout hook and the read-timeout hook.
	 */
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 3000;

	protected HttpURLConnectionConfiguration.HttpMethod buildHttpMethod() {
		return HttpURLConnectionConfiguration.HttpMethod.GET;
	}

	protected Map<String, String> buildHeader() {
		return new HashMap<String, String>();
	}

	protected String buildData() {
		return null;
	}

	protected Set<String> buildCookie() {
		return null;
	}

	protected int buildConnectionTimeout() {
		return DEFAULT_CONNECTION_TIMEOUT;
	}

	protected int buildReadTimeout() {
		return DEFAULT_CONNECTION_TIMEOUT;
	}

	protected long buildIfModifiedSince() {
		return -1;
	}

	protected boolean buildUseCache() {
		return true;
	}

	protected abstract String buildURL();

	@Override
	public HttpURLConnectionConfiguration build() {
		try {
			// A malformed URL from buildURL is rethrown unchecked, so build() declares no checked
			// exception.
			this.httpURLConnectionConfiguration = new HttpURLConnectionConfiguration(buildHttpMethod(), buildURL());
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		// Each build() call makes a new configuration and stores it in the field, replacing the
		// previous one.
		this.httpURLConnectionConfiguration.setHeader(buildHeader());
		this.httpURLConnectionConfiguration.setIfModifiedSince(buildIfModifiedSince());
		this.httpURLConnectionConfiguration.setReadTimeout(buildReadTimeout());
		this.httpURLConnectionConfiguration.setData(buildData());
		this.httpURLConnectionConfiguration.setConnectionTimeout(buildConnectionTimeout());
		this.httpURLConnectionConfiguration.setUseCache(buildUseCache());
		this.httpURLConnectionConfiguration.setCookie(buildCookie());
		return httpURLConnectionConfiguration;

	}
}
