/*
 * Reads and writes the alphabetical list's settings in PreferencesHelper's shared preferences:
 * whether unavailable content is hidden, and the language filter, kept both as a string value and
 * as a list position. Each setter calls commit, which writes synchronously, so a getter called
 * afterwards sees the new value.
 */
package com.calvalin.illico.mobile.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences for Alpha list.
 */
public final class AlphaListPrefs {
    private static final String ALL = "ALL";
    private static final String EXCLUDE_UNAVAILABLE_CONTENT = "alpha_list_exclude_unavailable_content";
    private static final String LANGUAGE_FILTER = "alpha_list_language_filter";
    private static final String LANGUAGE_FILTER_POSITION = "alpha_list_language_filter_position";

    /**
     * Returns false for a user who is not authenticated, whatever is stored, so the saved choice
     * only takes effect once signed in; for an authenticated user with nothing stored it also
     * returns false.
     */
    public static Boolean isUnavailableContentExcluded(Context context) {
        // If guest mode we cannot exclude unavailable content
        if (!PreferencesHelper.isAuthenticated(context)) {
            return false;
        } else {
            return PreferencesHelper.getPrefs(context).getBoolean(EXCLUDE_UNAVAILABLE_CONTENT, false);
        }
    }

    @Deprecated // Use position to set to appropriate item
    public static String getLanguageFilter(Context context) {
        return PreferencesHelper.getPrefs(context).getString(LANGUAGE_FILTER, ALL);
    }

    public static int getLanguageFilterPosition(Context context) {
        // Defaults to position 0 when nothing is stored, while the string filter defaults to ALL;
        // the two keys are stored separately and are not kept in step by this class.
        return PreferencesHelper.getPrefs(context).getInt(LANGUAGE_FILTER_POSITION, 0);
    }

    public static void setUnavailableContentExcluded(Context context, Boolean value) {
        SharedPreferences.Editor editor = PreferencesHelper.getPrefsEdit(context);
        editor.putBoolean(EXCLUDE_UNAVAILABLE_CONTENT, value);
        editor.commit();
    }

    public static void setLanguageFilter(Context context, String value) {
        SharedPreferences.Editor editor = PreferencesHelper.getPrefsEdit(context);
        editor.putString(LANGUAGE_FILTER, value);
        editor.commit();
    }

    public static void setLanguageFilterPosition(Context context, int value) {
        SharedPreferences.Editor editor = PreferencesHelper.getPrefsEdit(context);
        editor.putInt(LANGUAGE_FILTER_POSITION, value);
        editor.commit();
    }
}
