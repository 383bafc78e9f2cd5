/*
 * Builds a request for one content item: the configured base path plus the path of the given Uri,
 * with the caller's cookies.
 */
package com.calvalin.illico.mobile.http;

import android.net.Uri;
import android.util.Log;

import com.calvalin.illico.mobile.IllicoConfiguration;

import java.util.Set;

public class ContentHttpRequestBuilder extends BaseHttpRequestBuilder {
	private Uri contentUri;
	private Set<String> cookieSet;

	public ContentHttpRequestBuilder(Uri contentUri, Set<String> cookieSet) {
		this.contentUri = contentUri;
		this.cookieSet = cookieSet;
	}

	@Override
	protected String buildURL() {
		// Only the Uri's path is kept; its scheme, host and query are not part of the URL.
		String url = IllicoConfiguration.getInstance().getBasePath() + contentUri.getPath();
		Log.i(getClass().getSimpleName(), "Url appelée : " + url);

		return url;
	}

	@Override
	protected Set<String> buildCookie() {
		return cookieSet;
	}

}
