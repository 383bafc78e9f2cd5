package com.obteria.media;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is the main class for playing ActiveCloak protected media. It
 * loads the player engine and displays video.
 * <p>
 * <b>Note: The setBookmarkManager() and setupDisplay() methods have to 
 * be called BEFORE open() is called.
 */
public class ActiveCloakMediaPlayer {
	/**
	 * Entry id handed to the bookmark manager; written together with bookmarkManager and
	 * bookmarkInterval under lock.
	 */
	String bookmarkId = "";

	/**
	 * Starts as an unstarted thread, so close() can join it before any open(); join returns at
	 * once on a thread that never ran.
	 */
	Thread bookmarkThread = new Thread();

	private ActiveCloakBookmarkManager bookmarkManager;
	int bookmarkInterval = 0;

	private boolean closedCaptionEnabled;
	PlayerEngine engine;
	long sessionHandle;
	Handler handler;
	private PlayerEventBridge callbacks = new PlayerEventBridge();
	ActiveCloakEventListener eventListener;
	/**
	 * Set only while close() waits for the bookmark thread, so a loop that reads it can see it and
	 * exit.
	 */
	boolean joiningBookmarkThread = false;
	/**
	 * Guards bookmarkManager, bookmarkId and bookmarkInterval, which setBookmarkManager() writes
	 * and open() reads.
	 */
	private Object lock = new Object();

	boolean oplEnforced = false;

	/**
	 * While true, every playback call that checks it throws, even with an open session and a
	 * loaded engine.
	 */
	boolean restricted;

	List renderables = null;

	ActiveCloakNative session;

	/**
	 * Next key for a timed metadata entry; it cycles through 0 to 99.
	 */
	private Long timedMetadataKey = 0L;

	/**
	 * Timed metadata waiting to be fetched by key; getTimedMetadata() removes each entry as it is
	 * read.
	 */
	private HashMap timedMetadataMap = new HashMap();

	private ActiveCloakAgent agent;

	private String contentTitle = "";

	private String contentLocale = "";

	private String httpHeaders = "";

	private String sessionInfo = "";

	private String requestHeaders = "";

	private SurfaceView surfaceView;

	private FrameLayout frameLayout;

	/**
	 * Construct the ActiveCloakMediaPlayer object associated with the agent.
	 * 
	 * @param agent
	 *            The player agent.
	 */
	public ActiveCloakMediaPlayer(ActiveCloakAgent agent) throws ActiveCloakException {
		this.agent = agent;
		this.session = new ActiveCloakNative();

		// A result of 2 from the OPL check aborts construction, so no player exists without the
		// OPL feature.
		if (OplDisplayManager.checkOplDisplayManager(this, this.agent) == 2) {
			throw new ActiveCloakException("Failed to enable the OPL feature.");
		}
		this.restricted = false;
		this.oplEnforced = false;

		// closed caption is default to be enabled.
		this.closedCaptionEnabled = true;
	}

	/**
	 * Returns non-HTTP(S) URLs unchanged. An HTTP(S) URL that already parses is returned as given;
	 * otherwise it is encoded into ASCII form, and an exception is thrown if that fails too.
	 */
	private String normalizeUrl(String url) throws ActiveCloakException {
		if ((!url.regionMatches(true, 0, "http://", 0, 7)) && (!url.regionMatches(true, 0, "https://", 0, 8))) {
			return url;
		}
        try {
            // Try to use the URL as supplied, if that fails encode and try again.
        	URI uri = new URI(url);
        } catch (Exception ex) {
            try {
            	// The three-argument URI constructor quotes illegal characters, such as spaces,
            	// that made the plain parse fail.
            	URI uri = new URI(null, url, null);
            	url = uri.toASCIIString();
            } catch (Exception ex2) {
        		throw new ActiveCloakException("Invalid URL: " + url);
            }
        }
        return url;
	}

	/**
	 * The position is passed to the session as given; it must be set before acquireLicense() in
	 * open().
	 */
	private void applyStartPosition(long startPosition) throws ActiveCloakException {
		this.session.setLongParameter(16, startPosition);
	}

	/**
	 * Close the current media stream and release any resource under the
	 * control of the player. To reuse the player, open() must
	 * be called again.
	 * 
	 * @throws ActiveCloakException
	 *             Player stays closed despite the exception.
	 */
	public void close() throws ActiveCloakException {
		ActiveCloakException exception = null;
		if (this.engine != null) {
			try {
				if (this.renderables != null) {
					Iterator iterator = this.renderables.iterator();
					while (iterator.hasNext()) {
						TrackDescriptor renderable = (TrackDescriptor) iterator.next();
						this.engine.removeRenderable(renderable);
					}
				}

				// Cancels pending reads before stop() so the stop does not wait on a blocked read.
				this.engine.setCancelRead(1);
				this.engine.stop();
				engine.unloadEngine();
				engine = null;
			} catch (Exception e) {
				exception = new ActiveCloakException(e.getMessage());
			}
		}

		// Everything below runs only with a live session handle, so a second close() does nothing.
		if (this.sessionHandle != 0L) {
			if (this.handler != null) {
				// Drops the queued position poller so it cannot run after the session is gone.
				this.handler.removeCallbacksAndMessages(null);
				this.handler = null;
			}

			if (this.bookmarkThread != null) {
				try {
					this.joiningBookmarkThread = true;
					// Waits for the bookmark saver to end so it cannot use the session after
					// dispose.
					this.bookmarkThread.join();
					this.joiningBookmarkThread = false;
					// Stays non-null if join fails, so a later close() joins again.
					this.bookmarkThread = null;
				} catch (Exception e) {
					Log.d("ACMP ::", "Exception thrown trying to join the thread for bookmark.");
				}
			}
			this.session.dispose(this.sessionHandle);
			// Zero marks the player closed; isOpen() and the playback guards test this value.
			this.sessionHandle = 0L;
		}
		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * Get the list of available audio options.
	 * 
	 * @return A list of audio options.
	 * @throws ActiveCloakException
	 */
	public List getAvailableAudioOptions() throws ActiveCloakException {
		return this.session.getListByHandle(this.sessionHandle);
	}

	/**
	 * Get the list of available subtitle options.
	 * 
	 * @return a list of the available subtitle options
	 * @throws ActiveCloakException
	 */
	public List getAvailableSubtitleOptions() throws ActiveCloakException {
		return this.session.getEntryList(this.sessionHandle);
	}

	/**
	 * The instantaneous bit rate of the media.
	 * 
	 * @return The current bit rate.
	 */
	public int getBitRate() throws ActiveCloakException {
		// Each playback query needs an open session, a loaded engine and no active output
		// restriction.
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		return this.engine.getBitRate();
	}

	/**
	 * The current buffer status of the media.
	 * 
	 * @return The current buffer status.
	 */
	public int getBufferStatus() throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		return this.engine.getBufferStatus();
	}

	/**
	 * Get information about the current stream in a map.
	 * 
	 * @return A Map of the content information of the current stream.
	 */
	public Map getContentInfo() throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		return this.engine.getContentInfo();
	}

	/**
	 * The duration of the media.
	 * 
	 * @return The duration of the current media.
	 */
	public long getDuration() throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		return this.engine.getDuration();
	}

	/**
	 * Get the output restrictions of the media.
	 * 
	 * @return The ActiveCloakOutputRestrictions of the current session.
	 */
	public ActiveCloakOutputRestrictions getOutputRestrictions() throws ActiveCloakException {
		if (this.sessionHandle == 0L) {
			throw new ActiveCloakException(4124);
		}
		return this.session.getOutputRestrictions(this.sessionHandle);
	}

	/**
	 * Get the current position.
	 * 
	 * @return The current playback position.
	 */
	public long getPosition() throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		return this.engine.getCurrentPosition();
	}

	/**
	 * Get the currently selected language for audio playback.
	 * 
	 * @return the locale string of the selected audio track.
	 */
	public String getSelectedAudioLocale() throws ActiveCloakException {
		return this.session.getStringByHandle(this.sessionHandle);
	}

	/**
	 * Get the currently selected subtitle locale for playback.
	 * 
	 * @return the locale string of the selected subtitle track.
	 * @throws ActiveCloakException
	 */
	public String getSelectedSubtitlesLocale() throws ActiveCloakException {
		return this.session.getHandleName(this.sessionHandle);
	}

	/**
	 * Returns the map for a key announced by a TIMED_METADATA_UPDATED event, or null; each key can
	 * be read only once until the counter reuses it.
	 */
	public HashMap getTimedMetadata(long key) {
		HashMap timedMetadata = (HashMap) this.timedMetadataMap.get(Long.valueOf(key));
		if (timedMetadata != null) {
			this.timedMetadataMap.remove(Long.valueOf(key));
		}
		return timedMetadata;
	}

	/**
	 * Get the current video height.
	 * 
	 * @return The current video height.
	 */
	public int getVideoHeight() throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		return this.engine.getVideoHeight();
	}

	/**
	 * Get the current video width.
	 * 
	 * @return The current video width.
	 */
	public int getVideoWidth() throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		return this.engine.getVideoWidth();
	}

	/**
	 * Check if the media is playing as a live stream.
	 * 
	 * @return <b>true</b> if playing a live stream. <b>false</b> otherwise.
	 */
	public boolean isLive() throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		return this.engine.isLive();
	}

	/**
	 * Check if the player is open.
	 * 
	 * @return <b>true</b> if the player is open. <b>false</b> otherwise.
	 */
	public boolean isOpen() {
		if (this.sessionHandle != 0L) {
			return true;
		}
		return false;
	}

	/**
	 * Check if the player is currently playing.
	 * 
	 * @return <b>true</b> if the player is playing; <b>false</b> otherwise.
	 */
	public boolean isPlaying() throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		return this.engine.isPlaying();
	}

	/**
	 * Open a media stream.
	 * 
	 * @param sendUrlRequestListener
	 *            the send URL request listener
	 * @param eventListener
	 *            the event listener.
	 * @param contentType
	 *            the content type.
	 * @param contentUrl
	 *            URL of the content.
	 * @throws ActiveCloakException
	 */
	public void open(ActiveCloakSendUrlRequestListener sendUrlRequestListener, ActiveCloakEventListener eventListener,
			ActiveCloakUrlType contentType, String contentUrl) throws ActiveCloakException, IOException {
		// No preview URL, no flags and start position 0.
		this.open(sendUrlRequestListener, eventListener, contentType, contentUrl, null, 0, 0);
	}

	/**
	 * The alternative open method.
	 * 
	 * @param sendUrlRequestListener
	 *            the send URL request listener
	 * @param eventListener
	 *            the event listener
	 * @param contentType
	 *            the content type
	 * @param contentUrl
	 *            URL of the content.
	 * @param previewUrl
	 *            Preview URL.
	 * @param flags
	 *            Flags passed to the player engine on start.
	 * @param startPosition
	 *            Start position of the content, treated as unsigned.
	 * @throws ActiveCloakException
	 */
	public void open(ActiveCloakSendUrlRequestListener sendUrlRequestListener, ActiveCloakEventListener eventListener,
			ActiveCloakUrlType contentType, String contentUrl, String previewUrl, int flags, int startPosition)
					throws ActiveCloakException, IOException {

		// The mask reads the int as unsigned, so -1 becomes 4294967295 rather than a negative
		// position.
		open(sendUrlRequestListener, eventListener, contentType, contentUrl, previewUrl, flags, startPosition & 0xFFFFFFFFL);
	}
	
	/**
	 * The alternative open method.
	 * 
	 * @param sendUrlRequestListener
	 *            the send URL request listener
	 * @param eventListener
	 *            the event listener
	 * @param contentType
	 *            the content type
	 * @param contentUrl
	 *            URL of the content.
	 * @param previewUrl
	 *            Preview URL.
	 * @param flags
	 *            Flags passed to the player engine on start.
	 * @param startPosition
	 *            Start position of the content.
	 * @throws ActiveCloakException
	 */
	public void open(ActiveCloakSendUrlRequestListener sendUrlRequestListener,
			ActiveCloakEventListener eventListener, ActiveCloakUrlType contentType, String contentUrl,
			String previewUrl, int flags, long startPosition) throws ActiveCloakException, IOException {
		
		open(sendUrlRequestListener, eventListener, contentType, contentUrl, previewUrl, flags, startPosition, null);
	}
	
	/**
	 * The open method with optional parameter.
	 * 
	 * @param sendUrlRequestListener
	 *            the send URL request listener
	 * @param eventListener
	 *            the event listener
	 * @param contentType
	 *            the content type
	 * @param contentUrl
	 *            URL of the content.
	 * @param previewUrl
	 *            Preview URL.
	 * @param flags
	 *            Flags passed to the player engine on start.
	 * @param startPosition
	 *            Start position of the content.
	 * @param extraHeader
	 *            Optional extra header
	 * @throws ActiveCloakException
	 */
	public void open(ActiveCloakSendUrlRequestListener sendUrlRequestListener, ActiveCloakEventListener eventListener,
			ActiveCloakUrlType contentType, String contentUrl, 
			String previewUrl, int flags, long startPosition, String extraHeader)
			throws ActiveCloakException, IOException {

		this.eventListener = eventListener;
		// Slot 0 is reset before close() tears down the previous session.
		this.session.setSlotValue(0, 0L);
		// A reopen always closes first, so sessionHandle is 0 when the new license is acquired.
		close();

		this.restricted = false;
		this.oplEnforced = false;
		OplDisplayManager.getInstance().resetOplEventFlag();

		// When passstub is enabled, warning will be logged
		if (agent.isPassStub()) {
			agent.logWarning();
			agent.countContentUrl();
		}

		this.session.setParameter(14, contentType.getValue());

		// HLS, ENVELOPE and IIS set parameter 17 to 1; every other type sets it to 0. The same
		// three types are tested again when integrated DRM is enabled below.
		if ((contentType == ActiveCloakUrlType.HLS) || (contentType == ActiveCloakUrlType.ENVELOPE)
				|| (contentType == ActiveCloakUrlType.IIS)) {
			this.session.setParameter(17, 1);
		} else {
			this.session.setParameter(17, 0);
		}
		// Session parameters must all be set before acquireLicense() reads them.
		applyStartPosition(startPosition);

		// The URL check comes after the parameters are set, so a bad URL still leaves them
		// changed.
		if ((contentUrl == null) || ("".equals(contentUrl))) {
			throw new ActiveCloakException("Player must be given a valid URL, not null or empty.");
		}
		AcquisitionResult acquire = this.session.acquireLicense(contentUrl,
				new UrlRequestAdapter(this, sendUrlRequestListener), new PlayerEventAdapter(this, eventListener), previewUrl, extraHeader);

		// Only a fresh handle is taken; close() above has already reset it to 0.
		if (this.sessionHandle == 0L) {
			this.sessionHandle = acquire.getSessionHandle();
		}

		try {
			// Looked up by reflection; any failure is ignored and the engine loads with its
			// default DRM mode.
			Class engineClass = PlayerEngine.instantiateClass((String) null).getClass();

			Method method = engineClass.getDeclaredMethod(
					"enableIntegratedDrm",
					new Class[] { Boolean.TYPE });

			method.invoke(
					null,
					new Object[] { Boolean.valueOf((contentType == ActiveCloakUrlType.HLS) || (contentType == ActiveCloakUrlType.ENVELOPE) || (contentType == ActiveCloakUrlType.IIS)) });
		} catch (Exception exception) {
		}

		if (this.agent.getActivity() == null) {
			throw new ActiveCloakException("Player agent must be associated with an activity.");
		}
		// A new map and key per open() drop metadata left from the last stream.
		this.timedMetadataKey = 0L;
		this.timedMetadataMap = new HashMap();

		this.engine = engine.loadEngine(null,
				this.agent.getActivity(), acquire.getPlaybackSource(), contentType.getValue(), null, surfaceView, frameLayout, this.callbacks);

		if (this.engine == null) {
			throw new ActiveCloakException("Player engine could not be started.");
		}
		
		this.httpHeaders = this.agent.getHttpHeaders();
		this.sessionInfo = this.agent.getSessionInfo();

		// Combines the agent's HTTP headers and session info; the header string stays as it was
		// when both are null.
		if ((this.httpHeaders != null) || (this.sessionInfo != null)) {
			if (this.httpHeaders == null) {
				this.requestHeaders = this.sessionInfo;
			} else if (this.sessionInfo == null) {
				this.requestHeaders = this.httpHeaders;
			} else {
				// Joined as plain text with no separator, so httpHeaders must end with its own
				// delimiter.
				this.requestHeaders = (this.httpHeaders + this.sessionInfo);
			}

		}

		if ((this.requestHeaders != null) && (this.requestHeaders.length() > 0)) {
			this.engine.setHttpHeaders(this.requestHeaders);
		}

		// Clears the cancel flag that close() set, so reads work again.
		this.engine.setCancelRead(0);
		this.engine.start(this.agent.getActivity(), flags);

		
		// Re-applies the caption choice, which may have been set before any engine existed.
		this.engine.setClosedCaptionEnabled(this.closedCaptionEnabled);

		this.renderables = new ArrayList();
		// A handler left by close() is null, so each open() gets a new one; the poller first runs
		// 500 ms after this point.
		if (this.handler == null) {
			this.handler = new Handler();
			PositionPoller poller = new PositionPoller(this);
			this.handler.postAtTime(poller, SystemClock.uptimeMillis() + 500L);
		}

		ActiveCloakBookmarkManager bookmarkManager;
		// Reads the manager under the lock, since setBookmarkManager() may run on another thread.
		synchronized (this.lock) {
			bookmarkManager = this.bookmarkManager;
		}
		if (bookmarkManager != null) {
			BookmarkSaver bookmarkSaver = new BookmarkSaver(this, bookmarkManager);
			this.bookmarkThread = new Thread(bookmarkSaver);
			this.bookmarkThread.start();
		}
		if (this.engine != null) {
			this.engine.setOplEnforceFlag(this.oplEnforced);
		}
		
		// An OPL event during open() may already have set oplEnforced, so the fresh engine is
		// paused at once.
		if ((this.engine != null) && (this.oplEnforced))
			this.engine.pause();
	}

	/**
	 * Enforcement pauses the engine and blocks playback calls; a change clears both and resumes.
	 * If the engine call throws, the engine is dropped and a FAILURE event is reported with the
	 * exception text. Other events are passed on as they are, and eventListener must be set by
	 * open() first.
	 */
	public void oplDisplayManagerEventHandler(ActiveCloakEventType event) {
		String message = " ";
		
		if (event == ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_ENFORCED) {
			try {
				this.restricted = true;
				this.oplEnforced = true;
				if (this.engine != null) {
					this.engine.setOplEnforceFlag(this.oplEnforced);
					this.engine.pause();
				}
			} catch (Exception exception) {
				this.engine = null;
				event = ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_FAILURE;
				message = exception.toString();
			}
		} else if (event == ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_CHANGED) {
			try {
				this.restricted = false;
				this.oplEnforced = false;
				if (this.engine != null) {
					this.engine.setOplEnforceFlag(this.oplEnforced);
					this.engine.resume();
				}
			} catch (Exception exception) {
				this.engine = null;
				event = ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_FAILURE;
				message = exception.toString();
			}
		}
		this.eventListener.onEvent(event, 0L, 0L, 0L, message);
	}

	/**
	 * Pause the playback of the current media stream.
	 * 
	 * @throws ActiveCloakException
	 */
	public void pause() throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		this.engine.pause();
	}

	/**
	 * Start or resume playback of the current media stream.
	 * 
	 * @throws ActiveCloakException
	 */
	public void play() throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		this.engine.play();
	}

	/**
	 * Seek to the specified position.
	 * 
	 * @param msec
	 *            Target seek position.
	 * @throws ActiveCloakException
	 */
	public void seekTo(int msec) throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		this.engine.seekTo(msec);
	}

	/**
	 * Set interface for BookmarkManager.
	 * 
	 * @param bookmarkManager
	 *            Instance implementing BookmarkManager.
	 * @param entryId
	 *            Entry Id of the stream you are reading.
	 * @param interval
	 *            Bookmark interval.
	 */
	public void setBookmarkManager(ActiveCloakBookmarkManager bookmarkManager, String entryId, int interval)
			throws ActiveCloakException, IOException {
		synchronized (this.lock) {
			this.bookmarkManager = bookmarkManager;
			this.bookmarkId = entryId;
			this.bookmarkInterval = interval;
		}
	}

	/**
	 * Enables/disables closed caption display. The value is applied to the
	 * running engine, if any, and to the engine started by open().
	 * 
	 * @param enabled
	 *            Set to <i>true</i> to enable closed caption display. Set to
	 *            <i>false</i> to disable closed caption display.
	 */
	public void setClosedCaptionEnabled(boolean enabled) {
		this.closedCaptionEnabled = enabled;
		// With no engine the value is only stored; open() applies it later.
		if (this.engine != null)
			this.engine.setClosedCaptionEnabled(this.closedCaptionEnabled);
	}

	/**
	 * To set the heartbeatUrl and the interval used for updating it.
	 * 
	 * @param heartbeatUrl
	 *            the heartbeatUrl
	 * @param interval
	 *            the interval used for updating the heartbeatUrl.
	 * @throws ActiveCloakException
	 * @throws IOException 
	 */
	public void setHeartbeatUrl(String heartbeatUrl, int interval) throws ActiveCloakException, IOException {
		this.session.setServer(heartbeatUrl, interval);
	}

	/**
	 * Set interface for bitrate which player supports
	 * 
	 * @param bitrate
	 *            which player supports
	 * @throws ActiveCloakException
	 */
	public void setMaxBitrate(int bitrate) throws ActiveCloakException {
		this.session.setParameter(8, bitrate);
	}

	/**
	 * Set interface for bitrate which player supports
	 * 
	 * @param bitrate
	 *            which player supports
	 * @throws ActiveCloakException
	 */
	public void setMinBitrate(int bitrate) throws ActiveCloakException {
		this.session.setParameter(7, bitrate);
	}

	/**
	 * Sets the output width, height and left and top position of playing video.
	 * 
	 * @param left
	 *            The left position of the video.
	 * @param top
	 *            The top position of the video.
	 * @param width
	 *            The new output width of the video.
	 * @param height
	 *            The new output height of the video.
	 * @throws ActiveCloakException
	 */
	public int setOutputPos(int left, int top, int width, int height) throws ActiveCloakException {
		if ((this.sessionHandle == 0L) || (this.engine == null) || (this.restricted)) {
			throw new ActiveCloakException(4124);
		}
		return this.engine.setOutputPos(left, top, width, height);
	}

	/**
	 * Set the language used for audio playback.
	 * 
	 * @param locale
	 *            The locale string of the selected audio track.
	 */
	public void setSelectedAudioLocale(String locale) throws ActiveCloakException {
		this.session.setContentString(this.sessionHandle, locale);
	}

	/**
	 * Set the language used for subtitle playback.
	 * 
	 * @param locale
	 *            The locale string of the selected subtitle track.
	 * @throws ActiveCloakException
	 */
	public void setSelectedSubtitlesLocale(String locale) throws ActiveCloakException {
		this.session.setHandleValue(this.sessionHandle, locale);
	}

	/**
	 * Set/change custom service call strings.
	 * 
	 * @param key		the custom identifier for a custom service call
	 * @param value		the value for the key
	 * @throws IOException 
	 */
	public void setSessionInfo(String key, String value) throws ActiveCloakException, IOException {
		this.agent.setSessionInfo(key, value);
	}

	/**
	 * Set interface for start bitrate.
	 * 
	 * @param bitrate
	 *            start bitrate
	 * @throws ActiveCloakException
	 */
	public void setStartBitrate(int bitrate) throws ActiveCloakException {
		this.session.setParameter(29, bitrate);
	}

	/**
	 * Enables/disables advertisement playback on the running engine. Has no
	 * effect when no engine is loaded.
	 * 
	 * @param enabled
	 *            Set to <i>true</i> to enable advertisement playback.
	 *            Set to <i>false</i> to disable advertisement playback.
	 */
	public void setWaitAdvertisementEnabled(boolean enabled) {
		if (engine != null) 
			engine.setWaitAdvertisementEnabled(enabled);
	}

	/**
	 * Sets the surface view and frame layout used for video output.
	 * @param surfaceView surface view.
	 * @param frameLayout frame layout.
	 */
	public void setupDisplay(SurfaceView surfaceView, FrameLayout frameLayout) {
		
		this.surfaceView = surfaceView;
		this.frameLayout = frameLayout;

		// The engine is used here, so this takes effect only once an engine is loaded.
		if ((surfaceView != null) && (engine != null))
			engine.setSecureView(surfaceView);
	}

	/**
	 * Turns engine callbacks into listener events; each event is dropped when no listener is set.
	 */
	private class PlayerEventBridge implements PlayerEngine.PlayerEngineCallbacks {
		/**@category PlayerEngineCallbacks*/
		@Override
		public void onPlayerEngineVideoStart() {
			if (ActiveCloakMediaPlayer.this.eventListener != null) {
				ActiveCloakMediaPlayer.this.eventListener.onEvent(ActiveCloakEventType.PLAYBACK_STARTED,
						0L, 0L, 0L, "");
			}
		}

		/**@category PlayerEngineCallbacks*/
		@Override
		public void onPlayerEngineVideoError(int what, int errorCode) {
			if (ActiveCloakMediaPlayer.this.eventListener != null) {
				ActiveCloakMediaPlayer.this.eventListener.onEvent(ActiveCloakEventType.PLAYBACK_ERROR, what,
						errorCode, 0L, "");
			}
		}

		/**@category PlayerEngineCallbacks*/
		@Override
		public void onPlayerEngineVideoCompleted() {
			if (ActiveCloakMediaPlayer.this.eventListener != null) {
				ActiveCloakMediaPlayer.this.eventListener.onEvent(ActiveCloakEventType.PLAYBACK_COMPLETED,
						0L, 0L, 0L, "");
			}
		}

		/**@category PlayerEngineCallbacks*/
		@Override
		public void onPlayerEngineBufferingStart() {
			if (ActiveCloakMediaPlayer.this.eventListener != null) {
				ActiveCloakMediaPlayer.this.eventListener.onEvent(ActiveCloakEventType.BUFFERING_START,
						0L, 0L, 0L, "");
			}
		}

		/**@category PlayerEngineCallbacks*/
		@Override
		public void onPlayerEngineBufferingEnd() {
			if (ActiveCloakMediaPlayer.this.eventListener != null) {
				ActiveCloakMediaPlayer.this.eventListener.onEvent(ActiveCloakEventType.BUFFERING_END, 0L,
						0L, 0L, "");
			}
		}

		/**@category PlayerEngineCallbacks*/
		@Override
		public void onPlayerEngineSeekCompleted(int msec) {
			if (ActiveCloakMediaPlayer.this.eventListener != null) {
				ActiveCloakMediaPlayer.this.eventListener.onEvent(
						ActiveCloakEventType.POSITION_CHANGED, msec, 0L, 0L, "");
			}
		}

		/**@category PlayerEngineCallbacks*/
		@Override
		public void onPlayerEngineBitRateChanged(int bitRate) {
			if (ActiveCloakMediaPlayer.this.eventListener != null) {
				ActiveCloakMediaPlayer.this.eventListener.onEvent(ActiveCloakEventType.BITRATE_CHANGED, 0L, 0L,
						bitRate, "");
			}
		}

		/**@category PlayerEngineCallbacks*/
		@Override
		public void onPlayerEngineTimedMetaDataUpdated(Object data) {
			if (ActiveCloakMediaPlayer.this.eventListener != null) {
				// Locks on the bridge, so map puts and key updates from this callback are
				// serialized.
				synchronized (this) {
					if ((data instanceof HashMap)) {
						ActiveCloakMediaPlayer.this.timedMetadataMap.put(ActiveCloakMediaPlayer.this.timedMetadataKey, (HashMap) data);
						ActiveCloakMediaPlayer.this.eventListener.onEvent(ActiveCloakEventType.TIMED_METADATA_UPDATED, ActiveCloakMediaPlayer.this.timedMetadataKey, 0L, 0L, "");
						// Key goes from 99 back to 0, so an entry not yet read is overwritten
						// after 100 more updates.
						ActiveCloakMediaPlayer.this.timedMetadataKey += 1L;
						ActiveCloakMediaPlayer.this.timedMetadataKey %= 100L;}
				}
			}
		}

		@Override
		public void onPlayerSecurityWarning() {
			if (ActiveCloakMediaPlayer.this.eventListener != null) {
				// Reported as a playback error with code 2000 in the first value.
				ActiveCloakMediaPlayer.this.eventListener.onEvent(ActiveCloakEventType.PLAYBACK_ERROR, 2000L, 0L, 0L, "");
			}
		}
	}
}
