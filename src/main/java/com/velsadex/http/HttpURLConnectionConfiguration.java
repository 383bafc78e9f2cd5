/*
 * Holds the settings for one HTTP request. The method and URL are fixed at construction; headers,
 * body data, cookies, timeouts, cache use and an If-Modified-Since time are mutable.
 * HttpURLConnectionConfigurationBuilder fills it, and HttpUrlConnectionHandler passes it to the
 * opener.
 */
package com.velsadex.http;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpURLConnectionConfiguration {

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}

	private final URL url;
	private final HttpMethod httpMethod;
	private boolean useCache;
	private Set<String> cookie;

	/**
	 * Starts at -1, the same value buildIfModifiedSince returns by default.
	 */
	private long ifModifiedSince = -1;

	private int connectionTimeout = -1;
	/**
	 * Empty by default, but build() overwrites it with buildData(), which returns null unless a
	 * subclass overrides it.
	 */
	private String data = "";
	/**
	 * The map is handed out and replaced by reference, so edits made through getHeader() change
	 * this configuration directly.
	 */
	private Map<String, String> header = new HashMap<String, String>();

	private int readTimeout = -1;

	public HttpURLConnectionConfiguration(final HttpMethod httpMethod, final URL url) {
		this.httpMethod = httpMethod;
		this.url = url;
	}

	public HttpURLConnectionConfiguration(final HttpMethod httpMethod, final String url) throws MalformedURLException {
		this(httpMethod, new URL(url));
	}

	/**
	 * Both shortcut constructors default to GET. The String forms throw MalformedURLException from
	 * new URL, for example for a string with no protocol.
	 */
	public HttpURLConnectionConfiguration(final String url) throws MalformedURLException {
		this(HttpMethod.GET, url);
	}

	public HttpURLConnectionConfiguration(URL url) {
		this(HttpMethod.GET, url);
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public URL getUrl() {
		return url;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public String getData() {
		return data;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public long getIfModifiedSince() {
		return ifModifiedSince;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public void setHeader(Map<String, String> header) {
		this.header = header;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setIfModifiedSince(long ifModifiedSince) {
		this.ifModifiedSince = ifModifiedSince;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public void setCookie(Set<String> cookie) {
		this.cookie = cookie;
	}

	public Set<String> getCookie() {
		return cookie;
	}
}
