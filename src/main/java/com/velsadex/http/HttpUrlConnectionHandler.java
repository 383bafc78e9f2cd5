/*
 * Runs one HTTP request and routes the outcome to a callback. handle() opens a connection from the
 * stored configuration and passes it to onHandleConnectionResponse. On any exception it calls
 * onHandleConnectionException instead. An opened connection is disconnected afterwards in either
 * case.
 */
package com.velsadex.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.velsadex.Builder;
import com.velsadex.persistance.R;

import java.net.HttpURLConnection;

public class HttpUrlConnectionHandler{
	
	public interface HttpURLConnectionResponseHandler {
		void onHandleConnectionResponse(HttpURLConnection urlConnection);
		void onHandleConnectionException(Exception e);
	}

	private final HttpURLConnectionConfiguration httpConnectionConfiguration;
	private final HttpURLConnectionResponseHandler responseHandler;

	/**
	 * Calls builder.build() once here, so every later handle() call reuses that same
	 * configuration.
	 */
	public HttpUrlConnectionHandler(Builder<HttpURLConnectionConfiguration> builder, HttpURLConnectionResponseHandler timeOutExceptionDetailHandler){
		this(builder.build(), timeOutExceptionDetailHandler);
	}
	
	public HttpUrlConnectionHandler(HttpURLConnectionConfiguration httpConnectionConfiguration, HttpURLConnectionResponseHandler timeOutExceptionDetailHandler){
		this.httpConnectionConfiguration = httpConnectionConfiguration;
		this.responseHandler = timeOutExceptionDetailHandler;
	}

	/**
	 * The context supplies the connectivity service and the no-connection message, and it is used
	 * only when an exception occurs.
	 */
	public void handle(Context context) {
		HttpURLConnection httpURLConnection = null;
		HttpURLConnectionOpener opener = new HttpURLConnectionOpener(httpConnectionConfiguration);
		try {
			httpURLConnection = opener.open();
			// Exceptions thrown inside the response callback are also caught below and reported to
			// onHandleConnectionException.
			responseHandler.onHandleConnectionResponse(httpURLConnection);
		} catch (Exception e) {
			Log.e("HttpUrlConnectionHandler", e.getMessage(),e);
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// Without an active network, report a connection error instead of the original exception
			if (networkInfo == null || !networkInfo.isConnected()) {
				e = new ConnectionException(context.getString(R.string.no_internet_connexion));
			} 

			// The callback receives either the original exception or the ConnectionException that
			// replaced it.
			responseHandler.onHandleConnectionException(e);
		} finally {
			// The connection is still null when open() failed, so there is nothing to disconnect.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}
}
