/*
 * Declares the Retrofit endpoint that fetches app update information, and a callback that stores
 * the outcome so the caller can read it afterwards. A caller passes an AppUpdateServiceCallback to
 * getAppUpdates. On success the callback keeps the response's main entity and that entity's error
 * message. On an HTTP failure it keeps a localized technical-error string instead, and both values
 * are read back through the getters.
 */
package com.calvalin.illico.mobile.provider.delegate.service;

import android.util.Log;

import com.zenbefen.provider.interceptor.ContentProviderContext;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.AppUpdate;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;

public class AppUpdateService {
    public static final String TAG = AppUpdateService.class.getSimpleName();

    public interface IAppUpdateService {
        @GET("/appupdate")
        void getAppUpdates(Callback<JsonResponse<AppUpdate>> callback);
    }

    public static class AppUpdateServiceCallback implements Callback<JsonResponse<AppUpdate>> {
        private final ContentProviderContext mContext;
        private AppUpdate appupdates;
        private String errorMessage;
        
        public AppUpdateServiceCallback(ContentProviderContext context) {
            mContext = context;
        }

        @Override
        public void success(JsonResponse<AppUpdate> appUpdateJsonResponse, Response response) {
            appupdates = appUpdateJsonResponse.getEntity();
            errorMessage = appupdates.getErrorMessage();
        }

        @Override
        public void failure(RetrofitError error) {
            Log.e(TAG, "An error has occurred while communicating with the appupdate services.", error);

            // Only failures that carry an HTTP response set the message; failures without a
            // response leave errorMessage unchanged, possibly null.
            if (error != null && error.getResponse() != null) {
                errorMessage = mContext.context.getResources().getString(R.string.dialog_technical_error);

                Log.e(TAG, String.format("Retrofit error (%d): %s", error.getResponse().getStatus(),
                        error.getResponse().getReason()));
            }
        }

        /**
         * Stays null until success has run.
         */
        public AppUpdate getAppUpdates() {
            return appupdates;
        }
        
        public String getErrorMessage() {
			return errorMessage;
		}
    }
}
