/*
 * Application subclass that builds the app's shared services when the process starts. It loads
 * configuration first, then creates the image loader, cache manager, Crittercism, the analytics
 * tracker and the Tag Manager container, and last installs a persistent process-wide cookie
 * handler. Activities reach the image loader, cache manager and tracker through getSystemService
 * with custom names, which this class intercepts. Static fields keep the current and previous menu
 * selection across screens, and static helpers give version data, the Android 7 check and the
 * language-dependent request parameter.
 */
package com.calvalin.illico.mobile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.crittercism.app.Crittercism;
import com.facebook.FacebookSdk;
import com.google.android.filecache.FileResponseCache;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.google.android.imageloader.BitmapContentHandler;
import com.google.android.imageloader.ImageLoader;
import com.obteria.media.ActiveCloakAgent;
import com.obteria.media.ActiveCloakException;
import com.velsadex.persistence.provider.RequestDao;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.cache.CacheManager;
import com.calvalin.illico.mobile.cache.images.CacheContentHandler;
import com.calvalin.illico.mobile.cache.images.MyFileResponseCache;
import com.calvalin.illico.mobile.configuration.ConfigurationManager;
import com.calvalin.illico.mobile.configuration.IllicoConfigurationLoader;
import com.calvalin.illico.mobile.data.DatabaseHelper;
import com.calvalin.illico.mobile.tagmanager.ContainerHolderSingleton;
import com.calvalin.illico.mobile.tagmanager.ContainerLoadedCallback;
import com.calvalin.illico.mobile.ui.analytics.AnalyticsTrackingHelper;
import com.calvalin.illico.mobile.util.PersistentCookieStore;
import com.calvalin.illico.mobile.util.Utils;

import io.fabric.sdk.android.Fabric;

import java.net.ContentHandler;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class IllicoApplication extends Application {

	/**
	 * Read by removeAllLicences. When it is null, the licence store deletion is skipped.
	 */
	public static ActiveCloakAgent mActiveCloakAgent;

    private final static int ICS_BUILD_VERSION_CODE = 14; //Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /**
     * This is API level 24. At or above it, licences are not deleted at startup and the Android 7
     * dialog is shown.
     */
    private static final int ANDROID_N_BUILD_VERSION_CODE = 24; //Build.VERSION_CODES.N;

    private static final int IMAGE_TASK_LIMIT = 3;
    /**
     * A value of 0 means the level has not been read yet. getCurrentapiVersion fills it from
     * Build.VERSION.SDK_INT on first use.
     */
    private static int currentapiVersion = 0;

    private CacheManager cacheManager;

    private ImageLoader imageLoader;

	/**
	 * Set in onCreate. getVersionCode and getVersionName dereference it, so they depend on
	 * onCreate having run.
	 */
	private static PackageInfo packageInfo;

    private Locale currentLocale;

	private AnalyticsTrackingHelper analyticsTrackingHelper;

    /**
     * Shared menu selection. onCreate sets both current and previous to the home landing link, and
     * restorePreviousMenuSelection copies previous back into current.
     */
    public static Link currentLinkMenuSelected = null;
    public static int currentMenuSelectedPosition = 0;
    public static Link previousLinkMenuSelected = null;
    public static int previousMenuSelectedPosition = 0;

    public static boolean isGuestMode = false;
	
	@Override
	public void onCreate() {
		super.onCreate();

        Fabric.with(this, new TweetComposer());
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Must run before the Crittercism setup and the home Link below, because both read
        // IllicoConfiguration.getInstance().
        initiateConfiguration();

		initiateImageLoader();

		initializeCacheManager();

		Crittercism.initialize(getApplicationContext(), IllicoConfiguration.getInstance().getCrittercismAppId());

        packageInfo = new PackageInfo(getApplicationContext());

        currentLocale = Locale.getDefault();

		initAnalyticsTrackingHelper();

		initTagManager();

		removeAllLicences();

		currentLinkMenuSelected = new Link(
				Link.Template.LANDING,
				getApplicationContext().getString(R.string.home_screen_default_title),
				IllicoConfiguration.getInstance().getHomePagePath(),
				"Accueil",
				null);

		previousLinkMenuSelected = currentLinkMenuSelected;

		// Sets a JVM-wide default, so java.net connections store cookies in PersistentCookieStore.
		// ACCEPT_ORIGINAL_SERVER rejects cookies whose domain does not match the server that set
		// them.
		CookieHandler.setDefault(new CookieManager(PersistentCookieStore.getInstance(this), CookiePolicy.ACCEPT_ORIGINAL_SERVER));
    }

	/**
	 * Runs only below API 24 and only when an agent exists. A failed deletion is printed and then
	 * ignored, so startup continues.
	 */
	private void removeAllLicences() {
		if(!isAndroid7Version()) {
			if (mActiveCloakAgent != null) {
				try {
					mActiveCloakAgent.deleteLicenseStore();
				} catch (ActiveCloakException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Lets callers get app-owned objects through the standard getSystemService call by using three
	 * custom names; any other name goes to the platform. After onTerminate, the image loader and
	 * cache manager names return null.
	 */
	@Override
	public Object getSystemService(String name) {
		if ("com.google.android.imageloader".equals(name)) {
			return imageLoader;
		} else if ("CACHE_MANAGER_SERVICE".equals(name)) {
			return cacheManager;
		} else if ("ANALYTICS_TRACKER_SERVICE".equals(name)) {
			return analyticsTrackingHelper;
		} else {
			return super.getSystemService(name);
		}
	}
	
	@Override
	public void onTerminate() {
		
		imageLoader = null;
		
		cacheManager = null;
		
		stopAnalyticsTrackingHelper();
		
		super.onTerminate();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Acts only when the locale really changes. It reloads configuration, clears the stored
		// requests and the cache, and records the new locale only after those steps.
		if(newConfig.locale != null && !newConfig.locale.equals(currentLocale)) {
			
			initiateConfiguration();
			
			SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
			
			RequestDao.clear(database);
			
			CacheManager.getInstance(getApplicationContext()).clearCache(this);
		
			currentLocale = newConfig.locale;
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Chooses the content handler by API level. Below 14 it uses a CacheContentHandler; otherwise
	 * it installs MyFileResponseCache and has FileResponseCache.capture wrap a
	 * BitmapContentHandler. The loader gets IMAGE_TASK_LIMIT (3) and the default cache size.
	 */
	private void initiateImageLoader() {
		ContentHandler contentHandler;

        if (Build.VERSION.SDK_INT < ICS_BUILD_VERSION_CODE) {
			contentHandler = new CacheContentHandler(this);
		} else {
			MyFileResponseCache.install(getApplicationContext());
			contentHandler = FileResponseCache.capture(new BitmapContentHandler(), null);
		}

		imageLoader = new ImageLoader(IMAGE_TASK_LIMIT, null, contentHandler, null, ImageLoader.DEFAULT_CACHE_SIZE, null);
	}

    /**
     * Wraps a fresh IllicoConfiguration in a loader and runs the ConfigurationManager initializer;
     * IllicoConfiguration.getInstance() then returns what the manager holds. It runs again on a
     * locale change.
     */
    private void initiateConfiguration() {
        IllicoConfigurationLoader configurationLoader = new IllicoConfigurationLoader(getApplicationContext(), new IllicoConfiguration(getApplicationContext()));

        ConfigurationManager.Initializer configurationManagerInitializer = new ConfigurationManager.Initializer(configurationLoader);

        configurationManagerInitializer.init();
    }
	
	public static int getVersionCode() {		
		return packageInfo.getVersionCode();
	}

	public static String getVersionName() {
		return packageInfo.getVersionName();
	}

	/**
	 * Stores the SDK level in a static field on the first call. For example, API 23 makes
	 * isAndroid7Version false, and API 24 or 25 makes it true.
	 */
	private static int getCurrentapiVersion(){
        if(currentapiVersion == 0) {
            currentapiVersion = Build.VERSION.SDK_INT;
        }
		return currentapiVersion;
	}

	public static boolean isAndroid7Version() {
		return IllicoApplication.getCurrentapiVersion() >= ANDROID_N_BUILD_VERSION_CODE;
	}

	public static String getDisplayLanguage(){
		String displayLanguage = Locale.getDefault().getDisplayLanguage();
		
		return getRequestParameter(displayLanguage);
	}

	/**
	 * Chooses by a substring of the lower-cased display language. "English" becomes "english",
	 * which contains "en", so the English parameter is returned; "français" does not, so the
	 * French one is.
	 */
	static String getRequestParameter(final String displayLanguage) {
		String requestParameter;
		
		if(displayLanguage.toLowerCase().contains("en")){
			requestParameter = IllicoConfiguration.getInstance().getRequestParameterEn();
		}else{
			requestParameter = IllicoConfiguration.getInstance().getRequestParameterFr();
		}
		
		return requestParameter;
	}
	
	private void initializeCacheManager() {		
		cacheManager = new CacheManager(DatabaseHelper.getInstance());
	}

	private void initAnalyticsTrackingHelper() {
		analyticsTrackingHelper = new AnalyticsTrackingHelper();

		analyticsTrackingHelper.startTracker(getApplicationContext());
	}

	/**
	 * Loads the Tag Manager container, preferring a non-default one over the bundled raw resource,
	 * and waits up to 2 seconds for the result. The holder is stored whatever the status, but
	 * container callbacks and the availability listener are registered only on success.
	 */
	private void initTagManager() {
		TagManager tagManager = TagManager.getInstance(this);

		tagManager.setVerboseLoggingEnabled(true);

		PendingResult<ContainerHolder> pendingResult = tagManager.loadContainerPreferNonDefault("GTM-XXXXXX", R.raw.gtm_ws635d);

		pendingResult.setResultCallback(new ResultCallback<ContainerHolder>(){

			@Override
			public void onResult(ContainerHolder containerHolder) {
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                Container container = containerHolder.getContainer();
				if (containerHolder.getStatus().isSuccess()) {


					ContainerHolderSingleton.setContainerHolder(containerHolder);
					ContainerLoadedCallback.registerCallbacksForContainer(container);
					containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
				}
			}

		}, 2, TimeUnit.SECONDS);
	}
	
	/**
	 * Called from onTerminate. Afterwards the tracker field is null, so the analytics service name
	 * returns null.
	 */
	private void stopAnalyticsTrackingHelper() {
		analyticsTrackingHelper.stopTracker();
		
		analyticsTrackingHelper = null;
	}

    /**
     * Does nothing while previousLinkMenuSelected is null. Otherwise the position is copied
     * together with the link.
     */
    public static void restorePreviousMenuSelection() {
        if(IllicoApplication.previousLinkMenuSelected !=null) {
            IllicoApplication.currentLinkMenuSelected = IllicoApplication.previousLinkMenuSelected;
            IllicoApplication.currentMenuSelectedPosition = IllicoApplication.previousMenuSelectedPosition;
        }

    }

    /**
     * Shows the technical dialog only on API 24 or higher.
     */
    public static void createAlertDialogIfAndroid7ForIssue(final Context context) {
        if(isAndroid7Version()) {
            Utils.displayDialog(
                    context,
                    context.getString(R.string.dialog_technical_android7_title),
                    context.getString(R.string.dialog_technical_android7_text),
                    null);
        }

    }
}
