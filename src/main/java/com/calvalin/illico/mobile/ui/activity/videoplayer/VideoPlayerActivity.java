/*
 * Plays a DRM-protected HLS stream whose URL, start position and session details arrive as string
 * extras. onCreate builds a surface in a frame, creates the DRM agent and player, opens the stream
 * at the bookmark and starts a repeating keep-alive; any failure there ends in an error dialog
 * that closes the screen. Player events finish the activity when playback ends or show the same
 * dialog on errors. finish returns the reached position as the new bookmark, and onDestroy stops
 * the keep-alive and closes the player.
 */
package com.calvalin.illico.mobile.ui.activity.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.http.HttpUrlConnectionHandler;
import com.calvalin.illico.mobile.http.KeepAliveHttpRequestBuilder;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;
import com.calvalin.illico.mobile.util.PersistentCookieStore;
import com.calvalin.illico.mobile.util.Utils;
import com.obteria.media.ActiveCloakAgent;
import com.obteria.media.ActiveCloakDeviceIdChangedListener;
import com.obteria.media.ActiveCloakEventListener;
import com.obteria.media.ActiveCloakEventType;
import com.obteria.media.ActiveCloakException;
import com.obteria.media.ActiveCloakMediaPlayer;
import com.obteria.media.ActiveCloakUrlType;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Plays a stream through the DRM player SDK: the licence is asked for through
 * ACMS_SendUrlRequestListener, the session is kept alive with the server, and the position reached
 * goes back to the caller as the bookmark.
 */
public class VideoPlayerActivity extends Activity {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    public static final String EXTRA_PLAY_MEDIA_TAG = "EXTRA_PLAY_MEDIA_TAG";
    public static final String EXTRA_MEDIA_URL = "EXTRA_MEDIA_URL";
    public static final String EXTRA_BOOKMARK = "EXTRA_BOOKMARK";
    public static final String EXTRA_KEEP_ALIVE_TIME = "EXTRA_KEEP_ALIVE_TIME";
    public static final String EXTRA_MEDIA_SECURE_ID = "EXTRA_MEDIA_SECURE_ID";
    public static final String EXTRA_DRM_SESSION_ID = "EXTRA_DRM_SESSION_ID";
    public static final String EXTRA_DRM_TICKET = "EXTRA_DRM_TICKET";

    /**
     * Stays null if the agent or the player could not be created; finish and onDestroy check for
     * that before touching it.
     */
    private ActiveCloakMediaPlayer player;
    /**
     * Created with the activity, so it posts to the main thread; the periodic runnable only starts
     * the background request there.
     */
    private final Handler keepAliveHandler = new Handler();
    private long keepAlivePeriodMillis;

    public static Intent newIntent(Activity activity, PlayMediaTag playMediaTag, String mediaUrl, String bookmarkValue,
                                   String keepAliveTime, String mediaSecureId, String drmSessionId, String drmTicket) {
        return new Intent(activity, VideoPlayerActivity.class)
                .putExtra(EXTRA_PLAY_MEDIA_TAG, playMediaTag)
                .putExtra(EXTRA_MEDIA_URL, mediaUrl)
                .putExtra(EXTRA_BOOKMARK, bookmarkValue)
                .putExtra(EXTRA_KEEP_ALIVE_TIME, keepAliveTime)
                .putExtra(EXTRA_MEDIA_SECURE_ID, mediaSecureId)
                .putExtra(EXTRA_DRM_SESSION_ID, drmSessionId)
                .putExtra(EXTRA_DRM_TICKET, drmTicket);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        SurfaceView surface = new SurfaceView(this);
        frame.addView(surface);
        setContentView(frame);

        Intent intent = getIntent();
        try {
            ActiveCloakAgent agent = new ActiveCloakAgent(this, new ActiveCloakDeviceIdChangedListener() {
                @Override
                public void deviceIdChanged(String oldID, String newID) {
                }
            });
            // Also stored in the application-wide static field, replacing any agent kept there
            // before.
            IllicoApplication.mActiveCloakAgent = agent;
            player = new ActiveCloakMediaPlayer(agent);
            player.setupDisplay(surface, frame);
            // The request listener gets the media server from the configuration and the DRM
            // session extras. The bookmark extra is in seconds and the player takes milliseconds,
            // so "95" starts at 95000. A missing or non-numeric bookmark makes parseLong throw,
            // and the catch turns that into the error dialog.
            player.open(new ACMS_SendUrlRequestListener(IllicoConfiguration.getInstance().getMediaFxsServer(), agent, this,
                            intent.getStringExtra(EXTRA_DRM_SESSION_ID), intent.getStringExtra(EXTRA_DRM_TICKET)),
                    eventListener, ActiveCloakUrlType.HLS, intent.getStringExtra(EXTRA_MEDIA_URL), null, 0,
                    Long.parseLong(intent.getStringExtra(EXTRA_BOOKMARK)) * 1000);
            // Started only after open returned without throwing, so a stream that fails to open
            // never sends keep-alive requests.
            startKeepAlive(intent);
        } catch (ActiveCloakException | IOException | RuntimeException e) {
            // RuntimeException is caught as well, which covers parse failures of the numeric
            // extras.
            Log.e(TAG, "The stream could not be opened", e);
            showError(e.getMessage());
        }
    }

    /**
     * Events are classed by name. A name containing ERROR or FAILED, or starting with DRM_, counts
     * as an error; every other type except the end of playback is ignored.
     */
    private final ActiveCloakEventListener eventListener = new ActiveCloakEventListener() {
        @Override
        public void onEvent(final ActiveCloakEventType eventType, long result1, long result2, long result3, final String message) {
            // Handling moves to the UI thread, where finish and the dialog run.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (eventType == ActiveCloakEventType.PLAYBACK_COMPLETED) {
                        finish();
                    } else if (eventType.name().contains("ERROR") || eventType.name().contains("FAILED")
                            || eventType.name().startsWith("DRM_")) {
                        // The SDK's message is shown when there is one; otherwise the event type's
                        // name is shown.
                        showError(message != null ? message : eventType.toString());
                    }
                }
            });
        }
    };

    private void showError(String message) {
        // No dialog opens once the activity is finishing, so a late error after the end of
        // playback shows nothing.
        if (!isFinishing()) {
            Utils.displayDialog(this, null, message, new Utils.ConfirmDialogCallback() {
                @Override
                public void onConfirmDialog() {
                    finish();
                }
            });
        }
    }

    /**
     * Tells the server every keepAliveTime seconds that the stream is still watched.
     */
    private void startKeepAlive(Intent intent) {
        // The extra is in seconds, so "30" gives 30000 ms; zero or less turns the keep-alive off.
        keepAlivePeriodMillis = Long.parseLong(intent.getStringExtra(EXTRA_KEEP_ALIVE_TIME)) * 1000;
        if (keepAlivePeriodMillis > 0) {
            final String mediaUrl = intent.getStringExtra(EXTRA_MEDIA_URL);
            final long mediaSecureId = Long.parseLong(intent.getStringExtra(EXTRA_MEDIA_SECURE_ID));
            keepAliveHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The stream token is the URL's last path segment: ".../live/stream.m3u8"
                    // gives "stream.m3u8", and a URL with no slash is used whole. Requests run on
                    // the thread pool so they don't wait behind other async tasks.
                    new KeepAliveTask(mediaSecureId, mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1))
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // Reposting from inside the runnable makes it repeat every period, with the
                    // first request one full period after start; only removeCallbacksAndMessages
                    // in onDestroy stops it.
                    keepAliveHandler.postDelayed(this, keepAlivePeriodMillis);
                }
            }, keepAlivePeriodMillis);
        }
    }

    /**
     * Sends one keep-alive request off the main thread, built with the persistent store's session
     * cookies.
     */
    private class KeepAliveTask extends AsyncTask<Void, Void, Void> {
        private final long mediaSecureId;
        private final String mediaStreamToken;

        KeepAliveTask(long mediaSecureId, String mediaStreamToken) {
            this.mediaSecureId = mediaSecureId;
            this.mediaStreamToken = mediaStreamToken;
        }

        @Override
        protected Void doInBackground(Void... params) {
            new HttpUrlConnectionHandler(new KeepAliveHttpRequestBuilder(mediaSecureId, mediaStreamToken,
                    PersistentCookieStore.getInstance(getApplicationContext()).getSetCookies()) {
            }, new HttpUrlConnectionHandler.HandleResponseCallback() {
                @Override
                public void onValidResponseCode(HttpURLConnection httpURLConnection) {
                }

                @Override
                public void onInvalidResponseCode(JsonResponse<?> response, int responseCode, String errorMsg) {
                    Log.w(TAG, "Keep-alive refused: " + responseCode + " " + errorMsg);
                }

                @Override
                public boolean isValidResponseCode(int responseCode) {
                    // Only 200 counts as success. Any other code and any connection error are only
                    // logged, and the next scheduled request runs as usual.
                    return responseCode == HttpURLConnection.HTTP_OK;
                }
            }, new HttpUrlConnectionHandler.HandleExceptionCallback() {
                @Override
                public void onConnectionException(Exception exception) {
                    Log.w(TAG, "Keep-alive failed", exception);
                }
            }).handle(getApplicationContext());
            return null;
        }
    }

    /**
     * Gives the caller the position reached, in seconds, as the new bookmark.
     */
    @Override
    public void finish() {
        // With no open player no result is set, so the caller receives the default cancelled
        // result.
        if (player != null && player.isOpen()) {
            try {
                // The position is in milliseconds and goes back in seconds, so 95500 gives "95".
                // setResult has to come before super.finish to reach the caller.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_BOOKMARK, String.valueOf(player.getPosition() / 1000)));
            } catch (ActiveCloakException e) {
                Log.w(TAG, "No position to keep", e);
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post, which ends the repeating keep-alive before the
        // player is closed.
        keepAliveHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            try {
                player.close();
            } catch (ActiveCloakException e) {
                Log.w(TAG, "The player did not close", e);
            }
        }
        super.onDestroy();
    }
}
