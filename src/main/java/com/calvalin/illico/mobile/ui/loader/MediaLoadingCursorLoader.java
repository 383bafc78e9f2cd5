/*
 * Loader for media data: each constructor maps the remote path to a local content URI through
 * MediaContentProviderDelegate. It passes that URI, with an optional sort order and selection, to
 * LoadingCursorLoader.
 */
package com.calvalin.illico.mobile.ui.loader;

import android.app.Activity;

import com.calvalin.illico.mobile.provider.delegate.MediaContentProviderDelegate;

public class MediaLoadingCursorLoader extends LoadingCursorLoader {

    public MediaLoadingCursorLoader(Activity activity, String remoteUri, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        // Delegates with a null order, so no explicit sort is requested.
        this(activity, remoteUri, null, loadingProgressCallbacks, isCompleteOnDeliver);
    }

    public MediaLoadingCursorLoader(Activity activity, String remoteUri, String order, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        super(activity, MediaContentProviderDelegate.getContentUriForRemotePath(remoteUri), order, loadingProgressCallbacks, isCompleteOnDeliver);
    }

    public MediaLoadingCursorLoader(Activity activity, String remoteUri, String order, String selection, String[] selectionArgs, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        // The selection and selectionArgs restrict which rows the provider returns.
        super(activity, MediaContentProviderDelegate.getContentUriForRemotePath(remoteUri), order, selection, selectionArgs, loadingProgressCallbacks, isCompleteOnDeliver);
    }
}
