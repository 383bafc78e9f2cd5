/*
 * Fetches a media token from an order URI on a background thread and reports the outcome to
 * subclass methods on the UI thread. callForToken's HTTP response and exception callbacks fill the
 * shared mediaToken, errorMessage and errorCode fields. onPostExecute then reads those fields and
 * picks exactly one outcome: session expiry followed by the login screen, an invalid token with a
 * message, or a valid token. Subclasses may override validateMediaToken to change what counts as
 * valid.
 */
package com.calvalin.illico.mobile.ui.player;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.velsadex.http.ConnectionException;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.MediaToken;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.http.HttpUrlConnectionHandler;
import com.calvalin.illico.mobile.http.OrderHttpRequestBuilder;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.provider.deserializer.ContentDeserializer;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.util.PersistentCookieStore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public abstract class MediaTokenTask extends AsyncTask<String, Void, Void> {

    /**
     * Set from the response body when the HTTP code is valid, and cleared if the task is
     * cancelled.
     */
    protected MediaToken mediaToken;
    protected Context context;

    private String errorMessage;
    /**
     * -1 means no HTTP error code was recorded. Only the invalid response callback changes it, and
     * onPostExecute compares it with 403.
     */
    private int errorCode = -1;

    public MediaTokenTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            Log.i(getClass().getSimpleName(), "doInBackground() - url:" + params[0]);

            String orderUri = params[0];
            callForToken(orderUri);


        } catch (NullPointerException e) {
            // A null pointer anywhere in the request or parsing is reported with the generic order
            // error string rather than the exception's own message.
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
            errorMessage = context.getString(R.string.unexpected_order_error);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
            errorMessage = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // Once the task is cancelled, AsyncTask calls this instead of onPostExecute, so no outcome
        // method runs.
        super.onCancelled();
        mediaToken = null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // A token that is null or fails validateMediaToken, with no error already recorded, is
        // given the generic order error so that the invalid path runs.
        if ((mediaToken == null && errorMessage == null) || (!validateMediaToken(mediaToken) && errorMessage == null)) {
            Log.e(MediaTokenTask.class.getSimpleName(), "Erreur dans le mediaToken : " + mediaToken);
            errorMessage = context.getString(R.string.unexpected_order_error);
        }
        // The 403 check comes first, so a forbidden response reaches onSessionExpired and the
        // login screen even though errorMessage is also set. onInvalidMediaTokenReceived is not
        // called in that case.
        if (errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
            onSessionExpired();
            NavigationHelper.navigateToLoginScreen(context, null, null, false);
        } else if (errorMessage != null) {
            onInvalidMediaTokenReceived(errorMessage);
        } else {
            onValidMediaTokenReceived(mediaToken);
        }

    }

    /**
     * Parses a JsonResponse whose entity is a Content, with ContentDeserializer registered for
     * that type, and returns the body's entity.
     */
    protected Content getEntity(JsonReader jsonReader) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.registerTypeAdapter(Content.class, new ContentDeserializer());
        Gson gson = gsonBuilder.create();

        Type type = new TypeToken<JsonResponse<Content>>() {
        }.getType();

        JsonResponse<Content> jsonResponse = gson.fromJson(jsonReader, type);
        return jsonResponse.getBody().getEntity();
    }

    protected void callForToken(String orderUri) {
        // Sends the order request with the stored cookies. The callbacks below only record results
        // in fields and leave the choice of outcome to onPostExecute.
        HttpUrlConnectionHandler httpUrlConnectionHandler =
                new HttpUrlConnectionHandler(new OrderHttpRequestBuilder(orderUri,
                        PersistentCookieStore.getInstance(context).getSetCookies()),
                        new HttpUrlConnectionHandler.HandleResponseCallback() {
                            @Override
                            public void onValidResponseCode(HttpURLConnection httpUrlConnection) {
                                try {
                                    InputStream inputStream = httpUrlConnection.getInputStream();
                                    JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));

                                    Gson gson = new Gson();

                                    Type type = new TypeToken<JsonResponse<MediaToken>>() {
                                    }.getType();

                                    JsonResponse<MediaToken> jsonResponse = gson.fromJson(jsonReader, type);
                                    mediaToken = jsonResponse.getBody().getEntity();


                                    // When the response header carries user info, its status is
                                    // saved as the user's authentication status.
                                    if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                                        PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                                    }
                                } catch (Exception e) {
                                    // A read or parse failure records its message, which later
                                    // sends the task down the invalid path.
                                    Log.e(MediaTokenTask.class.getSimpleName(), e.getMessage(), e);
                                    errorMessage = e.getMessage();
                                }
                            }

                            @Override
                            public void onInvalidResponseCode(JsonResponse<?> jsonResponse, int responseCode, String responseMessage) {
                                if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                                    PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                                }

                                // Keeping the code lets onPostExecute treat 403 as an expired
                                // session. Other codes show up only through the response message.
                                errorCode = responseCode;
                                Log.w(MediaTokenTask.class.getSimpleName(), responseCode + " : " + responseMessage);
                                errorMessage = responseMessage;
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
                    public void onConnectionException(Exception exception) {
                        Log.e(MediaTokenTask.class.getSimpleName(), exception.getMessage(), exception);
                        // A ConnectionException's own message is shown to the user; any other
                        // exception is replaced by the generic order error.
                        if (exception instanceof ConnectionException) {
                            errorMessage = exception.getMessage();
                        } else {
                            errorMessage = context.getString(R.string.unexpected_order_error);
                        }
                    }
                });
        httpUrlConnectionHandler.handle(context);
    }

    /**
     * Default check used by onPostExecute: a non-null token whose isValid returns true.
     */
    protected boolean validateMediaToken(MediaToken mediaToken) {
        return mediaToken != null && mediaToken.isValid();
    }

    /**
     * Called on the UI thread with the error message when no usable token arrived.
     */
    protected abstract void onInvalidMediaTokenReceived(String errorMessage);

    /**
     * Called on the UI thread for a 403, just before the login screen is opened.
     */
    protected abstract void onSessionExpired();

    /**
     * Called on the UI thread with a token that passed validateMediaToken.
     */
    protected abstract void onValidMediaTokenReceived(MediaToken mediaToken);

}
