/*
 * Checks the defaults and setters of CatalogPrefs, AlphaListPrefs and ProviderPrefs on a plain
 * Application's shared preferences. Reading the exclude-unavailable filter also looks at the
 * stored authentication status, so the same saved flag reads differently once the user is marked
 * authenticated.
 */
package com.calvalin.illico.mobile.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.calvalin.illico.mobile.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The filters the catalogue, alphabetical list and provider list dialogs keep.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterPrefsTest {

    /**
     * Robolectric gives each test a fresh application, so preferences written in one test do not
     * carry into the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theCatalogueSortsByMostRecentUntilAnotherPositionOrValueIsSaved() {
        assertEquals("MOST_RECENT", CatalogPrefs.getSorting(context));
        assertEquals("ALL", CatalogPrefs.getLanguageFilter(context));

        // getSorting turns the saved position into its value, and position 2 gives MOST_POPULAR.
        CatalogPrefs.setSortingPosition(context, 2);
        assertEquals("MOST_POPULAR", CatalogPrefs.getSorting(context));

        // A later setSorting call overrides the saved position.
        CatalogPrefs.setSorting(context, "A_TO_Z");
        assertEquals("A_TO_Z", CatalogPrefs.getSorting(context));
    }

    @Test
    public void onlySignedInUsersExcludeUnavailableContent() {
        CatalogPrefs.setUnavailableContentExcluded(context, true);
        AlphaListPrefs.setUnavailableContentExcluded(context, true);
        // Both flags were saved as true, yet they read false while no authenticated status is
        // stored.
        assertFalse(CatalogPrefs.isUnavailableContentExcluded(context));
        assertFalse(AlphaListPrefs.isUnavailableContentExcluded(context));

        PreferencesHelper.saveUserAuthenticationStatus(context, Constants.USER_INFO_STATUS_AUTHENTICATED);
        assertTrue(CatalogPrefs.isUnavailableContentExcluded(context));
        assertTrue(AlphaListPrefs.isUnavailableContentExcluded(context));
    }

    @Test
    public void theProviderAndAlphabeticalLanguageFiltersStartWithAllLanguages() {
        assertEquals(ProviderPrefs.ALL, ProviderPrefs.getLanguageFilter(context));
        // Both language filter positions start at 0.
        assertEquals(0, ProviderPrefs.getLanguageFilterPosition(context));
        assertEquals(0, AlphaListPrefs.getLanguageFilterPosition(context));
    }
}
