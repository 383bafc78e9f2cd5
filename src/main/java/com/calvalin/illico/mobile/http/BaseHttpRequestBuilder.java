/*
 * Common base for the app's request builders: it fixes the default headers, disables caching and
 * sets connection and read timeouts, while subclasses supply the URL, cookies and, where needed,
 * method and body.
 */
package com.calvalin.illico.mobile.http;

import com.velsadex.http.HttpURLConnectionConfigurationBuilder;
import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHttpRequestBuilder extends HttpURLConnectionConfigurationBuilder {
	
	@Override
	protected Map<String, String> buildHeader() {
		Map<String, String> requestParameters = new HashMap<String, String>();
		// The version is read from IllicoConfiguration on each call, so a changed configuration
		// applies to the next request built.
		requestParameters.put("Accept", "application/json;version=" + IllicoConfiguration.getInstance().getVersion());
		requestParameters.put("Accept-Encoding", "gzip");
		requestParameters.put("Accept-Language", IllicoApplication.getDisplayLanguage());
		requestParameters.put("Content-Type", "application/x-www-form-urlencoded");
		requestParameters.put("Content-Length", "0");
		
		return requestParameters;
	}

	@Override
	protected boolean buildUseCache() {
		return false;
	}
	
	@Override
	protected int buildConnectionTimeout() {
		return 15000;
	}
	
	@Override
	protected int buildReadTimeout() {
		return 15000;
	}
}
