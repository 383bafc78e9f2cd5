/*
 * Builds the keep-alive GET for a playing media stream: the keep-alive base path and URL from the
 * configuration, followed by the stream token and, when positive, the media secure id as query
 * parameters. It replaces the shared headers with its own set and sends the caller's cookies.
 */
package com.calvalin.illico.mobile.http;

import com.velsadex.http.HttpURLConnectionConfiguration;
import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class KeepAliveHttpRequestBuilder extends BaseHttpRequestBuilder {
	@SuppressWarnings("unused")
	private static final String HEADER_KEY_MEDIA_ID = "mediaSecureId";
	@SuppressWarnings("unused")
	private static final String HEADER_KEY_STREAM_TOKEN = "mediaStreamToken";

	private long mediaSecureId;
	private String mediaStreamToken;
	private Set<String> cookieSet;
	
	public KeepAliveHttpRequestBuilder(long pMediaSecureId, String pMediaStreamToken, Set<String> cookieSet) {
		this.mediaSecureId = pMediaSecureId;
		this.mediaStreamToken = pMediaStreamToken;
		this.cookieSet = cookieSet;
	}
		
	@Override
	protected String buildURL() {
		String params;
		// Example: id 42 and token "abc" give "?mediaSecureId=42&mediaStreamToken=abc"; an id of 0
		// or less gives "?mediaStreamToken=abc" alone.
		if(mediaSecureId > 0)
			params = "?mediaSecureId=" + mediaSecureId + "&mediaStreamToken=" + mediaStreamToken;
		else
			params = "?mediaStreamToken=" + mediaStreamToken;
		
		return IllicoConfiguration.getInstance().getKeepAliveBasePath() + IllicoConfiguration.getInstance().getKeepAliveUrl() + params;
	}
	
	@Override
	protected Set<String> buildCookie() {
		return cookieSet;
	}
	
	@Override
	protected HttpURLConnectionConfiguration.HttpMethod buildHttpMethod(){
		return HttpURLConnectionConfiguration.HttpMethod.GET;
	}
	
	@Override
	protected Map<String, String> buildHeader() {
		// A new map is built instead of extending the inherited headers, so this request's Accept
		// header takes JSON, plain text or any type.
		Map<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("Accept", "application/json,text/plain,*/*;version=" + IllicoConfiguration.getInstance().getVersion());
		requestParameters.put("Accept-Encoding", "UTF-8");
		requestParameters.put("Accept-Language", IllicoApplication.getDisplayLanguage());
		requestParameters.put("Content-Type", "application/x-www-form-urlencoded");
		requestParameters.put("Content-Length", "0");
		
		return requestParameters;
	}
}
