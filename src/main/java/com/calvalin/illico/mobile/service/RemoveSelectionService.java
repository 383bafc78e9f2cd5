/*
 * Configures the SelectionService flow to remove one content from the user's selection, supplying
 * the request builder, the accepted response code, the error and success action names, and the
 * local update and rollback steps. updateLocalSelection removes contentId from the local selection
 * and rollback adds it back, so each undoes the other. The contentId and mediaDao used here are
 * inherited, not declared in this class.
 */
package com.calvalin.illico.mobile.service;

import android.content.Context;
import android.content.Intent;

import com.calvalin.illico.mobile.http.RemoveSelectionHttpRequestBuilder;
import com.calvalin.illico.mobile.http.SelectionHttpRequestBuilder;

import java.net.HttpURLConnection;

/**
 * Service call to remove a content from selection.
 */
public class RemoveSelectionService extends SelectionService {

    @Override
    protected boolean validateResponseCode(int responseCode) {
        // Only HTTP 200 counts as success; for example, 201 or 204 would not.
        return HttpURLConnection.HTTP_OK == responseCode;
    }

    @Override
    protected SelectionHttpRequestBuilder getSelectionHttpUrlBuilder() {
        // Builds the request from the inherited contentId and the current cookie set.
        return new RemoveSelectionHttpRequestBuilder(contentId, getCookieSet());
    }

    @Override
    protected String getErrorAction() {
        return SERVICE_ERROR;
    }

    @Override
    protected String getSuccessAction() {
        return SERVICE_SUCCESS;
    }

    @Override
    protected void rollback() {
        mediaDao.addToSelection(contentId);
    }

    @Override
    public void updateLocalSelection() {
        mediaDao.removeFromSelection(contentId);
    }

    @Override
    public void updateRemoteSelection() {
        super.updateRemoteSelection();
    }

    public static final String SERVICE_ERROR = "REMOVE_SELECTION_SERVICE_ERROR";
    public static final String SERVICE_SUCCESS = "REMOVE_SELECTION_SERVICE_SUCCESS";

    public static Intent newIntent(Context context, long contentId) {
        Intent intent = new Intent(context, RemoveSelectionService.class);
        // The content id is stored under the EXTRA_CONTENT_ID key.
        intent.putExtra("EXTRA_CONTENT_ID", contentId);
        return intent;
    }

    public RemoveSelectionService() {
        super(RemoveSelectionService.class.getSimpleName());
    }

    public RemoveSelectionService(String name) {
        super(name);
    }

    /**
     * Lets a caller set the id directly, without going through an intent.
     */
    public void setContentId(long id){
        this.contentId = id;
    }

    @Override
    protected Context getContext() {
        return super.getContext();
    }
}
