/*
 * Fetches the user's profiles over HTTP in the background and reports through ProfilesCallback:
 * onStarted first, onUpdateProfiles with the parsed list, then onSuccess or onFail.
 * HttpUrlConnectionHandler runs the request with the persisted cookies, and its callbacks record
 * any failure in errorMessage. onPostExecute uses that field alone to choose between success and
 * failure. The authentication status in the response header is saved to preferences for both valid
 * and invalid response codes.
 */
package com.calvalin.illico.mobile.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.velsadex.http.ConnectionException;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Profile;
import com.calvalin.illico.mobile.http.HttpUrlConnectionHandler;
import com.calvalin.illico.mobile.http.ProfilesHttpRequestBuilder;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.util.PersistentCookieStore;
import com.calvalin.illico.mobile.util.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Takes the profiles URL as its single parameter and produces no result value; the outcome is
 * carried by errorMessage.
 */
public class ProfilesTask extends AsyncTask<String, Void, Void> {

    private Context context;
    private ProfilesCallback callback;
    /**
     * Null or empty means success; any of the three failure paths in doInBackground can set it.
     */
    private String errorMessage;
    protected static final String SET_COOKIE = "Set-Cookie";

    public interface ProfilesCallback {

        void onStarted();

        void onUpdateProfiles(List<Profile> profiles);

        void onSuccess();

        void onFail();
    }

    public ProfilesTask(ProfilesCallback callback, Context context) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the request starts; the callback must be non-null.
        callback.onStarted();
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            // TextUtils.isEmpty treats null and "" alike, so only a non-empty message leads to the
            // dialog and onFail.
            if (!TextUtils.isEmpty(errorMessage)) {
                Utils.displayDialog(context, null, errorMessage, null);
                callback.onFail();
            } else {
                    callback.onSuccess();
            }
        } catch (Exception e) {
            // Any exception from the dialog or the callbacks is logged and not rethrown.
            Log.e(ProfilesTask.class.getSimpleName(), "Caught exception " + e.toString());
        } finally {
            // Runs after either outcome, so the task drops its context reference once the result
            // has been reported.
            this.context = null;
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        // The request builder is given the URL and the Set-Cookie values saved in
        // PersistentCookieStore.
        new HttpUrlConnectionHandler(
                new ProfilesHttpRequestBuilder(params[0], PersistentCookieStore.getInstance(context).getSetCookies()),
                new HttpUrlConnectionHandler.HandleResponseCallback() {

                    @Override
                    public void onValidResponseCode(HttpURLConnection connection) {
                        try {
                            InputStream is = connection.getInputStream();
                            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                            JsonResponse<List<Profile>> jsonResponse = new Gson().fromJson(reader, new TypeToken<JsonResponse<List<Profile>>>() {
                            }.getType());

                            // The entity is cast to a list of profiles; a missing body or a parse
                            // error throws, and the catch below turns it into errorMessage.
                            List<Profile> profiles = (List<Profile>) jsonResponse.getBody().getEntity();

                            callback.onUpdateProfiles(profiles);
                            if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                                // Saved only when the header carries user info; the status is
                                // converted with Integer.valueOf before saving.
                                PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                            }
                        } catch (Exception e) {
                            Log.e(ProfilesTask.class.getSimpleName(), e.getMessage(), e);
                            errorMessage = e.getMessage();
                        }

                    }

                    @Override
                    public void onInvalidResponseCode(JsonResponse<?> jsonResponse, int responseCode, String errorMsg) {
                        if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                            PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                        }
                        // The message supplied by the handler is used as is; the status above is
                        // saved first whether or not this message is set.
                        errorMessage = errorMsg;
                    }

                    @Override
                    public boolean isValidResponseCode(int responseCode) {
                        // Accepts 200, 201 and 202. Example: 201 passes this check, while 204 does
                        // not.
                        return HttpURLConnection.HTTP_CREATED == responseCode || HttpURLConnection.HTTP_ACCEPTED == responseCode || HttpURLConnection.HTTP_OK == responseCode;
                    }
                },
                new HttpUrlConnectionHandler.HandleExceptionCallback() {

                    @Override
                    public void onConnectionException(Exception exception) {
                        Log.e(ProfilesTask.class.getSimpleName(), "onConnectionException()", exception);
                        errorMessage = getErrorMessage(context, exception);
                    }
                }).handle(context);

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Example: a velsadex ConnectionException shows its own message, while an IOException or any
     * other exception shows the generic login_error_default string.
     */
    private String getErrorMessage(Context context, Exception exception) {
        String message;
        if (exception instanceof com.velsadex.http.ConnectionException) {
            message = exception.getMessage();
        } else {
            message = context.getString(R.string.login_error_default);
        }
        return message;
    }
}
