/*
 * Stores the provider language filter and its list position in the shared default preferences
 * through PreferencesHelper's package-private accessors. The two values sit under separate keys
 * and are set independently, so callers must update both to keep them in step. When unset they
 * read as ALL and 0.
 */
package com.calvalin.illico.mobile.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ProviderPrefs {

	private static final String PROVIDER_LANGUAGE_FILTER = "provider_language_filter";
	private static final String PROVIDER_LANGUAGE_FILTER_POSITION = "provider_language_filter_position";
	/**
	 * Default filter value returned by getLanguageFilter until setLanguageFilter stores another.
	 */
	public static final String ALL = "ALL";
	
	public static String getLanguageFilter(Context context) {
		SharedPreferences prefs = PreferencesHelper.getPrefs(context);
		return prefs.getString(PROVIDER_LANGUAGE_FILTER, ALL);
	}

	public static int getLanguageFilterPosition(Context context) {
		SharedPreferences prefs = PreferencesHelper.getPrefs(context);
		return prefs.getInt(PROVIDER_LANGUAGE_FILTER_POSITION, 0);
	}

	public static void setLanguageFilter(Context context, String languageFilter) {
		Editor editor = PreferencesHelper.getPrefsEdit(context);
		editor.putString(PROVIDER_LANGUAGE_FILTER, languageFilter);
		editor.commit();
	}

	public static void setLanguageFilterPosition(Context context, int languageFilterPosition) {
		Editor editor = PreferencesHelper.getPrefsEdit(context);
		editor.putInt(PROVIDER_LANGUAGE_FILTER_POSITION, languageFilterPosition);
		editor.commit();
	}
}
