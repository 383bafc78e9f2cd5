/*
 * Turns an HttpURLConnectionConfiguration into an HttpURLConnection ready to read by applying the
 * configuration's values one by one. When there is a body it is written in UTF-8, which connects
 * before open returns.
 */
package com.velsadex.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Opens the connection a configuration describes: method, headers, cookies (one Cookie header),
 * timeouts and if-modified-since when set (not -1), caching, then the body when there is one.
 */
public class HttpURLConnectionOpener {
	private final HttpURLConnectionConfiguration configuration;

	public HttpURLConnectionOpener(HttpURLConnectionConfiguration configuration) {
		this.configuration = configuration;
	}

	public HttpURLConnection open() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) configuration.getUrl().openConnection();
		connection.setRequestMethod(configuration.getHttpMethod().name());
		for (Map.Entry<String, String> header : configuration.getHeader().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		if (configuration.getCookie() != null && !configuration.getCookie().isEmpty()) {
			// The cookie strings are joined into one header, so {"a=1", "b=2"} gives "Cookie: a=1;
			// b=2"; a null or empty set sends no Cookie header.
			connection.setRequestProperty("Cookie", TextUtils.join("; ", configuration.getCookie()));
		}
		// A value of -1 in a timeout or in if-modified-since keeps the connection's default.
		if (configuration.getConnectionTimeout() != -1) {
			connection.setConnectTimeout(configuration.getConnectionTimeout());
		}
		if (configuration.getReadTimeout() != -1) {
			connection.setReadTimeout(configuration.getReadTimeout());
		}
		if (configuration.getIfModifiedSince() != -1) {
			connection.setIfModifiedSince(configuration.getIfModifiedSince());
		}
		connection.setUseCaches(configuration.isUseCache());
		// The body comes last because getOutputStream connects, and request properties can no
		// longer be set after that.
		if (!TextUtils.isEmpty(configuration.getData())) {
			connection.setDoOutput(true);
			OutputStream output = connection.getOutputStream();
			try {
				output.write(configuration.getData().getBytes("UTF-8"));
			} finally {
				output.close();
			}
		}
		return connection;
	}
}
