package com.calvalin.illico.mobile.http;

import com.velsadex.Builder;
import com.velsadex.http.HttpURLConnectionConfiguration;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.net.HttpURLConnection;

public class HttpUrlConnectionHandler extends com.velsadex.http.HttpUrlConnectionHandler {
	public HttpUrlConnectionHandler(Builder<HttpURLConnectionConfiguration> configurationBuilder, HandleResponseCallback pHandleResponseCallback, HandleExceptionCallback pHandleExceptionCallback) {
		// The caller's callbacks are wrapped in a QuickResponseHandler, and that wrapper becomes
		// the response handler passed to the parent.
		super(configurationBuilder, new QuickResponseHandler(pHandleResponseCallback, pHandleExceptionCallback));
	}

	/**
	 * Receives exceptions raised while talking to the server.
	 */
	public interface HandleExceptionCallback {
		/**
		 * @param e The {@link Exception} generated while communicating with the server.
		 */
		void onConnectionException(Exception e);
	}

	/**
	 * Lets the caller decide which status codes count as success and how to handle each outcome.
	 */
	public interface HandleResponseCallback {
		/**
		 * @param responseCode The response code returned by the server.
		 * @return Whether this response code should be considered valid or not.
		 */
		boolean isValidResponseCode(int responseCode);

		/**
		 * @param response The Response returned by the server.
		 * @param code The response code returned by the server.
		 * @param details Any details about the error.
		 */
		void onInvalidResponseCode(JsonResponse<?> response, int code, String details);

		/**
		 * @param serverConnection The connection to the server.
		 */
		void onValidResponseCode(HttpURLConnection serverConnection);
	}
}
