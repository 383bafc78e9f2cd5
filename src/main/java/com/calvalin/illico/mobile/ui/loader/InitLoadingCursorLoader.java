/*
 * Loads a cursor from the URI given as mpdPath, parsed as-is, with no sort order, selection or
 * arguments.
 */
package com.calvalin.illico.mobile.ui.loader;

import android.app.Activity;
import android.net.Uri;

public class InitLoadingCursorLoader extends LoadingCursorLoader {

    public InitLoadingCursorLoader(Activity activity, String mpdPath, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        super(activity, Uri.parse(mpdPath), null, loadingProgressCallbacks, isCompleteOnDeliver);
    }

}
