package com.calvalin.illico.mobile.http;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * Response handler that does not use the DAO layer.
 */
public class QuickResponseHandler implements com.velsadex.http.HttpUrlConnectionHandler.HttpURLConnectionResponseHandler {

    private final HttpUrlConnectionHandler.HandleResponseCallback responseCallback;
    private final HttpUrlConnectionHandler.HandleExceptionCallback exceptionCallback;

    /**
     * Creates a handler that forwards responses and exceptions to the given callbacks.
     * @param pResponseCallback callback receiving the response
     * @param pExceptionCallback callback receiving connection exceptions
     */
    public QuickResponseHandler(HttpUrlConnectionHandler.HandleResponseCallback pResponseCallback,
                                HttpUrlConnectionHandler.HandleExceptionCallback pExceptionCallback) {
        responseCallback = pResponseCallback;
        exceptionCallback = pExceptionCallback;
    }

    @Override
    public void onHandleConnectionResponse(HttpURLConnection pConn) {
        try {
            int responseCode = pConn.getResponseCode();
            // Codes the response callback accepts go to it with the open connection; anything else
            // is read as an error body from the error stream.
            if (responseCallback.isValidResponseCode(responseCode)) {
                responseCallback.onValidResponseCode(pConn);
            } else {
                InputStream is = pConn.getErrorStream();
                // With no error body, the response callback is called with no parsed response.
                JsonResponse<?> aJsonResponse = null;
                if (is != null) {
                    JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                    aJsonResponse = (new Gson()).fromJson(reader, JsonResponse.class);
                }
                // The error message is read from the parsed body when it holds an error object.
                String errorMessage = (aJsonResponse != null && aJsonResponse.getError() != null)
                        ? aJsonResponse.getError().getMessage() : null;
                responseCallback.onInvalidResponseCode(aJsonResponse, responseCode,
                        errorMessage); // For error message
            }
        } catch (IOException e) {
            // Only I/O failures are routed to the exception callback; runtime errors from parsing
            // propagate to the caller.
            onHandleConnectionException(e);
        }
    }

    @Override
    public void onHandleConnectionException(Exception pE) {
        exceptionCallback.onConnectionException(pE);
    }
}
