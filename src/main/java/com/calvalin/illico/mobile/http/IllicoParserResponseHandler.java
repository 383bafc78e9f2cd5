/*
 * Handles a finished HTTP connection by checking its status and parsing the JSON body with the
 * given parser, keeping the result for getParsedBody. A 304 skips both steps, a 200 is parsed, and
 * any other code is read from the error stream and turned into an exception: ForcedUpdateException
 * for 406, DataAccessException otherwise. Exceptions passed to onHandleConnectionException are
 * rethrown as ConnectionException, ForcedUpdateException or DataAccessException, and any other
 * type is wrapped in the last.
 */
package com.calvalin.illico.mobile.http;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.velsadex.http.ConnectionException;
import com.velsadex.persistence.DataAccessException;
import com.calvalin.illico.mobile.provider.parser.JsonError;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.provider.parser.JsonResponseParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.MessageFormat;

public class IllicoParserResponseHandler<E> implements com.velsadex.http.HttpUrlConnectionHandler.HttpURLConnectionResponseHandler {
	private JsonResponseParser<E> mParser;
	/**
	 * Null until a 200 response is parsed; a 304 leaves whatever value it held before.
	 */
	private JsonResponse.JsonBody<E> jsonBody;
	private static String unexpectedHttpCodeErrorMessageTemplate = "Unexpected HTTP status code received: {0}. Expected {1} for query {2}. Error detail {3}";
	
	public IllicoParserResponseHandler(JsonResponseParser<E> parser) {
		this.mParser = parser;
	}
	
	public JsonResponse.JsonBody<E> getParsedBody() {
		return jsonBody;
	}

	@Override
	public void onHandleConnectionResponse(HttpURLConnection connection) {
		// The 304 check must come first because validation treats every code other than 200 as an
		// error.
		if (!httpNotModified(connection)) {
			validateHttpResponseCode(connection);
			jsonBody = parseBodyObject(connection);
		}
	}
	
	/*
	 * return true if is 304 response code
	 */
	private boolean httpNotModified(HttpURLConnection connection) {
		try {
			return connection.getResponseCode() == 304;
		} catch (IOException e) {
			throw new DataAccessException("Unable to verify HTTP response code for call to " + connection.getURL(), e);
		}
	}
	
	private void validateHttpResponseCode(HttpURLConnection connection) {
		try {
			int responseCode = connection.getResponseCode();
			if (responseCode != 200) {
				// If the error body cannot be read or parsed, getErrorObject throws its own
				// DataAccessException and the status-code exception below is never built.
				final JsonError error = getErrorObject(connection);
				String errorDetail = "";
				if(error != null && error.getMessage() != null){
					errorDetail = error.getMessage();
				}

				if (responseCode == ForcedUpdateException.HTTP_ERROR_CODE) {
					// ForcedUpdateException is unchecked and not an IOException, so it passes
					// through the catch below unchanged.
					throw new ForcedUpdateException(errorDetail);
				}
				else {
					// The message template gets the received code, the expected 200, the URL and
					// the server's error message, which is empty when none was sent.
					throw new DataAccessException(MessageFormat.format(unexpectedHttpCodeErrorMessageTemplate, responseCode, 200, connection.getURL(), errorDetail), responseCode);
				}
			}
		} catch (IOException e) {
			throw new DataAccessException("Unable to verify HTTP response code for call to " + connection.getURL(), e);
		}
	}
		
	//retrouve l'erreur 
	private JsonError getErrorObject(HttpURLConnection connection) {
		try {
			// getErrorStream can return null when the server sent no body; in that case there is
			// no error object to return.
			InputStream inputStream = connection.getErrorStream();
			if (inputStream == null) {
				return null;
			}
			final JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));	
			// The error body is parsed with the same parser as a normal response, and only its
			// error part is returned.
			final JsonResponse<?> response = mParser.parse(jsonReader);

			return response.getError();
		} catch (IOException e) {
			throw new DataAccessException("An error occurred while reading server response from URL " + connection.getURL(), e);
		} catch (JsonParseException e) {
			throw new DataAccessException("An error occurred while reading server response from URL " + connection.getURL(), e);
		}
	}

	private JsonResponse.JsonBody<E> parseBodyObject(HttpURLConnection serverConnection) {
		try {
			final InputStream inputStream = serverConnection.getInputStream();
			final JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));

			final JsonResponse<E> response =  mParser.parse(jsonReader);

			return response.getBody();
		} catch (IOException e) {
			throw new DataAccessException("An error occurred while reading server response from URL " + serverConnection.getURL(), e);
		} catch (JsonParseException e) {
			throw new DataAccessException("An error occurred while parsing server response from URL " + serverConnection.getURL(), e);
		}
	}
	
	@Override
	public void onHandleConnectionException(Exception pException) {
		// Known exception types are rethrown as they are, so callers can tell a connection failure
		// or forced update from a data error.
		if (pException instanceof ConnectionException) {
			throw (ConnectionException) pException;
		}
		else if (pException instanceof ForcedUpdateException) {
			throw (ForcedUpdateException) pException;
		}
		else if (pException instanceof DataAccessException) {
			throw (DataAccessException) pException;
		}
		else {
			throw new DataAccessException("An error occurred while parsing server response : " + pException.getMessage(), pException);
		}
	}
}
