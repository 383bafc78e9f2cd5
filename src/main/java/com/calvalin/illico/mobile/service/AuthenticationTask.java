/*
 * Logs a user in off the main thread and reports the outcome to an AuthenticationCallback.
 * onPreExecute notifies the callback and shows a progress dialog. doInBackground sends the two
 * string parameters through an HttpUrlConnectionHandler, whose callbacks either store the user's
 * name, id, status and cookies and clear the cache, or record an error message. onPostExecute
 * closes the dialog and reports failure or success based only on whether errorMessage is empty.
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
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Authentication;
import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.http.AuthenticationHttpRequestBuilder;
import com.calvalin.illico.mobile.http.HttpUrlConnectionHandler;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.util.PersistentCookieStore;
import com.calvalin.illico.mobile.util.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

public class AuthenticationTask extends AsyncTask<String, Void, Void> {

    public interface AuthenticationCallback {
        void onAuthenticationStarted();
        void onAuthenticationFail();
        void onAuthenticationSuccess();
    }

    protected static final String SET_COOKIE = "Set-Cookie";

    private Context context;
    private AuthenticationCallback callback;
    /**
     * Written by the background callbacks and read in onPostExecute; a null or empty value means
     * success.
     */
    private String errorMessage;
    private ProgressDialog progressDialog;

    public AuthenticationTask(AuthenticationCallback callback, Context context) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onAuthenticationStarted();
        progressDialog = ProgressDialog.show(context,"", context.getString(R.string.loading));
        // The user cannot dismiss the dialog, so it stays open until onPostExecute or onCancelled
        // closes it.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            if (progressDialog != null && progressDialog.getContext() != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // TextUtils.isEmpty treats null as empty, so success is reported whenever no callback
            // set a message.
            if(!TextUtils.isEmpty(errorMessage))
            {
                Utils.displayDialog(context, null, errorMessage, null);
                callback.onAuthenticationFail();
            }
            else {
                callback.onAuthenticationSuccess();
            }
        } catch(Exception e)
        {
            // Exceptions from the dialog or the callbacks are logged and not rethrown, so the
            // finally block still runs.
            Log.e(AuthenticationTask.class.getSimpleName(), "Caught exception " + e.toString());
        }
        finally {
            // Releases the Context once the result is delivered; an AsyncTask executes only once,
            // so the task is not reused.
            context = null;
        }
    }

    @Override
    protected Void doInBackground(String... params) {

        // The request builder takes params[0], params[1] and the cookies currently held by
        // PersistentCookieStore, so at least two parameters must be supplied.
        final HttpUrlConnectionHandler httpUrlConnectionHandler = new HttpUrlConnectionHandler(
                new AuthenticationHttpRequestBuilder(
                        params[0],
                        params[1],
                        PersistentCookieStore.getInstance(context).getSetCookies()),
                new HttpUrlConnectionHandler.HandleResponseCallback() {
                    @Override
                    public void onValidResponseCode(HttpURLConnection httpURLConnection) {
                        try {

                            final InputStream inputStream = httpURLConnection.getInputStream();
                            // The body is decoded as UTF-8, and the anonymous TypeToken subclass
                            // keeps the JsonResponse<Authentication> type for Gson.
                            final JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
                            Gson gson = new Gson();
                            final Type type = new TypeToken<JsonResponse<Authentication>>() {}.getType();
                            final JsonResponse<Authentication> authentication = gson.fromJson(jsonReader, type);
                            final Authentication auth = authentication.getBody().getEntity();
                            // The full name is the first and last name joined by one space, for
                            // example Ann and Lee give Ann Lee.
                            PreferencesHelper.saveFullName(context, auth.getFirstName()+" "+auth.getLastName());
                            PreferencesHelper.saveUserName(context, auth.getUserId());
                            // The login event carries the current date formatted as year-month-day
                            // in the device's default time zone.
                            TagManagerEventHelper.eventLogIn(context, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), auth.getUserId());
                            if(authentication != null && authentication.getHeader() != null && authentication.getHeader().getUserInfo() != null)
                            {
                                // The status string is parsed with Integer.valueOf; a non-numeric
                                // value throws and is handled by the catch below, which sets
                                // errorMessage.
                                PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(authentication.getHeader().getUserInfo().getStatus()));
                            }

                        } catch (Exception e) {
                            // A parse or storage failure becomes the error message, but the cookie
                            // save and the cache clear below still run.
                            Log.e(AuthenticationTask.class.getSimpleName(), e.getMessage(), e);
                            errorMessage = e.getMessage();
                        }

                        // Set-Cookie header values are copied into a set, dropping duplicates, and
                        // saved to preferences.
                        HashSet<String> cookieSet = new HashSet<>(httpURLConnection.getHeaderFields().get(SET_COOKIE));
                        PreferencesHelper.saveCookie(context, cookieSet);

                        // Clean cache if we reach this step
                        CacheManager.getInstance(context.getApplicationContext()).clearCache(context.getApplicationContext());
                    }

                    @Override
                    public void onInvalidResponseCode(JsonResponse<?> response, int responseCode, String errorMsg) {
                        // A rejected response may still be parsed; its user status is saved when
                        // present, and the handler's message becomes the error.
                        if(response != null && response.getHeader() != null && response.getHeader().getUserInfo() != null)
                        {
                            PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(response.getHeader().getUserInfo().getStatus()));
                        }
                        errorMessage = errorMsg;
                    }

                    @Override
                    public boolean isValidResponseCode(int responseCode) {
                        // HTTP 200, 201 and 202 all count as success; any other code is treated as
                        // invalid.
                        return (HttpURLConnection.HTTP_CREATED == responseCode || HttpURLConnection.HTTP_ACCEPTED == responseCode || HttpURLConnection.HTTP_OK == responseCode);
                    }
                },
                new HttpUrlConnectionHandler.HandleExceptionCallback() {
                    @Override
                    public void onConnectionException(Exception exception) {
                        Log.e(AuthenticationTask.class.getSimpleName(), "onConnectionException()", exception);
                        errorMessage = getErrorMessage(context, exception);
                    }
                }
        );
        httpUrlConnectionHandler.handle(context);

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // When the task is cancelled, onPostExecute does not run, so only the dialog is closed and
        // no callback result is reported.
        if (progressDialog != null && progressDialog.getContext() != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a ConnectionException's own message; any other exception is replaced by the default
     * login error string.
     */
    private String getErrorMessage(Context context, Exception exception) {

        if (exception instanceof ConnectionException) {
            return exception.getMessage();
        }
        return context.getString(R.string.login_error_default);
    }
}
