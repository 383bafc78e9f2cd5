/*
 * Base for IntentServices that send one change for a content id to the server, using subclass
 * hooks for the request, the accepted response codes and the local effects. Each intent's
 * EXTRA_CONTENT_ID is stored in contentId. getHandler then wires the subclass's request builder
 * and response-code test into HttpUrlConnectionHandler and runs it. A valid code calls
 * updateLocalSelection and broadcasts the success action. An invalid code or a connection failure
 * calls rollback and broadcasts the error action with the message. Both kinds of broadcast carry
 * the content id, and any user status found in a response header is saved.
 */
package com.calvalin.illico.mobile.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.calvalin.illico.mobile.business.media.Media;
import com.calvalin.illico.mobile.data.dao.MediaDao;
import com.calvalin.illico.mobile.http.HttpUrlConnectionHandler;
import com.calvalin.illico.mobile.http.SelectionHttpRequestBuilder;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.util.PersistentCookieStore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Set;

/**
 * Common functions related to the selections service
 * 
 */
public abstract class SelectionService extends IntentService {
	/**
	 * Key of the error text in error broadcasts; its value is null when the exception has no
	 * message.
	 */
	private static final String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";
	public static final String EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID";
	/**
	 * Set for each intent before the request is sent; IntentService handles intents one at a time,
	 * so the callbacks read the id of the intent being handled.
	 */
	protected long contentId;
	protected MediaDao<Media> mediaDao = new MediaDao<Media>();

	@Override
	protected void onHandleIntent(Intent intent) {

		// A missing extra gives 0, which is then sent as the content id in the broadcasts.
		contentId = intent.getLongExtra(EXTRA_CONTENT_ID, 0);

		updateRemoteSelection();

	}

	protected void updateRemoteSelection() {
		HttpUrlConnectionHandler handler = getHandler();
		// The handler is built anew for each intent, so getSelectionHttpUrlBuilder is called after
		// contentId has been set for this intent.
		handler.handle(getContext());
	}

	/**
	 * The name is passed to IntentService, which uses it for its worker thread.
	 */
	public SelectionService(String serviceClassName) {
		super(serviceClassName);
	}

	protected abstract String getSuccessAction();

	protected abstract String getErrorAction();

	/**
	 * Called when the server rejects the change or the connection fails, and never after a valid
	 * response code.
	 */
	protected abstract void rollback();

	/**
	 * Decides which response callback runs; true leads to updateLocalSelection and the success
	 * broadcast.
	 */
	protected abstract boolean validateResponseCode(int responseCode);

	protected abstract SelectionHttpRequestBuilder getSelectionHttpUrlBuilder();

	/**
	 * Called only after a valid response code, and before the success broadcast.
	 */
	protected abstract void updateLocalSelection();

	public HttpUrlConnectionHandler getHandler() {
		HttpUrlConnectionHandler urlConnectionHandler = new HttpUrlConnectionHandler(getSelectionHttpUrlBuilder(),
				// here we will make the local database insert
				new HttpUrlConnectionHandler.HandleResponseCallback() {

					@Override
					public void onValidResponseCode(HttpURLConnection connection) {

						try {
							// The local update and the success broadcast come before the body is
							// read. A later parse failure therefore also sends the error broadcast
							// for the same content id, and rollback is not called.
							updateLocalSelection();
							notifyServiceEnd(getOnSuccessIntent(contentId));
							InputStream content = connection.getInputStream();
							JsonReader jsonReader = new JsonReader(new InputStreamReader(content, "UTF-8"));
							Gson gson = new Gson();
							JsonResponse<?> response = gson.fromJson(jsonReader, new TypeToken<JsonResponse<?>>() {
							}.getType());

							if (response != null && response.getHeader() != null && response.getHeader().getUserInfo() != null) {
								PreferencesHelper.saveUserAuthenticationStatus(getContext(), Integer.valueOf(response
										.getHeader().getUserInfo().getStatus()));
							}

						} catch (Exception e) {
							Log.e(SelectionService.class.getSimpleName(), e.getMessage(), e);
							notifyServiceEnd(getOnErrorIntent(e, contentId));
						}
					}

					@Override
					public boolean isValidResponseCode(int responseCode) {
						return validateResponseCode(responseCode);
					}

					@Override
					public void onInvalidResponseCode(JsonResponse<?> response, int responseCode, String errorMessage) {
						// Rollback runs before the status is saved and the error is broadcast.
						rollback();

						if (response != null && response.getHeader() != null && response.getHeader().getUserInfo() != null) {
							PreferencesHelper.saveUserAuthenticationStatus(getContext(), Integer.valueOf(response.getHeader()
									.getUserInfo().getStatus()));
						}

						Log.e(getClass().getSimpleName(), errorMessage);
						// The server message is wrapped in an Exception so that getOnErrorIntent
						// can copy it into the error broadcast.
						notifyServiceEnd(getOnErrorIntent(new Exception(errorMessage), contentId));
					}

				}, new HttpUrlConnectionHandler.HandleExceptionCallback() {

					@Override
					public void onConnectionException(Exception e) {

						rollback();
						Log.e(SelectionService.class.getSimpleName(), e.getMessage(), e);

						notifyServiceEnd(getOnErrorIntent(e, contentId));
					}
				});

		return urlConnectionHandler;
	}

	protected void notifyServiceEnd(Intent intent) {
		sendBroadcast(intent);
	}

	protected Intent getOnErrorIntent(Exception e, long contentId) {
		Intent intent = new Intent(getErrorAction());
		intent.putExtra(EXTRA_ERROR_MESSAGE, e.getMessage());
		intent.putExtra(EXTRA_CONTENT_ID, contentId);
		return intent;
	}

	protected Intent getOnSuccessIntent(long contentId) {
		Intent intent = new Intent(getSuccessAction());
		intent.putExtra(EXTRA_CONTENT_ID, contentId);
		return intent;
	}

	/**
	 * Returns the cookies saved in PersistentCookieStore, reached through the application context.
	 */
	protected Set<String> getCookieSet() {
		PersistentCookieStore store = PersistentCookieStore.getInstance(getContext());
		return store.getSetCookies();
	}

	protected Context getContext() {
		return SelectionService.this.getApplicationContext();
	}
}
