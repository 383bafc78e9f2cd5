package com.calvalin.illico.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.activity.HomeActivity;
import com.calvalin.illico.mobile.ui.activity.PreferencesActivity;
import com.calvalin.illico.mobile.ui.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppHost;
import host.AppTestRunner;
import stubserver.StubServer;

/**
 * The app from its start: splash, init from the server, and the session jobs.
 */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    private AppHost host;

    @Before
    public void launch() throws Exception {
        StubServer.start().reset();
        host = AppHost.launch();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void firstLaunchShowsTheAndroid7NoticeThenInitsAndOffersSignInAndGuestMode() {
        assertTrue(host.current() instanceof SplashActivity);
        assertTrue(host.texts().contains(host.app.getString(R.string.dialog_technical_android7_title)));

        host.click("OK");

        assertEquals("http://127.0.0.1:18765/illico", PreferencesHelper.getPreference(host.app, "base_path"));
        assertNotNull(host.find(host.app.getString(R.string.sign_in)));
        assertNotNull(host.find(host.app.getString(R.string.guest_mode)));
    }

    @Test
    public void signInWithTheRightPasswordGoesHomeAuthenticated() {
        host.click("OK");
        host.click(R.id.splash_sign_in);
        assertTrue(host.current() instanceof PreferencesActivity);

        ((EditText) host.current().findViewById(R.id.login_username)).setText("marie");
        ((EditText) host.current().findViewById(R.id.login_password)).setText("nord2024");
        host.click(R.id.login_connect);

        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(PreferencesHelper.isAuthenticated(host.app));
        assertTrue(host.texts().toString(), host.texts().contains("À la une"));
    }
}
