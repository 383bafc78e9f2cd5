/*
 * Loads a cursor from a local URI string parsed as-is, with no sort order, selection or arguments,
 * and reports through LoadingCallbacks.
 */
package com.calvalin.illico.mobile.ui.loader;

import android.app.Activity;
import android.net.Uri;

public class MenuLoadingCursorLoader extends LoadingCursorLoader {

    public MenuLoadingCursorLoader(Activity activity, String localPathUri, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        super(activity, Uri.parse(localPathUri), null, loadingProgressCallbacks, isCompleteOnDeliver);
    }

}
