package com.obteria.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.lang.ref.WeakReference;

/*
 * The ObteriaAndroidPlayerAPI class contains all the ObteriaAndroidPlayerAPIs
 *
 */
public final class ObteriaAndroidPlayerAPI {

    /**
     * Tag string for this class; no line in this file reads it.
     */
    private static final String TAG = "ObteriaAndroidPlayerAPI";

	private Context mContext;
    /**
     * Set and read by native code; the event handler treats 0 as "no native player" and drops
     * every event.
     */
    private int mNativeContext; // accessed by native methods
	private int mNativeSurfaceTexture;  // accessed by native methods
    private EventHandler mEventHandler;
    private SurfaceHolder mSurfaceHolder;
    private PowerManager.WakeLock mWakeLock = null;
    private boolean mStayAwake;
    private boolean mScreenOnWhilePlaying = true;

    /**
     * Shared static buffer that getVersion fills; concurrent calls write into the same array.
     */
    private static byte[] mVersion = new byte[2048];
    private static final int MAX_VERSION_SIZE = 2048;
    private HeadsetReceiver mReceiver;
    private PlayerEngine_Obteria playerEngine;
    
    /**
     * Event codes posted from native code into postEventFromNative and dispatched by EventHandler;
     * they must match the native side.
     */
    private static final int MEDIA_NOP = 0;
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_BITRATE = 6;    
    private static final int MEDIA_TIMED_TEXT = 99;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int DISPLAY_TEXT = 8008;
    private static final int DISPLAY_WEBVTT = 8010;

    /**
     * Unspecified media player error.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * Media server died.
     */
    public static final int MEDIA_ERROR_SERVER_DIED = 100;

    /**
     * The video is streamed and its container is not valid for progressive
     * playback.
     */
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    
    /**
     * Unspecified media player info.
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;

    /**
     * The media is badly interleaved.
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

    /**
     * The media cannot be seeked (e.g live stream)
     */
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

    /**
     * A new set of metadata is available.
     */
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    
    public static final int MEDIA_INFO_TRACK_CHANGE = 803;
    
    public static final int MEDIA_INFO_SECURITY_WARNING = 2000;
    
    /**
     *  none stream
     */
    public static final int STREAM_INFO_NONE 		 = 0;
    
    /**
     *  audio only stream
     */
    public static final int STREAM_INFO_AUDIO 		 = 1;
    
    /**
     *  video only stream
     */
    public static final int STREAM_INFO_VIDEO 		 = 2;

    public static final int MEDIA_INFO_BUFFERING_START    = 701;
    public static final int MEDIA_INFO_BUFFERING_END      = 702;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    
    public static final String MEDIA_TYPE_TS        = "ts";
    public static final String MEDIA_TYPE_MP4       = "mp4";
    public static final String MEDIA_TYPE_RTSP      = "rtsp";
    public static final String MEDIA_TYPE_DASH      = "dash";
    public static final String MEDIA_TYPE_CFF       = "cff";
    public static final String MEDIA_TYPE_HLS       = "hls";
    public static final String MEDIA_TYPE_UNKNOWN   = "unknown";
    public static final String MEDIA_TYPE_ENVELOPE  = "envelope";
    public static final String MEDIA_TYPE_IISSS    	= "iisss";

    /**
     * Updated from MEDIA_INFO_TRACK_CHANGE events, so it keeps STREAM_INFO_NONE until the first
     * track change arrives.
     */
    public int mStreamInfo									= STREAM_INFO_NONE;
    /**
     * Interface definition for a callback to be invoked when the player is ready for playback
     */
    public interface OnPreparedListener
    {
        /**
         * Called when the media file is ready for playback
         *
         * @param player
         */
        void onPrepared(ObteriaAndroidPlayerAPI player);
    }

    public void setOnPreparedListener(OnPreparedListener listener)
    {
        mOnPreparedListener = listener;
    }

    private OnPreparedListener mOnPreparedListener;

    /**
     * Interface definition for a callback to be invoked when playback of a media source is complete
     */
    public interface OnCompletionListener
    {
        /**
         * Called when playback has completed
         *
         * @param player
         */
        void onCompletion(ObteriaAndroidPlayerAPI player);
    }

    public void setOnCompletionListener(OnCompletionListener listener)
    {
        mOnCompletionListener = listener;
    }

    private OnCompletionListener mOnCompletionListener;

    /**
     * Interface definition of a callback to be invoked indicating buffering status of a media resource being streamed over the network
     */
    public interface OnBufferingUpdateListener
    {
        /**
         * Called to update the buffering status of a media stream.
         *
         * @param player
         * @param percent
         */
        void onBufferingUpdate(ObteriaAndroidPlayerAPI player, int percent);
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
    {
        mOnBufferingUpdateListener = listener;
    }

    private OnBufferingUpdateListener mOnBufferingUpdateListener;


    /**
     * Interface definition of a callback to be invoked indicating that a seek operation has completed
     */
    public interface OnSeekCompleteListener
    {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param player
         */
        void onSeekComplete(ObteriaAndroidPlayerAPI player);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
    {
        mOnSeekCompleteListener = listener;
    }

    private OnSeekCompleteListener mOnSeekCompleteListener;


    /**
     * Interface definition of a callback to be invoked when a video's size is known or updated.
     */
    public interface OnVideoSizeChangedListener
    {
        /**
         * Called to indicate the video size is known or updated.
         *
         * @param player
         * @param width
         * @param height
         */
        void onVideoSizeChanged(ObteriaAndroidPlayerAPI player, int width, int height);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener)
    {
        mOnVideoSizeChangedListener = listener;
    }

    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;


    /**
     * Interface definition of a callback to be invoked to communicate some info and/or warning about the media or its playback.
     */
    public interface OnInfoListener
    {
        /**
         * Called to indicate an information
         * 
         * @param player
         * @param what
         * @param extra
         */
        boolean onInfo(ObteriaAndroidPlayerAPI player, int what, int extra);
    }

    public void setOnInfoListener(OnInfoListener listener)
    {
        mOnInfoListener = listener;
    }

    private OnInfoListener mOnInfoListener;

    /**
     * Interface definition of a callback to be invoked when timed metadata is available.
     */
    public interface OnTimedMetaDataListener
    {
        /**
         * Called to deliver timed metadata
         * 
         * @param player
         * @param data
         */
        void OnTimedMetaData(ObteriaAndroidPlayerAPI player, Object data);
    }

    public void setOnTimedMetaDataListener(OnTimedMetaDataListener listener)
    {
        mOnTimedMetaDataListener = listener;
    }

    private OnTimedMetaDataListener mOnTimedMetaDataListener;

    /**
     * Interface definition of a callback to be invoked when an error occurs.
     */
    public interface OnErrorListener
    {
        /**
         * Called to indicate an error
         *
         * @param player
         * @param what
         * @param extra
         * @return true if the method handled the error, false if it didn't. Returning false, or not having an OnErrorListener at all, will cause the OnCompletionListener to be called.
         */
        boolean onError(ObteriaAndroidPlayerAPI player, int what, int extra);
    }

    /**
     * Register a callback to be invoked when an error occurs with the data source.
     */
    public void setOnErrorListener(OnErrorListener listener)
    {
        mOnErrorListener = listener;
    }

    private OnErrorListener mOnErrorListener;

	/**
	 * Events go to the calling thread's looper if it has one, else to the main looper; without a
	 * handler, native events are dropped.
	 */
	public ObteriaAndroidPlayerAPI(PlayerEngine_Obteria playerEngineObteria, Context context) {
		playerEngine = playerEngineObteria;
		
		mContext = context;
		Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // The native side gets only a weak reference, so it does not keep this player alive.
        native_setup(new WeakReference<ObteriaAndroidPlayerAPI>(this));
        Context appContext = context.getApplicationContext();

        // The app files directory is passed to native code as its data path before playback calls
        // are made.
        setAppDataPath(appContext.getFilesDir().getAbsolutePath());
	
        // The headset receiver is registered here and unregistered only in release, so every
        // instance must be released to avoid leaking the receiver.
        mReceiver = new HeadsetReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        mContext.registerReceiver(mReceiver, filter);
	}


    static {
    	// Runs once when the class loads, before any constructor calls native_setup.
    	native_init();
    }

    private static native void setAppDataPath(String appDataPath);

    /**
     * starts or resumes playback
     */
    public void start() throws IllegalStateException {
        // The wake lock and keep-screen-on flag are set before native playback starts.
        stayAwake(true);
        _start();
    }

    private native void _start() throws IllegalStateException;

    /**
     * pauses playback. Call start() to resume
     */
    public void pause() throws IllegalStateException {
        stayAwake(false);
        _pause();
    }

    private native void _pause() throws IllegalStateException;

    /**
     * stops playback after playback has been started or paused.
     */
    public void stop() throws IllegalStateException {
        stayAwake(false);
        _stop();
    }

    private native void _stop() throws IllegalStateException;

    /**
     * seeks to specified time position

     * @param msec the offset from the start to seek to
     */
    public native void seekTo(int msec) throws IllegalStateException;


    /**
     *  gets the current playback position

     * @return the current position
     */
    public native int getCurrentPosition();

    /**
     * gets the duration of the file

     * @return the duration
     */
    public native int getDuration();

    public native int getVideoWidth();

    public native int getVideoHeight();

    public native boolean isPlaying();

    public native int isLive();
    /**
     * gets the stream info

     * @return the info of the stream
     */
    public int getStreamInfo()
    {
    	return mStreamInfo;
    }
    /**
     * Prepares the data source
     */
    public native void prepare() throws IOException, IllegalStateException;

    public native void setDataSource(String path, String handle) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * prepares data source asynchronously

     * The OnPreparedListener will be invoked when the media source is ready for playback.
     */
    public native void prepareAsync() throws IllegalStateException;

    /**
     * Sets the audio stream type for this ObteriaAndroidPlayerAPI.
     *
     * @param streamtype the audio stream type
     */
    public native void setAudioStreamType(int streamtype);

    public native void setClosedCaption(boolean enable);
    
    public native void setConfigFile(String cfgFileUrl, String userData);
    
    /**
     * Sets the SurfaceHolder whose surface is used for the video output.
     *
     * @param sh the SurfaceHolder to use for video display
     *
     */
    /*pass null when dettach window*/
    public void setDisplay(SurfaceHolder sh) {
        // The holder is kept so updateSurfaceScreenOn can toggle keep-screen-on later; passing
        // null detaches the video surface.
        mSurfaceHolder = sh;
        Surface surface;
        if (sh != null) {
            surface = sh.getSurface();
            _setVideoSurface(surface);
        } else {
            _setVideoSurface(null);

        }

        // Reapplies keep-screen-on to the new holder from the current awake state.
        updateSurfaceScreenOn();
    }

    public void setDisplay(SurfaceView sv) {
        setDisplay(sv.getHolder());
    }

    /**
     * Resets the ObteriaAndroidPlayerAPI to its uninitialized state.
     */
    public void reset() {
        stayAwake(false);
        _reset();
    }

    private native void _reset();

    /**
     * Releases resources associated with this ObteriaAndroidPlayerAPI.
     */
    public void release() {
        // Clears the awake flag before the native release so the wake lock and screen-on flag are
        // not left on.
        stayAwake(false);
        updateSurfaceScreenOn();
        _release();

        // The null check lets release be called more than once without unregistering the receiver
        // twice.
        if (mReceiver != null)
        {
        	mContext.unregisterReceiver(mReceiver);
        	mReceiver = null;
        }
    }
    
    private native void setHeadsetState(boolean isHeadsetOn);

    private final native void native_setup(Object weak_this);

    private native void _release();

    /*pass null when dettach window*/
    private native void _setVideoSurface(Surface surface);
    
    private native void _dettachVideoSurface();

    private static final native void native_init();
    
	private static native int _getVersionDescription(byte[] result, int size);
	
	/**
	 * Returns "" when the native call reports length 0; otherwise the whole 2048-byte buffer is
	 * decoded, including any bytes after the reported length.
	 */
	public static String getVersion()
	{
		int length = _getVersionDescription(mVersion, MAX_VERSION_SIZE);
		
		if (length == 0)
		{
			return "";
		}

		return new String(mVersion);
	}
    
    private class EventHandler extends Handler
    {
        private ObteriaAndroidPlayerAPI player;

        public EventHandler(ObteriaAndroidPlayerAPI jniMediaPlayer, Looper looper) {
            super(looper);
            player = jniMediaPlayer;
        }

        @Override
        public void handleMessage(Message msg) {
        	try
        	{
	            // Events that arrive after the native context is cleared are ignored.
	            if (player.mNativeContext == 0) {
	                return;
	            }
	            switch(msg.what) {
	
		            case MEDIA_PREPARED:
		            	if (mOnPreparedListener != null)
		            		mOnPreparedListener.onPrepared(player);
		            	return;
		
	                case MEDIA_PLAYBACK_COMPLETE:
	                        if (mOnCompletionListener != null)
	                            mOnCompletionListener.onCompletion(player);
	                        stayAwake(false);
	                    return;
	
	               case MEDIA_SEEK_COMPLETE:
	                    if (mOnSeekCompleteListener != null) {
	                        mOnSeekCompleteListener.onSeekComplete(player);
	                    }
	                    return;
	
	                case MEDIA_SET_VIDEO_SIZE:
	                    if (mOnVideoSizeChangedListener != null) {
	                        mOnVideoSizeChangedListener.onVideoSizeChanged(player, msg.arg1, msg.arg2);
	                    }
	                    return;
	
	                // The completion listener also runs when no error listener is set or when it
	                // returns false, matching the OnErrorListener contract.
	                case MEDIA_ERROR:
	                	boolean error_was_handled = false;
	                        if (mOnErrorListener != null) {
	                            error_was_handled = mOnErrorListener.onError(player, msg.arg1, msg.arg2);
	                        }
	                        if (mOnCompletionListener != null && ! error_was_handled) {
	                            mOnCompletionListener.onCompletion(player);
	                        }
	                        stayAwake(false);
	                    return;
	
	                case MEDIA_INFO:
	                		// This check has an empty body, so lagging info is still passed to the
	                		// info listener below.
	                		if (msg.arg1 != MEDIA_INFO_VIDEO_TRACK_LAGGING) {
	                    	}
	                		
	                		// For a track change, arg2 is stored as the stream info returned by
	                		// getStreamInfo.
	                		if (msg.arg1 == MEDIA_INFO_TRACK_CHANGE)
	                		{
	                			mStreamInfo = msg.arg2;
	                		}
	                		
	                		if (mOnInfoListener != null)
	                		{
	                			mOnInfoListener.onInfo(player, msg.arg1, msg.arg2);
	                		}
	                		
	                    return;
	
	               case MEDIA_TIMED_TEXT:
	                   if (mOnTimedMetaDataListener != null)
	                   {
	                	   mOnTimedMetaDataListener.OnTimedMetaData(player, msg.obj);
	                  }
	                   return;
	
	               case MEDIA_BUFFERING_UPDATE:
                        if (mOnBufferingUpdateListener != null)
                            mOnBufferingUpdateListener.onBufferingUpdate(player, msg.arg1);
                    return;
                    
	               case MEDIA_BITRATE:
	            	   playerEngine.notifyBitRateChanged(msg.arg1);
	            	   return;
	               
	               case DISPLAY_TEXT:
	            	   // The cast assumes native code sends an Object[] for these events; a
	            	   // ClassCastException is swallowed by the catch below.
	            	   playerEngine.setClosedCaptionData((Object[])msg.obj);
	            	   return;
	            	   
	               case DISPLAY_WEBVTT:
	            	   playerEngine.setSubtitleData((Object[]) msg.obj);
	            	   return;
	
                  case MEDIA_NOP:
	                    break;
	
	              default:
	                  return;
	           }	            
        	}
        	catch(Exception e)
        	{
        	}
        }
    }

    private class HeadsetReceiver extends BroadcastReceiver
    {
    	private ObteriaAndroidPlayerAPI player = null;
    	
    	public HeadsetReceiver(ObteriaAndroidPlayerAPI player)
    	{
    		this.player = player;
    	}
    	
    	@Override
		public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		if (action.equals("android.intent.action.HEADSET_PLUG"))
    		{
    		    // The extra "state" is 1 when a headset is plugged in; a missing extra counts as
    		    // unplugged.
    		    int state = intent.getIntExtra("state", 0);
    		    player.setHeadsetState(state == 1);
    		}
        }
    }

    /**
     * The entry point for native code posting an event to the ObteriaAndroidPlayerAPI.
     * The event is forwarded to the event handler, if there is one.
     * @param ObteriaAndroidPlayerAPI_ref weak reference to the player
     * @param what
     * @param arg1
     * @param arg2
     * @param obj
     */
    private static void postEventFromNative(Object ObteriaAndroidPlayerAPI_ref, int what, int arg1, int arg2, Object obj)
    {
        // Events for a player that has already been collected are dropped.
        ObteriaAndroidPlayerAPI player = (ObteriaAndroidPlayerAPI) ((WeakReference) ObteriaAndroidPlayerAPI_ref).get();
        if (player == null)
        {
            return;
        }

        if (player.mEventHandler != null)
        {
            Message m = player.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            player.mEventHandler.sendMessage(m);
        }

    }

	/**
	 * The wake lock is only acquired or released when its state differs, so repeated calls do not
	 * unbalance it; mWakeLock is never assigned in this class.
	 */
	private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            // The screen stays on only when both flags are set; mScreenOnWhilePlaying stays true,
            // so it follows the awake state.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    /**
     * Detaches the video surface.
     */
    public void dettachDisplay() {
    	_dettachVideoSurface();
    }
    
}
