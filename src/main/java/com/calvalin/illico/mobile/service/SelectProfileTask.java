/*
 * Runs one HTTP request off the UI thread behind a non-cancelable progress dialog and reports the
 * result through SelectProfileCallback. onPreExecute calls onStarted and shows the dialog.
 * doInBackground builds the request from the first execute argument and the saved cookies, then
 * runs it through HttpUrlConnectionHandler. The handler's callbacks save the user status from the
 * response header and put any failure text into errorMessage. Back on the UI thread, onPostExecute
 * dismisses the dialog and clears stored requests and the cache. It then shows errorMessage and
 * calls onFail, or calls onSuccess when errorMessage is empty.
 */
package com.calvalin.illico.mobile.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.velsadex.http.ConnectionException;
import com.velsadex.persistence.provider.RequestDao;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.data.DatabaseHelper;
import com.calvalin.illico.mobile.http.HttpUrlConnectionHandler;
import com.calvalin.illico.mobile.http.SelectProfileHttpRequestBuilder;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.util.PersistentCookieStore;
import com.calvalin.illico.mobile.util.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class SelectProfileTask extends AsyncTask<String, Void, Void> {

	/**
	 * Shown in onPreExecute and dismissed in onPostExecute or onCancelled; both check that it is
	 * still showing before dismissing it.
	 */
	private ProgressDialog progressDialog;
	private Context context;
	private SelectProfileCallback callback;
	protected static final String SET_COOKIE = "Set-Cookie";
	/**
	 * Written by the handler callbacks on the background thread and read in onPostExecute; null or
	 * empty means the request succeeded.
	 */
	private String errorMessage;

	/**
	 * The context is used for the dialog, string resources and the cookie store, and is dropped at
	 * the end of onPostExecute.
	 */
	public SelectProfileTask(SelectProfileCallback callback, Context context) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onStarted();
		progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading));
		// The back button cannot dismiss the dialog, so it stays until onPostExecute or
		// onCancelled dismisses it.
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onPostExecute(Void v) {
		try {
			if (progressDialog != null && progressDialog.getContext() != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Stored requests and the cache are cleared whether the request succeeded or failed.
			RequestDao.clear(DatabaseHelper.getInstance().getWritableDatabase());
			CacheManager.getInstance(context).clearCache(context);

			// TextUtils.isEmpty treats null and an empty string alike, so only a non-empty message
			// counts as a failure.
			if (!TextUtils.isEmpty(errorMessage)) {
				Utils.displayDialog(context, null, errorMessage, null);
				callback.onFail();
			} else {
				callback.onSuccess();
			}
		} catch (Exception e) {
			// Failures here are only logged; if one is thrown before the callback is reached, the
			// caller gets neither onSuccess nor onFail.
			Log.e(SelectProfileTask.class.getSimpleName(), "Caught exception " + e.toString());
		} finally {
			// Runs on every path, so the finished task no longer holds the context.
			context = null;
		}

	}

	@Override
	protected Void doInBackground(String[] params) {
		// The callbacks below only record results and the user status; onPostExecute acts on
		// errorMessage once this method returns.
		HttpUrlConnectionHandler urlConnectionHandler = new HttpUrlConnectionHandler(
				new SelectProfileHttpRequestBuilder(params[0], PersistentCookieStore.getInstance(context).getSetCookies()),
				new HttpUrlConnectionHandler.HandleResponseCallback() {

					@Override
					public void onValidResponseCode(HttpURLConnection connection) {
						try {
							InputStream content = connection.getInputStream();
							JsonReader jsonReader = new JsonReader(new InputStreamReader(content, "UTF-8"));
							Gson gson = new Gson();
							// The body is read only for its header; the wildcard JsonResponse type
							// lets Gson parse it without a fixed payload type.
							JsonResponse<?> response = gson.fromJson(jsonReader, new TypeToken<JsonResponse<?>>() {
							}.getType());

							// The user status is saved only when the header and its user info are
							// both present.
							if (response != null && response.getHeader() != null && response.getHeader().getUserInfo() != null) {
								PreferencesHelper.saveUserAuthenticationStatus(SelectProfileTask.this.context, Integer
										.valueOf(response.getHeader().getUserInfo().getStatus()));
							}
						} catch (Exception e) {
							Log.e(SelectProfileTask.class.getSimpleName(), e.getMessage(), e);
							// A parsing or saving failure turns the request into a failure that
							// carries the exception's message.
							errorMessage = e.getMessage();
						}
						// The cache is cleared with the application context after the parse,
						// whether or not the parse threw.
						CacheManager.getInstance(context.getApplicationContext()).clearCache(context.getApplicationContext());
					}

					@Override
					public void onInvalidResponseCode(JsonResponse<?> response, int responseCode, String errorMessage) {
						if (response != null && response.getHeader() != null && response.getHeader().getUserInfo() != null) {
							PreferencesHelper.saveUserAuthenticationStatus(SelectProfileTask.this.context, Integer
									.valueOf(response.getHeader().getUserInfo().getStatus()));
						}
						// The errorMessage parameter hides the field, so the field is reached
						// through SelectProfileTask.this.
						SelectProfileTask.this.errorMessage = errorMessage;
					}

					@Override
					public boolean isValidResponseCode(int responseCode) {
						// Only 200, 201 and 202 count as success; any other code goes to
						// onInvalidResponseCode.
						return HttpURLConnection.HTTP_CREATED == responseCode || HttpURLConnection.HTTP_ACCEPTED == responseCode
								|| HttpURLConnection.HTTP_OK == responseCode;
					}
				}, new HttpUrlConnectionHandler.HandleExceptionCallback() {

					@Override
					public void onConnectionException(Exception e) {
						Log.e(SelectProfileTask.class.getSimpleName(), "onConnectionException()", e);
						errorMessage = getErrorMessage(context, e);
					}
				});

		// execute request
		urlConnectionHandler.handle(context);
		return null;
	}

	@Override
	protected void onCancelled() {
		// When the task is cancelled, onPostExecute does not run, so only the dialog is dismissed:
		// no callback is called and the cache is left as it is.
		super.onCancelled();
		if (progressDialog != null && progressDialog.getContext() != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A ConnectionException supplies its own message to show; any other exception gets the generic
	 * login_error_default string.
	 */
	private String getErrorMessage(Context context, Exception e) {
		String error = null;

		if (e instanceof ConnectionException) {
			error = e.getMessage();
		} else {
			error = context.getString(R.string.login_error_default);
		}

		return error;
	}

	/**
	 * onStarted is called from onPreExecute, and onSuccess or onFail from onPostExecute, all on
	 * the UI thread; a cancelled task calls neither of the last two.
	 */
	public interface SelectProfileCallback {
		public void onStarted();

		public void onSuccess();

		public void onFail();
	}
}
