/*
 * Wraps a NexPlayer instance behind the PlayerEngine interface so the app can play a URL into a
 * SurfaceView or a GLRenderer, with captions and image overlays laid over the video. setup builds
 * the player and its AL factory, picks a pixel format, and hooks the SurfaceHolder callbacks.
 * surfaceChanged opens the URL once a surface exists, and onAsyncCmdComplete starts playback at
 * seekTarget when the open finishes; it also runs queued seeks one at a time. Callbacks that touch
 * views post small runnables to the static handler or to runOnUiThread. Surface size, video size
 * and stretchToFill feed refreshOutputPosition, which places the video, the caption view and the
 * overlays together. stop closes the player by polling its state until it reports closed.
 */
package com.obteria.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanlaza.nexplayerengine.GLRenderer;
import com.lanlaza.nexplayerengine.NexALFactory;
import com.lanlaza.nexplayerengine.NexCaptionPreview;
import com.lanlaza.nexplayerengine.NexCaptionRenderer;
import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexContentInformation;
import com.lanlaza.nexplayerengine.NexCustomAttribInformation;
import com.lanlaza.nexplayerengine.NexEIA708CaptionView;
import com.lanlaza.nexplayerengine.NexEIA708Struct;
import com.lanlaza.nexplayerengine.NexID3TagInformation;
import com.lanlaza.nexplayerengine.NexID3TagPicture;
import com.lanlaza.nexplayerengine.NexID3TagText;
import com.lanlaza.nexplayerengine.NexPictureTimingInfo;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexStreamInformation;
import com.lanlaza.nexplayerengine.NexTrackInformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerEngine_External02 extends PlayerEngine implements SurfaceHolder.Callback, GLRenderer.IListener,
		NexPlayer.IListener {
	
	static final int MODE_FIRST		= 0x0001;
	static final int MODE_SECOND	= 0x0002;

	private static final String LOG_TAG = "PlayerEngine_External02";
	
	public static final String name = "External02";
	public static final String displayName = "Lanlaza";

	/**
	 * Static, so every engine instance shares it; like any Handler built with no arguments, it is
	 * bound to the looper of the thread that first initializes this class, and the runnables
	 * posted from the player callbacks run there.
	 */
	public static final Handler m_handler = new Handler();

	private PlayerEngineCallbacks playerCallbacks = null;

	NexPlayer nexPlayer = null;
	private NexALFactory alFactory = null;

	/**
	 * Set through setUrl from setup's argument; surfaceChanged reads its scheme to choose how to
	 * open it and opens it only while opened and ended are false.
	 */
	private Uri url = null;
	/**
	 * True while the player draws into surfaceHolder through setDisplay; surfaceDestroyed unbinds
	 * the display and clears the flag, so the next surfaceCreated or onVideoRenderCreate binds it
	 * again.
	 */
	private boolean displaySet = false;

	private Point originPoint = new Point(0, 0);

	private FrameLayout container = null;
	
	SurfaceView surfaceView = null;
	SurfaceHolder surfaceHolder = null;

	/**
	 * setup forces this to true. In refreshOutputPosition, true scales the video to fit the
	 * surface and keeps its aspect ratio, while false centres it at its native size; in bitmap
	 * rendering, true fills the whole canvas.
	 */
	boolean stretchToFill = false;

	private int duration = 0;
	private int bitRate = 0;
	private int currentTime = 0;

	/**
	 * Start and end of the seekable range, refreshed by printContentInformation; positions given
	 * to and returned from callers are offsets from the start value.
	 */
	private long[] seekableRange = { 0, 0 };

	/**
	 * Set when open() returns 0 in surfaceChanged, so that later surface changes do not reopen the
	 * URL; stop and setup clear it.
	 */
	boolean opened = false;
	/**
	 * Set by onEndOfContent so that a later surfaceChanged does not reopen finished content; start
	 * and setup clear it.
	 */
	boolean ended = false;

	/**
	 * Once setOutputPos has been called, refreshOutputPosition returns without doing anything, so
	 * from then on the caller's rectangle governs the output position.
	 */
	private boolean outputPosSet = false;

	private ViewGroup.MarginLayoutParams marginParams = null;

	int videoWidth = 0;
	int videoHeight = 0;

	int surfaceWidth = 0;
	int surfaceHeight = 0;
	private int surfaceFrameWidth = 0;
	private int surfaceFrameHeight = 0;

	private boolean viewAttached = false;
	private Activity activity = null;

	int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;

	/**
	 * Starts at -1 so that the first status report with a bitrate always differs from it and fires
	 * the bitrate callback.
	 */
	private int lastBitRate = -1;

	AlertDialog alertDialog = null;

	private Paint blackPaint = null;

	private GLRenderer.IListener renderListener = null;
	private NexPlayer.IListener playerListener = null;
	private GLRenderer glRenderer = null;

	private boolean glMode = false;

	/**
	 * Set only by onGLChangeSurfaceSize and cleared by releaseGlRenderer; in render mode 32,
	 * onVideoRenderCreate waits until it turns true.
	 */
	private boolean glSurfaceChanged = false;

	/**
	 * Set by surfaceCreated or onGLChangeSurfaceSize and cleared by releaseGlRenderer and, outside
	 * render mode 16, by surfaceDestroyed; onVideoRenderCreate polls it before binding the
	 * display.
	 */
	private boolean surfaceReady = false;

	private TextView textView = null;

	private int downloadKind = 0;

	private boolean createdSurfaceView = false;

	/**
	 * Static, so it affects every instance: setup reads it to create DRM managers and stop reads
	 * it to release them, and enableIntegratedDrm changes both.
	 */
	static private boolean drmEnabled = false;

	OrientationEventListener orientationListener = null;
	
	/**
	 * Maps each TrackDescriptor to the ImageView made for it; removeRenderable and
	 * refreshOutputPosition look views up by the same descriptor object, so its equals and
	 * hashCode decide which overlay is found.
	 */
	private Map overlayViews = new HashMap();
	boolean defaultLayout = true;
	/**
	 * Last visibility passed to setVisibility; showGlRenderer reapplies it when it creates a new
	 * GLRenderer.
	 */
	private int visibility;

	/**
	 * Loads an image over http(s), or from a name relative to the activity's files directory, and
	 * adds it to the container as an overlay on the video. When getChannels and getHeight are both
	 * 0, the four fractional fields are taken as fractions of the output size: getDuration 0.25
	 * with outputWidth 800 gives x = 200. Otherwise the integer fields are used as pixels. Any
	 * IOException is swallowed, and then no view is added.
	 */
	@Override
	public void displayRenderable(TrackDescriptor trackDesc) {
		try {
			ImageView imageView;

			Bitmap sample;
			URL url;
			
			int x;
			int y;
			int width;
			int height;

			String sUrl = trackDesc.getName();
			if (sUrl.startsWith("http://") || sUrl.startsWith("https://")) {
				url = new URL(trackDesc.getName());
			} else {
				// A bare name such as "logo.png" becomes a file URL under getFilesDir, so local
				// overlays must already sit in app storage.
				url = new URL("file://" + new File(activity.getFilesDir(), sUrl).getAbsolutePath());
			}
			
			if (trackDesc.getChannels() == 0 && trackDesc.getHeight() == 0) {
				// should treat as a percentage
				x = (int) (trackDesc.getDuration() * outputWidth);
				y = (int) (trackDesc.getOffset() * outputHeight);
				width = (int) (trackDesc.getVolume() * outputWidth);
				height = (int) (trackDesc.getSpeed() * outputHeight);
			} else {
				x = trackDesc.getWidth();
				y = trackDesc.getBitrate();
				width = trackDesc.getChannels();
				height = trackDesc.getHeight();
			}

			// The stream is read on the calling thread, so a remote image blocks it until it
			// arrives; decodeStream returns null for data it cannot decode.
			sample = BitmapFactory.decodeStream(url.openConnection().getInputStream());
			imageView = new ImageView(activity);

			// The bitmap is scaled only when it decoded and both sizes come out positive; otherwise it
			// is shown as decoded.
			if (sample != null && width - x > 0 && height - y > 0) { 
				imageView.setImageBitmap(Bitmap.createScaledBitmap(sample, width - x, height - y, false));
			} else {
				imageView.setImageBitmap(sample);
			}

			// Padding adds the video's left and top margins from refreshOutputPosition, so the
			// overlay is placed relative to the video rectangle, not to the container.
			imageView.setPadding(offsetX + x, offsetY + y, 0, 0);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			container.addView(imageView, layoutParams);
			imageView.setVisibility(View.VISIBLE);
			imageView.bringToFront();
			// Recorded so removeRenderable can detach the view and refreshOutputPosition can
			// rescale it after the output size changes.
			overlayViews.put(trackDesc, imageView);

		} catch (IOException e) {
		}
	}

	/**
	 * Does nothing for a descriptor that was never displayed or was already removed.
	 */
	@Override
	public void removeRenderable(TrackDescriptor trackDesc) {
		ImageView imageView = (ImageView) overlayViews.get(trackDesc);
		if (imageView != null) {
			container.removeView(imageView);
			overlayViews.remove(trackDesc);
		}
	}

	/**
	 * The engine is its own listener for both the player and the GL renderer; setup and the
	 * GLRenderer constructors pass these two fields on.
	 */
	public PlayerEngine_External02() {
		playerListener = this;
		renderListener = this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Takes effect at the next setup, which creates DRM managers only while this is on, and at
	 * stop, which releases them only while it is on.
	 */
	public static void enableIntegratedDrm(boolean enable) {
		drmEnabled = enable;
	}

	public static boolean integratedDrmEnabled() {
		return drmEnabled;
	}

	public static boolean supportsIntegratedDrm() {
		return true;
	}

	@Override
	public boolean supportsHls() {
		return true;
	}

	@Override
	public boolean supportsHttps() {
		return true;
	}

	@Override
	public boolean supportsIis() {
		return true;
	}

	private final static String CONFIG_FILE_NAME = "nx_cfg.dat";

	/**
	 * Copies an asset into the app's files directory in 4096-byte chunks; an IOException is
	 * printed and the copy stops at that point.
	 */
	private static void copyAsset(Context context, String assetName, String configFile) {
		try {
			InputStream in = context.getAssets().open(assetName);
			File file = new File(context.getFilesDir() + "/" + configFile);
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the config asset only when the file does not exist yet, so an existing copy is never
	 * overwritten; setup passes the same path to setLicenseFile.
	 */
	private static void ensureConfigFile(Context context) {
		File nxConfigFile = new File(context.getFilesDir() + "/" + CONFIG_FILE_NAME);
		if (!nxConfigFile.exists()) {
			copyAsset(context, CONFIG_FILE_NAME, CONFIG_FILE_NAME);
		}
	}

	/**
	 * Builds a new engine rather than reusing this one, after making sure the config file is
	 * present; the result is null when setup fails to initialize the factory or the player.
	 */
	@Override
	protected PlayerEngine createInstance(final Activity activity, final String url, final VideoView videoView,
			SurfaceView surfaceView, final FrameLayout container, PlayerEngineCallbacks callbacks) {
		ensureConfigFile(activity);
		final PlayerEngine_External02 playerEngine = new PlayerEngine_External02();
		return playerEngine.setup(activity, url, videoView, surfaceView, container, callbacks);
	}

	@Override
	public String[] getSharedObjects() {
		return new String[] { "nexcal_aac_armv5", "nexcal_aac_armv6", "nexcal_aac_armv7", "nexcal_h264_armv5", "nexcal_h264_armv6",
				"nexcal_h264_armv7", "nexplayerengine" };
	}

	/**
	 * Only stores the parsed Uri; the player does not open it until surfaceChanged runs.
	 */
	@Override
	public void setUrl(String url) {
		this.url = Uri.parse(url);

		try {
			this.url.getScheme();
		} catch (Exception e) {
			// Ignore
		}

	}

	@Override
	public void show(boolean visible) {
		// Hides the container together with the video surface, so overlays and captions disappear
		// with it.
		if (container != null) {
			container.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// Keeps the last non-null display rectangle
	private void setDisplayRect(Rect rect) {
		if (rect != null) {
			displayRect = rect;
		}
	}

	private boolean hlsDrmActive = false;
	private HLSTsDRMManager hlsDrmManager = null;
	private SmoothStreamDRMManager smoothDrmManager = null;
	private boolean smoothDrmActive = false;
	private boolean drmRegistered = false;
	private int downloadState = 0;
	private int downloaderState = 0;
	private long downloadedBytes = 0L;
	private long downloadTotal = 0L;
	private boolean downloadError = false;
	private int lastStatus = -1;
	private int lastStateCode = -1;
	private String osVersion = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private boolean closedCaptionPending = false;
	private Object stateLock = new Object();
	private boolean useAlternateRender = false;
	NexEIA708CaptionView m_NxEIA708CaptionView = null;
	private NexEIA708Struct m_NxEIA708Struct = null;
	private NexCaptionPreview m_CaptionPreview = null;
	private int displayOrientation = 0;

	/**
	 * Maps the player's numeric audio codec id to a label; an id not listed comes back as its
	 * decimal text, so 12345 gives "12345".
	 */
	private String getAudioCodecName(NexContentInformation info) {
		String codecName;

		switch (info.mAudioCodec) {
		case 64:
			codecName = "AAC";
			break;

		case 65:
			codecName = "AAC Plus";
			break;

		case 103:
			codecName = "MPEG2AAC";
			break;

		case 22:
			codecName = "BSAC";
			break;

		case 363:
			codecName = "MP3";
			break;

		case 107:
			codecName = "MP3inMP4";
			break;

		case 218:
			codecName = "RA";
			break;

		case 224:
			codecName = "DRA";
			break;

		case 1073741827:
			codecName = "DTS";
			break;

		case 8192:
			codecName = "AC3";
			break;

		case 1599556929:
			codecName = "WMA";
			break;

		default:
			codecName = info.mAudioCodec + "";
		}

		return codecName;
	}

	/**
	 * Same mapping for video codec ids; three different ids share the label "MPEG4V", and unlisted
	 * ids come back as decimal text.
	 */
	private String getVideoCodecName(NexContentInformation info) {
		String codecName;

		switch (info.mVideoCodec) {
		case 32:
			codecName = "MPEG4V";
			break;

		case 1:
			codecName = "MPEG4V";
			break;

		case 2:
			codecName = "MPEG4V";
			break;

		case 1599556950:
			codecName = "WMV";
			break;

		case 827739479:
			codecName = "WMV1";
			break;

		case 844516695:
			codecName = "WMV2";
			break;

		case 861293911:
			codecName = "WMV3";
			break;

		case 826496599:
			codecName = "WVC1";
			break;

		case 192:
			codecName = "H263";
			break;

		case 193:
			codecName = "H264";
			break;

		case 194:
			codecName = "S263";
			break;

		case 219:
			codecName = "RV";
			break;

		case 243:
			codecName = "MPEG2";
			break;

		case 242:
			codecName = "MPEG1";
			break;

		case 859066445:
			codecName = "MP43";
			break;
		case 241:
			codecName="DIVX";
			break;
		default:
			codecName = info.mVideoCodec + "";
		}

		return codecName;
	}

	/**
	 * With displayMode 2 the content-wide video bitrate is used; otherwise the first valid current
	 * stream is used, in the order video, audio, text. Bandwidth is divided by 1024, so 2048000
	 * gives 2000.
	 */
	private int getBitRateKbps(NexContentInformation info, int trackId) {
		NexStreamInformation stream = null;

		if (info == null) {
			return 0;
		}
		if (displayMode != 2) {
			if (info.mCurrVideoStreamID >= 0 && info.mCurrVideoStreamID < info.mStreamNum) {
				stream = info.mArrStreamInformation[info.mCurrVideoStreamID];

			} else if (info.mCurrAudioStreamID >= 0 && info.mCurrAudioStreamID < info.mStreamNum) {
				stream = info.mArrStreamInformation[info.mCurrAudioStreamID];

			} else if (info.mCurrTextStreamID >= 0 && info.mCurrTextStreamID < info.mStreamNum) {
				stream = info.mArrStreamInformation[info.mCurrTextStreamID];
			}
		} else {
			return info.mVideoBitRate / 1024;
		}
		// With no valid current stream, or a track id that matches none of the stream's tracks,
		// the result falls through to 0.
		if (stream != null) {
			// A track id of -1 means the stream's current track.
			if (trackId == -1) {
				trackId = stream.mCurrTrackID;
			}

			for (NexTrackInformation mArrTrackInformation : stream.mArrTrackInformation) {
				if (trackId == mArrTrackInformation.mTrackID) {
					return mArrTrackInformation.mBandWidth / 1024;
				}
			}
		}

		return 0;
	}

	/**
	 * Decodes the text bytes as EUC-KR whatever their encoding type says; a null tag, or an
	 * unsupported charset, gives "(null)".
	 */
	private String decodeText(NexID3TagText nexID3TagText) {
		String ret = "(null)";

		if (nexID3TagText != null) {
			try {
				ret = new String(nexID3TagText.getTextData(), 0, nexID3TagText.getTextData().length, "EUC-KR");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else {
			ret = "(null)";
		}
		return ret;
	}

	public String getUrl() {
		if (url != null) {
			return url.toString();
		} else {
			return null;
		}
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * Has a side effect: when oplEnforceFlag is set, a player in state 3 is paused here and
	 * reported as not playing.
	 */
	@Override
	public boolean isPlaying() {
		boolean playing = false;

		if (nexPlayer != null && nexPlayer.getState() == 3) {
			if (PlayerEngine.oplEnforceFlag) {
				nexPlayer.pause();
			} else {
				playing = true;
			}
		}

		return playing;
	}

	/**
	 * Refreshes the seekable range first and returns the position relative to its start:
	 * currentTime 125000 with a range starting at 120000 gives 5000.
	 */
	@Override
	public int getCurrentPosition() {
		printContentInformation();

		return currentTime - (int) seekableRange[0];
	}

	private boolean live = false;

	/**
	 * Refreshes content info first; the value is the length of the seekable range, not the media
	 * duration field.
	 */
	@Override
	public int getDuration() {
		printContentInformation();

		return duration;
	}

	/**
	 * Refreshes first; live is true only when the content reports a negative media duration.
	 */
	@Override
	public boolean isLive() {
		printContentInformation();

		return live;
	}

	@Override
	public int getBitRate() {
		printContentInformation();

		return bitRate;
	}

	/**
	 * Reports 0 until the player exists and is initialized.
	 */
	@Override
	public int getBufferStatus() {
		if (nexPlayer != null && nexPlayer.isInitialized()) {
			return nexPlayer.getBufferStatus();
		}

		return 0;
	}
	
	/**
	 * Set by stop while it waits for the player to close; the wait loops in onVideoRenderCreate
	 * check it so they can exit instead of waiting for a surface that will not come.
	 */
	boolean stopping = false;

	/**
	 * Absolute target position: the seekable-range start plus the offset the caller asked for.
	 * start and seekTo set it, and a completed open starts playback there.
	 */
	private int seekTarget = 0;

	/**
	 * Acts only while a render is pending (from onVideoRenderCreate until onVideoRenderPrepared).
	 * Outside render modes 32 and 64 it paints the surface black on two successive locked frames;
	 * in mode 32, or with no player, it asks the GL renderer to clear instead; mode 64 is left
	 * untouched.
	 */
	private void clearSurface() {
		if (renderPending) {
			if (clearPaint == null) {
				clearPaint = new Paint();
			}

			if (nexPlayer != null && nexPlayer.GetRenderMode() != 32) {
				clearPaint.setColor(Color.BLACK);

				if (nexPlayer.GetRenderMode() != 64) {
					Canvas canvas = surfaceHolder.lockCanvas();
	
					if (canvas != null) {
						canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), clearPaint);
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
	
					canvas = surfaceHolder.lockCanvas();
	
					if (canvas != null) {
						canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), clearPaint);
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			} else if (glRenderer != null) {
				glRenderer.mClearScreen = true;
				glRenderer.requestRender();
			}
		}
	}

	/**
	 * Resumes only when the player is not already in state 3; with oplEnforceFlag set it pauses
	 * again straight away.
	 */
	@Override
	public void play() {
		if (nexPlayer != null && nexPlayer.getState() != 3) {
			nexPlayer.resume();

			if (PlayerEngine.oplEnforceFlag) {
				nexPlayer.pause();
			}
		}
	}

	/**
	 * Unlike play, resumes whatever the current state is.
	 */
	@Override
	public void resume() {
		if (nexPlayer != null) {
			nexPlayer.resume();

			if (PlayerEngine.oplEnforceFlag) {
				nexPlayer.pause();
			}
		}
	}
	
	@Override
	public void pause() {
		if (nexPlayer != null) {
			nexPlayer.pause();
		}
	}

	/**
	 * Allows one seek in flight. Requests made meanwhile overwrite pendingSeek, so only the latest
	 * runs when the current one completes: seeks to 10, 20 and 30 in quick succession run 10 and
	 * then 30. It locks on this, the same lock that the seek-complete case in onAsyncCmdComplete
	 * holds.
	 */
	@Override
	public void seekTo(int time) {
		seekTarget = (int) seekableRange[0] + time;

		synchronized (this) {
			if (!seeking && nexPlayer != null) {
				pendingSeek = -1;
				seeking = true;

				nexPlayer.seek(seekTarget);
			} else {
				// a seek is still running; remember the latest target
				pendingSeek = seekTarget;
			}
		}
	}

	/**
	 * True from issuing a seek until command type 11 reports its completion.
	 */
	private boolean seeking = false;
	/**
	 * Latest target asked for during a running seek, or -1 when none is queued.
	 */
	private int pendingSeek = -1;

	/**
	 * Completion handler for the player's asynchronous commands, dispatched by numeric type. For
	 * types 1 and 2, success posts a render-mode update and starts playback at seekTarget, so a
	 * position set by start or seekTo before the open finished is honoured; failure goes to
	 * onError, which also posts a stop.
	 */
	@Override
	public void onAsyncCmdComplete(NexPlayer player, int cmdtype, int result, int param1, int param2) {
		switch (cmdtype) {
		case 1:
		case 2:
			if (result == 0) {
				try {
					m_handler.post(new RenderModeUpdater(this));
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				nexPlayer.start(seekTarget);
			} else {
				onError(player, NexPlayer.NexErrorCode.fromIntegerValue(result));
			}

			break;

		// For types 5 and 6 only failures are acted on, and they go through onError.
		case 5:
		case 6:
			if (result != 0) {
				onError(player, NexPlayer.NexErrorCode.fromIntegerValue(result));
			}
			break;

		case 8:
			clearSurface();
			break;

		// Seek completion: a queued target is issued at once and the caller is told only after the
		// last one finishes.
		case 11:
			synchronized (this) {
				seeking = false;

				if (pendingSeek != -1) {
					nexPlayer.seek(pendingSeek);
					seeking = true;
					pendingSeek = -1;
				} else {
					if (playerCallbacks != null) {
						playerCallbacks.onPlayerEngineSeekCompleted(result);
					}
					// When the state is not 3, onTime updates may not arrive, so the reported
					// position is set from the seek target, absolute like onTime's.
					if (nexPlayer.getState() != 3) {
						currentTime = seekTarget;
					}
				}
			}
			break;

		// Types 33 and 34 pause the timer and resume playback respectively; types 37 and 38 both
		// resume the timer and then playback.
		case 33:
			nexPlayer.timePause();
			break;

		case 34:
			nexPlayer.resume();
			break;

		case 37:
			nexPlayer.timeResume();
			nexPlayer.resume();
			break;

		case 38:
			nexPlayer.timeResume();
			nexPlayer.resume();
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgramTime(NexPlayer player, String programTime, int param) {
	}

	@Override
	public void onBuffering(NexPlayer player, int param) {

	}

	@Override
	public void onBufferingBegin(NexPlayer player) {

	}

	@Override
	public void onBufferingEnd(NexPlayer player) {

	}
	
	public void onDebugInfo(NexPlayer player, int debug_type, String debug_string) {

	}

	/**
	 * Downloader command completions: on success, type 2097153 starts the download; otherwise
	 * downloaderState becomes 3 for the already-downloaded result and 2 for any other error. Type
	 * 2097156 closes the downloader and zeroes the byte counters, and a nonzero result for 2097155
	 * sets state 2.
	 */
	@Override
	public void onDownloaderAsyncCmdComplete(NexPlayer player, int aCmdType, int aParam1, int aParam2) {
		switch (aCmdType) {
		case 2097153:
			NexPlayer.NexErrorCode res = NexPlayer.NexErrorCode.fromIntegerValue(aParam1);
			if (aParam1 == 0) {
				nexPlayer.DownloaderStart();
			} else {
				if (NexPlayer.NexErrorCode.HTTPDOWNLOADER_ERROR_ALREADY_DOWNLOADED == res) {
					downloaderState = 3;
				} else {
					downloaderState = 2;
				}
			}
			break;
		case 2097156:
			nexPlayer.DownloaderClose();
			downloadedBytes = 0;
			downloadTotal = 0;
			break;
		case 2097155:
			if (aParam1 != 0) {
				downloaderState = 2;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Records the expected size and marks the download as begun with state 1.
	 */
	@Override
	public void onDownloaderEventBegin(NexPlayer player, int kind, int totalSize) {
		downloadTotal = totalSize;
		downloaderState = 1;
	}

	/**
	 * Treats the download as complete by setting the received bytes equal to the total before
	 * reporting both to the player.
	 */
	@Override
	public void onDownloaderEventComplete(NexPlayer player, int kind) {
		nexPlayer.DownloaderClose();
		downloadedBytes = downloadTotal;
		nexPlayer.SetExternalPDFileDownloadSize(downloadedBytes, downloadTotal);
	}

	/**
	 * Passes each progress step on to the player so it knows how much of the file is available
	 * locally.
	 */
	@Override
	public void onDownloaderEventProgress(NexPlayer player, int kind, int transferSize, long currentSize, long totalSize) {
		downloadedBytes = currentSize;
		downloadTotal = totalSize;

		nexPlayer.SetExternalPDFileDownloadSize(downloadedBytes, downloadTotal);
	}

	@Override
	public void onDownloaderEventState(NexPlayer player, int kind, int stat) {
		downloadState = stat;

	}

	/**
	 * Reports the error first, and onError also posts a playback stop; then it closes the
	 * downloader and resets the counters and state.
	 */
	@Override
	public void onDownloaderError(NexPlayer player, int errcode, int eventid) {
		NexPlayer.NexErrorCode res = NexPlayer.NexErrorCode.fromIntegerValue(errcode);
		onError(player, res);
		nexPlayer.DownloaderClose();
		downloaderState = 0;
		downloadedBytes = 0;
		downloadTotal = 0;
		downloadError = true;

	}

	/**
	 * Stops the player and notifies the app; ended then keeps surfaceChanged from reopening the
	 * content.
	 */
	@Override
	public void onEndOfContent(NexPlayer player) {
		nexPlayer.stop();
		if (playerCallbacks != null) {
			playerCallbacks.onPlayerEngineVideoCompleted();
		}
		ended = true;
	}

	/**
	 * Places the video inside the surface unless the caller has fixed it through setOutputPos.
	 * Without stretchToFill the video keeps its native size and is centred: a 1920x1080 surface
	 * with 1280x720 video gives left 320 and top 180. With stretchToFill it is scaled by the
	 * smaller of the two ratios: 640x480 video in 1920x1080 gives min(3, 2.25) = 2.25, so
	 * 1440x1080 at left 240 and top 0. The same rectangle goes to the caption view and is stored
	 * for the overlays.
	 */
	final void refreshOutputPosition() {

		if (!outputPosSet) {
			if (!stretchToFill) {
				int marginTop = (surfaceHeight - videoHeight) / 2;
				int marginLeft = (surfaceWidth - videoWidth) / 2;

				nexPlayer.setOutputPos(marginLeft, marginTop, videoWidth, videoHeight);

				if (useCea608) {
					captionRenderer.setRenderArea(marginLeft, marginTop, videoWidth, videoHeight);
				} else {
					m_NxEIA708CaptionView.setDisplayArea(marginLeft, marginTop, videoWidth, videoHeight);
				}
				// Stored so displayRenderable and the overlay loop below can turn fractional
				// overlay fields into pixels.
				outputWidth = videoWidth;
				outputHeight = videoHeight;
				offsetX = marginLeft;
				offsetY = marginTop;
			} else {

				float wRate = (float) surfaceWidth / videoWidth;
				float hRate = (float) surfaceHeight / videoHeight;
				float resultRate = Math.min(wRate, hRate);

				// These locals shadow the fields of the same name; the this. assignments below
				// copy them back.
				int outputWidth = (int) (videoWidth * resultRate);
				int outputHeight = (int) (resultRate * videoHeight);
				int marginTop = (surfaceHeight - outputHeight) / 2;
				int marginLeft = (surfaceWidth - outputWidth) / 2;
				nexPlayer.setOutputPos(marginLeft, marginTop, outputWidth, outputHeight);
				if (useCea608) {
					captionRenderer.setRenderArea(marginLeft, marginTop, outputWidth, outputHeight);
				} else {
					m_NxEIA708CaptionView.setDisplayArea(marginLeft, marginTop, outputWidth, outputHeight);
				}
				this.outputWidth = outputWidth;
				this.outputHeight = outputHeight;
				offsetX = marginLeft;
				offsetY = marginTop;
			}

			// Recomputes each overlay's size from the new output rectangle, as displayRenderable
			// does.
			Set<TrackDescriptor> overlayKeys = overlayViews.keySet();
			for (TrackDescriptor key : overlayKeys) {

				if (activity != null) {

					int x;
					int y;
					int width;
					int height;

					ImageView view = (ImageView) overlayViews.get(key);

					if (view != null) {

						if (key.getChannels() == 0 && key.getHeight() == 0) {
							// should treat as a percentage
							x = (int) (key.getDuration() * outputWidth);
							y = (int) (key.getOffset() * outputHeight);
							width = (int) (key.getVolume() * outputWidth);
							height = (int) (key.getSpeed() * outputHeight);
						} else {
							x = key.getWidth();
							y = key.getBitrate();
							width = key.getChannels();
							height = key.getHeight();
						}

						// The cast relies on the drawable being the bitmap set by
						// displayRenderable.
						BitmapDrawable d = (BitmapDrawable) view.getDrawable();
						Bitmap image = d.getBitmap();

						// rescale only when the overlay size no longer matches
						if (image.getHeight() != height - y) {
							activity.runOnUiThread(new ImageViewUpdater(this, view, x, y, image, width, height));
						}

					}
				}
			}

			// A GL redraw is asked for only in states 3 and 4, so the new geometry shows at once.
			final int state = nexPlayer.getState();

			if (glMode && glRenderer != null && (state == 3 || state == 4)) {
				glRenderer.requestRender();
			}

		}
	}

	/**
	 * Resizes the SurfaceView centred in its RelativeLayout parent. Without stretchToFill the
	 * given size is first shrunk to the video's aspect ratio: 1080x1920 for 1280x720 video gives
	 * min(0.84375, 2.667), so 1080x607.
	 */
	public void hwRendererdisplayedScreenChanged(int width, int height, int mode) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		int videoWidth = this.videoWidth;
		int videoHeight = this.videoHeight;

		if (!stretchToFill) {
			float resultRate = Math.min((float) width / videoWidth, (float) height / videoHeight);
			int fittedWidth = (int) (videoWidth * resultRate);
			int fittedHeight = (int) (videoHeight * resultRate);
			int marginTop = (height - fittedHeight) / 2;
			int marginLeft = (width - fittedWidth) / 2;
			height = fittedHeight;
			width = fittedWidth;
		}

		layoutParams.width = width;
		layoutParams.height = height;
		surfaceView.setLayoutParams(layoutParams);
	}

	public void onReadySurface(NexPlayer player) {

	}

	@Override
	public void onRecording(NexPlayer player, int param1, int param2) {

	}

	@Override
	public void onRecordingEnd(NexPlayer player, int param) {

	}

	@Override
	public void onRecordingErr(NexPlayer player, int param) {

	}

	@Override
	public void onSignalStatusChanged(NexPlayer player, int status, int bitRate) {

	}

	@Override
	public void onTimeshift(NexPlayer player, int param1, int param2) {

	}

	@Override
	public void onTimeshiftErr(NexPlayer player, int param) {

	}

	@Override
	public void onHTTPResponse(NexPlayer player, String header) {

	}

	/**
	 * Visits only entries whose full-timestamp flag is set; any exception is printed and ignored.
	 */
	@Override
	public void onPictureTimingInfo(NexPlayer player, NexPictureTimingInfo[] info) {
		try {
			for (int i = 0; i < info.length; i++) {
				if (info[i].mFullTimestampFlag > 0) {
					String message = "onPictureTimingInfo[" + i + "]   " + info[i].mHours + " : " + info[i].mMinutes + " : "
							+ info[i].mSeconds;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This timeout and the two after it stop the player only in state 3; in any other state they
	 * do nothing.
	 */
	@Override
	public void onRTSPCommandTimeOut(NexPlayer player) {
		if (player.getState() == 3) {
			player.stop();
		}
	}

	@Override
	public void onPauseSupervisionTimeOut(NexPlayer player) {
		if (player.getState() == 3) {
			player.stop();
		}

	}

	@Override
	public void onDataInactivityTimeOut(NexPlayer player) {
		if (player.getState() == 3) {
			player.stop();
		}
	}

	@Override
	public void onHTTPRequest(NexPlayer player, String header) {

	}

	@Override
	public String onModifyHttpRequest(NexPlayer player, int reqType, Object request) {
		return "";
	}

	/**
	 * Reports the numeric error code, or 0 for a null code, and then posts a PlaybackStopper, so
	 * every error path ends in stopping playback.
	 */
	@Override
	public void onError(NexPlayer player, NexPlayer.NexErrorCode errorCode) {
		if (playerCallbacks != null) {
			final int errorCodeInt = (errorCode != null ? errorCode.getIntegerCode() : 0);
			playerCallbacks.onPlayerEngineVideoError(errorCodeInt, 0);
		}

		m_handler.post(new PlaybackStopper(this));
	}

	@Override
	public void onStartAudioTask(NexPlayer player) {

	}

	@Override
	public void onStartVideoTask(NexPlayer player) {
		if (playerCallbacks != null) {
			playerCallbacks.onPlayerEngineVideoStart();
		}
	}

	NexCaptionRenderer captionRenderer = null;
	/**
	 * Last non-null rectangle passed through setOutputPos.
	 */
	private Rect displayRect = null;
	/**
	 * Chooses the caption path in setup: true uses NexCaptionRenderer, false the EIA-708 view and
	 * struct; code that touches one of the two views relies on setup having created it.
	 */
	boolean useCea608 = true;
	boolean closedCaptionEnabled = false;

	@Override
	public void onTextRenderInit(NexPlayer player, int param) {

	}

	/**
	 * Forwards only caption text types 20, 21 and 17, and only while captions are enabled in
	 * CEA-608 mode; the update is posted to the handler rather than drawn here.
	 */
	@Override
	public void onTextRenderRender(NexPlayer player, int trackId, NexClosedCaption caption) {
		int type = caption.getTextType();
		if ((type == 20 || type == 21 || type == 17) && closedCaptionEnabled && useCea608) {
			m_handler.post(new ClosedCaptionUpdater(this, caption));
		}

	}

	@Override
	public void onAudioRenderCreate(NexPlayer player, int samplingRate, int channelNum) {
		
	}

	@Override
	public void onAudioRenderDelete(NexPlayer player) {
		
	}

	@Override
	public void onAudioRenderPrepared(NexPlayer player) {
		
	}

	/**
	 * Nests the picture bytes, if present, and its MIME type text under one key; a null picture,
	 * key or map leaves the map unchanged.
	 */
	private void putId3Picture(NexID3TagPicture sp, String key, Map map) {
		if (sp == null || key == null || map == null) {
			return;
		}

		Map<String, Object> spMap = new HashMap<String, Object>();

		if (sp.getPictureData() != null) {
			spMap.put(PlayerEngine.pictureDataKey, sp.getPictureData());
		}

		putId3Text(sp.getMimeType(), PlayerEngine.mimeTypeKey, spMap);

		map.put(key, spMap);
	}

	/**
	 * Stores the encoding type and the raw bytes, without decoding them, so receivers must decode
	 * according to the stored type.
	 */
	private void putId3Text(NexID3TagText t, String key, Map map) {
		if (t == null || map == null || key == null) {
			return;
		}

		Map<String, Object> tMap = new HashMap<String, Object>();

		tMap.put(PlayerEngine.encodingTypeKey, new Integer(t.getEncodingType()));

		if (t.getTextData() != null) {
			tMap.put(PlayerEngine.textDataKey, t.getTextData());
		}

		map.put(key, tMap);
	}

	/**
	 * Turns each custom attribute into a map of id, name and value, and stores them in array order
	 * as a list.
	 */
	private void putCustomAttributes(NexCustomAttribInformation[] nexCustomAttribInformation, String key, Map map) {
		if (nexCustomAttribInformation == null || key == null || map == null) {
			return;
		}

		List<Map<String, Object>> cList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < nexCustomAttribInformation.length; i++) {
			NexCustomAttribInformation ca = nexCustomAttribInformation[i];
			Map<String, Object> ciMap = new HashMap<String, Object>();

			ciMap.put(PlayerEngine.entryIdKey, new Integer(ca.mID));
			putId3Text(ca.mName, PlayerEngine.entryNameKey, ciMap);
			putId3Text(ca.mValue, PlayerEngine.valueKey, ciMap);

			cList.add(ciMap);
		}

		map.put(key, cList);
	}

	/**
	 * Flattens each stream into a map of its numeric fields, with nested lists of its tracks and
	 * custom attributes, keeping array order.
	 */
	private void putStreamInfos(NexStreamInformation[] nexStreamInformations, String key, Map map) {
		if (nexStreamInformations == null || key == null || map == null) {
			return;
		}

		List<Map<String, Object>> siList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < nexStreamInformations.length; i++) {
			NexStreamInformation si = nexStreamInformations[i];
			Map<String, Object> sMap = new HashMap<String, Object>();

			sMap.put(PlayerEngine.idKey, new Integer(si.mID));
			putId3Text(si.mName, PlayerEngine.nameKey, sMap);
			putId3Text(si.mLanguage, PlayerEngine.languageKey, sMap);
			sMap.put(PlayerEngine.typeKey, new Integer(si.mType));
			sMap.put(PlayerEngine.attrCountKey, new Integer(si.mAttrCount));
			sMap.put(PlayerEngine.trackCountKey, new Integer(si.mTrackCount));
			sMap.put(PlayerEngine.currTrackIdKey, new Integer(si.mCurrTrackID));
			sMap.put(PlayerEngine.currCustomAttrIdKey, new Integer(si.mCurrCustomAttrID));
			sMap.put(PlayerEngine.isIframeTrackKey, new Integer(si.mIsIframeTrack));
			sMap.put(PlayerEngine.isDisabledKey, new Integer(si.mIsDisabled));

			putTrackInfos(si.mArrTrackInformation, PlayerEngine.trackInfoKey, sMap);
			putCustomAttributes(si.mArrCustomAttribInformation, PlayerEngine.customAttrInfoKey, sMap);

			siList.add(sMap);
		}

		map.put(key, siList);
	}

	/**
	 * One map of numeric fields per track, in array order.
	 */
	private void putTrackInfos(NexTrackInformation[] nexTrackInformations, String key, Map map) {
		if (nexTrackInformations == null || key == null || map == null) {
			return;
		}

		List<Map<String, Object>> tiList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < nexTrackInformations.length; i++) {
			NexTrackInformation ti = nexTrackInformations[i];
			Map<String, Object> tMap = new HashMap<String, Object>();

			tMap.put(PlayerEngine.trackIdKey, new Integer(ti.mTrackID));
			tMap.put(PlayerEngine.customAttribIdKey, new Integer(ti.mCustomAttribID));
			tMap.put(PlayerEngine.bandWidthKey, new Integer(ti.mBandWidth));
			tMap.put(PlayerEngine.trackTypeKey, new Integer(ti.mType));
			tMap.put(PlayerEngine.codecTypeKey, new Integer(ti.mCodecType));
			tMap.put(PlayerEngine.validKey, new Integer(ti.mValid));
			tMap.put(PlayerEngine.reasonKey, new Integer(ti.mReason));

			tiList.add(tMap);
		}

		map.put(key, tiList);
	}

	private NexID3TagInformation id3Info = null;

	/**
	 * Keeps the first info object it receives as id3Info and copies each non-null field of later
	 * ones into it, so fields that a later tag omits keep their earlier values. Only the private
	 * frame is reported: it is decoded with getTextEncodingType, re-encoded with the platform
	 * default charset and delivered under "PRIV". Any Throwable from that step, including one from
	 * a null playerCallbacks, is ignored.
	 */
	@Override
	public void onTimedMetaRenderRender(NexPlayer player, NexID3TagInformation infos) {

		if (id3Info == null) {
			id3Info = infos;
		}

		NexID3TagText nexID3TagText = null;
		NexID3TagPicture nexID3TagPicture = null;

		nexID3TagText = infos.getTitle();
		if (nexID3TagText != null) {
			id3Info.setTitle(nexID3TagText);
		}

		nexID3TagText = infos.getAlbum();
		if (nexID3TagText != null) {
			id3Info.setAlbum(nexID3TagText);
		}

		nexID3TagText = infos.getArtist();
		if (nexID3TagText != null) {
			id3Info.setArtist(nexID3TagText);
		}

		nexID3TagText = infos.getDate();
		if (nexID3TagText != null) {
			id3Info.setDate(nexID3TagText);
		}

		nexID3TagText = infos.getSessionInfo();
		if (nexID3TagText != null) {
			id3Info.setSessionInfo(nexID3TagText);
		}

		nexID3TagText = infos.getTrackNumber();
		if (nexID3TagText != null) {
			id3Info.setTrackNumber(nexID3TagText);
		}

		nexID3TagText = infos.getYear();
		if (nexID3TagText != null) {
			id3Info.setYear(nexID3TagText);
		}

		nexID3TagText = infos.getLyric();
		if (nexID3TagText != null) {
			id3Info.setLyric(nexID3TagText);
		}

		nexID3TagPicture = infos.getPicture();
		if (nexID3TagPicture != null) {
			id3Info.setPicture(nexID3TagPicture);
		}

		nexID3TagText = infos.getPrivateFrame();
		if (nexID3TagText != null) {
			id3Info.setPrivateFrame(nexID3TagText);
			nexID3TagText = id3Info.getPrivateFrame();

			if (nexID3TagText != null) {

				try {
					Map privateData = new HashMap();
					String ownerId = "PRIV";
					String dataString = new String(nexID3TagText.getTextData(), 0, nexID3TagText.getTextData().length, getTextEncodingType(nexID3TagText.getEncodingType()));
					byte[] dataBinary = dataString.getBytes();
					privateData.put(ownerId, dataBinary);

					playerCallbacks.onPlayerEngineTimedMetaDataUpdated(privateData);
				} catch (Throwable t) {
					// Ignore
				}
			}
		}
	}

	/**
	 * Maps encoding type 1 to "UTF-16", 32 to "UTF-16LE" and every other value to "EUC-KR".
	 */
	public String getTextEncodingType(int encodingType) {
		if (encodingType == 1)
		{
			return "UTF-16";
		} else if (encodingType == 32)
		{
			return "UTF-16LE";
		}

		return "EUC-KR";
	}

	@Override
	public void onStateChanged(NexPlayer player, int oldState, int newState) {

		if (activity != null) {
			activity.runOnUiThread(new ClosedCaptionRefresher(this));
		}
	}

	/**
	 * Gathers the ID3 text fields and the picture into one nested map; absent fields are left out,
	 * not stored as null.
	 */
	private void putId3Tags(NexID3TagInformation id3Tag, String key, Map eventData) {
		if (id3Tag == null || key == null || eventData == null) {
			return;
		}

		Map<String, Object> eMap = new HashMap<String, Object>();

		putId3Text(id3Tag.getTitle(), PlayerEngine.titleKey, eMap);
		putId3Text(id3Tag.getAlbum(), PlayerEngine.albumKey, eMap);
		putId3Text(id3Tag.getArtist(), PlayerEngine.artistKey, eMap);
		putId3Text(id3Tag.getDate(), PlayerEngine.dateKey, eMap);
		putId3Text(id3Tag.getSessionInfo(), PlayerEngine.sessionInfoKey, eMap);
		putId3Text(id3Tag.getTrackNumber(), PlayerEngine.trackNameKey, eMap);
		putId3Text(id3Tag.getYear(), PlayerEngine.yearKey, eMap);
		putId3Picture(id3Tag.getPicture(), PlayerEngine.pictureKey, eMap);
		putId3Text(id3Tag.getLyric(), PlayerEngine.lyricKey, eMap);
		putId3Text(id3Tag.getPrivateFrame(), PlayerEngine.privateFrameKey, eMap);
		putId3Text(id3Tag.getComment(), PlayerEngine.commentKey, eMap);
		putId3Text(id3Tag.getText(), PlayerEngine.textKey, eMap);

		eventData.put(key, eMap);
	}

	/**
	 * Kept across calls, so the highest channel count seen earlier survives a drop to fewer
	 * channels.
	 */
	private double audioChannels = 0;

	/**
	 * Builds the full content map, including downmix detection. When the stored channel count is
	 * higher than the current one, the stored count is reported as the original, with 6 shown as
	 * 5.1 and 7 as 6.1, and downmixed is true: a first call with 6 channels reports 6.0 and false,
	 * and a later call with 2 reports 5.1 and true. Returns null for null input.
	 */
	private Map buildContentInfoMap(NexContentInformation contentInfo) {
		Map info = null;

		if (contentInfo != null) {

			info = new HashMap();

			boolean downmixed = false;
			if (audioChannels > contentInfo.mAudioNumOfChannel) {
				if (audioChannels == 6) {
					audioChannels = 5.1;
				}

				if (audioChannels == 7) {
					audioChannels = 6.1;
				}

				downmixed = true;
			} else {
				audioChannels = contentInfo.mAudioNumOfChannel;
			}

			info.put(PlayerEngine.mediaTypeKey, new Integer(contentInfo.mMediaType));
			info.put(PlayerEngine.mediaDurationKey, new Integer(contentInfo.mMediaDuration));

			info.put(PlayerEngine.videoCodecClassKey, new Integer(contentInfo.mVideoCodecClass));
			info.put(PlayerEngine.videoCodecKey, getVideoCodecName(contentInfo));
			info.put(PlayerEngine.videoFourCcKey, new Integer(contentInfo.mVideoFourCC));
			info.put(PlayerEngine.videoProfileKey, new Integer(contentInfo.mVideoProfile));
			info.put(PlayerEngine.videoLevelKey, new Integer(contentInfo.mVideoLevel));
			info.put(PlayerEngine.videoCodecErrorKey, new Integer(contentInfo.mVideoCodecError));
			info.put(PlayerEngine.videoWidthKey, new Integer(contentInfo.mVideoWidth));
			info.put(PlayerEngine.videoHeightKey, new Integer(contentInfo.mVideoHeight));
			info.put(PlayerEngine.videoFrameRateKey, new Integer(contentInfo.mVideoFrameRate));
			info.put(PlayerEngine.videoBitRateKey, new Integer(contentInfo.mVideoBitRate));

			info.put(PlayerEngine.audioCodecKey, getAudioCodecName(contentInfo));
			info.put(PlayerEngine.audioFourCcKey, new Integer(contentInfo.mAudioFourCC));
			info.put(PlayerEngine.audioSamplingRateKey, new Integer(contentInfo.mAudioSamplingRate));
			info.put(PlayerEngine.audioChannelCountKey, new Integer(contentInfo.mAudioNumOfChannel));
			info.put(PlayerEngine.audioBitRateKey, new Integer(contentInfo.mAudioBitRate));

			info.put(PlayerEngine.originalChannelCountKey, new Double(audioChannels));
			info.put(PlayerEngine.audioDownMixedKey, new Boolean(downmixed));

			info.put(PlayerEngine.isSeekableKey, new Integer(contentInfo.mIsSeekable));
			info.put(PlayerEngine.isPausableKey, new Integer(contentInfo.mIsPausable));

			putId3Tags(contentInfo.mID3Tag, PlayerEngine.id3TagKey, info);

			info.put(PlayerEngine.currVideoStreamIdKey, new Integer(contentInfo.mCurrVideoStreamID));
			info.put(PlayerEngine.currAudioStreamIdKey, new Integer(contentInfo.mCurrAudioStreamID));
			info.put(PlayerEngine.currTextStreamIdKey, new Integer(contentInfo.mCurrTextStreamID));

			info.put(PlayerEngine.streamNumKey, new Integer(contentInfo.mStreamNum));

			putStreamInfos(contentInfo.mArrStreamInformation, PlayerEngine.streamInformationKey, info);

			if (contentInfo.mCaptionLanguages != null) {
				info.put(PlayerEngine.captionLanguagesKey, contentInfo.mCaptionLanguages);
			}

		}

		return info;
	}

	/**
	 * Called when the player is ready to create video output. Outside render modes 16 and 32 it
	 * polls every 10 ms until the surface exists and then binds the display once; in mode 32 it
	 * waits for the GL surface size instead. Either wait ends early when stop sets stopping, and
	 * then nothing further is set up. Mode 16 gets a bitmap of the video size, ARGB_8888 for the
	 * RGBA_8888 render format and RGB_565 otherwise, which the player fills and
	 * onVideoRenderRender draws.
	 */
	@Override
	public void onVideoRenderCreate(final NexPlayer player, final int pWidth, final int pHeight, final Object pRendererTag) {

		final int renderMode = nexPlayer.GetRenderMode();

		videoWidth = pWidth;
		videoHeight = pHeight;

		if (renderMode != 16 && renderMode != 32) {
			try {
				// wait until the surface exists or the engine is stopping
				while (!stopping) {
					if (!surfaceReady) {
						Thread.sleep(10);
					} else {
						break;
					}
				}
				if (!displaySet) {
					nexPlayer.setDisplay(surfaceHolder, 0);
					displaySet = true;
				}
			} catch (InterruptedException e) {

			}
		}

		if (renderMode == 32) {
			try {
				while (!stopping) {
					if (!glSurfaceChanged) {
						Thread.sleep(10);
					} else {
						break;
					}
				}
			} catch (InterruptedException e) {

			}
		}

		if (!stopping) {
			// renderPending guards against posting a second layout update before
			// onVideoRenderPrepared clears it.
			if (!renderPending) {
				renderPending = true;
				m_handler.post(new RenderLayoutUpdater(this));
			}

			if (renderMode == 2) {
				if (useAlternateRender) {
					nexPlayer.setRenderOption(1);
				} else {
					nexPlayer.setRenderOption(0);
				}
			} else if (renderMode == 16) {

				Bitmap.Config cfg = Bitmap.Config.RGB_565;
				if (renderFormat == PixelFormat.RGBA_8888) {
					cfg = Bitmap.Config.ARGB_8888;
				}
				renderBitmap = Bitmap.createBitmap(videoWidth, videoHeight, cfg);
				bitmapPaint = new Paint();

				nexPlayer.SetBitmap(renderBitmap);

				clearSurface();

			}

			videoRenderActive = true;
		}
	}

	/**
	 * Detaches the GL view and resets both surface flags, so the next GL session waits again for
	 * onGLChangeSurfaceSize.
	 */
	private void releaseGlRenderer() {
		if (glRenderer != null) {
			container.removeView(glRenderer);
			glRenderer = null;
		}
		glSurfaceChanged = false;
		surfaceReady = false;
	}

	@Override
	public void onVideoRenderDelete(NexPlayer player) {
		videoRenderActive = false;
	}

	/**
	 * Ends the pending-render period, which makes clearSurface a no-op, and switches to the GL
	 * view for render mode 32 or to the plain surface for any other mode, doing the view work on
	 * the handler.
	 */
	@Override
	public void onVideoRenderPrepared(NexPlayer player) {
		renderPending = false;

		if (nexPlayer.GetRenderMode() == 32) {
			glMode = true;
			m_handler.post(new ShowGlRendererRunnable(this));
		} else {
			glMode = false;
			m_handler.post(new ApplySurfaceTypeRunnable(this));
		}

	}

	@Override
	public void onVideoRenderCapture(NexPlayer player, int width, int height, int angle, Object data) {

	}

	/**
	 * Tears down any GL view and sets the holder type, using push buffers for render mode 64. With
	 * a surface already present it rebinds the display at once; otherwise it makes the SurfaceView
	 * visible so that a surface gets created and surfaceCreated binds it later.
	 */
	final void applySurfaceType() {
		releaseGlRenderer();
		if (surfaceHolder != null) {
			if (64 == nexPlayer.GetRenderMode()) {
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			} else {
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			}
			if (surfaceReady) {
				nexPlayer.setDisplay(surfaceHolder, 0);
			} else {
				surfaceView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides the SurfaceView behind the GL output. A new GLRenderer gets the stored visibility
	 * reapplied; an existing one that has already been sized is asked to reinitialize and redraw,
	 * and otherwise it is only made visible.
	 */
	final void showGlRenderer() {
		if (surfaceView != null) {
			surfaceView.setVisibility(View.INVISIBLE);
		}

		if (glRenderer == null) {
			glRenderer = new GLRenderer(activity, nexPlayer, renderListener, glRendererMode);
			container.addView(glRenderer);
			setVisibility(visibility);
		} else if (glSurfaceChanged) {
			glRenderer.mReInitRenderer = true;
			glRenderer.requestRender();
		} else {
			glRenderer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks both the GL surface and the surface as ready, which ends the waits in
	 * onVideoRenderCreate, then lays the output out for the new size.
	 */
	@Override
	public void onGLChangeSurfaceSize(int width, int height) {
		glSurfaceChanged = true;
		surfaceReady = true;
		surfaceWidth = width;
		surfaceHeight = height;
		refreshOutputPosition();
	}

	/**
	 * In bitmap mode the player's frame is copied onto the surface by hand, centred at its own
	 * size unless stretchToFill: a 640x360 bitmap on a 1080x1920 canvas lands at left 220 and top
	 * 780. The canvas is filled with black first so the borders stay clean.
	 */
	@Override
	public void onVideoRenderRender(NexPlayer player) {
		if (glMode && glRenderer != null) {
			glRenderer.requestRender();
		}

		if (renderBitmap != null) {
			Canvas canvas = surfaceHolder.lockCanvas();

			if (canvas != null) {
				// blankFrames counts down the frames that get an extra black fill.
				if (blankFrames > 0) {
					blankFrames--;
					blackPaint.setColor(Color.BLACK);
					canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);
				}

				Rect srcRect = new Rect(0, 0, renderBitmap.getWidth(), renderBitmap.getHeight());
				Rect dstRect = null;

				canvas.drawColor(Color.BLACK);

				if (!stretchToFill) {
					int vMargin = (canvas.getHeight() - renderBitmap.getHeight()) / 2;
					int hMargin = (canvas.getWidth() - renderBitmap.getWidth()) / 2;

					dstRect = new Rect(hMargin, vMargin, renderBitmap.getWidth() + hMargin, renderBitmap.getHeight() + vMargin);
				} else {
					dstRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
				}

				canvas.drawBitmap(renderBitmap, srcRect, dstRect, bitmapPaint);
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}

	}

	/**
	 * Prepares the engine for one URL, in this order: creates the player and factory if none is
	 * live, creates a SurfaceView if none was given, resets the playback and geometry state, picks
	 * the render format, initializes the factory and then the player, sets player properties and
	 * the caption path, optionally sets up DRM, registers the surface callback and attaches the GL
	 * and caption views. It returns null if either init fails and this engine otherwise.
	 */
	@Override
	public PlayerEngine setup(Activity activity, final String url, VideoView videoView, SurfaceView surfaceView,
			FrameLayout container, PlayerEngineCallbacks callbacks) {
		this.activity = activity;

		// released starts true, so the first setup, and the first one after releasePlayer, creates
		// fresh player objects.
		if (released) {
			alFactory = new NexALFactory();
			nexPlayer = new NexPlayer();

			released = false;
		}

		if (surfaceView == null) {
			surfaceView = new SurfaceView(this.activity);

			RelativeLayout.LayoutParams svLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			surfaceView.setLayoutParams(svLayoutParams);

			// Inserted at index 0 of the container's parent so it sits beneath the container's
			// overlays; the cast requires that parent to be a RelativeLayout.
			RelativeLayout rootView = (RelativeLayout) container.getParent();

			rootView.addView(surfaceView, 0);

			createdSurfaceView = true;
		}

		this.url = null;
		defaultLayout = true;

		this.container = container;
		playerCallbacks = callbacks;

		currentTime = 0;
		duration = 0;
		seekableRange[0] = 0;
		seekableRange[1] = 0;
		seeking = false;
		live = false;

		surfaceWidth = 0;
		surfaceHeight = 0;
		surfaceFrameWidth = 0;
		surfaceFrameHeight = 0;

		videoWidth = 0;
		videoHeight = 0;
		orientation = OrientationEventListener.ORIENTATION_UNKNOWN;

		lastBitRate = -1;

		WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
		Display dp = wm.getDefaultDisplay();

		displayWidthPx = dp.getWidth();
		displayHeightPx = dp.getHeight();

		screenWidth = displayWidthPx;
		screenHeight = displayHeightPx;

		displayOrientation = dp.getOrientation();

		this.pixelFormat = dp.getPixelFormat();

		// 32-bit display formats render as RGBA_8888 and all others as RGB_565.
		if (pixelFormat == PixelFormat.RGBA_8888 || pixelFormat == PixelFormat.RGBX_8888 || pixelFormat == PixelFormat.RGB_888
				|| pixelFormat == 5 /* BGRA_8888, not in the Android 15 API */) {
			renderFormat = PixelFormat.RGBA_8888;
		} else {
			renderFormat = PixelFormat.RGB_565;
		}

		if (android.os.Build.MODEL.equals("Milestone")) {
			renderFormat = PixelFormat.RGB_565;
		}

		// The GL mode value follows the render format and goes to both the AL factory and every
		// GLRenderer.
		if (renderFormat == PixelFormat.RGBA_8888) {
			glRendererMode = 1;
		} else {
			glRendererMode = 4;
		}

		osVersion = android.os.Build.VERSION.RELEASE;
				 
		opened = false;
		ended = false;

		if (!alFactory.init(this.activity, android.os.Build.MODEL, "Auto", -1, glRendererMode)) {
			return null;
		}

		// The same path ensureConfigFile fills in, so the license file exists before the player
		// reads it.
		String configFilePath = this.activity.getFilesDir() + "/" + CONFIG_FILE_NAME;
		nexPlayer.setLicenseFile(configFilePath);

		nexPlayer.setNexALFactory(alFactory);

		if (!nexPlayer.init(this.activity,-1)) {
			return null;
		}

		glMode = (nexPlayer.GetRenderMode() == 32);

		nexPlayer.setProperty(NexPlayer.NexProperty.PREFER_BANDWIDTH, 100);
		nexPlayer.setDebugLogs(-1, -1, -1);
		nexPlayer.setProperty(NexPlayer.NexProperty.PREFER_AV, 1);
		nexPlayer.setProperty(NexPlayer.NexProperty.ENABLE_AUDIOONLY_TRACK, 1);
		nexPlayer.setProperty(NexPlayer.NexProperty.SEGMENT_TS_RELIABLE, 0);
		nexPlayer.setListener(playerListener);
		nexPlayer.setProperty(NexPlayer.NexProperty.LOG_LEVEL, 0);
		
		nexPlayer.setProperty(NexPlayer.NexProperty.USERAGENT_STRING, "NexPlayer 6.x");

		if (useCea608) {
			captionRenderer = new NexCaptionRenderer(this.activity, 10, 10);

			nexPlayer.setCEA608CaptionChannel(1);
		} else {
			m_NxEIA708CaptionView = new NexEIA708CaptionView(this.activity);
			m_NxEIA708Struct = new NexEIA708Struct();
			m_NxEIA708CaptionView.setEIA708CC(m_NxEIA708Struct);
			nexPlayer.setProperty(NexPlayer.NexProperty.ENABLE_CEA708, 1);

		}

		if (integratedDrmEnabled()) {
			
			// engineFlag chooses the HLS manager for 0 and the Smooth Streaming manager for 1;
			// other values set up no DRM.
			if (engineFlag == 0) {
				hlsDrmManager = new HLSTsDRMManager();
				
				String configFilePath1 = "/data/data/com.lanlaza.nexplayersample/lib/libnexplayerengine.so";
				if (HLSTsDRMManager.initHlsDrmManager(configFilePath1, url) != 0) {
				}
				
				if (HLSTsDRMManager.registerRemoteFileIO(configFilePath1, url) != 0) {
				}
			} else if (engineFlag == 1) {
				smoothDrmManager = new SmoothStreamDRMManager();
				
				String ismDrmpath = "/data/data/com.lanlaza.nexplayersample/lib/libnexplayerengine.so";
				if (SmoothStreamDRMManager.initSmoothStreamDrmManager(ismDrmpath, url) != 0) {
				}
			}
		}

		setUrl(url);

		if (this.surfaceView == null || this.surfaceView != surfaceView) {
			this.surfaceView = surfaceView;
		}

		// When the holder changes, the callback is taken off the old one before the new one is
		// adopted.
		if (surfaceHolder == null || surfaceHolder != this.surfaceView.getHolder()) {
			if (surfaceHolder != null) {
				surfaceHolder.removeCallback(this);
			}

			surfaceHolder = this.surfaceView.getHolder();
		}

		if (surfaceHolder != null) {
			// callbackRegistered keeps the callback from being added twice; stop clears it after
			// removing the callback.
			if (!callbackRegistered) {
				surfaceHolder.addCallback(this);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
				surfaceHolder.setFormat(renderFormat);

				callbackRegistered = true;
			}
		}
		
		stretchToFill = true;
		// Stays hidden until applySurfaceType, setVisibility or the created-view branch below
		// shows it.
		this.surfaceView.setVisibility(View.INVISIBLE);

		if (!viewAttached) {
			if (glMode) {
				if (glRenderer == null) {
					glRenderer = new GLRenderer(this.activity, nexPlayer, renderListener, glRendererMode);
					this.container.addView(glRenderer);
				}
				glRenderer.setVisibility(View.VISIBLE);
			}

			viewAttached = true;
		}

		// viewAttached is always true by this point, so the caption view is attached on every
		// setup; stop removes it together with every other container view.
		if (viewAttached) {
			if (useCea608) {
				this.container.addView(captionRenderer, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				nexPlayer.setCEA608CaptionChannel(1);
			} else {
				this.container.addView(m_NxEIA708CaptionView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				nexPlayer.setProperty(NexPlayer.NexProperty.ENABLE_CEA708, 1);
			}
		}

		if (createdSurfaceView) {
			surfaceView.setVisibility(View.VISIBLE);
		}

		return this;
	}

	private boolean released = true;

	/**
	 * Safe to call repeatedly: only the first call after a setup releases the player and the
	 * factory.
	 */
	@Override
	public void releasePlayer() {
		if (!released) {
			nexPlayer.release();
			alFactory.release();

			released = true;
		}

	}

	private int displayHeightPx = 0;
	private int displayWidthPx = 0;
	int outputWidth = 0;
	int outputHeight = 0;

	int offsetX = 0;
	int offsetY = 0;

	/**
	 * Applies a caller's output rectangle only once the player is initialized and in state 3 or 4,
	 * and moves the player output only in GL mode. outputPosSet is set even when the request is
	 * ignored, so after any call refreshOutputPosition no longer moves the output.
	 */
	@Override
	public int setOutputPos(int x, int y, int outputWidth, int outputHeight) {

		int ret = 0;

		if (nexPlayer != null) {
			final int state = nexPlayer.getState();

			if (!nexPlayer.isInitialized() || (state != 3 && state != 4)) {
				// ignore
			} else {

				setDisplayRect(new Rect(x, y, x + outputWidth, y + outputHeight));

				if (glMode) {
					ret = nexPlayer.setOutputPos(x, y, outputWidth, outputHeight);

					if (useCea608) {
						captionRenderer.setRenderArea(x, y, outputWidth, outputHeight);
					} else {
						// The EIA-708 view is resized only for a positive width and height.
						if (outputWidth > 0 && outputHeight > 0)
							m_NxEIA708CaptionView.setDisplayArea(x, y, outputWidth, outputHeight);
					}

					if (glRenderer != null) {
						glRenderer.requestRender();
					}
				}

			}
		}

		outputPosSet = true;
		
		return ret;
	}

	/**
	 * Disabling blanks and detaches only the CEA-608 renderer, and a missing renderer or container
	 * is caught as a NullPointerException. Enabling reattaches whichever caption view is in use if
	 * it has no parent.
	 */
	@Override
	public void setClosedCaptionEnabled(boolean value) {
		closedCaptionEnabled = value;

		if (!closedCaptionEnabled) {
			if (useCea608) {
				try {
					captionRenderer.makeBlankData();
					captionRenderer.invalidate();
					container.removeView(captionRenderer);
				}

				catch (NullPointerException e) {
				}
			}
		} else {

			if (useCea608) {
				if (captionRenderer.getParent() == null) {
					container.addView(captionRenderer, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				}
			} else {

				if (m_NxEIA708CaptionView.getParent() == null) {
					if (android.os.Build.VERSION.SDK_INT >= 8) {
						container.addView(m_NxEIA708CaptionView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					} else {
						container.addView(m_NxEIA708CaptionView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					}
				}
			}
		}

	}

	/**
	 * Each CRLF-separated line is added as its own header, so "A: 1\r\nB: 2" adds two fields;
	 * String.split drops a trailing empty element, so a final CRLF adds nothing.
	 */
	@Override
	public void setHttpHeaders(String headers) throws ActiveCloakException {
		String[] lines = headers.split("\r\n");
		for (int index = 0; index < lines.length; index++) {
			nexPlayer.addHTTPHeaderFields(lines[index]);
		}
	}

	/**
	 * For VISIBLE, render mode 32 hides the SurfaceView and turns on GL mode, while other modes
	 * set the holder type, show the SurfaceView and tear down the GL view; any other value is
	 * applied to the SurfaceView directly.
	 */
	public void setVisibility(int visibility) {
		this.visibility = visibility;
		
		if (nexPlayer != null && surfaceView != null) {
			int currentMode = nexPlayer.GetRenderMode();

			if (visibility == View.VISIBLE) {
				if (32 == currentMode) {
					glMode = true;
					surfaceView.setVisibility(View.INVISIBLE);
				} else {
					glMode = false;
					if (64 == currentMode) {
						surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					} else {
						surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
					}
					surfaceView.setVisibility(View.VISIBLE);
					releaseGlRenderer();
				}
			} else {
				surfaceView.setVisibility(visibility);
			}
		}
	}

	private Paint clearPaint = null;

	/**
	 * Stores the activity and absolute start position; if the open has not finished yet, the
	 * open-complete handler starts again from the same seekTarget.
	 */
	@Override
	public void start(Activity activity, int startPosition) {
		this.activity = activity;
		ended = false;

		seekTarget = (int) seekableRange[0] + startPosition;

		if (nexPlayer != null) {
			nexPlayer.start(seekTarget);

			if (PlayerEngine.oplEnforceFlag) {
				nexPlayer.pause();
			}
		}
	}


	/**
	 * Shuts down in order: unregisters the surface callback, blanks captions and stops the player
	 * if it is in state 3 or 4, sets stopping so blocked render callbacks return, then polls every
	 * 100 ms, calling close until the player reaches state 1 or 0. Any exception ends the wait
	 * silently. DRM managers, container views, the GL view and a self-created SurfaceView are
	 * removed afterwards.
	 */
	@Override
	public void stop() {
		if (callbackRegistered) {
			callbackRegistered = false;
			surfaceHolder.removeCallback(this);
		}

		try {
			if (nexPlayer != null && nexPlayer.isInitialized()) {
				int state = nexPlayer.getState();

				if (state == 3 || state == 4) {
					if (useCea608) {
						try {
							captionRenderer.makeBlankData();
							captionRenderer.invalidate();
							container.removeView(captionRenderer);
						}

						catch (NullPointerException e) {
						}
					}
					nexPlayer.stop();
					opened = false;
				}

				stopping = true;

				boolean pendingClose = false;

				// poll until the player has closed
				while (!(state == 1 && !opened)) {
					// Read as (!pendingClose && state == 2) || opened, so close is called at most
					// once for state 2 but again whenever opened is still true.
					if (!pendingClose && state == 2 || opened) {

						if (orientationListener != null) {
							orientationListener.disable();
							orientationListener = null;
						}

						nexPlayer.close();
						pendingClose = true;
					} else if (state == 0) {
						break;
					}
					Thread.sleep(100);
					state = nexPlayer.getState();
					// Clearing opened after the first pass lets the loop end once the state
					// reaches 1.
					opened = false;
				}

				stopping = false;
			}
		} catch (Exception e) {

		}

		if (integratedDrmEnabled()) {
			if (hlsDrmManager != null) {
				HLSTsDRMManager.uninitHlsDrmManager();
				hlsDrmManager = null;
			}

			if (smoothDrmManager != null) {
				SmoothStreamDRMManager.uninitSmoothStreamDrmManager();
				smoothDrmManager = null;
			}
		}

		if (container != null) {
			if (viewAttached) {
				viewAttached = false;
				container.removeAllViewsInLayout();
			}
		}

		releaseGlRenderer();

		if (createdSurfaceView) {
			RelativeLayout rootView = (RelativeLayout) surfaceView.getParent();
			rootView.removeView(surfaceView);

			surfaceView = null;
			createdSurfaceView = false;
		}
	}

	private boolean videoRenderActive = false;
	private boolean glRendererSet = false;
	private boolean useAlternateSurfaceCheck = true;
	private boolean renderPending = false;

	private int glRendererMode = 0;

	private int renderFormat = 0;
	private int pixelFormat = 0;

	@Override
	public void setCancelRead(int i) {
		if (nexPlayer != null && nexPlayer.isInitialized()) {
			HLSTsDRMManager.setCancelRead(i);
		}
	}
	private boolean callbackRegistered = false;

	private int blankFrames = 0;

	private Bitmap renderBitmap = null;
	private Paint bitmapPaint = null; 

	/**
	 * Only status 5 is handled. A changed bitrate is reported under stateLock, and the output is
	 * re-laid on the UI thread on every such report, changed or not.
	 */
	@Override
	public void onStatusReport(NexPlayer player, int status, int bitRate) {
		if (status == 5) {
			synchronized (stateLock) {
				if (lastBitRate != bitRate) {
					lastBitRate = bitRate;

					if (playerCallbacks != null) {
						playerCallbacks.onPlayerEngineBitRateChanged(getBitRateKbps(player.getContentInfo(), bitRate));
					}
				}
				if (activity != null) {
					activity.runOnUiThread(new RefreshOutputPositionRunnable(this));
				}
			}
		}

	}


	/**
	 * Adopts a new holder along with its frame size, binds the display if video output is already
	 * active outside render modes 16 and 32, replaces any orientation listener with a fresh one
	 * and lays out the output again.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		if (holder != null) {
			surfaceReady = true;

			if (holder != null && holder != surfaceHolder) {
				surfaceHolder = holder;

				Rect surfaceFrame = holder.getSurfaceFrame();
				surfaceFrameWidth = surfaceFrame.width();
				surfaceFrameHeight = surfaceFrame.height();
			}

			if (videoRenderActive && nexPlayer.GetRenderMode() != 16 && nexPlayer.GetRenderMode() != 32) {
				nexPlayer.setDisplay(surfaceHolder, 0);
				displaySet = true;
			}

			if (orientationListener != null) {
				orientationListener.disable();
				orientationListener = null;
			}

			orientationListener = new ExternalOrientationListener(this, surfaceView.getContext());
			orientationListener.enable();
			
			refreshOutputPosition();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		surfaceFrameWidth = surfaceWidth;
		surfaceFrameHeight = surfaceHeight;

		if (nexPlayer.GetRenderMode() == 32) {
			if (glRenderer == null) {
				glRenderer = new GLRenderer(activity, nexPlayer, renderListener, glRendererMode);
				container.addView(glRenderer);
			}
			glRenderer.setVisibility(View.VISIBLE);
		} else {
			applySurfaceType();
		}
		
		if (url != null && nexPlayer != null && !ended && !opened && (nexPlayer.getState() == 1 || nexPlayer.getState() == 2 || nexPlayer.getState() == 0)) {
			String scheme = url.getScheme();
			// Uri.decode turns escapes such as %20 back into characters before the player sees the
			// path.
			String _url = Uri.decode(url.toString());
			
			if ("rtsp".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme) ) {
				
				if (nexPlayer.open(_url, null, null, 1, 0, 0) == 0) {
					opened = true;
				}				
				
			}
			else {
				if ("file".equalsIgnoreCase(scheme)) {
					_url = _url.substring(7, _url.length());
				}
				
				if (nexPlayer.open(_url, null, null, 0, 0, 0) == 0) {
					opened = true;
				}
			}
		}
		if (32 == nexPlayer.GetRenderMode()) {
			if (glRenderer != null) {
				glRenderer.requestRender();
			}
		}
	}

	/**
	 * In render mode 16 surfaceReady is kept, since bitmap output does not wait on it; in every
	 * mode the player is unbound from the surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		if (nexPlayer.GetRenderMode() != 16) {
			surfaceReady = false;
		}

		if (displaySet) {
			nexPlayer.setDisplay(null, 0);
			displaySet = false;
		}

	}
	
	/**
	 * A lighter map than buildContentInfoMap, with frame-rate and frame-count statistics read
	 * through getContentInfoInt ids 1000 to 1005; it returns null when there is no player or no
	 * content info.
	 */
	@Override
	public Map getContentInfo() {
		Map contentInfo = null;
		if (nexPlayer != null) {
			NexContentInformation info = nexPlayer.getContentInfo();

			if (info != null) {

				contentInfo = new HashMap();

				contentInfo.put(PlayerEngine.mediaTypeKey, new Integer(info.mMediaType));
				contentInfo.put(PlayerEngine.mediaDurationKey, new Integer(info.mMediaDuration));

				contentInfo.put(PlayerEngine.videoCodecClassKey, new Integer(info.mVideoCodecClass));
				contentInfo.put(PlayerEngine.videoCodecKey, getVideoCodecName(info));
				contentInfo.put(PlayerEngine.videoProfileKey, new Integer(info.mVideoProfile));
				contentInfo.put(PlayerEngine.videoLevelKey, new Integer(info.mVideoLevel));
				contentInfo.put(PlayerEngine.videoWidthKey, new Integer(info.mVideoWidth));
				contentInfo.put(PlayerEngine.videoHeightKey, new Integer(info.mVideoHeight));
				contentInfo.put(PlayerEngine.videoFrameRateKey, new Integer(info.mVideoFrameRate));
				contentInfo.put(PlayerEngine.videoBitRateKey, new Integer(info.mVideoBitRate));

				contentInfo.put(PlayerEngine.audioCodecKey, getAudioCodecName(info));
				contentInfo.put(PlayerEngine.audioSamplingRateKey, new Integer(info.mAudioSamplingRate));
				contentInfo.put(PlayerEngine.audioChannelCountKey, new Integer(info.mAudioNumOfChannel));
				contentInfo.put(PlayerEngine.audioBitRateKey, new Integer(info.mAudioBitRate));

				if (info.mCaptionLanguages != null) {
					contentInfo.put(PlayerEngine.captionLanguagesKey, info.mCaptionLanguages);
				}
				
				contentInfo.put(PlayerEngine.aveDecodedFpsKey, new Integer(nexPlayer.getContentInfoInt(1000)));
				contentInfo.put(PlayerEngine.aveDisplayedFpsKey, new Integer(nexPlayer.getContentInfoInt(1001)));
				contentInfo.put(PlayerEngine.totalDisplayedFramesKey, new Integer(nexPlayer.getContentInfoInt(1003)));
				contentInfo.put(PlayerEngine.displayedFramesKey, new Integer(nexPlayer.getContentInfoInt(1002)));
				contentInfo.put(PlayerEngine.decodedFramesKey, new Integer(nexPlayer.getContentInfoInt(1004)));
				contentInfo.put(PlayerEngine.totalDecodedFramesKey, new Integer(nexPlayer.getContentInfoInt(1005)));
			}
		}
		
		return contentInfo;
	}

	@Override
	public void setWaitAdvertisementEnabled(boolean waitFlag) {
		
	}

	@Override
	public void onTime(NexPlayer player, int position) {
		currentTime = position;
	}
	
	/**
	 * Every position, duration, bitrate and live getter calls this first, so each one polls the
	 * player. A null range keeps the previous bounds; a range of 120000 to 180000 gives a duration
	 * of 60000.
	 */
	public void printContentInformation() {
		
		if (nexPlayer != null){
			NexContentInformation contentInfo = nexPlayer.getContentInfo();
			
			long[] range = nexPlayer.getSeekableRangeInfo();
			if (range != null) {
				seekableRange[0] = range[0];
				seekableRange[1] = range[1];
			}
			duration = (int)(seekableRange[1] - seekableRange[0]);
			
			bitRate = getBitRateKbps(contentInfo, -1);
			
			if (contentInfo != null && contentInfo.mMediaDuration < 0) {
				live = true;
			} else {
				live = false;
			}
		}
	}

}
