/*
 * Base CursorLoader that queries a local content URI and reports its progress to LoadingCallbacks.
 * loadInBackground posts onStarted to the UI thread before running the query. deliverResult hands
 * the cursor to the superclass first, then calls onFailed, onCanceled or onCompleted depending on
 * whether the cursor carries a cache error, is missing or closed, or is a normal result. A cache
 * error also shows an error popup and runs a connectivity check on the activity.
 */
package com.calvalin.illico.mobile.ui.loader;

import android.app.Activity;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.velsadex.persistence.CacheAwareCursorDecorator;
import com.calvalin.illico.mobile.ui.navigation.CacheExceptionHelper;
import com.calvalin.illico.mobile.util.ConnectionManager;

public abstract class LoadingCursorLoader extends CursorLoader {

    private Activity activity;
    private final LoadingCallbacks listener;
    /**
     * When false, a successful delivery triggers no callback at all.
     */
    private boolean isCompleteOnDeliver;

    public LoadingCursorLoader(Activity activity, Uri localUri, String order, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        this(activity, localUri, order, null, null, loadingProgressCallbacks, isCompleteOnDeliver);
    }

    public LoadingCursorLoader(Activity activity, Uri localUri, String order, String selection, String[] selectionArgs, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        super(activity, localUri, null, selection, selectionArgs, order);
        this.activity = activity;
        this.listener = loadingProgressCallbacks==null ? LoadingCallbacks.NULL_LOADING_CB : loadingProgressCallbacks;
        this.isCompleteOnDeliver = isCompleteOnDeliver;
    }

    @Override
    public Cursor loadInBackground() {
        // loadInBackground runs on a worker thread, so onStarted is posted to the UI thread and
        // may run after the query has already begun.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                listener.onStarted();
            }
        });
        return super.loadInBackground();
    }

    @Override
    public void deliverResult(Cursor cursor) {
        // The cursor reaches the superclass before the checks, so registered listeners receive it
        // even when the callback is then told of a failure.
        super.deliverResult(cursor);
        CacheAwareCursorDecorator.CacheAwareCursorHelper helper = new CacheAwareCursorDecorator.CacheAwareCursorHelper(cursor);
        // Cache errors take precedence: in that case only onFailed is called, never onCanceled or
        // onCompleted.
        if(helper.hasCacheErrors()){
            final Exception e = helper.getCacheException();
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
            CacheExceptionHelper.displayErrorPopup(activity, e);
            ConnectionManager.isConnectedToInternetNavigation(activity);
            listener.onFailed(e);
        }else if(cursor==null || cursor.isClosed()){
            listener.onCanceled(cursor);
        } else if (isCompleteOnDeliver ) {
            listener.onCompleted(cursor);
        }
    }

    @Override
    public void onCanceled(Cursor cursor) {
        super.onCanceled(cursor);
        listener.onCanceled(cursor);
    }
}
