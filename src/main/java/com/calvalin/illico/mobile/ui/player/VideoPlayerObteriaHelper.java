/*
 * Starts video playback for trailers, regular content and channels. The three public launchers all
 * go through launchVideoPlayer. That method blocks Android 7 devices with an alert, checks
 * connectivity and the streaming preferences, and then runs the matching PlayTask on the
 * PlayMediaTag. playVideoPlayer is the later step: it turns the JSON from a MediaToken into the
 * extras for VideoPlayerActivity and opens that activity for a result.
 */
package com.calvalin.illico.mobile.ui.player;

import android.app.Activity;
import android.content.Context;

import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.business.MediaToken;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.activity.videoplayer.VideoPlayerActivity;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;
import com.calvalin.illico.mobile.util.ConnectionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerObteriaHelper {

    public static void launchTrailerVideoPlayer(Activity activity, PlayMediaTag playMediaTag) {
        launchVideoPlayer(activity, playMediaTag, false, true);
    }

    public static void launchContentVideoPlayer(Activity activity, PlayMediaTag playMediaTag) {
        launchVideoPlayer(activity, playMediaTag, false, false);
    }

    public static void launchChannelVideoPlayer(Activity activity, PlayMediaTag playMediaTag) {
        launchVideoPlayer(activity, playMediaTag, true, false);
    }

    private static void launchVideoPlayer(final Activity activity, final PlayMediaTag playMediaTag, final boolean isChannel, final boolean isTrailer) {
        // When isAndroid7Version is true, nothing plays and only the alert dialog in the else
        // branch is shown.
        if (!IllicoApplication.isAndroid7Version()) {
            // Network check
            boolean isOkToPlay = false;
            if (ConnectionManager.isConnectedToInternetVideoPlayer(activity, null)) {
                // If neither the Wi-Fi-only preference nor the warn-on-3G preference is set, any
                // internet connection is enough to play.
                if (!PreferencesHelper.isOnlyWifiStreaming(activity) && !PreferencesHelper.isWarnMeOn3G(activity)) {
                    isOkToPlay = true;
                } else {
                    // When a preference restricts mobile data, a true return from isWifiConnected
                    // lets playback start below. The callback's onPlayVideo runs its own task
                    // whenever ConnectionManager invokes it, and onNotPlayVideo does nothing.
                    if (ConnectionManager.isWifiConnected(activity, null, new ConnectionManager.VideoPlayerObteriaHelperCallback() {
                        @Override
                        public void onPlayVideo() {
                            getPlayTask(activity, isTrailer, isChannel).execute(playMediaTag);
                        }

                        @Override
                        public void onNotPlayVideo() {

                        }
                    })) {
                        isOkToPlay = true;
                    }
                }
            }

            if (isOkToPlay) {
                getPlayTask(activity, isTrailer, isChannel).execute(playMediaTag);
            }
        } else {
            IllicoApplication.createAlertDialogIfAndroid7ForIssue(activity);
        }
    }

    private static PlayTask getPlayTask(Context activity, boolean isTrailer, boolean isChannel) {
        // isChannel is tested first, so it wins over isTrailer. The public launchers never pass
        // both as true; for example, launchTrailerVideoPlayer passes false and true and gets a
        // PlayTrailerTask.
        return isChannel ? new PlayChannelTask(activity) : isTrailer ? new PlayTrailerTask(activity) : new PlayContentTask(activity);
    }

    public static void playVideoPlayer(final Activity activity, final PlayMediaTag playMediaTag, Content.ObjectType orderObjectType, MediaToken mediaToken) {
        try {
            JSONObject jsonObject = mediaToken.initRequiredVars(activity, orderObjectType);
            // Each optional token value defaults to the string "0" and is read through toString
            // when present, so a numeric bookmarkValue of 120 becomes "120".
            String bookmarkValue = "0";
            String keepAliveTime = "0";
            String mediaSecureId = "0";
            String drmSessionId = "0";
            String drmTicket = "0";

            if (jsonObject.has("bookmarkValue")) {
                bookmarkValue = jsonObject.get("bookmarkValue").toString();
            }

            if (jsonObject.has("keepAliveTime")) {
                keepAliveTime = jsonObject.get("keepAliveTime").toString();
            }

            if (jsonObject.has("mediaSecureId")) {
                mediaSecureId = jsonObject.get("mediaSecureId").toString();
            }

            if (jsonObject.has("drmSessionId")) {
                drmSessionId = jsonObject.get("drmSessionId").toString();
            }

            if (jsonObject.has("drmTicket")) {
                drmTicket = jsonObject.get("drmTicket").toString();
            }

            // mediaURL and mediaStream are required and are concatenated, so "a/" plus "b" gives
            // "a/b". If either key is absent, get throws JSONException, which is caught below, and
            // no activity starts. Request code 1 identifies this result in the caller's
            // onActivityResult.
            activity.startActivityForResult(VideoPlayerActivity.newIntent(activity, playMediaTag,
                            jsonObject.get("mediaURL").toString() + jsonObject.get("mediaStream").toString(),
                            bookmarkValue, keepAliveTime, mediaSecureId, drmSessionId, drmTicket),
                    1);

        } catch (JSONException e) {
            // A failure is only printed, so the caller gets no signal that playback did not start.
            e.printStackTrace();
        }

    }

}
