/*
 * Checks the authentication-status rules and how the splash routes after init, mostly through
 * AppHost against the local server. The signedIn helper launches the app, dismisses the notice and
 * logs in. Other tests mark the first launch done so the splash goes straight to init, or open the
 * app with a deep-link intent. The server is reset before each test, which also drops its
 * sessions.
 */
package com.calvalin.illico.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.activity.DetailsActivity;
import com.calvalin.illico.mobile.ui.activity.HomeActivity;
import com.calvalin.illico.mobile.ui.activity.PreferencesActivity;
import com.calvalin.illico.mobile.ui.fragment.SettingsPreferencesFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.AppTestRunner;
import stubserver.StubServer;

/**
 * The rules the session jobs rest on: which authentication statuses count as signed in and how the
 * server's answers change the status, and the splash's branches after init.
 */
@RunWith(AppTestRunner.class)
public class SessionRulesTest {

    /**
     * The test's application, used to read and write the preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetServer() throws Exception {
        StubServer.start().reset();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void onlyTheAuthenticatedRecognizedAndSpecialProviderStatusesCountAsSignedIn() {
        // With no status stored, isAuthenticated returns false.
        assertFalse("never signed in", PreferencesHelper.isAuthenticated(app));
        // Tries statuses 0 to 8 and expects only 1, 2 and 7 to count; each save overwrites the
        // previous one, so each check sees only its own status.
        for (int status = 0; status <= 8; status++) {
            PreferencesHelper.saveUserAuthenticationStatus(app, status);
            assertEquals("status " + status, status == 1 || status == 2 || status == 7, PreferencesHelper.isAuthenticated(app));
        }
    }

    @Test
    public void anAnswerReportingNoSessionSignsTheAppOut() throws Exception {
        AppHost host = signedIn();
        // Status 1 is what a successful sign-in stores.
        assertEquals(1, PreferencesHelper.getUserAuthenticationStatus(app).intValue());

        // the server forgets its sessions: its next answer says "not authenticated" (status 3)
        StubServer.start().reset();
        // Opening Films makes the app call the server, whose answer now carries status 3.
        host.click("Films");

        assertEquals(3, PreferencesHelper.getUserAuthenticationStatus(app).intValue());
        assertFalse(PreferencesHelper.isAuthenticated(app));
    }

    @Test
    public void aSignedInUserGoesHomeFromTheSplashWithoutItsButtons() throws Exception {
        signedIn();
        // the app is started again
        AppHost host = AppHost.launch();

        // A stored signed-in status sends the splash straight to home.
        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(host.texts().toString(), host.texts().contains("À la une"));
        host.back();
        // Back from home leaves no activity, so the splash finished rather than staying
        // underneath.
        assertNull("the splash is gone", host.current());
    }

    @Test
    public void aLinkOpensTheHomeThenTheLinkedScreen() throws Exception {
        // Marks the first launch done, so the Android 7 notice does not block the start.
        PreferencesHelper.setFirstLaunchDone(app);
        String link = "{\"uri\":\"/content/101\",\"title\":\"Le Grand Nord\",\"template\":\"CONTENT\"}";
        // The link's JSON is URL-encoded after link= in an illico.tv URI; its CONTENT template
        // opens DetailsActivity.
        AppHost host = AppHost.open(new Intent(Intent.ACTION_VIEW, Uri.parse("illico.tv://link=" + Uri.encode(link))));

        assertTrue(host.current() instanceof DetailsActivity);

        // Home was started beneath the linked screen, so back lands on it.
        host.back();

        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(host.texts().toString(), host.texts().contains("À la une"));
    }

    @Test
    public void aFailedInitShowsTheErrorThenTheSettingsWhereTheServerIsSet() throws Exception {
        PreferencesHelper.setFirstLaunchDone(app);
        // A saved server address where nothing answers makes init fail.
        PreferencesHelper.saveCustomServer(app, "http://127.0.0.1:1/illico");
        AppHost host = AppHost.launch();

        assertTrue(host.texts().toString(), host.texts().contains(app.getString(R.string.unexpected_order_error)));

        host.click("OK");

        assertTrue(host.current() instanceof PreferencesActivity);
        // The settings fragment fills the container, so the server address can be changed there.
        assertTrue(host.current().getFragmentManager().findFragmentById(R.id.container) instanceof SettingsPreferencesFragment);
    }

    private AppHost signedIn() throws Exception {
        AppHost host = AppHost.launch();
        host.click("OK");
        host.click(R.id.splash_sign_in);
        host.logIn("marie", "nord2024");
        return host;
    }
}
