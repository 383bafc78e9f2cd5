/*
 * Callbacks through which LoadingCursorLoader reports that a load started, failed, completed or
 * was canceled.
 */
package com.calvalin.illico.mobile.ui.loader;

import android.database.Cursor;

public interface LoadingCallbacks {

    /**
     * No-op implementation that the loader substitutes for null callbacks, so it can call the
     * listener without null checks.
     */
    static final LoadingCallbacks NULL_LOADING_CB =  new LoadingCallbacks() {

        @Override
        public void onStarted() {
        }

        @Override
        public void onFailed(Exception e) {
        }

        @Override
        public void onCompleted(Cursor cursor) {
        }

        @Override
        public void onCanceled(Cursor cursor) {
        }
    };

    public void onStarted();
    public void onFailed(Exception e);
    public void onCompleted(Cursor cursor);
    public void onCanceled(Cursor cursor);

}
