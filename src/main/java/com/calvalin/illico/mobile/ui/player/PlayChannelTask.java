/*
 * Starts playback of a channel by following PlayContentTask's flow with the channel object type.
 * It requests a media token for the tag's order URI and forwards each outcome to the inherited
 * handlers. Those handlers dismiss the loading dialog and then play the channel, show the error,
 * or stop.
 */
package com.calvalin.illico.mobile.ui.player;

import android.app.ProgressDialog;
import android.content.Context;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.MediaToken;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;

public class PlayChannelTask extends PlayContentTask {

    public PlayChannelTask(Context context) {
        super(context, Content.ObjectType.CHANNEL);
    }

    @Override
    public void execute(final PlayMediaTag playMediaTag) {
        progressDialog = ProgressDialog.show(context, "",
                context.getString(R.string.loading));
        // Non-cancelable, so the dialog stays until one of the handlers dismisses it.
        progressDialog.setCancelable(false);

        StringBuilder uriSb = new StringBuilder(playMediaTag.getOrderUri());
        // The device id is appended as the whole query, so the order URI is used as a base with no
        // query of its own. For example, "/order/42" with id "abc" becomes
        // "/order/42?deviceId=abc".
        uriSb.append("?deviceId=").append(PreferencesHelper.getDeviceId(context));
        MediaTokenTask mediaTokenTask = new MediaTokenTask(context) {
            @Override
            protected void onValidMediaTokenReceived(
                    MediaToken mediaToken) {
                PlayChannelTask.this.onValidMediaTokenReceived(mediaToken, playMediaTag);
            }
            @Override
            protected void onInvalidMediaTokenReceived(String errorMessage) {
                PlayChannelTask.this.onInvalidMediaTokenReceived(errorMessage);
            }
            @Override
            protected void onSessionExpired() {
                PlayChannelTask.this.onSessionExpired();

            }
        };
        mediaTokenTask.execute(uriSb.toString());
    }
}
