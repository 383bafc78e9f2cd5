/*
 * Checks on a background thread whether a content item may be ordered and, if so, passes its order
 * URI to a MediaTokenCallback. validateAccess's HTTP callbacks fill the shared orderUri,
 * errorMessage and errorCode fields. onPostExecute then sends the user to login on a 403, reports
 * an error message, or passes on the order URI. Subclasses decide how the Content is read, whether
 * its state allows the order, and which message to show when it does not.
 */
package com.calvalin.illico.mobile.ui.player;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.velsadex.http.ConnectionException;
import com.velsadex.persistence.provider.RequestDao;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.MediaToken;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.data.DatabaseHelper;
import com.calvalin.illico.mobile.http.ContentHttpRequestBuilder;
import com.calvalin.illico.mobile.http.HttpUrlConnectionHandler;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.provider.delegate.ContentsContentProviderDelegate;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.util.PersistentCookieStore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public abstract class ValidateAccessTask extends AsyncTask<String, Void, Void> {

    protected Context context;
    /**
     * Receives the outcome on the UI thread. It is not called for a 403, which goes straight to
     * the login screen.
     */
    private MediaTokenCallback callback;

    /**
     * The result. It is set only when the content passes validateContentState, and cleared on
     * cancel.
     */
    private String orderUri;

    private String errorMessage;
    /**
     * -1 means no HTTP error code was recorded; onPostExecute only acts on 403.
     */
    private int errorCode = -1;

    public ValidateAccessTask(Context context, MediaTokenCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            Log.i(getClass().getSimpleName(), "doInBackground() - url:" + params[0]);

            String contentUrl = params[0];
            // The first parameter is the remote content URL. It is parsed to a Uri that is also
            // used to clear the local entry when access is refused.
            Uri contentUri = Uri.parse(contentUrl);
            validateAccess(contentUri);
        } catch (NullPointerException e) {
            // A null pointer is reported with the generic order error instead of the exception's
            // own message.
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
        // After a cancel, AsyncTask skips onPostExecute, so the callback is never called.
        super.onCancelled();
        orderUri = null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // No order URI and no recorded error still counts as a failure, reported with the generic
        // order error.
        if (orderUri == null && errorMessage == null) {
            Log.e(ValidateAccessTask.class.getSimpleName(), "orderUri is null");
            errorMessage = context.getString(R.string.unexpected_order_error);
        }
        // The order matters: a 403 takes precedence over any message, and any message takes
        // precedence over an order URI that was also set.
        if (errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
            NavigationHelper.navigateToLoginScreen(context, null, null, false);
        } else if (errorMessage != null) {
            callback.onInValidContent(errorMessage);
        } else {
            callback.onValidContent(orderUri);
        }

    }

    protected void validateAccess(Uri contentUri) {
        // Sends the content request with the stored cookies. The callbacks only record fields for
        // onPostExecute.
        HttpUrlConnectionHandler httpUrlConnectionHandler =
                new HttpUrlConnectionHandler(new ContentHttpRequestBuilder(contentUri,
                        PersistentCookieStore.getInstance(context).getSetCookies()),
                        new HttpUrlConnectionHandler.HandleResponseCallback() {
                            @Override
                            public void onValidResponseCode(HttpURLConnection httpUrlConnection) {
                                try {
                                    InputStream inputStream = httpUrlConnection.getInputStream();
                                    Content content = extractEntity(inputStream);


                                    // When the subclass accepts the state, the content's order URI
                                    // becomes the result. Otherwise the subclass message is
                                    // recorded, and the URI that ContentsContentProviderDelegate
                                    // maps from this remote path is passed to RequestDao.cleanUrl
                                    // with the writable database.
                                    if (validateContentState(content)) {
                                        orderUri = content.getOrderURI();
                                    } else {
                                        errorMessage = getStateErrorMessage();
                                        String uri = ContentsContentProviderDelegate.getContentUriForRemotePath(contentUri.toString()).toString();
                                        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
                                        RequestDao.cleanUrl(uri, databaseHelper.getWritableDatabase());
                                    }

                                    // The header is then read from the same input stream as a
                                    // generic JsonResponse, and its user status is saved when
                                    // present.
                                    JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));

                                    Gson gson = new Gson();

                                    Type type = new TypeToken<JsonResponse<?>>() {
                                    }.getType();

                                    JsonResponse<?> jsonResponse = gson.fromJson(jsonReader, type);

                                    if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                                        PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                                    }
                                } catch (Exception e) {
                                    // Any failure here records its message, including one that
                                    // happens after orderUri was set, and onPostExecute then
                                    // reports the error.
                                    Log.e(ValidateAccessTask.class.getSimpleName(), e.getMessage(), e);
                                    errorMessage = e.getMessage();
                                }
                            }

                            @Override
                            public void onInvalidResponseCode(JsonResponse<?> jsonResponse, int responseCode, String responseMessage) {
                                if (jsonResponse != null && jsonResponse.getHeader() != null && jsonResponse.getHeader().getUserInfo() != null) {
                                    PreferencesHelper.saveUserAuthenticationStatus(context, Integer.valueOf(jsonResponse.getHeader().getUserInfo().getStatus()));
                                }

                                errorCode = responseCode;
                                Log.w(ValidateAccessTask.class.getSimpleName(), responseCode + " : " + responseMessage);
                                errorMessage = responseMessage;

                            }

                            @Override
                            public boolean isValidResponseCode(int responseCode) {
                                // Only 200, 201 and 202 count as success.
                                return HttpURLConnection.HTTP_CREATED == responseCode || HttpURLConnection.HTTP_ACCEPTED == responseCode
                                        || HttpURLConnection.HTTP_OK == responseCode;
                            }
                        }, new HttpUrlConnectionHandler.HandleExceptionCallback() {
                    @Override
                    public void onConnectionException(Exception exception) {
                        Log.e(ValidateAccessTask.class.getSimpleName(), exception.getMessage(), exception);
                        // A ConnectionException's message is passed to the callback; other
                        // exceptions give the generic order error.
                        if (exception instanceof ConnectionException) {
                            errorMessage = exception.getMessage();
                        } else {
                            errorMessage = context.getString(R.string.unexpected_order_error);
                        }
                    }
                });
        httpUrlConnectionHandler.handle(context);
    }

    protected boolean validateMediaToken(MediaToken mediaToken) {
        return mediaToken != null && mediaToken.isValid();
    }

    /**
     * Reads the Content entity from the successful response body. An encoding exception is caught
     * by the try block in onValidResponseCode.
     */
    protected abstract Content extractEntity(InputStream inputStream) throws UnsupportedEncodingException;

    /**
     * Message recorded when validateContentState rejects the content.
     */
    protected abstract String getStateErrorMessage();

    /**
     * Returns true when the content's state allows its order URI to be used.
     */
    protected abstract boolean validateContentState(Content content);

    /**
     * Both methods are called on the UI thread from onPostExecute.
     */
    public interface MediaTokenCallback {
        void onValidContent(String orderUri);
        void onInValidContent(String errorMessage);
    }
}
