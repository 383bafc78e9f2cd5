/*
 * Builds a paged list request: the configured base path, the Uri's path and encoded query, then an
 * optional from/to range computed from a 1-based page number and the configured page size.
 */
package com.calvalin.illico.mobile.http;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calvalin.illico.mobile.IllicoConfiguration;

import java.util.Set;

public class ContentsHttpRequestBuilder extends BaseHttpRequestBuilder {
	private Uri contentUri;
	private Integer requestedPage;
	private Set<String> cookieSet;

	public ContentsHttpRequestBuilder(Uri contentUri, Set<String> cookieSet, Integer requestedPage) {
		this.contentUri = contentUri;
		this.requestedPage = requestedPage;
		this.cookieSet = cookieSet;
	}

	@Override
	protected String buildURL() {
		int itemNbByPage = IllicoConfiguration.getInstance().getItemNbByPage();
		String path = contentUri.getPath();
		String query = contentUri.getEncodedQuery();
		String pagination = calculatePagination(requestedPage, itemNbByPage);

		String url = buildUrl(path, query, pagination);
		Log.i(getClass().getSimpleName(), "Url appelée : " + url);

		return url;
	}

	private String buildUrl(String path, String query, String pagination) {
		StringBuilder builder = new StringBuilder(IllicoConfiguration.getInstance().getBasePath());
		builder.append(path);
		String url;

		// With neither a query nor a range, no '?' is added; otherwise the query, if any, comes
		// first and the range, which begins with '&', is appended after it.
		if (TextUtils.isEmpty(query) && TextUtils.isEmpty(pagination)) {
			url = builder.toString();
		} else {
			builder.append("?");
			if (query != null) {
				builder.append(query);
			}
			builder.append(pagination);
			url = builder.toString();
		}

		return url;
	}

	@Override
	protected Set<String> buildCookie() {
		return cookieSet;
	}

	@SuppressLint("DefaultLocale") 
	protected String calculatePagination(Integer requestedPage, int itemNbByPage) {
		String pagination;

		if (requestedPage == null) {
			pagination = "";
		} else {
			if (requestedPage == 0) {
				throw new IllegalArgumentException("0 is not a possible value for pagination");
			} else {
				int from = getFrom(requestedPage, itemNbByPage);
				int to = getTo(requestedPage, itemNbByPage);

				// Example: page 3 with 20 items per page gives from=40 and to=60.
				pagination = String.format("&from=%d&to=%d", from, to);
			}
		}

		return pagination;
	}

	protected int getTo(Integer requestedPage, int itemNbByPage) {
		return requestedPage * itemNbByPage;
	}

	protected int getFrom(int requestedPage, int itemNbByPage) {
		// Zero-based start of the page, so page 1 starts at 0.
		return ((requestedPage - 1) * itemNbByPage);
	}

}
