/*
 * Loader for page data with two ways to build the URI. Three constructors map a remote path to a
 * local content URI through PageContentProviderDelegate, while the selection-only constructor
 * parses a local URI string directly. All of them pass their query to LoadingCursorLoader.
 */
package com.calvalin.illico.mobile.ui.loader;

import android.app.Activity;
import android.net.Uri;

import com.calvalin.illico.mobile.provider.delegate.PageContentProviderDelegate;

public class PageLoadingCursorLoader extends LoadingCursorLoader {

    public PageLoadingCursorLoader(Activity activity, String remoteUri, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        this(activity, remoteUri, null, loadingProgressCallbacks, isCompleteOnDeliver);
    }

    public PageLoadingCursorLoader(Activity activity, String remotePath, String order, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        super(activity, PageContentProviderDelegate.getContentUriForRemotePath(remotePath), order, loadingProgressCallbacks, isCompleteOnDeliver);
    }

    public PageLoadingCursorLoader(Activity activity, String remotePath, String order, String selection, String[] selectionArgs, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        super(activity, PageContentProviderDelegate.getContentUriForRemotePath(remotePath), order, selection, selectionArgs, loadingProgressCallbacks, isCompleteOnDeliver);
    }


    /**
     * Unlike the overload above, this one has no order argument, and it treats its first String as
     * a ready-made URI rather than a remote path.
     */
    public PageLoadingCursorLoader(Activity activity, String localPathUri, String selection, String[] selectionArgs, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        super(activity, Uri.parse(localPathUri), null, selection, selectionArgs, loadingProgressCallbacks, isCompleteOnDeliver);
    }

}
