/*
 * Drives the whole app through AppHost against the local server, with a fresh launch for each
 * test. Each test dismisses the first-launch notice with OK, then signs in, enters guest mode or
 * opens a screen. It then checks the current activity, the texts on screen, the stored preferences
 * and the external intents the app fired. The helpers cover the common steps: signing in from the
 * splash, clicking a menu item and settling, changing the server address in the settings, and
 * reading the home page's cache expiry. The server is reset before each test and stopped after the
 * class.
 */
package com.calvalin.illico.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;

import com.calvalin.illico.mobile.IllicoApplication;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.activity.HelpActivity;
import com.calvalin.illico.mobile.ui.activity.HomeActivity;
import com.calvalin.illico.mobile.ui.activity.PreferencesActivity;
import com.calvalin.illico.mobile.ui.activity.SplashActivity;
import com.calvalin.illico.mobile.ui.fragment.CatalogTemplateFragment;
import com.calvalin.illico.mobile.util.PersistentCookieStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import host.AppHost;
import host.AppTestRunner;
import stubserver.StubServer;

/**
 * The app from its start: splash, init from the server, and the session jobs. The screen is a tall
 * phone's, so that the whole navigation drawer fits on it.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AppStartTest {

    /**
     * Set again by launch before each test body runs.
     */
    private AppHost host;

    @Before
    public void launch() throws Exception {
        // Reset before launch, so server state left by an earlier test, such as a session or a
        // raised minimum version, does not reach this one.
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
        // On a first launch, the Android 7 technical notice comes before init.
        assertTrue(host.texts().contains(host.app.getString(R.string.dialog_technical_android7_title)));

        host.click("OK");

        // After OK, init has stored the server's base path in the preferences.
        assertEquals("http://127.0.0.1:18765/illico", PreferencesHelper.getPreference(host.app, "base_path"));
        assertNotNull(host.find(host.app.getString(R.string.sign_in)));
        assertNotNull(host.find(host.app.getString(R.string.guest_mode)));
    }

    @Test
    public void signInWithTheRightPasswordGoesHomeAuthenticated() {
        host.click("OK");
        // The credentials the server accepts; the wrong-password test below changes only the
        // password.
        signIn("marie", "nord2024");

        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(PreferencesHelper.isAuthenticated(host.app));
        assertTrue(host.texts().toString(), host.texts().contains("À la une"));
    }

    @Test
    public void signInWithAWrongPasswordOrAnEmptyFieldShowsTheServersMessageAndStaysSignedOut() {
        host.click("OK");
        signIn("marie", "sud2024");

        // A refused sign-in leaves the login screen, PreferencesActivity, open and showing the
        // server's own message.
        assertTrue(host.current() instanceof PreferencesActivity);
        assertTrue(host.texts().toString(), host.texts().contains("Code d'utilisateur ou mot de passe invalide."));
        assertFalse(PreferencesHelper.isAuthenticated(host.app));

        // Dismisses the error dialog before trying again with an empty password.
        host.click("OK");
        ((EditText) host.current().findViewById(R.id.login_password)).setText("");
        // The empty-field check shows its own message without a successful sign-in.
        host.click(R.id.login_connect);

        assertTrue(host.texts().toString(), host.texts().contains("Veuillez entrer votre code d'utilisateur et votre mot de passe."));
        assertFalse(PreferencesHelper.isAuthenticated(host.app));
    }

    @Test
    public void registrationOpensTheWebPageAndGuestModeGoesHome() {
        host.click("OK");
        host.click(R.id.splash_registration);
        host.click(R.id.register_create_account);

        // The registration page opens outside the app, so the test reads the captured external
        // intent rather than an activity.
        assertEquals(Intent.ACTION_VIEW, host.externalIntents.get(0).getAction());
        assertEquals(IllicoConfiguration.getInstance().getRegistrationUrl(), host.externalIntents.get(0).getDataString());

        host.click(R.id.register_guest_mode);

        assertTrue(host.current() instanceof HomeActivity);
        // Guest mode is a static flag on the application class.
        assertTrue(IllicoApplication.isGuestMode);
        assertFalse(PreferencesHelper.isAuthenticated(host.app));
        assertTrue(host.texts().toString(), host.texts().contains("À la une"));
    }

    @Test
    public void choosingAProfileMakesItCurrentOnTheServerAndGoesHome() {
        host.click("OK");
        signIn("marie", "nord2024");
        // Clicking the current profile's name lists the other profiles.
        host.click("Marie");

        assertTrue(host.texts().toString(), host.texts().contains("Léo"));

        host.click("Léo");

        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(host.texts().toString(), host.texts().contains("À la une"));
        // the drawer's profile entry names the server's current profile
        menu(android.R.id.home);
        assertTrue(host.texts().toString(), host.texts().contains("Léo"));
        assertFalse(host.texts().toString(), host.texts().contains("Marie"));
    }

    @Test
    public void theDrawerShowsTheServersMenuWithCountersAndOpensTheItemsTemplate() {
        host.click("OK");
        signIn("marie", "nord2024");

        // after() reads the counter that the drawer shows right after each item's label.
        assertEquals("2", after("Ma sélection"));
        assertEquals("3", after("Mes enregistrements"));

        // A menu item from the server whose template is the catalogue.
        host.click("Films");

        assertTrue(((HomeActivity) host.current()).getCurrentFragment() instanceof CatalogTemplateFragment);
        assertTrue(host.texts().toString(), host.texts().contains("Night Train"));
    }

    @Test
    public void theCustomServerSettingChangesWhereTheAppCalls() {
        host.click("OK");
        host.click(R.id.splash_guest_mode);
        // Points the app at an address where nothing answers, so reloading content fails with the
        // loading error.
        setServer("http://127.0.0.1:18765/illico", "http://127.0.0.1:1/illico");

        assertEquals("http://127.0.0.1:1/illico", IllicoConfiguration.getInstance().getBasePath());
        assertTrue(host.texts().toString(), host.texts().contains(host.app.getString(R.string.loading_error)));

        // Switches to another host name for the same server, so content loads again and the error
        // disappears.
        setServer("http://127.0.0.1:1/illico", "http://localhost:18765/illico");

        assertTrue(host.texts().toString(), host.texts().contains("Le Grand Nord"));
        assertFalse(host.texts().contains(host.app.getString(R.string.loading_error)));
    }

    @Test
    public void signingOutFromTheSettingsEndsTheSession() {
        host.click("OK");
        signIn("marie", "nord2024");
        // The home page's cache expiry, kept so it can be compared after signing out.
        long cached = homePageCachedAt();
        menu(R.id.menu_settings);

        assertTrue(host.texts().toString(), host.texts().contains("Marie Tremblay"));

        host.click(R.id.settings_sign_out);

        assertTrue(host.current() instanceof HomeActivity);
        // Status 3 is the not-authenticated status that signing out stores.
        assertEquals(3, PreferencesHelper.getUserAuthenticationStatus(host.app).intValue());
        // Signing out also empties the persistent cookie store.
        assertTrue(PersistentCookieStore.getInstance(host.app).getCookies().isEmpty());
        // the cache was cleared: the home page came from the server again
        assertTrue(homePageCachedAt() > cached);
        assertTrue(host.texts().toString(), host.texts().contains("Profils"));
        assertFalse(host.texts().toString(), host.texts().contains("Marie"));
    }

    @Test
    public void helpShowsTheServersHelpMenuAndAPageInTheWebView() {
        host.click("OK");
        host.click(R.id.splash_guest_mode);
        menu(R.id.menu_help);

        assertTrue(host.current() instanceof HelpActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("À propos", "Signaler un problème")));

        host.click("Comment ça marche");

        WebView page = host.current().findViewById(R.id.webview);
        // shadowOf reads the URL the WebView last loaded, which is the page for the item the
        // server's help menu lists.
        assertEquals("http://127.0.0.1:18765/illico/help/en/howto.html", shadowOf(page).getLastLoadedUrl());

        // Back from the page returns to the help menu instead of leaving it.
        host.back();

        assertTrue(host.texts().toString(), host.texts().contains("À propos"));
    }

    @Test
    public void aServerRequiringANewerVersionShowsItsUpdateMessageAndOpensTheStore() throws Exception {
        // Set before OK, so the init that follows sees a minimum version above the app's and shows
        // the update message.
        StubServer.start().setMinimumVersion(6);
        host.click("OK");

        assertTrue(host.texts().toString(),
                host.texts().contains("Cette version de l'application n'est plus prise en charge. Installez la dernière version pour continuer."));

        host.click("OK");

        assertEquals(Intent.ACTION_VIEW, host.externalIntents.get(0).getAction());
        // The store intent carries the app's own package id.
        assertEquals("market://details?id=com.calvalin.illico.mobile", host.externalIntents.get(0).getDataString());
    }

    @Test
    public void anExternalLinkOpensTheBrowser() {
        host.click("OK");
        host.click(R.id.splash_guest_mode);
        host.click("Site Web");

        assertTrue(host.current() instanceof HomeActivity);
        assertEquals(Intent.ACTION_VIEW, host.externalIntents.get(0).getAction());
        // The link opens through an external intent while HomeActivity stays current.
        assertEquals("https://www.example.com/", host.externalIntents.get(0).getDataString());
    }

    /**
     * Starts from the splash buttons, so the caller must dismiss the first-launch notice first.
     */
    private void signIn(String user, String password) {
        host.click(R.id.splash_sign_in);
        host.logIn(user, password);
    }

    private void menu(int item) {
        // clickMenuItem sends the item to the current activity's menu handling, and settle then
        // lets the resulting screen change and loads finish; android.R.id.home opens the drawer.
        shadowOf(host.current()).clickMenuItem(item);
        host.settle();
    }

    /** Settings → "Serveur": replaces the address shown, then back to the screen before. */
    private void setServer(String shown, String address) {
        menu(R.id.menu_settings);
        // Opens the server preference's dialog by clicking its label.
        host.click(host.app.getString(R.string.custom_server_label));
        ((EditText) host.find(shown)).setText(address);
        host.click("OK");
        host.back();
    }

    /** @return the text shown right after this one (e.g. a menu item's counter) */
    private String after(String text) {
        List<String> texts = host.texts();
        // Depends on host.texts() listing texts in screen order, so a counter follows its label.
        return texts.get(texts.indexOf(text) + 1);
    }

    private long homePageCachedAt() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences cache = host.app.getSharedPreferences("com_zenbefen_provider_interceptor_cache_CACHE_PAGINATION_PREFERENCES_FILE", 0);
        for (String key : cache.getAll().keySet()) {
            // Each key is the URL-safe Base64 of a request key with _EXPIRATION appended; the
            // suffix is removed before decoding, and the decoded text is matched on how it ends.
            if (key.endsWith("_EXPIRATION") && new String(android.util.Base64.decode(key.replace("_EXPIRATION", ""),
                    android.util.Base64.URL_SAFE)).endsWith("PageProvider/page/home")) {
                return cache.getLong(key, 0);
            }
        }
        // 0 when the home page has no cached entry.
        return 0;
    }
}
