package com.calvalin.illico.mobile.service;

import android.content.Context;
import android.content.Intent;

import com.calvalin.illico.mobile.http.AddSelectionHttpRequestBuilder;
import com.calvalin.illico.mobile.http.SelectionHttpRequestBuilder;

import java.net.HttpURLConnection;

/**
 * Service used to add content to the current user selection
 * <p>Use the {@link #newIntent(android.content.Context context, long contentId)} factory
 * method to initiate the service correctly.</p>
 */
public class AddSelectionService extends SelectionService {

    /**
     * Broadcast action names. They must differ from other selection services so that receivers can
     * tell the results apart.
     */
    public static final String SERVICE_ERROR = "ADD_SELECTION_SERVICE_ERROR";

    public static final String SERVICE_SUCCESS = "ADD_SELECTION_SERVICE_SUCCESS";

    /**
     * Factory method to create the intent to initiate the service correctly
     * @param context the context used to create the intent
     * @param contentId the content id to add to the user selection
     * @return the intent used the start the service
     */
    public static Intent newIntent(final Context context, long contentId)
    {
        // The service reads the content id under this extra key, so use this factory instead of
        // building the intent by hand.
        Intent intent = new Intent(context, AddSelectionService.class);
        intent.putExtra("EXTRA_CONTENT_ID", contentId);
        return intent;
    }

    /**
     * Constructor
     */
    public AddSelectionService() {
        super(AddSelectionService.class.getSimpleName());
    }

    /**
     * Validate the server response code
     * @param responseCode integer type
     * @return expected response code = HttpURLConnection.HTTP_CREATED
     */
    @Override
    protected boolean validateResponseCode(final int responseCode) {
        // Only 201 Created counts as success. Any other code, including 200, is handled as an
        // error.
        return HttpURLConnection.HTTP_CREATED == responseCode;
    }

    /**
     * Create the http builder needed for this kind of request
     * @return AddSelectionHttpRequestBuilder instance
     */
    @Override
    protected SelectionHttpRequestBuilder getSelectionHttpUrlBuilder() {
        return new AddSelectionHttpRequestBuilder(contentId, getCookieSet());
    }

    /**
     * Return the success action string to identify the running instance
     * @return a string identifying the action and the running instance
     */
    @Override
    protected String getSuccessAction() {
        return SERVICE_SUCCESS;
    }

    /**
     * Return the error action string to identify the running instance
     * @return a string identifying the action and the running instance
     */
    @Override
    protected String getErrorAction() {
        return SERVICE_ERROR;
    }

    /**
     * Rollback local selection in case of error
     */
    @Override
    protected void rollback() {
        // Undoes updateLocalSelection when the server call fails, so the local selection matches
        // the server again.
        mediaDao.removeFromSelection(contentId);
    }

    /**
     * Add the content id to the local selection
     */
    @Override
    protected void updateLocalSelection() {
        // Changes the local selection before the server confirms it, and rollback reverts this
        // change on error.
        mediaDao.addToSelection(contentId);
    }
}
