/*
 * Checks the precedence rules of the singleton configuration. A key present in both raw files
 * takes its value from the help URL file. getBasePath is worked out again on each call: first the
 * custom server, then the stored base_path preference, then the configured property.
 */
package com.calvalin.illico.mobile.configuration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The configuration as IllicoApplication loads it: res/raw/config, then res/raw/help_urls.
 */
@RunWith(AppTestRunner.class)
public class IllicoConfigurationTest {

    @Test
    public void helpUrlsWinAndTheBasePathTakesTheCustomServerThenTheStoredPathThenTheProperty() {
        Context context = RuntimeEnvironment.getApplication();
        IllicoConfiguration configuration = IllicoConfiguration.getInstance();

        // help.about.url is in both files
        assertEquals("http://127.0.0.1:18765/illico/help/fr/about.html", configuration.getHelpAboutUrl());
        // A value set in the loaded configuration, 20 items per page.
        assertEquals(20, configuration.getItemNbByPage());

        assertEquals("http://127.0.0.1:18765/illico", configuration.getBasePath());
        // commit() writes at once, so the next getBasePath call already sees the stored path.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("base_path", "http://127.0.0.1:1/stored").commit();
        assertEquals("http://127.0.0.1:1/stored", configuration.getBasePath());
        // Once saved, the custom server wins, even though the stored path is still set.
        PreferencesHelper.saveCustomServer(context, "http://127.0.0.1:2/custom");
        assertEquals("http://127.0.0.1:2/custom", configuration.getBasePath());
    }
}
