/*
 * Builds a LoadingCursorLoader that queries the local content URI mapped from a remote channel
 * path, with no sort order and no selection.
 */
package com.calvalin.illico.mobile.ui.loader;

import android.app.Activity;

import com.calvalin.illico.mobile.provider.delegate.ChannelContentProviderDelegate;

public class ChannelLoadingCursorLoader extends LoadingCursorLoader {

    public ChannelLoadingCursorLoader(Activity activity, String remoteUri, LoadingCallbacks loadingProgressCallbacks, boolean isCompleteOnDeliver) {
        super(activity, ChannelContentProviderDelegate.getContentUriForRemotePath(remoteUri), null, loadingProgressCallbacks, isCompleteOnDeliver);
    }

}
