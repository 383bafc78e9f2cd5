package com.obteria.media;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class PlayerEngine {
	
	static private String logTag = "PlayerEngine";
	
	/**
	 * Interface definition of callbacks that are used to notify various events.
	 */
    public interface PlayerEngineCallbacks
    {
        void onPlayerEngineBitRateChanged(int bitrate);
        void onPlayerEngineBufferingEnd();
        void onPlayerEngineBufferingStart();
        void onPlayerEngineSeekCompleted(int msec);
        void onPlayerEngineTimedMetaDataUpdated(Object metaData);
        void onPlayerEngineVideoCompleted();
        void onPlayerEngineVideoError(int what, int extra);
        void onPlayerEngineVideoStart();
        void onPlayerSecurityWarning();
    }

	//engine state and content info keys
    protected static int engineFlag = -1;
    protected static int displayMode = -1;
    protected static boolean oplEnforceFlag = false;
	static String aveDecodedFpsKey= "AveDecodedFPS";
	static String aveDisplayedFpsKey="AveDisplayedFPS";
	static String decodedFramesKey="DecodedFrames";
	static String displayedFramesKey="DisplayedFrames";
	static String totalDecodedFramesKey="TotalDecodedFrames";
	static String totalDisplayedFramesKey="TotalDisplayedFrames";
	static String mediaTypeKey="MediaType";
	static String mediaDurationKey="MediaDuration";
	static String videoCodecClassKey="VideoCodecClass";
	static String videoCodecKey="VideoCodec";
	static String videoFourCcKey="VideoFourCC";
	static String videoProfileKey="VideoProfile";
	static String videoLevelKey="VideoLevel";
	static String videoCodecErrorKey="VideoCodecError";
	static String videoWidthKey="VideoWidth";
	static String videoHeightKey="VideoHeight";
	static String videoFrameRateKey="VideoFrameRate";
	static String videoBitRateKey="VideoBitRate";
	static String audioCodecKey="AudioCodec";
	static String audioFourCcKey="AudioFourCC";
	static String audioSamplingRateKey="AudioSamplingRate";
	static String audioChannelCountKey="AudioNumOfChannel";
	static String audioBitRateKey="AudioBitRate";
	static String isSeekableKey="IsSeekable";
	static String isPausableKey="IsPausable";
	static String id3TagKey="ID3Tag";
	static String currVideoStreamIdKey="CurrVideoStreamID";
	static String currAudioStreamIdKey="CurrAudioStreamID";
	static String currTextStreamIdKey="CurrTextStreamID";
	static String streamNumKey="StreamNum";
	static String streamInformationKey="ArrStreamInformation";
	static String captionLanguagesKey="CaptionLanguages";
	static String originalChannelCountKey="OriginalChannelCount";
	static String audioDownMixedKey="AudioDownMixed";
	static String encodingTypeKey="EncodingType";
	static String textDataKey="TextData"; // MetaData Texts
	static String pictureDataKey="PictureData"; // MetaData Pictures
	static String mimeTypeKey="MimeType"; // Assume it is a picture
	static String titleKey="Title";
	static String albumKey="Album";
	static String artistKey="Artist";
	static String dateKey="Date";
	static String genreKey="Genre";
	static String sessionInfoKey="SessionInfo";
	static String trackNameKey="TrackName";
	static String yearKey="Year";
	static String pictureKey="Picture";
	static String lyricKey="Lyric";
	static String privateFrameKey="PrivateFrame";
	static String commentKey="Comment";
	static String textKey="Text";
	static String idKey="ID";
	static String typeKey="Type";
	static String nameKey="Name";
	static String languageKey="Language";
	static String attrCountKey="AttrCount";
	static String trackCountKey="TrackCount";
	static String currTrackIdKey="CurrTrackID";
	static String currCustomAttrIdKey="CurrCustomAttrID";
	static String isIframeTrackKey="IsIframeTrack";
	static String isDisabledKey="IsDisabled";
	static String trackInfoKey="TrackInfo";
	static String customAttrInfoKey="CustomAttrInfo";
	static String trackIdKey="TrackID";
	static String customAttribIdKey="CustomAttribID";
	static String bandWidthKey="BandWidth";
	static String trackTypeKey="Type";
	static String codecTypeKey="CodecType";
	static String validKey="Valid";
	static String reasonKey="Reason";
	static String entryIdKey="ID";
    static String entryNameKey="Name";
    static String valueKey="Value";
	
    //declare static fields
    static String preferredPlayerName = ""; //an empty name selects the default player
    static Map engineCache = null;
    private static PlayerEngine currentEngine = null;

    /* find and return all PlayerEngine_* classes
       filtered by 'preferred player name' 
       (when no preferred player name specified, returns all classes regardless of their name)
     */
    private static ArrayList findEngineClasses(String engineNameFilter)
    {
        // Array order is the priority order: the first class that loads and instantiates is the
        // one picked by findFirstEngineClass.
        String[] engineNames = { "External01", "External02", "Native", "Obteria" }; //the order of the engines in this list defines their priority in selection mechanism 
        
        //trim the list of class names so that only those which match preferred player name are left
        ArrayList filteredClassNames = new ArrayList();
        // The match is case-insensitive and by substring, so "External" selects both External01
        // and External02. An empty or null name keeps every entry.
        for (String engineName : engineNames)
        if ((preferredPlayerName == null)
        || (preferredPlayerName.length() == 0)
        || engineName.toLowerCase().contains(preferredPlayerName.toLowerCase()))
        {
            //name = "External01"
            //name.toLowerCase() = "external01"
            //preferredPlayerName = "External"
            //preferredPlayerName.toLowerCase() = "external"
            //"external01".contains("external") == true (condition fulfilled in example)

            String className = PlayerEngine.class.getName() + "_" + engineName; //construct class name (with full package name)

            filteredClassNames.add(className);
        }
        
        //now, for each of class names filtered out in the previous step, actually instantiate it and add it to the results list
        ArrayList filteredClasses = new ArrayList();
        for (Object obj : filteredClassNames)
        {
            String className = (String)obj;
            try
            {
                //try to obtain class instance (call will throw exception if class doesn't exist)
                Class clazz = Class.forName(className);

                //check whether class can be instantiated
                PlayerEngine engine = PlayerEngine.instantiateClass(clazz);
                // instantiateClass returns null on failure, so engines that cannot be built are
                // silently dropped.
                if (engine != null)
                {
                    //check whether engine name specified
                    if (engineNameFilter != null)
                    {
                        //check if engine names match
                        if (engine.getName().equals(engineNameFilter))
                        {
                            //full match => add the engine class that corresponds to given engine name
                            filteredClasses.add(clazz);
                        }
                    }
                    else
                    {
                        //return full trimmed (and filtered) list
                        filteredClasses.add(clazz);
                    }
                }
            }
            catch (ClassNotFoundException e)
            {
            	//class doesn't exist, reset the preferred player name
            	preferredPlayerName = null;
            }
        }

        return filteredClasses;
    }

    //finds the first (refer to findEngineClasses for meaning of term "first") matching engine class
    private static Class findFirstEngineClass(String engineNameFilter)
    {
        //filter out engines which do not match filter(s)
        ArrayList filteredClasses = PlayerEngine.findEngineClasses(engineNameFilter);

        //return the first from list if there is any (or null if list is empty)
        return (filteredClasses.size() > 0) ? (Class)filteredClasses.get(0) : null; //return first element (if any)
    }

    public static boolean doesPlayerClassExist(String engineNameFilter) {
    	// preferredPlayerName is swapped in temporarily and then restored. If the class is missing
    	// it was already nulled inside the search, and restoring it here undoes that.
    	String savePreferredName = preferredPlayerName;
		preferredPlayerName = engineNameFilter;
		// Each candidate is constructed just to read its name, so the check has construction side
		// effects.
		final boolean foundIt = (PlayerEngine.findEngineClasses(engineNameFilter).size() > 0);
		preferredPlayerName = savePreferredName;
		return foundIt;
	}
    
    public static void enableIntegratedDrm(boolean enable) {
        //get current player name
        String engineName = PlayerEngine.getCurrentPlayerName();
    	
        Method enableMethod;
    	Class playerClass = PlayerEngine.findFirstEngineClass(engineName);
    	if (playerClass != null)
        try
            {
                enableMethod = playerClass.getDeclaredMethod("enableIntegratedDrm", boolean.class);
                // A null receiver means the target must be a static method. All reflection
                // failures are ignored.
                enableMethod.invoke(null, enable);
            }
            catch (SecurityException e)
            {
            }
            catch (NoSuchMethodException e)
            {
            }
            catch (IllegalArgumentException e)
            {
            }
            catch (IllegalAccessException e)
            {
            }
            catch (InvocationTargetException e)
            {
            }
    }

    //returns current player name as configured by application
    public static String getCurrentPlayerName()
    {
        //return name defined by application
        if ((preferredPlayerName != null) && (preferredPlayerName.length() != 0))
            return preferredPlayerName;

        //return default engine name
        return PlayerEngine.getDefaultPlayerName();
    }

    //returns name of default player
    public static String getDefaultPlayerName()
    {
        return "Native";
    }

    //returns flag indicating whether OPL is being enforced
    public static boolean getOplEnforceFlag()
    {
        return PlayerEngine.oplEnforceFlag;
    }

    //Instantiate the engine class
    public static PlayerEngine instantiateClass(Class clazz)
    {
        PlayerEngine playerEngine = null;
        try
        {
            if (clazz != null)
            {
                Constructor[] ctors = clazz.getConstructors();
                Constructor ctor = null;
                // Assumes the first public constructor takes no arguments. A class with no public
                // constructor throws ArrayIndexOutOfBoundsException, which none of these catches
                // handle.
                ctor = ctors[0];
                playerEngine = (PlayerEngine)ctor.newInstance();
            }
        }
        catch (IllegalArgumentException e_IA)
        {
        }
        catch (SecurityException e_S)
        {
        }
        catch (InstantiationException e_IE)
        {
        }
        catch (IllegalAccessException e_IA)
        {
        }
        catch (InvocationTargetException e_IT)
        {
        }
        return playerEngine;

    }
    
    public static PlayerEngine instantiateClass(String engineName)
    {
    	//filter out engines which do not match filter(s)
    	ArrayList filteredClasses = PlayerEngine.findEngineClasses(engineName);
    	// Engines not matching getName() exactly are dropped even if the substring filter passed.
    	Class clazz = (filteredClasses.size() > 0) ? (Class)filteredClasses.get(0) : null; 
    		
        return PlayerEngine.instantiateClass(clazz);
    }
    
    public static boolean integratedDrmEnabled() {
        //get current player name
        String engineName = PlayerEngine.getCurrentPlayerName();

        boolean result = false;
    	Class playerClass = PlayerEngine.findFirstEngineClass(engineName);
    	if (playerClass != null)
        try
        {
            Method methodEnabled = playerClass.getDeclaredMethod("integratedDrmEnabled", new Class[0]);
            // Static no-argument call; an empty argument array is passed as the argument list.
            result = ((Boolean)methodEnabled.invoke(null, (Object[])new Class[0])).booleanValue();
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchMethodException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        catch (InvocationTargetException e)
        {
        }
        return result;
    }
    
    public static PlayerEngine loadEngine(Activity activity, String url, int displayMode, VideoView videoView, SurfaceView surfaceView, FrameLayout videoAreaView, PlayerEngineCallbacks callbacks)
    {
        return PlayerEngine.loadEngine(PlayerEngine.getCurrentPlayerName(), activity, url, displayMode, videoView, surfaceView, videoAreaView, callbacks);
    }
    
    public static PlayerEngine loadEngine(String engineNameToLoad, Activity activity, String url, int displayMode, VideoView videoView, SurfaceView surfaceView, FrameLayout videoAreaView, PlayerEngineCallbacks callbacks)
    {
        PlayerEngine.displayMode = displayMode;
        // Display mode 1 sets engineFlag to 1; every other value sets it to 0.
        if(displayMode == 1){
        	engineFlag = 1;
        }else{
        	engineFlag = 0;
        }
    	
    	PlayerEngine newEngine;
    	
        //create caches of player engines according to various contexts
        //so that only the very first attempt to get engine will run whole
        //selection algorithms while consequent accesses will be optimized
        //by the returning engine directly from the cache
        if (engineCache == null) engineCache = new HashMap();
        
        //if required engine already registered in the cache, then just use it
        if (engineCache.containsKey(engineNameToLoad))
        {
            PlayerEngine.currentEngine = (PlayerEngine)engineCache.get(engineNameToLoad);

            //update the engine with a new URL and callbacks (are different even for the same engine according to context)
            PlayerEngine.currentEngine.setup(activity, url, videoView, surfaceView, videoAreaView, callbacks);
        }
        else
        {
            newEngine = PlayerEngine.instantiateClass(engineNameToLoad);
            // If instantiation or createInstance fails, currentEngine keeps its previous value and
            // null is returned.
            if (newEngine != null)
            {
                newEngine = newEngine.createInstance(activity, url, videoView, surfaceView, videoAreaView, callbacks);
                if (newEngine != null)
                {
                    PlayerEngine.currentEngine = newEngine;
                    //register the engine in the cache (so it can be used next time optimized way)
                    PlayerEngine.engineCache.put(engineNameToLoad, PlayerEngine.currentEngine);
                }
            }
            return newEngine;
        }
        
        return PlayerEngine.currentEngine;
    }
    
    //set the player to attempt to instantiate to this name
    public static void loadSpecificEngine(String engineNameToLoad)
    {
        preferredPlayerName = engineNameToLoad; 
    }
    
    //Calling this function with a parameter of true enables enforcement of OPL checks.
    //Call this function with a parameter of false to disable OPL.
    public static void setOplEnforceFlag(boolean flag)
    {
        oplEnforceFlag = flag;
    }
    
    /**
     * setSecure is looked up on the runtime class. Any failure, including its absence, leaves the
     * view unchanged.
     */
    public static void setSecureView(final SurfaceView surfaceView) {
        // Get the runtime SurfaceView class
        final Class viewClass = surfaceView.getClass();
        try {
        final Method setSecure = viewClass.getMethod("setSecure", boolean.class);
        // Calling the hidden method in the real SurfaceView
        setSecure.invoke(surfaceView, true);    
        } catch (final Exception e) { }
    }
    
    public static boolean supportsIntegratedDrm() {
        //get current player name
        String engineName = PlayerEngine.getCurrentPlayerName();

        boolean result = false;        
    	Class playerClass = PlayerEngine.findFirstEngineClass(engineName);
    	if (playerClass != null)
        try
        {
            Method methodSupports = playerClass.getDeclaredMethod("supportsIntegratedDrm", new Class[0]);
            result = ((Boolean)methodSupports.invoke(null, (Object[])new Class[0])).booleanValue();
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchMethodException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        catch (InvocationTargetException e)
        {
        }
        return result;
    }
    
    public static void unloadEngine()
    {
        // Releases the player but keeps currentEngine and the cache entry.
        if (PlayerEngine.currentEngine != null)
        {
            PlayerEngine.currentEngine.releasePlayer();
        }
    }
    
	protected abstract PlayerEngine createInstance(Activity activity, String url, VideoView videoView, SurfaceView surfaceView, FrameLayout videoAreaView, PlayerEngineCallbacks callbacks);
    
    public abstract Map getContentInfo();
    public abstract String[] getSharedObjects();
    public abstract boolean supportsHls();
    public abstract boolean supportsHttps();
    public abstract boolean supportsIis();
    public abstract boolean isLive();
    /**
     * Default for engines without header support; always throws with code 4100.
     */
    public void setHttpHeaders(String headers) throws ActiveCloakException
    {
        throw new ActiveCloakException(4100, "Result: 4100");
    }
    public abstract void setClosedCaptionEnabled(boolean enable);
    public abstract void setWaitAdvertisementEnabled(boolean enable);
    public abstract String getDisplayName();
    public abstract String getName();
    public abstract boolean isPlaying();
    public abstract void pause();
    public abstract void play();
    public abstract void resume();
    public abstract void seekTo(int msec);
    public abstract void setCancelRead(int nMethod);
    public abstract void setUrl(String url);
    public abstract void show(boolean bVisibility);
    public abstract void start(Activity activity, int msec);
    public abstract void stop();
    public abstract void releasePlayer();
    public abstract void displayRenderable(TrackDescriptor trackDescriptor);
    public abstract void removeRenderable(TrackDescriptor trackDescriptor);
    public abstract int getCurrentPosition();
    public abstract int getDuration();
    public abstract int getVideoHeight();
    public abstract int getVideoWidth();
    public abstract int getBitRate();
    public abstract int setOutputPos(int x, int y, int width, int height);
    public abstract int getBufferStatus();
    public abstract PlayerEngine setup(Activity activity, String url, VideoView videoView, SurfaceView surfaceView, FrameLayout videoAreaView, PlayerEngineCallbacks callbacks);
}
