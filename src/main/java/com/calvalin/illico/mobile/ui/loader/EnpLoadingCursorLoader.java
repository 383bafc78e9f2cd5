/*
 * Loader that takes its URI string as-is rather than mapping a remote path. It forwards the
 * optional sort order and selection to LoadingCursorLoader.
 */
package com.calvalin.illico.mobile.ui.loader;

import android.app.Activity;
import android.net.Uri;

public class EnpLoadingCursorLoader extends LoadingCursorLoader {

    public EnpLoadingCursorLoader(Activity activity, String uri, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        this(activity, uri, null, loadingProgressCallbacks, isCompleteOnDeliver);
    }

    public EnpLoadingCursorLoader(Activity activity, String uri, String order, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        // Unlike the path-mapping loaders, the string is parsed directly as the content URI, so
        // callers must pass a complete URI.
        super(activity, Uri.parse(uri), order, loadingProgressCallbacks, isCompleteOnDeliver);
    }

    public EnpLoadingCursorLoader(Activity activity, String uri, String order, String selection, String[] selectionArgs, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        super(activity, Uri.parse(uri), order, selection, selectionArgs, loadingProgressCallbacks, isCompleteOnDeliver);
    }

}
