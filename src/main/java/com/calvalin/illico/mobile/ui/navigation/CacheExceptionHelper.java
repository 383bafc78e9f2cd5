/*
 * Turns exceptions carried by a cursor into feedback for the user. displayErrorPopup shows a plain
 * dialog for connection errors. For forced-update errors it shows a dialog whose confirmation
 * opens the store through launchPlayStoreForUpgrade. getErrorMessage supplies the dialog text in
 * both cases.
 */
package com.calvalin.illico.mobile.ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velsadex.http.ConnectionException;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.http.ForcedUpdateException;
import com.calvalin.illico.mobile.util.Utils;

public class CacheExceptionHelper {

    public static void displayErrorPopup(final Activity activity, final Exception cacheException){
        // Exceptions of any other type show no popup here.
        if (cacheException instanceof ConnectionException) {
            Utils.displayDialog(activity, null, getErrorMessage(activity, cacheException), null);
        }
        if (cacheException instanceof ForcedUpdateException) {
            // Skipped when a dialog with the CustomDialogFragment tag is reported as shown, which
            // avoids a second update prompt.
            if (!Utils.isShownByTagName(activity, "CustomDialogFragment")) {
                Utils.displayDialog(activity, null, getErrorMessage(activity, cacheException), new Utils.ConfirmDialogCallback() {

                    @Override
                    public void onConfirmDialog() {
                        launchPlayStoreForUpgrade(activity, ((ForcedUpdateException)cacheException).getDownloadUrl());
                    }
                });
            }
        }
    }

    /**
     * The two known types supply their own message for display; any other exception gets the
     * generic string resource instead.
     */
    public static String getErrorMessage(Context context, Exception cacheException){
        if (cacheException instanceof ConnectionException ||
            cacheException instanceof ForcedUpdateException) {
           return cacheException.getMessage();
        } else {
            return context.getString(R.string.unexpected_order_error);
        }
    }

    public static void launchPlayStoreForUpgrade(Context context, String url) {
        Uri uri = null;
        // Without a download URL, it falls back to a market URI for this app's own package name.
        if (TextUtils.isEmpty(url)) {
            uri = Uri.parse("market://details?id="+context.getPackageName());
        } else {
            uri = Uri.parse(url);
        }
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets startActivity work even when the given context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

}
