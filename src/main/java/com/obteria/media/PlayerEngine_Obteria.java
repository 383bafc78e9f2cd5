/*
 * Plays a media URL through an ObteriaAndroidPlayerAPI instance drawn on a SurfaceView, and
 * overlays closed captions, HTML subtitles and image renderables on the letterboxed video area.
 * setup either uses the given surface or builds a SecureSurfaceView inside a RelativeLayout with
 * caption and subtitle views, then registers itself as the holder callback. start resets playback
 * state and asks for play, and surfaceCreated creates the player, attaches the display, prepares
 * the source and lays out the overlays. Transport calls made while unprepared are kept in
 * pendingState or startPosition. stop releases the player and data source, detaches the surface
 * and overlay views it added, and resets the fields.
 */
package com.obteria.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Obteria PlayerEngine that plays through ObteriaAndroidPlayerAPI and draws
 * closed captions and subtitles over the video.
 */
public class PlayerEngine_Obteria extends PlayerEngine implements SurfaceHolder.Callback {
    
    private static final String LOG_TAG = "PlayerEngine_Obteria";

    /**
     * Asset names copied into the app's files directory and passed to the player as codec
     * configuration by configureCodecs.
     */
    private static final String DEFAULT_CODEC_FILE = "impa_def_codec.xml";
    private static final String CODEC_CONFIG_FILE = "impa_codec_config.xml";

    // stream types
    private static final int STREAM_TYPE_HLS = 0;
    /**
     * Stream type codes: getStreamTypeName turns them into the name given to the data source and
     * player, and getContentInfo compares player.getStreamInfo() against them.
     */
    private static final int STREAM_TYPE_IISS = 1;
    private static final int STREAM_TYPE_ENVELOPE = 2;

    // pending states
    private static final int STATE_IDLE = 0;
    /**
     * pendingState values: pause stores STATE_PREPARED and play or resume store STATE_PLAYING when
     * the player isn't prepared; a prepared transport call resets it to STATE_IDLE.
     */
    private static final int STATE_PREPARED = 1;
    private static final int STATE_PLAYING = 2;

    // caption color indices
    private static final int COLOR_WHITE = 0;
	/**
	 * Indices into CAPTION_COLORS, in the same order; ClosedCaptionView.onDraw rewrites an index
	 * past the palette's end to COLOR_WHITE.
	 */
	private static final int COLOR_GREEN = 1;
	private static final int COLOR_BLUE = 2;
	private static final int COLOR_CYAN = 3;
	private static final int COLOR_RED = 4;
	private static final int COLOR_YELLOW = 5;
	private static final int COLOR_MAGENTA = 6;
	/**
	 * MAX_LINES is the number of rows SubtitleView.fitTextSize must fit into the height;
	 * MAX_CHARS_PER_LINE plus the 8-column end margin is the minimum column count used to centre a
	 * caption row.
	 */
	private static final int MAX_LINES = 15;
	private static final int MAX_CHARS_PER_LINE = 32;
	
    // name displayed in UI
    public static final String displayName = "Obteria";

    /**
     * Returned by getName, while displayName is returned by getDisplayName.
     */
    public static final String name = "Obteria";

    /**
     * Palette indexed by the per-character color bytes of each caption row.
     */
    private static final int[] CAPTION_COLORS = {
    	Color.WHITE, Color.GREEN, Color.BLUE, Color.CYAN, Color.RED, Color.YELLOW, Color.MAGENTA
    };

    /**
     * Created by initPlayer and released and set to null by stop, so most methods check it or the
     * prepared flag first.
     */
    ObteriaAndroidPlayerAPI player;      
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    String url;
    /**
     * Passed to dataSource.open when the source is first opened; setHttpHeaders does not fill it.
     */
    Map httpHeaders;
    PlayerEngineCallbacks callbacks;
    private int bitRate;
    int videoWidth;
    int videoHeight;
    /**
     * Set by setOutputPos; while true, layoutOverlays returns at once so the explicit rectangle is
     * not replaced by aspect fitting. stop clears it.
     */
    private boolean outputPositionSet;
    private OrientationEventListener orientationListener;
    private ClosedCaptionView closedCaptionView; 
    private SubtitleView subtitleView; 
    private boolean closedCaptionEnabled;
    /**
     * Flat array of triples per caption row: String text, byte[] color indices and byte[] font
     * flags (bit 0 italic, bit 1 underline).
     */
    private Object[] closedCaptionData;
    /**
     * Only element 0 is read, as an HTML string, by SubtitleView.onDraw.
     */
    private Object[] subtitleData;
    /**
     * Gates every direct player query in the getters and transport methods; start, stop and
     * surfaceDestroyed set it to false.
     */
    boolean prepared = false;
    boolean ended = false;
    private boolean live = false;
    private boolean stopped = false;
    /**
     * Set by start and by seekTo while the player isn't prepared.
     */
    int startPosition = 0;
    /**
     * Opened once per playback by prepareSource; stop shuts it down, closes it and clears it so
     * the next start opens a new one.
     */
    private MediaXDataSource dataSource = null;
    /**
     * Caches of the last values read from the player, so getCurrentPosition and getDuration still
     * answer after surfaceDestroyed clears prepared.
     */
    private int currentPosition = 0;
    private int duration = 0;
    boolean waitAdvertisementEnabled = false;    
    int pendingState = STATE_IDLE;
    boolean surfaceReady = false;
    /**
     * Set only when setup builds its own SecureSurfaceView; stop uses them to detach that
     * container from the caller's layout.
     */
    private RelativeLayout overlayContainer = null;
    private FrameLayout parentLayout = null;
    /**
     * Maps each TrackDescriptor shown by displayRenderable to its ImageView; layoutOverlays
     * repositions them and removeRenderable takes them out.
     */
    private HashMap renderableViews = new HashMap();

    /**
     * Leaves every field at its default; createInstance builds configured instances through the
     * other constructor.
     */
    public PlayerEngine_Obteria() {
    }

    /**
     * Create an Obteria PlayerEngine
     * @param activity the activity hosting this PlayerEngine
     * @param url media URL
     * @param surfaceView (optional) surfaceView. If null and parentLayout is given, a SecureSurfaceView keeping the aspect ratio of the video is created.
     * @param parentLayout (optional) layout the created SecureSurfaceView is attached to.
     * @param callbacks callbacks for receiving playback status events.
     */
    public PlayerEngine_Obteria(Activity activity, final String url,
            final SurfaceView surfaceView, FrameLayout parentLayout, final PlayerEngineCallbacks callbacks) {
        
        // No VideoView is used by this engine, so setup receives null for it.
        setup(activity, url, (VideoView) null, surfaceView, parentLayout, callbacks);
    }
    
    /**
     * Opens the asset and writes it to the absolute path fileName, replacing any existing file; an
     * IOException reaches copyConfigFiles.
     */
    private void copyAsset(Context context, String fileName, String assetName) throws IOException {
        InputStream src = context.getAssets().open(assetName);
        OutputStream out = new FileOutputStream(fileName);
        
        // Transfer bytes from in to out
        copyStream(src, out, 4096);
    }       
    
    /**
     * Maps a stream type code to its name; any other code leaves type as null.
     */
    private String getStreamTypeName(int displayMode) { 
        String type = null;
        switch (displayMode) { 
            case STREAM_TYPE_HLS:
                type = "hls";
                break;
            case STREAM_TYPE_IISS:
                type = "iisss";
                break; 
            case STREAM_TYPE_ENVELOPE: 
                type = "envelope"; 
                break; 
            default: 
        }
        return type;
    }
    
    /**
     * Each bind method registers a listener object built with this engine, so the listener's
     * callbacks can reach the engine's package-private fields.
     */
    private void bindPreparedListener() {
        player.setOnPreparedListener(new EnginePreparedListener(this)); 
    }

    private void bindCompletionListener() {
        player.setOnCompletionListener(new EngineCompletionListener(this));
    }

    private void bindSeekCompleteListener() {
        player.setOnSeekCompleteListener(new EngineSeekListener(this));
    }
    
    private void bindTimedMetaDataListener() {
      player.setOnTimedMetaDataListener(new EngineTimedMetaDataListener(this));
    }

    private void bindErrorListener() {
        player.setOnErrorListener(new EngineErrorListener(this));
    }

    private void bindInfoListener() {
        player.setOnInfoListener(new PlayerInfoListener(this));
    }

    /**
     * Copies both assets on every call; an IOException is swallowed, so configureCodecs still
     * passes the paths and the player reads whatever is at them.
     */
    private void copyConfigFiles() {
        Context context = surfaceView.getContext().getApplicationContext();
        String defCodecFile = context.getFilesDir() + "/" + DEFAULT_CODEC_FILE;          
        String codecConfigFile = context.getFilesDir() + "/" + CODEC_CONFIG_FILE;
        try {            
            copyAsset(context, defCodecFile, DEFAULT_CODEC_FILE);
            copyAsset(context, codecConfigFile, CODEC_CONFIG_FILE);
        } catch (IOException e) {
            // ignored
        }        
    }
    
    /**
     * Needs both surfaceView, for the context, and player to be non-null; the copies are made
     * before setConfigFile so the player is given paths that were just written.
     */
    private void configureCodecs() {
        Context context = surfaceView.getContext().getApplicationContext();
        String defCodecFile = context.getFilesDir() + "/" + DEFAULT_CODEC_FILE;          
        String codecConfigFile = context.getFilesDir() + "/" + CODEC_CONFIG_FILE;
        copyConfigFiles();
        player.setConfigFile(defCodecFile, codecConfigFile);
    }

    /**
     * Runs its body only while player is null, so repeated calls from start and surfaceCreated
     * create one player per playback. Codecs are configured before the listeners are bound, and
     * setClosedCaptionEnabled is called last because it forwards the stored flag only once a
     * player exists.
     */
    private void initPlayer() {
        if (player == null) {
            Context context = surfaceView.getContext().getApplicationContext();
            player = new ObteriaAndroidPlayerAPI(this, context);
            configureCodecs();
            bindPreparedListener();
            bindCompletionListener();
            bindSeekCompleteListener();
            bindErrorListener();
            bindInfoListener();
            bindTimedMetaDataListener();
            player.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            setClosedCaptionEnabled(closedCaptionEnabled);
        }
    }

    // sizes the surface view and the overlays to the video's aspect ratio
    final void layoutOverlays() { 
        // layout our surface view and closed caption view to match video
        if (!outputPositionSet && surfaceView != null) {
            // Fits the video into the parent by comparing cross products. Example: video 1920x1080
            // in a 1280x800 parent gives 1920*800 = 1,536,000 against 1080*1280 = 1,382,400, so
            // height becomes 1080*1280/1920 = 720 and width stays 1280. With an unknown size of
            // 0x0 both products are 0 and the whole parent is used.
            int x = videoWidth;
            int y = videoHeight;
            
            // Falls back to the surface view itself when its parent isn't a View; the casts to
            // ViewGroup below need the parent to be a ViewGroup.
            final View parent = surfaceView.getParent() instanceof View ? 
                (View)surfaceView.getParent() : surfaceView;
            int parentWidth = parent.getMeasuredWidth();
            int parentHeight = parent.getMeasuredHeight();
            
            // Keep the videoView's aspect ratio
            int width = parentWidth;
            int height = parentHeight;
            if (x * height > y * width) {
                height = y * width / x;
            } else if (x * height < y * width) {
                width = x * height / y;
            }
            
            // caption view on a secure surface view takes 80% of the video size
            int captionWidth = width * 4/5;
            int captionHeight = height * 4/5;
            
            // A caller-supplied surface must carry RelativeLayout.LayoutParams; it is sized to the
            // fitted rectangle and centred, and the overlays are created here on first layout or
            // resized and refitted on later calls.
            if(!(surfaceView instanceof SecureSurfaceView)) {
            	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            	layoutParams.width = width;
            	layoutParams.height = height;
            	layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            	surfaceView.setLayoutParams(layoutParams);

            	if (closedCaptionView == null) {
            		Context context = surfaceView.getContext();
            		closedCaptionView = new ClosedCaptionView(context, null);
            		// A new caption view starts at the surface's measured size; the next
            		// layoutOverlays call resizes it to the fitted rectangle.
            		RelativeLayout.LayoutParams closedCaptionLayoutParams = new RelativeLayout.LayoutParams(surfaceView.getMeasuredWidth(), surfaceView.getMeasuredHeight());
            		closedCaptionLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            		((ViewGroup)parent).addView(closedCaptionView, closedCaptionLayoutParams);
            		closedCaptionView.bringToFront();
            	} else { 
            		layoutParams = (RelativeLayout.LayoutParams) closedCaptionView.getLayoutParams();
            		layoutParams.width = width;
            		layoutParams.height = height;
            		closedCaptionView.setLayoutParams(layoutParams);
            		closedCaptionView.fitTextSize(layoutParams.width, layoutParams.height);
            	}
            	
            	if (subtitleView == null) {
            		Context context = surfaceView.getContext();
            		subtitleView = new SubtitleView(context, null);
            		RelativeLayout.LayoutParams subtitleLayoutParams = new RelativeLayout.LayoutParams(surfaceView.getMeasuredWidth(), surfaceView.getMeasuredHeight());
            		subtitleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            		((ViewGroup)parent).addView(subtitleView, subtitleLayoutParams);
            		subtitleView.bringToFront();
            	} else {
            		layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            		layoutParams.width = width;
            		layoutParams.height = height;
            		subtitleView.setLayoutParams(layoutParams);
            		subtitleView.fitTextSize(layoutParams.width, layoutParams.height);
            	}
            } else { // secure surface view
            	// In the secure case SecureSurfaceView.onMeasure sizes the surface, and setup has
            	// already created both overlays, so only their sizes and text are adjusted here.
            	if (closedCaptionView != null) {
                    RelativeLayout.LayoutParams layoutParams =
                    		(RelativeLayout.LayoutParams) closedCaptionView.getLayoutParams();
                    layoutParams.width = captionWidth;
                    layoutParams.height = captionHeight;
                    closedCaptionView.setLayoutParams(layoutParams); 

                    // Reads back the params just set, so fitTextSize receives captionWidth and
                    // captionHeight.
                    layoutParams = (RelativeLayout.LayoutParams) closedCaptionView.getLayoutParams();
                    closedCaptionView.fitTextSize(layoutParams.width, layoutParams.height);
                }
            	
            	if(subtitleView != null) {
            		// The subtitle view keeps its layout params; only its text is fitted to the
            		// full video area.
            		subtitleView.fitTextSize(width, height);
            	}
            }
            
            // Offsets of the fitted video rectangle inside the parent. Example: a 720-high video
            // in an 800-high parent gives paddingTop = (800 - 720) / 2 = 40.
            int paddingLeft = (parent.getMeasuredWidth() - width) / 2;
            int paddingTop = (parent.getMeasuredHeight() - height) / 2;
            

            for (Object key : renderableViews.keySet()) {
                TrackDescriptor renderableTrack = (TrackDescriptor) key;
                ImageView renderableImageView = (ImageView) renderableViews.get(key);
                int paddingX;
                int paddingY;
                // When channels and height are both 0, duration and offset are taken as fractions
                // of the video width and height; otherwise width and bitrate are pixel offsets.
                // Example: duration 0.25 on a 1280-wide video gives paddingX 320.
                if(0 == renderableTrack.getChannels() && 0 == renderableTrack.getHeight()) { 
                    paddingX = (int) (renderableTrack.getDuration() * width);
                    paddingY = (int) (renderableTrack.getOffset() * height);
                } else { 
                    paddingX = renderableTrack.getWidth(); 
                    paddingY = renderableTrack.getBitrate(); 
                }
                
                
                // Renderables are placed through left and top padding, not margins, added to the
                // letterbox offsets; right and bottom padding stay 0.
                renderableImageView.setPadding(
                        paddingX + paddingLeft, paddingY + paddingTop,
                        0, 0);
        
            }
        }
    }
    
    /**
     * Does nothing without a player. The data source is opened and handed to the player only while
     * dataSource is null, so a later call from surfaceCreated only repeats prepareAsync. Any
     * exception clears prepared and reports MEDIA_ERROR_UNKNOWN with an extra value of 0.
     */
    private void prepareSource() {
        if (player != null) {
            try {
                if (dataSource == null) {
                    dataSource = new MediaXDataSource();
                    dataSource.open(url, getStreamTypeName(displayMode), httpHeaders);
                    player.setDataSource(url, getStreamTypeName(displayMode));
                }
                player.prepareAsync();                      
            } catch (Exception e) {
            	prepared = false;
            	callbacks.onPlayerEngineVideoError(ObteriaAndroidPlayerAPI.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    protected PlayerEngine createInstance(Activity activity, String url,
            VideoView videoView, SurfaceView surfaceView, FrameLayout parentLayout, PlayerEngine.PlayerEngineCallbacks callbacks) {
        // videoView is not passed on.
        return new PlayerEngine_Obteria(activity, url, surfaceView, parentLayout, callbacks);
    }

    void notifyBitRateChanged(int newBitRate) {
        // Integer division by 1000: 2,500,000 becomes 2500. The callback runs before bitRate is
        // updated, so getBitRate inside the callback still returns the old value.
        newBitRate /= 1000;
        callbacks.onPlayerEngineBitRateChanged(newBitRate);
        this.bitRate = newBitRate;
    }

    void setClosedCaptionData(Object[] captionData) {
        // The array is kept by reference; if no caption view exists yet, the data waits until one
        // is drawn.
        closedCaptionData = captionData;
        if (closedCaptionView != null) {
            closedCaptionView.invalidate(); // request redraw 
        }
    }

    void setSubtitleData(Object[] captionData) {
    	// Same as setClosedCaptionData, for the subtitle view.
    	subtitleData = captionData;
        if (subtitleView != null) {
        	subtitleView.invalidate(); // request redraw 
        }
    }
    
    public void copyStream(InputStream input, OutputStream output, int bufferSize) 
            throws IOException {
        // bufferSize must be above zero; a zero-length buffer makes read return 0 and the loop
        // never reach -1.
        byte[] buffer = new byte[bufferSize];
        int byteCount;
        while ((byteCount = input.read(buffer)) != -1) {
            output.write(buffer, 0, byteCount);
        }
    }       
    
    @Override
    public void displayRenderable(TrackDescriptor track) {
        try {
            URL renderableUrl; 
            String trackName = track.getName(); 
            if(trackName.startsWith("http://") || trackName.startsWith("https://")) {
                renderableUrl = new URL(track.getName()); 
            } else { 
                File file = new File(surfaceView.getContext().getFilesDir(), trackName);
                renderableUrl = new URL("file://" + file.getAbsolutePath());
            }
            final View parent = surfaceView.getParent() instanceof View ? 
            		(View)surfaceView.getParent() : surfaceView;
            int parentWidth = parent.getMeasuredWidth();
            int parentHeight = parent.getMeasuredHeight();
            
            // Same aspect fit and letterbox offsets as layoutOverlays, so both methods place
            // renderables the same way.
            int x = getVideoWidth();
            int y = getVideoHeight();
            
            // Keep the videoView's aspect ratio
            int width = parentWidth;
            int height = parentHeight;
            if (x * height > y * width) {
                height = y * width / x;
            } else if (x * height < y * width) {
                width = x * height / y;
            }

            int paddingLeft = (parent.getMeasuredWidth() - width) / 2;
            int paddingTop = (parent.getMeasuredHeight() - height) / 2;
            
            int left;
            int right;
            int top;
            int bottom;

            // Fractional mode: left = duration*width, right = volume*width, top = offset*height,
            // bottom = speed*height. Example on a 1000-wide area: duration 0.1 and volume 0.3 give
            // left 100 and right 300, a 200-pixel-wide image. Otherwise width, channels, bitrate
            // and height are pixel edges.
            if(0 == track.getChannels() && 0 == track.getHeight()) { 
                 left = (int)(track.getDuration() * width);
                 right = (int)(width * track.getVolume());
                 top = (int)(track.getOffset() * height);
                 bottom = (int)(height * track.getSpeed());
            } else { 
                 left = track.getWidth(); 
                 right = track.getChannels();
                 top = track.getBitrate(); 
                 bottom = track.getHeight();
            }
            
            // Opens the URL connection and decodes on the calling thread; a null bitmap from a
            // failed decode makes the scaling throw, which the catch absorbs.
            Bitmap imageBitmap = BitmapFactory.decodeStream(renderableUrl.openConnection().getInputStream());            
            ImageView renderableImageView = new ImageView(surfaceView.getContext());
            // The image is scaled only when both extents are positive; otherwise it is shown at
            // its decoded size.
            if(right - left > 0 && bottom - top > 0) { 
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, right - left, bottom - top, false); 
                renderableImageView.setImageBitmap(resizedBitmap);
            } else { 
                renderableImageView.setImageBitmap(imageBitmap);
            }
            renderableImageView.setPadding(left + paddingLeft, top + paddingTop, 0, 0);

            // Wrap-content sizing lets the image size plus its padding set the view's extent.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            ((ViewGroup)parent).addView(renderableImageView, params);
            renderableImageView.setVisibility(View.VISIBLE); 
            renderableImageView.bringToFront();
            // The HashMap uses the track as key, so lookups in removeRenderable and layoutOverlays
            // depend on TrackDescriptor equality.
            renderableViews.put(track, renderableImageView);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public int getBitRate() {
        return bitRate;
    }

    @Override
    public int getBufferStatus() {
        // Always reports 0.
        return 0;
    }

    @Override
    public Map getContentInfo() {
        // Sizes are read straight from the player, not from the cached fields; an IISS stream also
        // gets a codec value of 0. Without a player the map is empty.
        Map contentInfo = new HashMap();
        if (player != null) {
            contentInfo.put(PlayerEngine.videoWidthKey, new Integer(player.getVideoWidth()));
            contentInfo.put(PlayerEngine.videoHeightKey, new Integer(player.getVideoHeight()));
            int streamInfo = player.getStreamInfo();
            if(streamInfo == STREAM_TYPE_IISS) { 
            	contentInfo.put(PlayerEngine.videoCodecKey, 0);
            } 
        }
        return contentInfo;
    }

    @Override
    public int getCurrentPosition() {
        // Refreshes the cache only while prepared; otherwise it returns the last cached value,
        // which start and stop reset to 0.
        if(prepared && player != null)
        	currentPosition = player.getCurrentPosition();
        return currentPosition;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int getDuration() {
    	// Same caching rule as getCurrentPosition.
    	if(prepared && player != null)
    		duration = player.getDuration();
    	return duration;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String[] getSharedObjects() {
        return new String[0];
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isLive() {
    	// player.isLive() returns an int, and any value above 0 counts as live; while unprepared
    	// the last answer is kept.
    	if(prepared) {
    		if(player.isLive() > 0)
    			live = true;
    		else
    			live = false;
    	}
    	return live;
    }

    @Override
    public boolean isPlaying() {    	
    	// Reports false while unprepared instead of asking the player.
    	if(!prepared)
    		return false;
    	return player.isPlaying();
    }

    @Override
    public void pause() {
        // When unprepared, a pause request replaces any pending play request.
        if(prepared) {
        	player.pause();
			pendingState = STATE_IDLE;
        } else {
            pendingState = STATE_PREPARED;
        }
    }

    @Override
    public void play() {
        // start is called only if the player isn't already playing.
        if (player != null && prepared) { 
        	if (!player.isPlaying())
        		player.start();
        	pendingState = STATE_IDLE;
        } else {
            pendingState = STATE_PLAYING;
        }
    }

    @Override
    public void releasePlayer() {
    }

    @Override
    public void removeRenderable(TrackDescriptor track) {
        // An unknown track is ignored; the view is removed from the surface's parent, where
        // displayRenderable added it.
        ImageView renderableView = (ImageView) renderableViews.get(track);
        if(null != renderableView) { 
            final View parent = surfaceView.getParent() instanceof View ? 
                    (View)surfaceView.getParent() : surfaceView;
            ((ViewGroup)parent).removeView(renderableView);
            renderableViews.remove(track); 
        }
    }

    @Override
    public void resume() {
    	// Unlike play, this calls start without checking isPlaying.
    	if(prepared) {
    		player.start();
    		pendingState = STATE_IDLE;
    	} else
    		pendingState = STATE_PLAYING;
    }

    @Override
    public void seekTo(int milliseconds) {
    	// While unprepared the position is kept as startPosition.
    	if (prepared)
    		player.seekTo(milliseconds);
    	else
    		startPosition = milliseconds; 
    }

    @Override
    public void setCancelRead(int arg0) {
        
    }

    @Override
    public void setClosedCaptionEnabled(boolean enabled) {
    	// The stored flag lets initPlayer forward it to a new player, and it also gates drawing in
    	// ClosedCaptionView.onDraw.
    	closedCaptionEnabled = enabled;
    	if (player != null)
    		player.setClosedCaption(enabled);
    }

    @Override
    public void setHttpHeaders(String headers) throws ActiveCloakException {
    	// not supported
    }

    @Override
    public int setOutputPos(int x, int y, int w, int h) {
        if (surfaceView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
            lp.leftMargin = x;
            lp.topMargin = y;
            surfaceView.setLayoutParams(lp);
            surfaceView.invalidate();

            if (closedCaptionView != null) {
                lp = new RelativeLayout.LayoutParams(4*w/5, 4*h/5);
                lp.leftMargin = x;
                lp.topMargin = y;
                closedCaptionView.setLayoutParams(lp);
                closedCaptionView.invalidate();
            }
            
            if (subtitleView != null) {
                // The subtitle view receives the params object last built: the caption's 80%
                // params when a caption view exists, otherwise the surface's.
                subtitleView.setLayoutParams(lp);
                subtitleView.invalidate();
            }
            
            // From here on layoutOverlays leaves the layout alone until stop clears the flag.
            outputPositionSet = true;
        }
        return 0;
    }

    @Override
    public void setUrl(String url) {
    	// An already opened dataSource keeps its old URL; prepareSource reads url again only after
    	// stop has cleared dataSource.
    	this.url = url;
    }

    @Override
    public void setWaitAdvertisementEnabled(boolean enabled) {
    	// Stored for use elsewhere and reset by stop.
    	waitAdvertisementEnabled = enabled;
    }

    @Override
	public PlayerEngine setup(final Activity activity, final String url,
			final VideoView videoView, final SurfaceView surfaceView,
			FrameLayout parentLayout, final PlayerEngineCallbacks callbacks) {
    	// Returns this for createInstance and the constructor; callbacks and url are stored before
    	// any surface work.
    	this.callbacks = callbacks;
    	this.url = url;
    	
    	// A secure surface is built only when no surface is given but a parent layout is.
    	if (surfaceView == null && parentLayout != null) {
			final SecureSurfaceView secVideoView = new SecureSurfaceView(parentLayout.getContext());
			RelativeLayout rl = new RelativeLayout(parentLayout.getContext());
			rl.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));

			// The surface asks to fill its container and be centred; SecureSurfaceView.onMeasure
			// then shrinks it to the video's aspect ratio.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			secVideoView.setLayoutParams(lp);
			// The container is added to the caller's layout and the surface to the container, so
			// stop can remove both.
			parentLayout.addView(rl);
			rl.addView(secVideoView);

			this.surfaceView = secVideoView;
			this.overlayContainer = rl;
			this.parentLayout = parentLayout;
			
			// Both overlays are created here in the secure case, so the secure branch of
			// layoutOverlays only resizes them.
			if (closedCaptionView == null) {
				closedCaptionView = new ClosedCaptionView(parentLayout.getContext(), null);
				RelativeLayout.LayoutParams closedCaptionLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				closedCaptionLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl.addView(closedCaptionView, closedCaptionLayoutParams);
				closedCaptionView.bringToFront(); // bring to front after the surface view
			}
			
			if (subtitleView == null) {
				subtitleView = new SubtitleView(parentLayout.getContext(), null);
				RelativeLayout.LayoutParams subtitleLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				subtitleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl.addView(subtitleView, subtitleLayoutParams);
				subtitleView.bringToFront(); // bring to front after the surface view
			}
		} else {
			this.surfaceView = surfaceView;
		}
    	
    	// Clears data left from an earlier session so the new overlays start blank.
    	closedCaptionData = null;
    	subtitleData = null;
    	
    	if (this.surfaceView != null) {
    		// Registering as the holder callback lets surfaceCreated and surfaceDestroyed drive
    		// player creation and teardown.
    		SurfaceHolder holder = this.surfaceView.getHolder();
    		holder.addCallback(this);
    		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    	}
        	
    	return this;
    }

	@Override
	public void show(boolean visible) {
        	// INVISIBLE keeps the views' space in the layout; surfaceView must not be null, as it
        	// is after stop.
        	if (visible) {
        		surfaceView.setVisibility(View.VISIBLE); 
        		if(closedCaptionView != null)
        			closedCaptionView.setVisibility(View.VISIBLE); 
        		if(subtitleView != null)
        			subtitleView.setVisibility(View.VISIBLE); 
        	} else {
        		surfaceView.setVisibility(View.INVISIBLE); 
        		if(closedCaptionView != null)
        			closedCaptionView.setVisibility(View.INVISIBLE); 
        		if(subtitleView != null)
        			subtitleView.setVisibility(View.INVISIBLE); 
        	}
	}

	@Override
	public void start(Activity activity, int startPosition) {
    	// Resets the playback state from any earlier session and records a play request before any
    	// preparation starts.
    	this.startPosition = startPosition;
    	ended = false;
    	stopped = false;
    	prepared = false;
    	live = false;
    	bitRate = 0;
    	currentPosition = 0;
    	duration = 0;
		pendingState = STATE_PLAYING;
		// With a surface present the player is created in surfaceCreated, so prepareSource below
		// is usually a no-op on first start.
		if(surfaceView == null) { 
			initPlayer();
		}
		prepareSource();
		
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            // When the surface is already valid no new surfaceCreated callback is guaranteed, so
            // it is called directly to create and attach the player.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
            	surfaceCreated(holder);
            }
        }
	}

	
	/**
	 * Inner class reading the engine's videoWidth and videoHeight; it registers itself with
	 * PlayerEngine.setSecureView when constructed.
	 */
	class SecureSurfaceView extends SurfaceView {  
		Context context; 
		
		public SecureSurfaceView(Context context) {
			super(context);
			this.context = context; 
			PlayerEngine.setSecureView(this); 
		}
	    
	    // Override onMeasure to ensure we keep the videoView's aspect ratio.
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    	// Fits the offered size to the video's aspect ratio and measures exactly to it.
	    	// Example: 1280x800 offered for a 1920x1080 video measures 1280x720; with a 0x0 video
	    	// size the offered size is kept.
	    	int x = videoWidth;
	    	int y = videoHeight;
	
	    	// Keep the videoView's aspect ratio
	    	int width = View.MeasureSpec.getSize(widthMeasureSpec);
	    	int height = View.MeasureSpec.getSize(heightMeasureSpec);
	    	if (x * height > y * width) {
	    		height = y * width / x;
	    	} else if (x * height < y * width) {
	    		width = x * height / y;
	    	}
	
	    	super.onMeasure(View.MeasureSpec.makeMeasureSpec(width,
	    			View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
	    			height, View.MeasureSpec.EXACTLY));
	    }
	}
	

	/**
	 * Draws closed caption rows from closedCaptionData with per-character color and style. Paints
	 * and typefaces are reused across draws, and charWidths grows to the longest row seen.
	 */
	private class ClosedCaptionView extends View {
    	private Paint textPaint = new Paint();
        private Paint backgroundPaint = new Paint();
        private Typeface monospaceRegular = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        private Typeface monospaceItalic = Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC);
        private float[] charWidths = new float[64];

    	public ClosedCaptionView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setDrawingCacheEnabled(true);
        }

        /**
         * Grows the text size one unit at a time until a 40-character sample reaches the width or
         * the size reaches 1000, then shrinks it until 15 line spacings are below the height,
         * stopping at 1. onDraw may change the typeface per character after this.
         */
        void fitTextSize(int width, int height) {  
        	 // don't run this function if height or width isn't set
            if (width <= 0 || height <= 0) {
                return;
            }
                            
            textPaint.setTypeface(monospaceRegular);
            float textSize = 0; 
            
            do {
            	textSize += 1; // increment
            	textPaint.setTextSize(textSize);
            } while(textPaint.measureText("1234567890123456789012345678901234567890") < width && textSize < 1000); 
            
            // shrink until 15 lines fit the height
            while (textSize > 1 && !(textPaint.getFontSpacing() * 15 < height)) {
            	textSize -= 1;
            	textPaint.setTextSize(textSize);
            }
        }
        
        @Override
        public void onDraw(Canvas canvas) {
        	textPaint.setTextAlign(Paint.Align.LEFT);
        	// Centring uses the surface view's layout width, not this view's measured width.
        	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
        	float captionWidth = layoutParams.width; 
            
            // paint for the caption background
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(Color.BLACK);
            
            // Nothing is drawn when captions are disabled or there is no data, so clearing the
            // data and invalidating hides the captions.
            if (closedCaptionEnabled && closedCaptionData != null) {
                float startX = 0;
                float startY = 0;
                int endMargin = 8;

                // draw background first, foreground on top of that                 
                for (int pass = 0; pass < 2; pass++) { 
                	startY = textPaint.getFontSpacing(); 
                    
                	// Rows are read in strides of 3, so the array length must be a multiple of 3.
                	for (int row = 0; row < closedCaptionData.length; row += 3) {
                		String text = (String) closedCaptionData[row];
                		byte[] colorIndices = (byte[]) closedCaptionData[row + 1];
                		byte[] fontIndices = (byte[]) closedCaptionData[row + 2]; 
                        startX = 0;
                        // The array is only grown; getTextWidths fills the first text.length()
                        // entries.
                        if (charWidths.length < text.length()) {
                            charWidths = new float[text.length()];
                        }
                        textPaint.getTextWidths(text, charWidths);                        

                        // An empty row draws nothing but still advances startY.
                        if(text.length() > 0) {
	                        // position the text by calculating the non-whitespace area and distributing space left over equally 
	                        String trimmedText = text.trim();
	                        // The centred width runs from column 0 to the end of the trimmed text,
	                        // at least 40 columns. Example: captionWidth 1000, text ending at
	                        // column 42, each char 20 wide: remaining = 1000 - 42*20 = 160, so
	                        // startX = 80. A negative remainder leaves startX at 0.
	                        int indexOfNonWhitespace = text.indexOf(trimmedText);
	                        int trailingWhitespaceIndex = trimmedText.length() + indexOfNonWhitespace;
	                        if(trailingWhitespaceIndex <= MAX_CHARS_PER_LINE + endMargin) { 
	                        	trailingWhitespaceIndex = MAX_CHARS_PER_LINE + endMargin;
	                        }
	                        float remainingWidth = captionWidth;

                        	for(int col = 0; col < trailingWhitespaceIndex; col++) { 
                        		remainingWidth -= charWidths[col]; 
                        	}
                        	
                        	if(remainingWidth > 0) { 
                        		startX = remainingWidth/2;
                        	}
	                        
	                        int firstNonspaceCharIndex = 0;
	                        int lastNonspaceCharIndex = 0;
	                        boolean firstNonspaceFound = false;
	                        // Pass 0 finds the first and last characters that are neither NUL nor
	                        // a space; boxes cover that span. With no such character both stay 0
	                        // and column 0 alone gets a box.
	                        if (pass == 0) {
	                            for (int i = 0; i < text.length(); i++) {                                
	                                if (text.charAt(i) != 0) {
	                                    if (text.charAt(i) != ' ') {
	                                        if (!firstNonspaceFound) {
	                                            firstNonspaceFound = true;
	                                            firstNonspaceCharIndex = i;
	                                        }  
	                                        lastNonspaceCharIndex = i;
	                                    }
	                                }
	                            }
	                        }
	                        
	                        // The box top sits ascent plus half the descent above the baseline,
	                        // and the box is one font spacing plus the descent tall.
	                        float yOffset = textPaint.descent()/2 - textPaint.ascent();
	                        float descent = textPaint.descent();
	            			float spacing = textPaint.getFontSpacing();
	                        
	                        for (int i = 0; i < text.length(); i++) {
	                            
	                            if (pass == 0) {
	                                if (i >= firstNonspaceCharIndex && i <= lastNonspaceCharIndex) {
	            		                // Each box spans from one character width left of the
	            		                // glyph to two widths right, so neighbouring boxes overlap
	            		                // and the row's background has no gaps.
	            		                canvas.drawRect(startX - charWidths[i], startY - yOffset, 
	            		                		startX + (charWidths[i]*2), 
	            		                        startY - yOffset + spacing + descent, 
	            		                        backgroundPaint);
	                                }
	                                
	                            } else { 
	                            	// A character beyond the color array's length gets color 0,
	                            	// which is fully transparent. An index past the palette is
	                            	// rewritten to white in the caller's array.
	                            	int chosenColor = 0;
	                            	if(i < colorIndices.length) {
	                            		if(colorIndices[i] >= CAPTION_COLORS.length)
	                            			colorIndices[i] = COLOR_WHITE; 
	                            		chosenColor = CAPTION_COLORS[colorIndices[i]];
	                            	}
	                            	
	                            	// A character beyond the font array's length keeps the
	                            	// typeface and underline setting of the previous character.
	                            	if(i < fontIndices.length) {
	                            		if((fontIndices[i] & 1) != 0) { 
	                                		textPaint.setTypeface(monospaceItalic);
	                            		} else {
	                                		textPaint.setTypeface(monospaceRegular);
	                            		}
	                            		
	                            		if((fontIndices[i] & 2) != 0) {
	                            			textPaint.setUnderlineText(true);
	                            		} else { 
	                            			textPaint.setUnderlineText(false);
	                            		}
	                            	}
	                            	
	                                textPaint.setColor(chosenColor);
	                                // Drawing one character at a time lets each glyph take its own
	                                // color and style at its measured position.
	                                canvas.drawText(text, i, i + 1, startX, startY, textPaint);
	                            }	                           
	                            startX += charWidths[i];                            
	                        }
                        }
	                    // Rows advance by one font spacing; the first baseline is one spacing
	                    // below the top.
	                    startY += textPaint.getFontSpacing();
	                }
                }
            }            
        }
        
        // Override onMeasure to ensure we keep the videoView's aspect ratio.
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With a secure surface this view fits itself to the video's aspect ratio like the
            // surface does; otherwise it copies the surface view's layout width and height, which
            // layoutOverlays or setOutputPos must have set to concrete sizes.
            if(surfaceView instanceof SecureSurfaceView) { 
            	int x = videoWidth;
            	int y = videoHeight;
	
            	// Keep the videoView's aspect ratio
            	int width = View.MeasureSpec.getSize(widthMeasureSpec);
            	int height = View.MeasureSpec.getSize(heightMeasureSpec);
            	if (x * height > y * width) {
            		height = y * width / x;
            	} else if (x * height < y * width) {
            		width = x * height / y;
            	}
	
            	super.onMeasure(View.MeasureSpec.makeMeasureSpec(width,
            			View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
            			height, View.MeasureSpec.EXACTLY));
            } else { 
            	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            	this.setMeasuredDimension(layoutParams.width, layoutParams.height); 
            } 
        }
    }

    /**
     * Draws the first subtitleData entry as HTML text on a rounded, half-transparent box near the
     * bottom of the view.
     */
    private class SubtitleView extends View {
    	private Paint textPaint = new Paint();
        private Paint backgroundPaint = new Paint();
        private Typeface monospaceRegular = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        private Typeface monospaceItalic = Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC);
        private Typeface boldDefault = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD | Typeface.ITALIC);

    	public SubtitleView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setDrawingCacheEnabled(true);
        }

        /**
         * Same fitting as ClosedCaptionView.fitTextSize, with MAX_LINES as the row count.
         */
        void fitTextSize(int width, int height) {  
        	 // don't run this function if height or width isn't set
            if (width <= 0 || height <= 0) {
                return;
            }
                                        
            textPaint.setTypeface(monospaceRegular);
            float textSize = 0; 
            
            do {
            	textSize += 1; // increment
            	textPaint.setTextSize(textSize);
            } while(textPaint.measureText("1234567890123456789012345678901234567890") < width && textSize < 1000); 
            
            // shrink until MAX_LINES lines fit the height
            while (textSize > 1 && !(textPaint.getFontSpacing() * MAX_LINES < height)) {
            	textSize -= 1;
            	textPaint.setTextSize(textSize);
            }
        }
        
        @Override
        public void onDraw(Canvas canvas) {
        	// Paint settings are reapplied on every draw.
        	textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setARGB(0x80, 0x00, 0x00, 0x00); // black @ 50% alpha
            backgroundPaint.setAntiAlias(true);
            
            // Each subtitle redraw fits the surface and overlays to the parent's current size;
            // after setOutputPos this call changes nothing.
            layoutOverlays();
            
            // A null or empty array draws nothing.
            if (subtitleData != null && subtitleData.length > 0) { 
            	canvas.save(); 
            	
            	
            	String subtitle = (String)subtitleData[0]; 
            	// Html.fromHtml turns the markup into styled spans that StaticLayout can draw.
            	Spanned subtitleText = Html.fromHtml(subtitle);
            	
            	TextPaint spannablePaint = new TextPaint(textPaint);
            	
            	// Lines wrap at 80% of the canvas width and are centred within that width.
            	int maxSubtitleWidth = (int)(canvas.getWidth() * 0.8f);  // maximum width is 80% of the canvas
            	StaticLayout layout = new StaticLayout(subtitleText, spannablePaint, maxSubtitleWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

            	// center horizontally in the remaining 20%, bottom at 90% of the height
            	canvas.translate(canvas.getWidth() * 0.19999999f / 2, 1.8f * canvas.getHeight()/2 - layout.getHeight());            	
            	
            	// translate and draw
            	if(!subtitle.equals("")) {
            		int lineCount = layout.getLineCount(); 
            		float maxLineWidth = 0;
            		for(int i = 0; i < lineCount; i++) { 
            			maxLineWidth = Math.max(maxLineWidth, layout.getLineMax(i));
            		}
            		
            		// The box is the widest line plus half a font spacing, centred in the layout
            		// width, as tall as the layout, with a corner radius of 10.
            		float rectangleWidth = maxLineWidth + (textPaint.getFontSpacing()/2);
            		float leftMargin = (layout.getWidth() - rectangleWidth)/2;
            		canvas.drawRoundRect(new RectF(leftMargin, 0, rectangleWidth + leftMargin, layout.getHeight()), 10, 10, backgroundPaint);
            	} 
            	
            	layout.draw(canvas);
            	// Restores the canvas saved before the translate.
            	canvas.restore();
            }                    
        }    
        
        // Override onMeasure to ensure we keep the videoView's aspect ratio.
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Same measuring rule as ClosedCaptionView.onMeasure.
            if(surfaceView instanceof SecureSurfaceView) { 
            	int x = videoWidth;
            	int y = videoHeight;
	
            	// Keep the videoView's aspect ratio
            	int width = View.MeasureSpec.getSize(widthMeasureSpec);
            	int height = View.MeasureSpec.getSize(heightMeasureSpec);
            	if (x * height > y * width) {
            		height = y * width / x;
            	} else if (x * height < y * width) {
            		width = x * height / y;
            	}
	
            	super.onMeasure(View.MeasureSpec.makeMeasureSpec(width,
            			View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
            			height, View.MeasureSpec.EXACTLY));
            } else { 
             	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            	this.setMeasuredDimension(layoutParams.width, layoutParams.height); 
            }
        }
    }
    
	@Override
	public void stop() {
    	// The data source is shut down first, then the player's listeners are cleared so no
    	// callbacks reach this engine during teardown.
    	if (dataSource != null) {
	    	 dataSource.shutdown();
		}
		
		if (player != null) {
			player.setOnPreparedListener(null); 
	        player.setOnCompletionListener(null);
	        player.setOnSeekCompleteListener(null);
	        player.setOnErrorListener(null);
	        player.setOnVideoSizeChangedListener(null);
	        player.setOnTimedMetaDataListener(null); 
			// stop is called only while playing; release follows in every case and the player is
			// dropped, so the next start creates a new one.
			if(player.isPlaying()) { 
				player.stop(); 
			}
			player.release();
			player = null;
			prepared = false; 
		}
		
		// Only a self-built SecureSurfaceView is removed from its container, and the container
		// from the caller's layout.
		if (surfaceView != null && surfaceView instanceof SecureSurfaceView) {
			if (overlayContainer != null) {
				overlayContainer.removeView(surfaceView);
			}
		}

		if (overlayContainer != null) {
			if (parentLayout != null) {
				parentLayout.removeView(overlayContainer);
			}
		}

		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}

		// Closed after the earlier shutdown and cleared so prepareSource opens a new source next
		// time.
		if (dataSource != null) {
			dataSource.close();
			dataSource = null;
		}

		// Each overlay is hidden and removed from whichever parent holds it, then cleared so setup
		// or layoutOverlays creates a new one.
		if (closedCaptionView != null) {
			closedCaptionView.setVisibility(View.INVISIBLE);
			ViewGroup parent = (ViewGroup) closedCaptionView.getParent();
			parent.removeView(closedCaptionView);
			closedCaptionView = null;
		}

		if (subtitleView != null) {
			subtitleView.setVisibility(View.INVISIBLE);
			ViewGroup parent = (ViewGroup) subtitleView.getParent();
			parent.removeView(subtitleView);
			subtitleView = null;
		}

		// The holder callback is removed before surfaceView is cleared, so later surface events no
		// longer reach this engine.
		if (surfaceView != null) {
			surfaceView.getHolder().removeCallback(this);
		}

		surfaceView = null;
		surfaceHolder = null;
		overlayContainer = null;
		parentLayout = null;
		url = null;
		httpHeaders = null;
		startPosition = 0;
		videoWidth = 0;
		videoHeight = 0;
		outputPositionSet = false;
		waitAdvertisementEnabled = false;

		ended = false;
		// stopped makes surfaceCreated do nothing until start clears it.
		stopped = true;

		bitRate = 0;
		currentPosition = 0;
		duration = 0;
		surfaceReady = false;
		closedCaptionEnabled = false;
		closedCaptionData = null;
		subtitleData = null;
		callbacks = null;
		pendingState = STATE_IDLE;
	}       
	
	@Override
	public boolean supportsHls() {
		// Always true.
		return true;
	}
	
	@Override
	public boolean supportsIis() {
		// Always false.
		return false;
	}

	@Override
	public boolean supportsHttps() {
		// True only when Build.VERSION.RELEASE starts with one of the listed prefixes: "4.4.2"
		// matches "4.", "5.0" matches none. The loop doesn't break early, which doesn't change the
		// result.
		boolean supported = false;
		String [] whitelistedVersions = new String[]{ "3.1", "3.2", "4." };  
		for (String version : whitelistedVersions) {
			if(Build.VERSION.RELEASE.toLowerCase().startsWith(version.toLowerCase())) { 
				supported = true;
			}
		}
		return supported;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int nowFormat, int nowWidth,
			int nowHeight) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!stopped) {
			initPlayer();

			if (player != null) {
				surfaceHolder = holder;
				player.setDisplay(surfaceHolder);
				prepareSource();
			}

			// Any earlier orientation listener is disabled before a new one replaces it, so
			// listeners don't pile up across surface recreations.
			if (orientationListener != null) {
				orientationListener.disable();
				orientationListener = null;
			}
			orientationListener = new OrientationLayoutListener(this,
					surfaceView.getContext());

			// Overlays are laid out before the listener is enabled and before surfaceReady is set.
			layoutOverlays();
			orientationListener.enable();

			surfaceReady = true;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			if (player != null) {
				if (player.isPlaying()) {
					pause();
					pendingState = STATE_PLAYING;
				}

				player.dettachDisplay();
			}
		} catch (NullPointerException e) {
		}

		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}
		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}
		
		// Duration and position are read while prepared is still true, so the caches hold the
		// player's last values; clearing prepared afterwards makes the getters return those values
		// and queues later transport calls.
		duration = getDuration();			
		currentPosition = getCurrentPosition();
		prepared = false; 
		
		surfaceReady = false;
	}
}
