/*
 * Loader for contents data: each constructor turns the remote path into a local content URI
 * through ContentsContentProviderDelegate. It then passes that URI, with an optional sort order
 * and selection, to LoadingCursorLoader, which runs the query and reports progress to the
 * callbacks.
 */
package com.calvalin.illico.mobile.ui.loader;

import android.app.Activity;

import com.calvalin.illico.mobile.provider.delegate.ContentsContentProviderDelegate;

public class ContentsLoadingCursorLoader extends LoadingCursorLoader {

    public ContentsLoadingCursorLoader(Activity activity, String remoteUri, LoadingCallbacks loadingProgressCallbacks, final boolean isCompleteOnDeliver) {
        // A null order leaves the query without an explicit sort order.
        this(activity, remoteUri, null, loadingProgressCallbacks, isCompleteOnDeliver);
    }

    public ContentsLoadingCursorLoader(Activity activity, String remoteUri, String order, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        super(activity, ContentsContentProviderDelegate.getContentUriForRemotePath(remoteUri), order, loadingProgressCallbacks, isCompleteOnDeliver);
    }

    /**
     * Only this overload filters rows; selectionArgs fill the ? placeholders in selection, in
     * order.
     */
    public ContentsLoadingCursorLoader(Activity activity, String remoteUri, String order, String selection, String[] selectionArgs, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        super(activity, ContentsContentProviderDelegate.getContentUriForRemotePath(remoteUri), order, selection, selectionArgs, loadingProgressCallbacks, isCompleteOnDeliver);
    }

}
