/*
 * Keeps the app's settings, session values and server paths in the default SharedPreferences, one
 * key per value, with getters that return a fixed default when a key is absent. Every setter
 * commits synchronously. The four streaming setters also report the new value to
 * TagManagerEventHelper after the commit. getPrefs and getPrefsEdit are package-private and are
 * also used by ProviderPrefs, so its keys, the named keys here and any key written through
 * saveUrls all share one file.
 */
package com.calvalin.illico.mobile.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.calvalin.illico.mobile.Constants;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.util.PersistentCookieStore;

import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class PreferencesHelper {
	
	public static final String ABOUT_APP_VERSION = "app_version";
	public static final String ABOUT_APP_BUILD = "app_build";
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String WARN_ME_ON_3_G = "WARN_ME_ON_3G";
	private static final String MOBILE_HD = "MOBILE_HD";
	private static final String ONLY_WIFI_STREAM = "ONLY_WIFI_STREAM";
	private static final String WIFI_HD = "WIFI_HD";
	private static final String COOKIE = "cookie";
	private static final String FULL_NAME = "FULL_NAME";
	private static final String SESSION_USERNAME = "session-username";

	private static final String USER_ID = "user_id";
	
	private static final String AUTHENTICATION_STATUS = "auth_status";
	private static final String CUSTOM_SERVER_URL = "custom_server";
	private static final String ENP_PVR_SERVER_URL = "enp_pvr";
	private static final String ENP_EPG_SERVER_URL = "enp_epg";

	private static final String DEVICE_ID = "device_id";

	/**
	 * Every read and write in this class and in ProviderPrefs goes through this file, so a key
	 * passed to saveUrls or setBooleanPreference can overwrite one of the named keys above.
	 */
	static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	static Editor getPrefsEdit(Context context) {
		return getPrefs(context).edit();
	}
	
	/**
	 * clear drops every key in the default file, including ProviderPrefs' filter values and keys
	 * from saveUrls. Afterwards isFirstLaunch returns true again and the authentication status
	 * falls back to 3.
	 */
	public static void resetPreferences(Context context) {
		Editor editor = getPrefsEdit(context);
		editor.clear();
		editor.commit();
	}
        
	/**
	 * Defaults to true, so it reads true until setFirstLaunchDone has committed false.
	 */
	public static boolean isFirstLaunch(Context context) {
		SharedPreferences prefs = getPrefs(context);
		boolean isFirstLaunch = prefs.getBoolean(FIRST_LAUNCH, true);
		return isFirstLaunch;
	}
	
	public static void setFirstLaunchDone(Context context) {
		Editor editor = getPrefsEdit(context);
		editor.putBoolean(FIRST_LAUNCH, false);
		editor.commit();
	}

	/**
	 * Absent keys default to warn on, mobile HD off (isMobileHD), Wi-Fi only on
	 * (isOnlyWifiStreaming) and Wi-Fi HD on (isWifiHD).
	 */
	public static boolean isWarnMeOn3G(Context context) {
		SharedPreferences prefs = getPrefs(context);
		boolean isWarnMeOn3G = prefs.getBoolean(WARN_ME_ON_3_G, true);
		return isWarnMeOn3G;
	}

	public static void setWarnMeOn3G(Context context, boolean isWarnMeOn3G) {
		Editor editor = getPrefsEdit(context);
		editor.putBoolean(WARN_ME_ON_3_G, isWarnMeOn3G);
		// The commit finishes before the tag event fires, so the event always reports a value that
		// is already stored.
		editor.commit();
		// Tag manager
		TagManagerEventHelper.eventWarnMeOn3G(context, isWarnMeOn3G);
	}
        
	public static boolean isMobileHD(Context context) {
		SharedPreferences prefs = getPrefs(context);
		boolean isMobileHD = prefs.getBoolean(MOBILE_HD, false);
		return isMobileHD;
	}
	
	public static void setMobileHD(Context context, boolean isMobileHDAllowed) {
		Editor editor = getPrefsEdit(context);
		editor.putBoolean(MOBILE_HD, isMobileHDAllowed);
		editor.commit();
		// Tag manager
		TagManagerEventHelper.eventAllowHDonMobile(context, isMobileHDAllowed);
	}
	
	public static boolean isOnlyWifiStreaming(Context context) {
		SharedPreferences prefs = getPrefs(context);
		boolean isOnlyWifiStreaming = prefs.getBoolean(ONLY_WIFI_STREAM, true);
		return isOnlyWifiStreaming;
	}
	
	public static void setOnlyWifiStreaming(Context context, boolean isOnlyWifiStreaming) {
		Editor editor = getPrefsEdit(context);
		editor.putBoolean(ONLY_WIFI_STREAM, isOnlyWifiStreaming);
		editor.commit();
		// Tag manager
		TagManagerEventHelper.eventWifiOnly(context, isOnlyWifiStreaming);
	}

	public static boolean isWifiHD(Context context) {
		SharedPreferences prefs = getPrefs(context);
		boolean isWifiHD = prefs.getBoolean(WIFI_HD, true);
		return isWifiHD;
	}
	
	public static void setWifiHD(Context context, boolean isWifiHDAllowed) {
		Editor editor = getPrefsEdit(context);
		editor.putBoolean(WIFI_HD, isWifiHDAllowed);
		editor.commit();
		// Tag manager
		TagManagerEventHelper.eventAllowHDonWifi(context, isWifiHDAllowed);
	}

	/**
	 * Stored under "cookie". clearCookies removes only this key, and resetPreferences removes it
	 * along with everything else.
	 */
	public static void saveCookie(Context context, Set<String> cookie) {
		Editor editor = getPrefsEdit(context);
		editor.putStringSet(COOKIE, cookie);
		editor.commit();
	}
	
	public static Set<String> getCookie(Context context){
		SharedPreferences prefs = getPrefs(context);
		// A missing key yields null, which is replaced by a new empty HashSet, so callers never
		// receive null.
		Set<String> strSet = prefs.getStringSet(COOKIE, null);
		if(null == strSet){
			strSet = new HashSet<String>();
		}

		return strSet;
	}
	
	public static boolean isAuthenticated(Context context) {
		// With no saved status this reads 3. The result is true only when the status equals one of
		// the three listed constants.
		int userStatus = getUserAuthenticationStatus(context);
		boolean isVtk = (userStatus == Constants.USER_INFO_STATUS_AUTHENTICATED || 
				userStatus == Constants.USER_INFO_STATUS_RECOGNIZED ||
				userStatus == Constants.USER_INFO_STATUS_AUTHENTICATED_SPECIAL_PROVIDER);
		return isVtk;
	}

	public static void clearCookies(Context context) {
		Editor editor = getPrefsEdit(context);
		editor.remove(COOKIE);
		editor.commit();
	}

	/**
	 * Reads the cookies held by PersistentCookieStore, not the "cookie" key. It returns the whole
	 * first cookie string that contains "session-username", in the set's iteration order, or null
	 * when the store has none or no cookie matches.
	 */
	public static String getSessionUsernameCookie(Context context) {
		String username = null;

		Set<String> sessionUsernameCookie = PersistentCookieStore.getInstance(context).getSetCookies();
		if (sessionUsernameCookie != null) {
			for (String cookie : sessionUsernameCookie) {
				if (cookie.contains(SESSION_USERNAME)) {
					username = cookie;
					break;
				}
			}
		}
	
		return username;
	}
	
	public static String getFullName(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(FULL_NAME, "");
	}
	
	public static void saveFullName(Context context, String fullName) {
		Editor editor = getPrefsEdit(context);
		editor.putString(FULL_NAME, fullName);
		editor.commit();
	}

	/**
	 * Each entry is put under its own key as given, and all entries are written in one commit.
	 * getPreference reads them back with "" as the default.
	 */
	public static void saveUrls(Context context, Map<String,String> urlValueMap){
		Editor editor = getPrefsEdit(context);
		for (Entry<String, String> entry : urlValueMap.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public static String getPreference(Context context, String key) {
		String url = getPrefs(context).getString(key, "");
		return url;
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
		boolean value = getPrefs(context).getBoolean(key, defaultValue);
		return value;
	}
	
	public static boolean setBooleanPreference(Context context, String key, boolean value) {
		// Returns commit's result, so false means the write did not persist.
		boolean success = getPrefs(context).edit().putBoolean(key, value).commit();
		return success;
	}

	/**
	 * Reads the "user_id" key and returns null when nothing has been saved through saveUserName.
	 */
	public static String getUserName(Context context) {
		return getPrefs(context).getString(USER_ID, null);
	}

	public static void saveUserName(Context context, String userID){
		Editor editor = getPrefsEdit(context);
		editor.putString(USER_ID, userID);
		editor.commit();
	}

	public static void saveUserAuthenticationStatus(Context context, int status){
		Editor editor = getPrefsEdit(context);
		editor.putInt(AUTHENTICATION_STATUS, status);
		editor.commit();
	}
	
	public static Integer getUserAuthenticationStatus(Context context){
		// Defaults to 3 when no status has been saved. The value comes back boxed, and
		// isAuthenticated unboxes it.
		return getPrefs(context).getInt(AUTHENTICATION_STATUS, 3);
	}

	public static void saveCustomServer(Context context, String basePath){
		Editor editor = getPrefsEdit(context);
		editor.putString(CUSTOM_SERVER_URL, basePath);
		editor.commit();
	}
	
	public static String getCustomServerBasePath(Context context){
		// The server paths default to null, so callers can tell an unset path from an empty one.
		// getDeviceId instead returns "".
		return getPrefs(context).getString(CUSTOM_SERVER_URL, null);
	}

	public static void saveEnpPvrServer(Context context, String serverPath){
		Editor editor = getPrefsEdit(context);
		editor.putString(ENP_PVR_SERVER_URL, serverPath);
		editor.commit();
	}
	
	public static String getEnpPvrServerBasePath(Context context){
		return getPrefs(context).getString(ENP_PVR_SERVER_URL, null);
	}

	public static void saveEnpEpgServer(Context context, String serverPath){
		Editor editor = getPrefsEdit(context);
		editor.putString(ENP_EPG_SERVER_URL, serverPath);
		editor.commit();
	}
	
	public static String getEnpEpgServerBasePath(Context context){
		return getPrefs(context).getString(ENP_EPG_SERVER_URL, null);
	}

	public static String getDeviceId(Context context) {
		return getPrefs(context).getString(DEVICE_ID, "");
	}
	
	public static void setDeviceId(Context context, String deviceId) {
		Editor editor = getPrefsEdit(context);
		editor.putString(DEVICE_ID, deviceId);
		editor.commit();
	}
}
