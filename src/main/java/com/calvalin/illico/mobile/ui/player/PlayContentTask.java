/*
 * Shows a blocking loading dialog and requests a media token for a tag's order URI with the device
 * id added. On the result it plays the video with the configured object type, shows an error
 * dialog, or, on session expiry, only dismisses the dialog. The anonymous MediaTokenTask forwards
 * its three callbacks to this class's protected handlers, so subclasses change behavior by
 * overriding those handlers.
 */
package com.calvalin.illico.mobile.ui.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.MediaToken;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;
import com.calvalin.illico.mobile.util.Utils;

public class PlayContentTask implements PlayTask {

    protected Context context;
    protected ProgressDialog progressDialog;
    /**
     * Defaults to film and is passed to the video player to say what kind of content is played.
     */
    private Content.ObjectType objectType;

    public PlayContentTask(Context context) {
        this(context, Content.ObjectType.FILM);
    }

    public PlayContentTask(Context context, Content.ObjectType objectType) {
        this.context = context;
        this.objectType = objectType;
    }

    @Override
    public void execute(final PlayMediaTag playMediaTag) {
        progressDialog = ProgressDialog.show(context, "",
                context.getString(R.string.loading));
        // The user cannot close the dialog; each handler below dismisses it.
        progressDialog.setCancelable(false);


        StringBuilder uriSb = new StringBuilder(playMediaTag.getOrderUri());
        uriSb.append("?deviceId=").append(PreferencesHelper.getDeviceId(context));
        MediaTokenTask mediaTokenTask = new MediaTokenTask(context) {
            @Override
            protected void onValidMediaTokenReceived(
                    MediaToken mediaToken) {
                PlayContentTask.this.onValidMediaTokenReceived(mediaToken, playMediaTag);
            }
            @Override
            protected void onInvalidMediaTokenReceived(String errorMessage) {
                PlayContentTask.this.onInvalidMediaTokenReceived(errorMessage);
            }

            @Override
            protected void onSessionExpired() {
                PlayContentTask.this.onSessionExpired();

            }
        };
        mediaTokenTask.execute(uriSb.toString());
    }

    protected void onInvalidMediaTokenReceived(String errorMessage) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Afficher un pop-up d'erreur
        Utils.displayDialog(context, null, errorMessage, null);
    }

    protected void onValidMediaTokenReceived(MediaToken mediaToken, PlayMediaTag playMediaTag) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The context must be an Activity, since the player is started from it.
        VideoPlayerObteriaHelper.playVideoPlayer((Activity) context, playMediaTag, objectType, mediaToken);
    }

    /**
     * Only the dialog is handled here; MediaTokenTask opens the login screen itself right after
     * this call.
     */
    protected void onSessionExpired() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
