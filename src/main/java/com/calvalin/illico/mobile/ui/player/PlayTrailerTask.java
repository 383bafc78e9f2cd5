/*
 * Plays a trailer by requesting a media token directly from the tag's URI. When the result arrives
 * it dismisses the non-cancelable loading dialog, then starts the player with the trailer type or
 * shows the error message. Unlike PlayContentTask, it uses the tag's plain URI, adds no device id
 * and handles each outcome inline.
 */
package com.calvalin.illico.mobile.ui.player;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.MediaToken;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;
import com.calvalin.illico.mobile.util.Utils;

public class PlayTrailerTask implements PlayTask {
    private Context context;
    private Dialog progressDialog;

    public PlayTrailerTask(Context context) {
        this.context = context;
    }

    @Override
    public void execute(final PlayMediaTag playMediaTag) {

        progressDialog = ProgressDialog.show(context, "",
                context.getString(R.string.loading));
        progressDialog.setCancelable(false);

        MediaTokenTask mediaTokenTask = new MediaTokenTask(context) {
            @Override
            protected void onValidMediaTokenReceived(MediaToken mediaToken) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The context must be an Activity for the player to start.
                VideoPlayerObteriaHelper.playVideoPlayer(
                        (Activity) context, playMediaTag, Content.ObjectType.TRAILER, mediaToken);
            }
            @Override
            protected void onInvalidMediaTokenReceived(String errorMessage) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Afficher un pop-up d'erreur
                Utils.displayDialog(context, null, errorMessage, null);
            }
            @Override
            protected void onSessionExpired() {
                // Only the dialog is closed here; MediaTokenTask then opens the login screen.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
        mediaTokenTask.execute(playMediaTag.getUri());
    }
}
