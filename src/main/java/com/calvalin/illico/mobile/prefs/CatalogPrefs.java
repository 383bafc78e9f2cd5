/*
 * Reads and writes the catalog's display settings in PreferencesHelper's shared preferences:
 * whether unavailable content is excluded, a language filter and a sort order. The language filter
 * and the sort order are each kept both as a string value and as a list position. Each setter
 * commits synchronously.
 */
package com.calvalin.illico.mobile.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvalin.illico.mobile.R;

/**
 * Shared preferences for catalog.
 */
public final class CatalogPrefs {
    private static final String ALL = "ALL";
    private static final String EXCLUDE_UNAVAILABLE_CONTENT = "exclude_unavailable_content";
    private static final String CATALOG_LANGUAGE_FILTER = "catalog_language_filter";
    private static final String CATALOG_LANGUAGE_FILTER_POSITION = "catalog_language_filter_position";
    private static final String CATALOG_SORTING = "catalog_sorting";
    private static final String CATALOG_SORTING_POSITION = "catalog_sorting_position";
    /**
     * This is the default sort position when none is stored; it is used as an index into the
     * catalog_sorting_value string array.
     */
    private static final int PUBLICATION_DATE_INDEX = 1;

    /**
     * Always false for a user who is not authenticated, regardless of the stored flag.
     */
    public static Boolean isUnavailableContentExcluded(Context context) {
        // If guest mode we cannot exclude unavailable content
        if (!PreferencesHelper.isAuthenticated(context)) {
            return false;
        } else {
            return PreferencesHelper.getPrefs(context).getBoolean(EXCLUDE_UNAVAILABLE_CONTENT, false);
        }
    }

    public static String getLanguageFilter(Context context) {
        return PreferencesHelper.getPrefs(context).getString(CATALOG_LANGUAGE_FILTER, ALL);
    }

    public static int getLanguageFilterPosition(Context context) {
        return PreferencesHelper.getPrefs(context).getInt(CATALOG_LANGUAGE_FILTER_POSITION, 0);
    }

    public static String getSorting(Context context) {
        // With no stored sort string, the default is the catalog_sorting_value entry at the stored
        // sort position, or at index 1 when no position is stored either; for example, a stored
        // position of 0 and no string yields the array's first entry. The default is worked out on
        // every call, so a stored position beyond the array's length throws even when a string is
        // stored.
        return PreferencesHelper.getPrefs(context).getString(
                CATALOG_SORTING,
                context.getResources().getStringArray(R.array.catalog_sorting_value)[getSortingPosition(context)]);
    }

    public static int getSortingPosition(Context context) {
        return PreferencesHelper.getPrefs(context).getInt(CATALOG_SORTING_POSITION, PUBLICATION_DATE_INDEX);
    }

    public static void setUnavailableContentExcluded(Context context, Boolean value) {
        SharedPreferences.Editor editor = PreferencesHelper.getPrefsEdit(context);
        editor.putBoolean(EXCLUDE_UNAVAILABLE_CONTENT, value);
        editor.commit();
    }

    public static void setLanguageFilter(Context context, String value) {
        SharedPreferences.Editor editor = PreferencesHelper.getPrefsEdit(context);
        editor.putString(CATALOG_LANGUAGE_FILTER, value);
        editor.commit();
    }

    public static void setLanguageFilterPosition(Context context, int value) {
        SharedPreferences.Editor editor = PreferencesHelper.getPrefsEdit(context);
        editor.putInt(CATALOG_LANGUAGE_FILTER_POSITION, value);
        editor.commit();
    }

    public static void setSorting(Context context, String value) {
        SharedPreferences.Editor editor = PreferencesHelper.getPrefsEdit(context);
        editor.putString(CATALOG_SORTING, value);
        editor.commit();
    }

    public static void setSortingPosition(Context context, int value) {
        SharedPreferences.Editor editor = PreferencesHelper.getPrefsEdit(context);
        editor.putInt(CATALOG_SORTING_POSITION, value);
        editor.commit();
    }
}
